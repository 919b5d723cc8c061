package hms.command;

import hec2.util.FindHecApp;
import hec2.watershed.util.ConfigFileEditor;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.AccessException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import rma.util.RMAIO;

/**
 * Launches the HEC-HMS program if it's not already running and connects
 * to its command server over RMI so that you can issue server
 * commands.
 */
public class HmsCommandClient
	implements MessageReceiver
{
	// Port used when DEBUG_SERVERS is set, otherwise the first port tried
	private static final int DEFAULT_PORT = 3902;

	/**
	 * Remote stub for the HMS server. It stays null until a registry lookup finds an object bound
	 * under HmsCommandServer.SERVER_NAME that implements the interface.
	 */
	HmsCommandServer _javaServer;
	boolean _serverStarted;
	/**
	 * Non-null only while a launch is in progress. isServerAlive joins it so two launches never
	 * share the one config file.
	 */
	Thread _starterThread;
	private Process _serverProcess;
	String[] _cmdLine;
	private String _exeFile;
	/**
	 * Port of the RMI registry the launched HMS process is told to use. It is set inside the
	 * starter thread and read by every later lookup.
	 */
	private int _requestedPort;
	/**
	 * True until the first launch. That launch runs on a background thread, and later launches run
	 * on the calling thread.
	 */
	private boolean _firstTime = true;
	private boolean _serverFailedToLaunch;
	private File _configFile;
	private String _installFolder;
	private String _clientProgramName;
	/**
	 * Created once in the constructor and re-registered with the server before every command.
	 */
	private CallbackMessenger _hmsMessenger;
	/**
	 * Any object with a public callbackMsg(String) method. It is called reflectively, so no
	 * compile-time type is required.
	 */
	private Object _foreignCallbackReceiver;
	private XMLOutputter _xmlOutputter;
	
	/**
	 * Finds HMS, writes the config file and launches the server. Construction fails with
	 * RuntimeException if any of these steps fails. If exporting the callback fails, only a stack
	 * trace is printed and _hmsMessenger stays null.
	 */
	public HmsCommandClient() {
		if( !startUp() ) // sets up folder and starts server
		{
			throw new RuntimeException("HMS server failed to start");
		}
		
		try {
			_hmsMessenger = new CallbackMessengerImpl(this);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the object that receives messages from the server.
	 * Its "callbackMsg(String msg)" method is called reflectively
	 * for each message.
	 * 
	 * @param callback
	 */
	public void addCallback(Object callback)
	{
		// Replaces any earlier receiver; only one is kept. Passing null stops delivery of
		// messages.
		_foreignCallbackReceiver = callback;
	}

	/**
	 * For testing, launches our hmsClient
	 * @param args
	 */
	public static void main(String[] args)
	{
		new HmsCommandClient();
		try
		{
			// Keeps the JVM up for three minutes (180000 ms), because the starter thread is a
			// daemon and would die with main.
			Thread.sleep(180000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Locates the executable file, builds the commands
	 * to launch it then launches the server and the HMS instance
	 */
	public boolean startUp()
	{
		// Build the configuration file
		if( createConfigFile() )
		{
			String installDir = getInstallFolder();
			if( installDir != null )
			{
				// On OS types 0 and 1, forward slashes are turned into backslashes so the path
				// suits the Windows "cmd" launch line.
				if(RMAIO.getOSType() == 1 || RMAIO.getOSType() == 0)
					installDir = RMAIO.replace(installDir, "/", "\\");
				
				// The install folder is expected to end with a separator, because the exe name is
				// appended directly.
				setExeFile(installDir + this.getName() + ".exe");
				return startServer();
			}
		}
		return false;
	}

	public String getExeFile() {
		return _exeFile;
	}

	private void setExeFile(String exeFile) {
		_exeFile = exeFile;
	}

	/**
	 * Pings the Server to see if it is alive
	 * @param startServer
	 * @return
	 */
	public boolean isServerAlive(boolean startServer)
	{
		String name = getName();

		// Synchronized so that only one caller joins and clears the starter thread.
		synchronized(this)
		{
			// Wait for a running _starterThread to finish before going on, so
			// that several HEC-HMS servers aren't launched at once writing into
			// the same config file.
			// Read once: the starter thread clears the field when it ends.
			Thread starterThread = _starterThread;
			if( starterThread != null && starterThread.isAlive())
			{
				System.out.println("isServerAlive(" + name + "): starterThread=" + starterThread);
				try
				{
					starterThread.join();
					if( _firstTime )
					{
						_serverStarted = false;
						if( false != false )
							_serverFailedToLaunch = true;
						_firstTime = false;
					}
					_starterThread=null;
				}
				catch(InterruptedException ie)
				{
					System.out.println("isServerAlive(" + name + "): InterruptedException " + ie);
				}
			}
		}
		
		// No stub and a launch is allowed. Once a launch has been marked failed, no further
		// attempt is made, and the result is the null check below.
		if( _javaServer == null && startServer )
		{
			// No server yet; start one unless an earlier launch failed
			if( _serverFailedToLaunch == false )
			{
				System.out.println("isServerAlive(" + name + "): starting server...");
				startServer();
			}
		}
		else
		{
			if( _javaServer == null )
			{
				// See if there is a server of the expected name in the
				// Registry located on the expected port
				String overrideHost = System.getProperty("java.rmi.server.hostname");
				try
				{
					Registry reg;
					// When java.rmi.server.hostname is set and non-empty, the registry is looked
					// for on that host; otherwise on the local host. lookupServer uses the same
					// rule.
					if (overrideHost != null && !overrideHost.isEmpty()) {
						reg = LocateRegistry.getRegistry(overrideHost, _requestedPort);
					} else {
						reg = LocateRegistry.getRegistry(_requestedPort);
					}
					if( reg != null) {
						Remote r = reg.lookup(getServerName());
						// Anything bound under the name that is not an HmsCommandServer is
						// ignored, and _javaServer stays null.
						if( r instanceof HmsCommandServer )
							_javaServer = (HmsCommandServer) r;
					}
				}
				catch(RemoteException re)
				{
					System.out.println("isServerAlive(" + name + "):failed to find RmiRegistry on port " +
						(overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
				}
				catch(NotBoundException nbe)
				{
					System.out.println("isServerAlive(" + name + "):no server found in registry for " + getServerName());
				}
			}

			// ok, now that we have a chance of getting a remote, 
			// ping it up and make sure it responds
			if( _javaServer != null )
			{
				try
				{
					_javaServer.ping();
					return true;
				}
				catch(RemoteException re)
				{
					System.out.println("HmsCommandClient.isServerAlive(" + name + "): ping failed.");
					// The ping failed on a stale stub. One fresh lookup is tried before the server
					// is treated as gone.
					if( lookupServer(1,false) == false )
					{
						if( startServer == false )
						{
							new Throwable("ping failed. startServer=" + startServer).printStackTrace();
							return false;
						}
						startServer(); // there is no server
					}
				}
			}
		}
		System.out.println("HmsCommandClient.isServerAlive(" + name + "): _javaServer=" + _javaServer);
		return (_javaServer != null);
	}

	/**
	 * Launches the HMS server (if necessary)
	 * @return false if it has already failed once, true if it looks like it will succeed
	 */
	private boolean startServer() 
	{
		// see if the server seems to be running
		if( isServerAlive(false) )
			return true;
		
		String version = "v.4.5";
		System.out.println("HmsCommandClient.startServer(" + version + "): starting...");
		if( _starterThread == null )
		{
			if( _serverFailedToLaunch )
			{
				return false;
			}
			final String configFileName;
            // The temp config path is taken once, here, so the thread launches HMS with the same
            // file that createConfigFile wrote.
            try
            {
                configFileName = getConfigFileName();
            }
            catch(IOException e1)
            {
                System.out.println("Failed to create temporary file for HMS .config");
                return false;
            }
			_starterThread = new Thread(getName() + " Server Starter Thread for " + getName())
			{
				public void run()
				{
					String exeFile = getExeFile();
					if( exeFile == null )
					{
						_serverStarted = false;
						return; //  <======  RETURN
					}
					
					// With the DEBUG_SERVERS system property set, the port is fixed at 3902.
					// Otherwise the first free port is probed, e.g. 3902, 4002, 4102.
					_requestedPort = Boolean.getBoolean("DEBUG_SERVERS") ?
							DEFAULT_PORT : getRmiPort(DEFAULT_PORT);
					String url = System.getProperty("ClientCheckInURL");
					// Must equal the number of entries filled in below; with fewer, the array
					// keeps null slots.
					_cmdLine = new String[9];
					int index = 0;
					// "cmd /c start" detaches HMS from this process. The first quoted argument is
					// taken by start as the window title, so the exe path comes after it.
					_cmdLine[index++] = "cmd";
					_cmdLine[index++] = "/c";
					_cmdLine[index++] = "start";
					_cmdLine[index++] = "\"HEC-HMS\"";
					_cmdLine[index++] = "\"" + exeFile + "\"";
					_cmdLine[index++] = "-c" + configFileName;
					_cmdLine[index++] = "CommandServer";
					_cmdLine[index++] = "port=" + Integer.toString(_requestedPort);
					// A null ClientCheckInURL property is passed as the literal text "null".
					_cmdLine[index++] = "-DClientCheckInURL=" + url;
					for(int c=0; c<_cmdLine.length; c++)
						System.out.println("\t(" + c + ") " + _cmdLine[c]);
					
					System.out.println("HmsCommandClient.startServer(" + getName() + "): starting JavaServer on port ..." + _requestedPort);

					try
					{
						_serverProcess = Runtime.getRuntime().exec(_cmdLine);
					}
					catch (IOException e)
					{
						System.out.println("HmsCommandClient.startServer(" + getName() + "): Failed to start Server. IOException " + e);
						_serverStarted = false;
						return; //  <======  RETURN
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// exec returns once cmd has spawned HMS, not when the server is ready. The
					// lookup therefore retries: up to 5 tries for the registry, and at most 15
					// counted attempts in total.
					_serverStarted = lookupServer(5, true);

					System.out.println("HmsCommandClient.startServer:serverStarted: " + _serverStarted);
					_starterThread = null;
				}
			};
			
			// Daemon, so a hung launch does not keep the client JVM alive on exit.
			_starterThread.setDaemon(true);
			
			if( this._firstTime )
				_starterThread.start();
			else
			{
				_starterThread.run();
				// wait a little bit for the server to start up
				try { Thread.sleep(2000); } catch(InterruptedException ie) { }
			}
		}
			
		_firstTime = false;
		return true;
	}

	/**
	 * Looks up the server via the RMI registry on the requested port
	 * @param numberTries 
	 * @return
	 */
	private boolean lookupServer(int numberTries, boolean postErrors)
	{
		Registry reg = null;
		int cnt=0;
		String name = getName();
		
		String overrideHost = System.getProperty("java.rmi.server.hostname");
		while( cnt < numberTries && reg == null )
		{
			System.out.println("HmsCommandClient.lookupServer(" + name + "): locating RMI Registry on port " +
					(overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
			try
			{
				if (overrideHost != null && !overrideHost.isEmpty()) {
					reg = LocateRegistry.getRegistry(overrideHost, _requestedPort);
				} else {
					reg = LocateRegistry.getRegistry(_requestedPort);
				}
			}
			catch(RemoteException re)
			{
				// getRegistry normally only builds a stub without contacting the port, so in most
				// cases this loop runs once.
				cnt++;
				try { Thread.sleep(1000); } catch(InterruptedException ie) { }
			}
		}
		if( reg == null )
		{
			System.out.println("HmsCommandClient.lookupServer(" + name + "): Failed to locate RMI Registry on port " +
					(overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
			_serverStarted = false;
			return false; //  <======  RETURN
		}
		System.out.println("HmsCommandClient.lookupServer(" + name + "): found RMI Registry on port " + 
				(overrideHost != null ? overrideHost + ":" : "") + _requestedPort);
		
		Remote remote = null;
		while( cnt < (numberTries*3) && remote == null )
		{
			try
			{
				remote =  reg.lookup(getServerName());
			}
			catch(AccessException ae)
			{ 
				System.out.println("HmsCommandClient.lookupServer(" + name + "): AccessException " + ae);
				ae.printStackTrace();
				_serverStarted = false;
				return false; // <======  RETURN
			}
			catch(ConnectException ce)
			{
				System.out.println("HmsCommandClient.lookupServer(" + name + "):(" + cnt + "): ConnectException " + ce);
				cnt++;
				try { Thread.sleep(1000); } catch(InterruptedException ie) { }
			}
			catch(RemoteException re)
			{ 
				System.out.println("HmsCommandClient.lookupServer(" + getName() + "): RemoteException " + re);
				re.printStackTrace();
				cnt++;
				try { Thread.sleep(1000); } catch(InterruptedException ie) { }
			}
			catch(NotBoundException nbe)
			{
				System.out.println("HmsCommandClient.lookupServer(" + getName() + "): NotBoundException " + nbe);
				cnt++;
				try { Thread.sleep(1000); } catch(InterruptedException ie) { }
			}
		}
		// A null or wrongly typed object leaves _javaServer unchanged and reports failure.
		if( (remote instanceof HmsCommandServer) == false)
		{
			if( remote != null)
			{
				System.out.println("HmsCommandClient.lookupServer(" + name + 
								   "): found object in Registry, but it's not an HmsCommandServer; it's " + remote);
			}
			else
			{
				System.out.println("HmsCommandClient.lookupServer(" + name + 
						"): server object was not found in Registry");
			}
			_serverStarted = false;
			return false; //  <======  RETURN
		}
		
		_javaServer = (HmsCommandServer)remote;
		return _javaServer != null;
	}
	
	/**
	 * Sends a command to the Java server
	 * @param command
	 * @return
	 */
	public String sendCommand(String command)
	{
		try
		{
			if( isServerAlive(true) == false )
			{
				return createErrorResponse(command,"HMS command server is not alive"); // <======  RETURN
			}
			// Register the callback before every command
			_javaServer.setCallbackMessenger(_hmsMessenger);
			return _javaServer.executeCommand(command); // <======  RETURN
		}
		catch(RemoteException re)
		{
			return createErrorResponse(command,"Remote Exception executing command"); // <======  RETURN
		}
	}
	
	/**
	 * Returns an XML string describing the error and containing
	 * the command
	 * @param command
	 * @param errorMessage
	 * @return
	 */
	private String createErrorResponse(String command,String errorMessage)
	{
		Document response = new Document();
		Element root = new Element("Response");
		response.addContent(root);
		root.setAttribute("status", CommandStatus.Error_CommandFailed.toString());
		
		if( errorMessage != null && errorMessage.length() > 0)
		{
			Element e = new Element("ErrorMessage");
			e.addContent(errorMessage);
			root.addContent(e);
		}
		
		if( command != null && command.length() > 0)
		{
			Element e = new Element("RequestString");
			e.addContent(command);
			root.addContent(e);
		}
		return this.getXmlString(response);
	}
	
	private String getXmlString(Document doc)
	{
		// One outputter is created lazily and reused for every response.
		if( _xmlOutputter == null )
			_xmlOutputter = new XMLOutputter();
		return _xmlOutputter.outputString(doc);
	}

	/**
	 * Returns the program name
	 * @return
	 */
	private String getName()
	{
		return "HEC-HMS";
	}
	
	/**
	 * Returns the name the server is bound to in the RMI registry.
	 * @return
	 */
	private String getServerName()
	{
		return HmsCommandServer.SERVER_NAME;
	}

	/**
	 * Returns a port for the RMI registry. Starting at requestedPort, steps
	 * up by 100 while the port is found to be in use.
	 * @return
	 */
	protected int getRmiPort(int requestedPort)
	{
		boolean found = false;

		do
		{
			try
			{
				Registry registry = LocateRegistry.getRegistry("localhost", requestedPort);
				if( registry != null ) // exists
				{
					// getRegistry does not contact the port, so list() is the call that proves a
					// registry is there.
					registry.list(); // throws an exception if not already exists
					found = true;
					requestedPort+=100;
				}
			} 
			catch(RemoteException re)
			{
				// no registry there; see if something else is listening on the port
				Socket sock = null;
				
				try
				{
					// gives a java.net.ConnectException: Connection refused
					// if the port in question is not bound to
					sock = new Socket("localhost", requestedPort);
					found = true;
					requestedPort+=100;
				}
				catch(UnknownHostException uhe)
				{ 
					// Unknown host and other IO errors stop the search and return the current port
					// as if it were free.
					found = false;
					System.out.println("getRmiPort" + getName() + ":UnknownHostException " + uhe); 
				}
				catch(java.net.ConnectException ce)
				{
					found =false; 
				}
				catch(BindException e)
				{
					System.out.println("getRmiPort(" + getName() + ") on port " + requestedPort + " BindException " + e);
					found = true;

					requestedPort+=100;
				}
				catch(IOException e)
				{
					found = false;
					System.out.println("getRmiPort" + getName() + ":IOException " + e);
				}
				if( sock != null )
					try { sock.close(); } catch(IOException e) { }
			}
		}
		while(found==true);
		return requestedPort;
	}
	
	/**
	 * Creates the configuration file from the template.
	 * @return success/failure
	 */
	private boolean createConfigFile()
	{
		String programName = getName();
		FindHecApp fha = new FindHecApp(programName);
		fha.findInfo(); // updates all the information.
		
		// HMS 4.0 or later is required
		String version = "4.0+";
		String installDir = fha.getAppLocationFor(version);
		
		if( installDir == null || installDir.length()==0)
		{
			if( version == null ) version = "unknown";
			// A trailing "+" means "or higher". It is dropped for display, so "4.0+" is shown as
			// version 4.0 "or higher."
			boolean orGreater = version.endsWith("+");
			if( orGreater )
				version = RMAIO.removeChar(version, '+');
			final String fVersion = version;

			EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						JOptionPane.showMessageDialog(null, "Failed to find " + programName +
							" version " + fVersion + ". Please install this" +
							" version" + (orGreater ? " or higher." : "."), "Missing Version", JOptionPane.ERROR_MESSAGE);
					}
				});
			
			System.out.println("createConfigFile:failed to find install directory for " + programName
					+ " version " + version);
			// debug
			fha.dumpAll();
			return false;
		}
		setInstallFolder(installDir);
		
		String configFileTemplate = getConfigFileTemplate();
		String outputConfigFile;
        try
        {
            outputConfigFile = getConfigFileName();
        }
        catch(IOException e)
        {
            System.out.println("Failed to create temporary file for HMS .config");
            return false;
        }
		String inputConfigFile  = getInstalledConfigFileName();
		// Uses the template to write a new config to the temp path, drawing on the config
		// installed with HMS.
		ConfigFileEditor cfe = new ConfigFileEditor(installDir, configFileTemplate, outputConfigFile, inputConfigFile);
		
		if( cfe.createConfigFile() == false )
			return false;
		return true;
	}
	
	/**
	 * The folder containing the HMS program. 
	 * 
	 * @return
	 */
	private String getInstallFolder()
	{
		return _installFolder;
	}
	
	/**
	 * Sets the folder into which HMS is installed.
	 * 
	 * @param folder
	 */
	private void setInstallFolder(String folder)
	{
		_installFolder = folder;
	}
	
	/**
	 * The name of the config file located in the install folder
	 * @return
	 */
	private String getInstalledConfigFileName()
	{
		return "HEC-HMS.config";
	}
	
	/**
	 * The name of the config file that we will create
	 * @return
	 * @throws IOException 
	 */
	protected String getConfigFileName() throws IOException
	{
		if( this._configFile == null)
		{
			_configFile = File.createTempFile(this.getName().toLowerCase() + "Server", ".config");
			_configFile.deleteOnExit();
		}
		return _configFile.getAbsolutePath();
	}
	
	/**
	 * 
	 * @return the name of the config file template
	 */
	private String getConfigFileTemplate()
	{
		return "hmsServer.template";
	}

	@Override
	public void receiveMessage(String message)
	{
		if( _foreignCallbackReceiver != null )
		{
			Class<?> cls = _foreignCallbackReceiver.getClass();
			Class<?>[] argsCls = new Class[] {String.class};
			Method m;
			try
			{
				m = cls.getMethod("callbackMsg", argsCls);
			}
			catch(SecurityException e)
			{
				m = null;
			}
			catch(NoSuchMethodException e)
			{
				m = null;
			}
			if( m != null )
			{
				try
				{
					m.invoke(_foreignCallbackReceiver, message);
				}
				catch(IllegalArgumentException e) {}
				catch(IllegalAccessException e) {}
				catch(InvocationTargetException e) {}
			}
		}
	}
}
