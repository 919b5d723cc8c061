package hms.command;

/**
 * All commands understood by the JavaServer. See MfpCommand
 * for other possibe commands. These all have the same
 * commandName for the same value
 * unless otherwise noted. Requested Command Types:
 * All commands must be preceeded with <Command XXX="yyy" /> where
 * XXX is the name of the attribute, such as 'type' or 'name' and
 * yyy is the value of the attribute. The server
 * will write a separate set of tags to return the command.
 * For example: the tag <Response status='CommandStatus...' /> will be
 * returned. The following attributes are defined:
 * 
 * <UL>
 * <LI>status - 'OK' if all went well, other values defined above. If
 *    not 'OK', then a <ErrorMessage>text</ErrorMessage> tag is required.
 *    If not defined, then the command must have failed, both status
 *    and the lack of a status indicate an error.</LI>
 * <LI>request - echo of the request string passed into the command object
 *    if processCommand() was called with a String or Document.</LI>
 * <LI>program - program that this request is intended for.</LI>
 * <LI>command - command type that was requested.</LI>
 * <LI>result[n] - values sent back based on the type of request. The number
 *    is given by 'numResults'. For some commands, a <Result i="0">...</Result>
 *    element will contain the result.</LI>
 * <LI>numResults - number of results that the server gives back</LI>
 * </UL>
 * Command strings are the wire names in the name attribute. They are shared with RtsCommand
 * for the same action, so the type attribute decides which enum applies.
 */
public enum WatCommand
{
	/**
	 * <Command type="WAT" name="addMap" mapName="xxxArea" mapType="basin"> 
	 * <Map type="basin" filename="Files\RequiredInputs\basin.shp"/></Command> 
	 */
	ADD_MAP("addMap"),
	
	/**
	 * <Command type="WAT" name="cancelCompute"/>
	 */
	CANCEL_COMPUTE("cancelCompute"),
	
	/**
	 * <Command type="WAT" name="closeProject"/>
	 */
	CLOSE_PROJECT("closeProject"),
	
	/**
	 * 
	 * <Command type="WAT" name="compute" alternativeName="xxx">
	 */
	COMPUTE("compute"),
	
	/**
	 * <Command type="WAT" name="createProject"/>
	 */
	CREATE_PROJECT("createProject"),

	/**
	 * <Command type="WAT" name="displayElementEditor" elementName="xxx"/> 
	 */
	DISPLAY_ELEMENT_EDITOR("displayElementEditor"),
	
	/**
	 * <Command type="WAT" name="displayOutput" elementName="xxx" timeWindowName="yyy"/>
	 */
	DISPLAY_OUTPUT("displayOutput"),
	
	/**
	 * <Command type="WAT" name="displayUserInterface"/>
	 */
	DISPLAY_USER_INTERFACE("displayUserInterface"),
	
	/**
	 * <Command type="WAT" name="editAction" actionName="Unit Conversion">
     *       <Map type="basin" filename="Files\RequiredInputs\basin.shp"/>
     *       <Gage name="xxx" type="precipitation-gage" latitude="WW" longitude="xx" method="Unit Conversion"/>
     *  </Action> 
     */
	EDIT_ACTION("editAction"),
	
	/**
	 * <Command type="WAT" name="exit"/>
	 */
	EXIT("exit"),
	
	/**
	 * <Command type="WAT" name="getAlternativeList"/>
	 */
	GET_ALTERNATIVE_LIST("getAlternativeList"),
	
	/**
	 * return the loaded data (the default is to return all of the projects)
	 * 
	 * <Command type="WAT" name="getDataLocations"/>
	 */
	GET_DATA_LOCATIONS("getDataLocations"),
	
	/**
	 * <Command type="WAT" name="getGraphicElements"/>
	 */
	GET_GRAPHIC_ELEMENTS("getGraphicElements"),
	
	/**
	 * 
	 * <Command type="WAT" name="getLogFile"/>
	 */
	GET_LOG_FILE("getLogFile"),
	
	/**
	 * <Command type="RTS" name="getOutputVariables"/>
	 */
	GET_OUTPUT_VARIABLES("getOutputVariables"),
	
	/**
	 * <Command type="WAT" name="getOutputVariableValues" elementName="xxx"/>
	 */
	GET_OUTPUT_VARIABLE_VALUES("getOutputVariableValues"),
	
	/**
	 * 
	 * <Command type="WAT" name="getProjectDirectory"/>
	 */
	GET_PROJECT_DIRECTORY("getProjectDirectory"),
	
	/**
     * 
     * <Command type="WAT" name="getProjectName"/>
     */
    GET_PROJECT_NAME("getProjectName"),
    
	/**
	 * <Command type="WAT" name="getVersion"/>
	 */
	GET_VERSION("getVersion"),
	
	/**
	 * <Command type="WAT" name="importData" folderName="xxx" projectName="yyyy"/>
	 */
	IMPORT_DATA("importData"),
	
	/**
	 * <Command type="WAT" name="needToCompute" alternativeName="xxx"/>
	 */
	NEED_TO_COMPUTE("needToCompute"),
	
	/**
	 * <Command type="WAT" name="openProject" displayWindow="y/n" pathname="path/file" controlSpecificationName="xxx">
	 */
	OPEN_PROJECT("openProject"),
	
	/**
	 * <Command type="WAT" name="removeMap"/>
	 */
	REMOVE_MAP("removeMap"),
	
	/**
	 * <Command type="WAT" name="saveProject" pathname="xyz"/>
	 */
	SAVE_PROJECT("saveProject"),
	
	/**
	 * <Command type="WAT" name="setDataLocations">
  		<DataLocation dataLocation="file:Projects\Modules\DataFolder"/> (*)
     </Command>
	 */
	SET_DATA_LOCATIONS("setDataLocations"),
	
	/**
	 * unknown
	 */
	UNKNOWN("unknown"),
	;
	
	/**
	 * Fixed at construction; commands are matched by this text.
	 */
	private String _command; //< name of the command
	
	
	/**
	 * Each string must be unique within this enum, or fromString reaches only the first constant
	 * declared with it.
	 */
	WatCommand(String command)
	{
		_command = command;
	}
	
	/**
	 * The name attribute value, e.g. "getAlternativeList" for GET_ALTERNATIVE_LIST.
	 */
	public String commandString()
	{
		return _command;
	}
	
	/**
	 * Case-insensitive on the command string. For example, "GETVERSION" gives GET_VERSION, while
	 * "GET_VERSION" gives UNKNOWN. Null or unmatched input returns UNKNOWN and never throws.
	 */
	public static WatCommand fromString(String string)
	{
		for (WatCommand type : WatCommand.values()) {
			if (type.commandString().equalsIgnoreCase(string)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
