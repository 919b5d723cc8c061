package hms.command;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface for processing a command sent to HEC-HMS.
 * 
 * @see CommandStatus
 * @see RtsCommand
 * @see WatCommand
 */
public interface HmsCommandServer
	extends Remote
{
	/**
	 * Name under which the server is bound in the RMI registry.
	 */
	public static final String SERVER_NAME = "HmsCommandServer";
	
	/**
	 * Executes the XML command. Sends it to the command processor
	 * and gets the result XML returned.
	 * @param xmlCommand
	 * @return
	 * @throws RemoteException
	 */
	public String executeCommand(String xmlCommand)
		throws RemoteException;
	
	/**
	 * Registers the callback messenger. Events fired by HEC-HMS
	 * are sent to the client through the messenger's send(String) method.
	 * @param messenger
	 * @throws RemoteException
	 */
	public void setCallbackMessenger(CallbackMessenger messenger)
		throws RemoteException;
	
	/**
	 * Used only as a liveness probe: returning normally means alive, and a RemoteException means
	 * dead or unreachable.
	 */
	public void ping() throws RemoteException;
}
