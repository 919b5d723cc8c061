/*
 * Builds real HmsCommandClient instances, whose construction launches the server program and looks
 * it up on a starter thread, and checks the launch line, responses, callback messages, relaunch
 * after exit, start-up failure, RMI port choice and the error answer when no server is found. A
 * test stores its client in _client so that teardown waits for that thread and sends exit to the
 * server it reached.
 */
package hms.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InvocationEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the client against the stand-in server program that surefire's settings (PATH with
 * stubs/bin, installs.folder) make it find and launch.
 */
public class HmsCommandClientTest
{
	private static final String EXIT = "<Command type=\"RTS\" name=\"exit\"/>";

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Left null by tests whose server program can't start or ends at once, so teardown skips them.
	 */
	private HmsCommandClient _client;

	/** Ends the server program that the test launched, if it is still there. */
	@After
	public void exitServer() throws InterruptedException
	{
		if (_client == null)
			return;
		// Joining first means _javaServer is read only after the starter's launch and lookup are
		// done.
		Thread starter = _client._starterThread;
		if (starter != null)
			starter.join();
		if (_client._javaServer != null)
		{
			// The server program may already be gone, for example one that could not take its
			// port.
			try { _client._javaServer.executeCommand(EXIT); } catch (RemoteException gone) { }
		}
	}

	public static class Receiver
	{
		/**
		 * Callbacks arrive on RMI threads while the test thread reads the list, hence a concurrent
		 * list.
		 */
		final List<String> _messages = new CopyOnWriteArrayList<>();

		public void callbackMsg(String message)
		{
			_messages.add(message);
		}
	}

	private static int freePort() throws IOException
	{
		// Port 0 makes the system choose a free port; closing the socket leaves the number for the
		// caller.
		try (ServerSocket free = new ServerSocket(0))
		{
			return free.getLocalPort();
		}
	}

	private static Element parse(String response) throws Exception
	{
		return new SAXBuilder().build(new StringReader(response)).getRootElement();
	}

	@Test
	public void startLaunchesTheServerProgramWithTheWrittenConfig() throws Exception
	{
		_client = new HmsCommandClient();
		assertTrue(_client.isServerAlive(false));
		// The sixth launch argument is expected to be "-c" plus the config file the client wrote.
		assertEquals("-c" + _client.getConfigFileName(), _client._cmdLine[5]);
		assertTrue(new File(_client.getConfigFileName()).length() > 0);
	}

	@Test
	public void sendCommandReturnsTheServersResponse() throws Exception
	{
		_client = new HmsCommandClient();
		Element response = parse(_client.sendCommand("<Command type=\"RTS\" name=\"getVersion\"/>"));
		assertEquals("OK", response.getAttributeValue("status"));
		assertEquals("getVersion", response.getAttributeValue("command"));
	}

	@Test
	public void serverMessagesReachCallbackMsg() throws Exception
	{
		_client = new HmsCommandClient();
		Receiver receiver = new Receiver();
		_client.addCallback(receiver);
		_client.sendCommand("<Command type=\"WAT\" name=\"compute\"/>");
		// The server sends its message inside executeCommand, before it answers, so it is already
		// here when sendCommand returns.
		assertEquals(1, receiver._messages.size());
		assertTrue(receiver._messages.get(0), receiver._messages.get(0).contains("COMPUTE"));
	}

	@Test
	public void nextCommandRelaunchesAnExitedServerProgram() throws Exception
	{
		_client = new HmsCommandClient();
		assertEquals("OK", parse(_client.sendCommand(EXIT)).getAttributeValue("status"));
		// The server ends about 500 ms after answering exit, so this polls up to 20 × 200 ms = 4
		// s.
		for (int i = 0; i < 20 && _client.isServerAlive(false); i++)
			Thread.sleep(200);
		assertFalse(_client.isServerAlive(false));
		// The client finds the server dead and launches a new one before sending this command.
		String response = _client.sendCommand("<Command type=\"MFP\" name=\"getBasinModelNames\"/>");
		assertEquals("OK", parse(response).getAttributeValue("status"));
	}

	@Test
	public void startUpFailsWithoutAnInstallOrItsTemplate() throws Exception
	{
		List<AWTEvent> queued = new CopyOnWriteArrayList<>();
		// The pushed queue records events instead of dispatching them, so the failure's dialog is
		// captured.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue()
		{
			@Override
			protected void dispatchEvent(AWTEvent event)
			{
				queued.add(event); // the dialog is not shown
			}
		});
		File installs = _folder.newFolder("installs");
		new File(installs, "3.5").mkdir();
		assertStartFails(installs);
		// Waits up to 50 × 100 ms = 5 s for the failure to queue its dialog as an InvocationEvent.
		for (int i = 0; i < 50 && queued.isEmpty(); i++)
			Thread.sleep(100);
		assertTrue(queued.get(0) instanceof InvocationEvent);

		File install = new File(installs, "4.1");
		install.mkdir();
		// This install has its config but no template, so writing the client's config fails.
		Files.writeString(new File(install, "HEC-HMS.config").toPath(), "installed=4.1\n");
		assertStartFails(installs);
	}

	private static void assertStartFails(File installs)
	{
		// Restored afterwards so later tests still find the install folder that surefire sets.
		String setting = System.getProperty("installs.folder");
		System.setProperty("installs.folder", installs.getPath());
		try
		{
			new HmsCommandClient();
			fail("started without an install");
		}
		catch (RuntimeException e)
		{
			assertEquals("HMS server failed to start", e.getMessage());
		}
		finally
		{
			System.setProperty("installs.folder", setting);
		}
	}

	/** Accepts each connection and closes it at once, answering nothing. */
	private static void acceptAndClose(ServerSocket listener)
	{
		Thread refuser = new Thread(() -> {
			// accept throws once the listener is closed, which ends the loop.
			try { while (true) listener.accept().close(); } catch (IOException closed) { }
		});
		// A daemon thread does not keep the test JVM running.
		refuser.setDaemon(true);
		refuser.start();
	}

	/** Waits until the server programs launched for the port have ended, as they can't take it. */
	private static void awaitServerProgramsOn(int port) throws InterruptedException
	{
		// Polls up to 100 × 200 ms = 20 s; processes whose command line can't be read count as not
		// matching.
		for (int i = 0; i < 100 && ProcessHandle.allProcesses().anyMatch(process ->
			process.info().commandLine().orElse("").contains("port=" + port)); i++)
			Thread.sleep(200);
	}

	/** A client whose server program is told to use the given port. */
	private static HmsCommandClient clientOn(int port)
	{
		return new HmsCommandClient()
		{
			@Override
			protected int getRmiPort(int requestedPort)
			{
				// Ignores the requested port, so the launched server is told exactly this one.
				return port;
			}
		};
	}

	@Test
	public void getRmiPortStepsPastARegistryAndAnotherListener() throws Exception
	{
		_client = new HmsCommandClient();
		int port = freePort();
		Registry registry = LocateRegistry.createRegistry(port);
		try (ServerSocket other = new ServerSocket(port + 100))
		{
			acceptAndClose(other);
			// A registry on port and a listener on port+100 make the search step in hundreds, e.g.
			// 50000 to 50100 to 50200.
			assertEquals(port + 200, _client.getRmiPort(port));
		}
		finally
		{
			// Frees the port for later tests.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	public void sendCommandAnswersAnErrorWhenNoServerIsFound() throws Exception
	{
		int port = freePort();
		// The port's registry holds no HmsCommandServer, and the launched server program can't
		// take the port, so it ends at once.
		Registry registry = LocateRegistry.createRegistry(port);
		// Binding the registry itself gives the lookup a remote object that is not an
		// HmsCommandServer.
		registry.bind(HmsCommandServer.SERVER_NAME, registry);
		try
		{
			_client = clientOn(port);
			String command = "<Command type=\"RTS\" name=\"getVersion\"/>";
			Element response = parse(_client.sendCommand(command));
			assertEquals("Error_CommandFailed", response.getAttributeValue("status"));
			assertEquals("HMS command server is not alive", response.getChildText("ErrorMessage"));
			// The error response carries the request back unchanged.
			assertEquals(command, response.getChildText("RequestString"));
		}
		finally
		{
			// Holds the port until the launched server programs have ended, so none can take it.
			awaitServerProgramsOn(port);
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}

	@Test
	public void lookupGivesUpOnAPortThatAnswersButNotAsRmi() throws Exception
	{
		try (ServerSocket other = new ServerSocket(0))
		{
			// The port takes connections but closes them unanswered, so RMI calls to it fail.
			acceptAndClose(other);
			try
			{
				HmsCommandClient client = clientOn(other.getLocalPort());
				Thread starter = client._starterThread;
				// A bounded join: the test fails rather than hangs if the lookup keeps retrying.
				starter.join(30000);
				assertFalse("the lookup never gave up", starter.isAlive());
				assertFalse(client.isServerAlive(false));
			}
			finally
			{
				// Holds the port until the launched server programs have ended, so none can take it.
				awaitServerProgramsOn(other.getLocalPort());
			}
		}
	}
}
