/*
 * Exports an RMI object that passes each message a remote caller sends straight on to a local
 * MessageReceiver.
 */
package hms.command;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class CallbackMessengerImpl
	extends UnicastRemoteObject
	implements CallbackMessenger
	{
	private MessageReceiver _receiver;
	protected CallbackMessengerImpl(MessageReceiver receiver) throws RemoteException {
		_receiver = receiver;
	}
	public void send(String message) {
		_receiver.receiveMessage(message);
	}
}
