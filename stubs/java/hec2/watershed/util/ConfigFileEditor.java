/*
 * Stand-in for the server program maker's hec2.watershed.util.ConfigFileEditor library class (not
 * served by any registry): only the members that HmsCommandClient calls. The config it writes is
 * the installed config followed by the template, as plain text.
 */
package hec2.watershed.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigFileEditor
{
	private final Path _template;
	private final Path _outputConfigFile;
	private final Path _inputConfigFile;

	/**
	 * templateName and inputConfigFileName are resolved against installDir.
	 */
	public ConfigFileEditor(String installDir, String templateName, String outputConfigFile,
		String inputConfigFileName)
	{
		_template = Paths.get(installDir, templateName);
		_outputConfigFile = Paths.get(outputConfigFile);
		_inputConfigFile = Paths.get(installDir, inputConfigFileName);
	}

	/**
	 * Writes the output config from the installed config and the template.
	 * @return false, after printing why, when a file can't be read or written
	 */
	public boolean createConfigFile()
	{
		try
		{
			String config = Files.readString(_inputConfigFile) + Files.readString(_template);
			Files.writeString(_outputConfigFile, config);
			return true;
		}
		catch (IOException e)
		{
			System.out.println("ConfigFileEditor.createConfigFile: " + e);
			return false;
		}
	}
}
