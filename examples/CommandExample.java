import hms.command.HmsCommandClient;

/**
 * Launches the server program through HmsCommandClient, sends it an RTS, a WAT and an MFP
 * command, an unknown one and an empty one, prints each response and each message the server
 * pushes back, then sends exit.
 */
public class CommandExample
{
	public static class Receiver
	{
		public void callbackMsg(String message)
		{
			System.out.println("callbackMsg: " + message);
		}
	}

	public static void main(String[] args)
	{
		// Constructing the client launches the server program, and throws a RuntimeException when
		// it can't be started.
		HmsCommandClient client = new HmsCommandClient();
		client.addCallback(new Receiver());
		// Exit stays last, since any command sent after it would launch the server program anew.
		String[] commands = {
			"<Command type=\"RTS\" name=\"getVersion\"/>",
			"<Command type=\"WAT\" name=\"getAlternativeList\"/>",
			"<Command type=\"MFP\" name=\"getMetModelNames\"/>",
			"<Command type=\"RTS\" name=\"noSuchCommand\"/>",
			"",
			"<Command type=\"RTS\" name=\"exit\"/>" };
		for (String command : commands)
			System.out.println("response: " + client.sendCommand(command));
		// the exported callback would keep this JVM running
		System.exit(0);
	}
}
