package hms.command;

/**
 * All commands understood by the JavaServer. See WatCommand
 * and MfpCommand for other possible commands. These all
 * have the same commandName for the same value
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
 * Command strings are the wire names in the name attribute. Most match WatCommand for the same
 * action, e.g. "compute", but the attributes differ: RTS uses forecastName where WAT uses
 * alternativeName.
 */
public enum RtsCommand
{
	/**
	 * trash 
	 * <Command type="RTS" name="addMap" mapName="xxxArea" mapType="basin"> 
	 * <Map type="basin" filename="Files\RequiredInputs\basin.shp"/></Command> 
	 */
	ADD_MAP("addMap"),
	
	/**
	 * <Command type="RTS" name="cancelCompute"/>
	 */
	CANCEL_COMPUTE("cancelCompute"),
	
	/**
     * <Command type="RTS" name="closeForecast" forecastName="xxx"/>
     */
    CLOSE_FORECAST("closeForecast"),
	
	
	/**
	 * <Command type="RTS" name="closeProject"/>
	 */
	CLOSE_PROJECT("closeProject"),
	
	/**
	 * <Command type="RTS" name="compute" forecastName="xxx"/>
	 */
	COMPUTE("compute"),
	
	/**
	 * <Command type="RTS" name="copyModelFiles" scenarioName="xxx" otherProjectDirectoryName="aaa" 
     *          otherScenarioName="bbb" otherForecastName="ccc" compareUnmodifiedFileDates="y/n"/>
	 */
	COPY_MODEL_FILES("copyModelFiles"),

	/**
	 * <Command type="RTS" name="createProject"/>
	 */
	CREATE_PROJECT("createProject"),

	/**
	 * <Command type="RTS" name="displayElementEditor" elementName="xxx"/> 
	 */
	DISPLAY_ELEMENT_EDITOR("displayElementEditor"),
	
	/**
	 * <Command type="RTS" name="displayOutput" elementName="xxx" timeWindowName="yyy"/>
	 */
	DISPLAY_OUTPUT("displayOutput"),
	
	/**
	 * <Command type="RTS" name="displayUserInterface"/>
	 */
	DISPLAY_USER_INTERFACE("displayUserInterface"),
	
	/**
	 * trash 
	 * 
	 * <Command type="RTS" name="editAction" actionName="Unit Conversion">
     *       <Map type="basin" filename="Files\RequiredInputs\basin.shp"/>
     *       <Gage name="xxx" type="precipitation-gage" latitude="WW" longitude="xx" method="Unit Conversion"/>
     *  </Action> 
     */
	EDIT_ACTION("editAction"),
	
	/**
	 * <Command type="RTS" name="editAlternative" alternativeName="xxx" precipitation="Unit Conversion">
     * <Precipitation type="grid" filename='Files\RequiredInputs\precip.FIL'/>
     *  </Alternative> 
     */
	EDIT_ALTERNATIVE("editAlternative"),
	
	/**
	 * <Command type="RTS" name="exit"/>
	 */
	EXIT("exit"),
	
	/**
	 * return the loaded data (the default is to return all of the projects)
	 * 
	 * <Command type="RTS" name="getDataLocations"/>
	 */
	GET_DATA_LOCATIONS("getDataLocations"),
	
	/**
	 * trash
	 * 
	 * <Command type="RTS" name="getEditActions"/>
	 */
	GET_EDIT_ACTIONS("getEditActions"),
	
	/**
	 * 
	 * <Command type="RTS" name="getForecastAlternatives"/>
	 */
	GET_FORECAST_ALTERNATIVES("getForecastAlternatives"),
	
	/**
	 * trash
	 * 
	 * <Command type="RTS" name="getGlobalEditActions"/>
	 */
	GET_GLOBAL_EDIT_ACTIONS("getGlobalEditActions"),

	/**
	 * <Command type="RTS" name="getGraphicElements"/>
	 */
	GET_GRAPHIC_ELEMENTS("getGraphicElements"),
	
	/**
	 * 
	 * <Command type="RTS" name="getLogFile"/>
	 */
	GET_LOG_FILE("getLogFile"),
	
	/**
	 * <Command type="RTS" name="getOutputReports"/>
	 */
	GET_OUTPUT_REPORTS("getOutputReports"),
	
	/**
     * <Command type="RTS" name="getProjectDirectory"/>
     */
    GET_PROJECT_DIRECTORY("getProjectDirectory"),
	
	/**
     * <Command type="RTS" name="getProjectName"/>
     */
    GET_PROJECT_NAME("getProjectName"),
    
	/**
	 * <Command type="RTS" name="getVersion"/>
	 */
	GET_VERSION("getVersion"),
	
	/**
	 * <Command type="RTS" name="importData" folderName="xxx" projectName="yyyy"/>
	 */
	IMPORT_DATA("importData"),
	
	/**
	 * <Command type="RTS" name="needToCompute" forecastName="xxx"/>
	 */
	NEED_TO_COMPUTE("needToCompute"),
	
	/**
	 * <Command type="RTS" name="openProject" displayWindow="y" pathname="DDS.hms"/>
	 */
	OPEN_PROJECT("openProject"),
	
	/**
	 * trash
	 * <Command type="RTS" name="removeMap"/>
	 */
	REMOVE_MAP("removeMap"),
	
	
	
	/**
	 * <Command type="RTS" name="saveProject" pathname="xyz"/>
	 */
	SAVE_PROJECT("saveProject"),
	
	/**
	 * <Command type="RTS" name="setDataLocations">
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
	RtsCommand(String command)
	{
		_command = command;
	}
	
	/**
	 * The name attribute value for this command, e.g. "closeForecast" for CLOSE_FORECAST.
	 */
	public String commandString()
	{
		return _command;
	}
	
	/**
	 * Case-insensitive on the command string only. For example, "OPENPROJECT" gives OPEN_PROJECT,
	 * while "OPEN_PROJECT" gives UNKNOWN. Null or unmatched input returns UNKNOWN, and so does
	 * "unknown" itself, so callers cannot tell those cases apart.
	 */
	public static RtsCommand fromString(String string)
	{
		for (RtsCommand type : RtsCommand.values()) {
			if (type.commandString().equalsIgnoreCase(string)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
