/*
 * Stand-in for the server program in command-server mode (the real one is a whole modelling
 * program and is not rebuilt here). The stand-in launcher in stubs/install starts it with the
 * launch line's arguments: it reads "-c<config>" and "port=N", creates an RMI registry on N and
 * binds an HmsCommandServer there under HmsCommandServer.SERVER_NAME. It runs no model: it looks
 * up the command that each request names, answers with its CommandStatus and sends one message
 * through the client's CallbackMessenger for each command it executes.
 */
package hms.server;

import hms.command.CallbackMessenger;
import hms.command.CommandStatus;
import hms.command.HmsCommandServer;
import hms.command.MfpCommand;
import hms.command.RtsCommand;
import hms.command.WatCommand;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Objects;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class StandInServer
	extends UnicastRemoteObject
	implements HmsCommandServer
{
	private CallbackMessenger _messenger;

	private StandInServer() throws RemoteException
	{
	}

	public static void main(String[] args) throws Exception
	{
		String config = null;
		int port = -1;
		for (String arg : args)
		{
			if (arg.startsWith("-c"))
				config = arg.substring(2);
			else if (arg.startsWith("port="))
				port = Integer.parseInt(arg.substring("port=".length()));
		}
		if (config == null || !new File(config).isFile() || port < 0)
		{
			System.out.println("StandInServer: needs -c<existing config file> and port=N, got " + Arrays.toString(args));
			System.exit(1);
		}
		System.out.println("StandInServer (pid " + ProcessHandle.current().pid() + "): using config " + config);
		LocateRegistry.createRegistry(port).rebind(SERVER_NAME, new StandInServer());
		System.out.println("StandInServer: " + SERVER_NAME + " bound in the registry on port " + port);
	}

	public void ping()
	{
	}

	public void setCallbackMessenger(CallbackMessenger messenger)
	{
		_messenger = messenger;
	}

	public String executeCommand(String xmlCommand)
	{
		Element response = new Element("Response");
		response.setAttribute("request", Objects.toString(xmlCommand, ""));
		CommandStatus status;
		String error;
		try
		{
			Element command = new SAXBuilder().build(new StringReader(xmlCommand)).getRootElement();
			String type = Objects.toString(command.getAttributeValue("type"), "");
			String name = Objects.toString(command.getAttributeValue("name"), "");
			response.setAttribute("program", type);
			response.setAttribute("command", name);
			Enum<?> found = find(type, name);
			if (found == null)
			{
				status = CommandStatus.Error_UndefinedProgram;
				error = "Unknown program type \"" + type + "\"";
			}
			else if (found.name().equals("UNKNOWN"))
			{
				status = CommandStatus.Error_UnknownCommand;
				error = "Unknown " + type + " command \"" + name + "\"";
			}
			else
			{
				status = CommandStatus.OK;
				error = null;
				execute(type, found);
			}
		}
		catch (JDOMException | IOException e)
		{
			status = CommandStatus.Error_UnableToProcessDocument;
			error = "Unable to parse the command: " + e.getMessage();
		}
		response.setAttribute("status", status.toString());
		if (status != CommandStatus.OK)
			response.addContent(new Element("ErrorMessage").setText(error));
		return new XMLOutputter().outputString(new Document(response));
	}

	private static Enum<?> find(String type, String name)
	{
		switch (type)
		{
			case "RTS": return RtsCommand.fromString(name);
			case "WAT": return WatCommand.fromString(name);
			case "MFP": return MfpCommand.fromString(name);
			default: return null;
		}
	}

	/**
	 * Tells the client through the messenger; "exit" ends the process once the answer is sent.
	 */
	private void execute(String type, Enum<?> command)
	{
		if (_messenger != null)
		{
			try
			{
				_messenger.send("StandInServer executed " + type + " " + command.name());
			}
			catch (RemoteException e)
			{
				System.out.println("StandInServer: callback failed: " + e);
			}
		}
		if (command.name().equals("EXIT"))
		{
			new Thread(() -> {
				try { Thread.sleep(500); } catch (InterruptedException ie) { }
				System.out.println("StandInServer: exit");
				System.exit(0);
			}).start();
		}
	}
}
