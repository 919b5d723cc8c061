package hms.command;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote callback handed to the server program through HmsCommandServer.setCallbackMessenger. The
 * server pushes each of its messages to the client through send(String).
 */
public interface CallbackMessenger
	extends Remote
{
	/**
	 * The server program calls this over RMI, so it runs on an RMI thread of the client.
	 */
	public void send(String message)
		throws RemoteException;
}
