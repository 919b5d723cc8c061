package hms.command;

/**
 * XML Commands for MetModels
 * 
 * 
 * all date/time must be of the format:
 * 
 * <SimpleDateTimeFormat applied="java.text.SimpleDateTimeFormat("dd MMM yyyy HH:mm", Locale.ENGLISH)"/>
 * 
 * The command strings, not the constant names, are what go in the name attribute. Several
 * strings, such as "saveProject" and "setDataLocations", also appear in RtsCommand and
 * WatCommand; the command type tells them apart.
 */
public enum MfpCommand
{
	/**
	 * <Command type="MFP" name="addBasinModelToMetModel" metModelName="name" basinModelFilename="path"/>
	 */
	ADD_BASIN_MODEL_TO_MET_MODEL("addBasinModelToMetModel"),
	
	/**
	 * <Command type="MFP" name="createControlSpecification" controlSpecName="Same as MetModel Name" startTime="SimpleDateTimeFormat applied" endTime="SimpleDateTimeFormat applied" timeInterval="monthName e.g. 15 Minute"/>
	 */
	CREATE_CONTROL_SPEC("createControlSpecification"),
	
	/**
	 * <Command type="MFP" name="createRun" runName="Same as MetModel Name" basinModelName="from HMS" precipitationHyetographName="from HMS" controlSpecName="Same as MetModel Name"/>
	 */
	CREATE_RUN("createRun"),
	
	/**
	 * <Command type="MFP" name="editZoneConfiguration" metModelName="name" zoneConfigurationName="name"> [tree of subbasins](*) </ZoneConfiguration>
	 * where the tree describes
	 * <Zone name="name">
  		<Sources>
    		<Source name=".." method=".."><description></description>
            <Parameter name=".." value=".." polyId="" />*
    		</Source>
  		</Sources>
  		<Combine name="special-method" outputName="xyz" outputTimeStep="xyz" />?
  		<SubzoneWeight weight=".."/>*
        <SubzoneElevation elev=".."/>*
    </Zone>
 </ZoneConfiguration>
	 * then if defined:
	 * <SubzoneWeight subzone="name" weight="numeric"/>*
	 */
	EDIT_ZONE_CONFIGURATION("editZoneConfiguration"),
	
	/**
	 * return the basin model names
	 */
	GET_BASIN_MODEL_NAMES("getBasinModelNames"),
	
	/**
	 * metModelName e.g. JamesRiver.mod
	 * <Bbox xmin=".." ymin=".." xmax=".." ymax=".." maxSubs=".." maxElems .."/>
	 */
	GET_GRID_DEFINITION("getGridDefinition"),
	
	/**
	 * metModelName e.g. JamesRiver.mod
	 * returns a single string
	 * The .CSF part of the file.
	 */
	GET_GRIDCELL_FILENAME("getGridCellFileName"),
	
	/**
	 * returns a single string
	 * This is a Document where the root element is <Hyetographs> (?) and the MF sets it's document root to <MFResponse>
	 * <Hyetographs><HyetographSubbasin name=".." dataLocation="hyetographsFile" cellsFolder="z-03Jan2009 04:00" /></Hyetographs>
	 */
	GET_HYETOGRAPHS("getHyetographs"),
	
	/**
     * <Command type="MFP" name="getInputDataLocations"/>
     * 
     *  <- this returns the RFC data and the Precip grids
     *  
     *  "matching dataLocations for setDataLocations"
     */
	GET_INPUT_DATA_LOCATIONS("getInputDataLocations"),
	
	/**
	 * pathToMetModel = forward slashes in path. e.g. c/Temp/JR-46subs
	 * <MetModelName name="" />
	 */
	GET_MET_MODEL_NAME_FROM_FILE("getMetModelNameFromFile"),
	
	/**
	 * metModelName
	 * returns a single string
	 */
	GET_MET_MODEL_NAMES("getMetModelNames"),
	
	/**
	 * metModelName e.g. JamesRiver.mod
	 * <MetSubbasins>
	 * 	 <Subbasin name=""/>*
	 *   </MetSubbasins>
	 */
	GET_MET_SUBBASIN_NAMES("getMetSubbasinNames"),
	
	/**
	 * Method to return information about the "ADJUSTED_WITH_GAGE_DATA" 
	 * classes for the store/get calls during compute re. the merging of the gage to grid data
	 * 
	 * <Command type="MFP" name="getPrecipGageInfo"/>
	 * <GageDataInfo>
	     <BufferedGages>
	       <BufferedGage name="nameZ" dataLocation="xxx" buffered="true" expireScheme="y"/>*
	     </BufferedGages>
	     <UnBufferedGages>
	       <UnBufferedGage name="nameZ" dataLocation="xxx" buffered="false" timeStratgy="y"/>*
	     </UnBufferedGages>
	     <UniversalExpireScheme count="14" units="XXX"/>?
	   </GageDataInfo>
	 * </MFResponse>
	 */
	GET_PRECIP_GAGE_INFO("getPrecipGageInfo"),
	
	/**
	 * Useful for accumulating grids of precipitation data:
	 *   <MetModelGridSpec north="y" south="y" east="y" west="y" gridCellCrs=".." cellSizeX=".." cellSizeY=".."/>
	 */
	GET_PRECIP_GRID_SPECS("getPrecipGridSpecs"),
	
	/**
	 * metModelName e.g. JamesRiver.mod
	 * returns a single string
	 */
	GET_PRECIP_METHOD("getPrecipMethod"),

	/**
	 * metModelName e.g. JamesRiver.mod
	 * returns a single string
	 * The .CSF part of the file.
	 */
	GET_SNOW_GRID_NAME("getSnowGridName"),
	
	/**
	 * metModelName e.g. JamesRiver.mod
	 * returns a single string
	 */
	GET_SNOW_METHOD("getSnowMethod"),

	/**
	 * <Command type="MFP" name="getSnowParameter" metModelName="name" snowParameter="snowParamType"/>
	 * returns a double (or Not defined)
	 */
	GET_SNOW_PARAMETER("getSnowParameter"),

	/**
	 * metModelName e.g. JamesRiver.mod
	 * returns a double (sq km)
	 */

	GET_SUBBASIN_AREA("getSubbasinArea"),
	
	/**
	 * Command for fetching a map of subsbasins to cells.
	 <MFResponse>
  		<SubbasinCellData>
    		<Subbasin name="12" cellsFolder="01Jan2009 04:00"/>*
   			<CellsGeometry> flat list of all cells (eliminate the overlaps) </CellsGeometry>
   			<CellIds> list of all cells @ ID=0, where the location in the list marks the id </CellIds>
  		</SubbasinCellData>
       </MFResponse>
	 */
	GET_SUBBASIN_CELL_DATA("getSubbasinCellData"),
	
	/**
	 * <Command type="MFP" name="getZoneConfiguration" metModelName="name" zoneConfigugationName="namez"/>
	 * 
	 * returns alphabetical list of subbasins and their default Subzone weights. Suggested algorithm:
	 * take the list of sorted results (the 'fetch and store' block of logic):
	 * for this suggest, we'll say that all weights default to 1.
	 * find the name of the parent zone. Remove the final .sXX suffix.
	 * 	put that name in a list
	 * 	for each remaining name
	 * 		find it's subbasinName
	 * 		remove the final .sXX suffix
	 * 		if it's found in the list of subbasinNames already
	 * 			increment it's weight
	 * 		end
	 * end
	 * 	
	 * returns alphabetical list of subbasins and their default Subzone weights
	 * 
	 * for each of these, we need to return a default weight (for the moment, 100%)
	 * <ZoneConfiguration metModelName="" zoneName="name">
    * 	<Zone name="name"><SubzoneWeight subzone="name" weight="w"/>*</Zone>
    * </ZoneConfiguration>
    * 
	 */
	GET_ZONE_CONFIGURATION("getZoneConfiguration"),
	
	/**
	 * <command type="MFP" name="getZoneConfigurationNames" metModelName="name"/>
	 * 
	 * returns a list of ZoneConfigurations:
	 * 
	 * <ZoneConfigurations>
	 * 		<ZoneConfiguration name=".." metModelName="name"> [tree of subbasins](*) </ZoneConfiguration>
	 * </ZoneConfigurations>
	 */
	GET_ZONE_CONFIGURATION_NAMES("getZoneConfigurationNames"),
	
	/**
	 * 
	 * <Command type="MFP" name="openHmsProject" displayWindow="y/n" pathname="xyz"/>
	 */
	OPEN_HMS_PROJECT("openHmsProject"),
	
	/**
	 * <Command type="MFP" name="saveProject"/>
Optionally, you can just save a particular MetModel:
<Command type="MFP" name="saveProject" metModelName="name"/>
	 */
	SAVE_PROJECT("saveProject"),
	
	/**
	 * <Command type="MFP" name="setDataLocations">
  		<DataLocation dataLocation="file:DataFiles\Basin\GridFiles\2009"/> (*)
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
	 * Each command string must be unique within this enum, or fromString returns only the first
	 * constant declared with it.
	 */
	MfpCommand(String command)
	{
		_command = command;
	}
	
	/**
	 * The text sent in the name attribute, e.g. "getHyetographs" for GET_HYETOGRAPHS.
	 */
	public String commandString()
	{
		return _command;
	}
	
	/**
	 * Case-insensitive match on the command string, not on the constant name. For example,
	 * "GETHYETOGRAPHS" gives GET_HYETOGRAPHS, while "GET_HYETOGRAPHS" gives UNKNOWN. Null or
	 * unmatched input returns UNKNOWN and never throws.
	 */
	public static MfpCommand fromString(String string)
	{
		// Linear scan in declaration order, so the first match wins.
		for (MfpCommand type : MfpCommand.values()) {
			if (type.commandString().equalsIgnoreCase(string)) {
				return type;
			}
		}
		return UNKNOWN;
	}
}
