package hms.command;

/**
 * Status of a response to a command. All commands must be preceeded with
 * <Command XXX="yyy" /> where XXX is the name of the attribute, such as
 * 'type' or 'name' and yyy is the value of the attribute.
 * 
 * The server
 * will write a separate set of tags to return the command.
 * For example: the tag <Response status='CommandStatus...' /> will be
 * returned. The following attributes are defined:
 * <UL>
 * <LI>status - 'OK' if all went well, other values defined above. If
 *    not 'OK', then a <ErrorMessage>text</ErrorMessage> tag is required.
 *    If not defined, then the command must have failed, both status
 *    and the lack of a status indicate an error.</LI>
 * <LI>request - echo of the request string passed into the command object
 *    if processCommand() was called with a String or Document.</LI>
 * <LI>program - program that this request is intended for.</LI>
 * <LI>command - command type that was requested.</LI>
 * <LI>result[i] - values sent back based on the type of request. The number
 *    is given by 'numResults'. For some commands, a <Result i="0">...</Result>
 *    element will contain the result.</LI>
 * <LI>numResults - number of results that the server gives back</LI>
 * </UL>
 * The constant names are the wire values. The client writes them into the status attribute
 * through toString(), so renaming a constant changes what the other side sees.
 */
public enum CommandStatus
{
	/**
	 * Good! It worked
	 */
	OK,
	
	/**
	 * Didn't work for some reason...read the 'errorMessage' attribute 
	 * for details.
	 */
	Error_CommandFailed,
	
	/**
	 * Command not implemented.
	 */
	Error_CommandNotImplemented,
	
	/**
	 * Command type and/or name not defined
	 */
	Error_UndefinedCommand,
	
	/**
	 * Program type and/or name not defined
	 */
	Error_UndefinedProgram,
	
	/**
	 * Command server is unable to parse the document passed in.
	 */
	Error_UnableToProcessDocument,
	
	Error_UnknownCommand,
	
	Error_ProjectConversionCanceledByUser,
	
	Error_IncompatibleProject
}
