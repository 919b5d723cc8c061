/*
 * Single-method sink for text messages that CallbackMessengerImpl forwards from remote callers.
 */
package hms.command;

public interface MessageReceiver
{
	public void receiveMessage(String message);
}
