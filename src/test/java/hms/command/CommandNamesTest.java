/*
 * Checks that RtsCommand, WatCommand and MfpCommand each map every constant's wire name back to
 * that constant through fromString whatever its case, and that a name the enum doesn't have, or
 * null, gives its UNKNOWN.
 */
package hms.command;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandNamesTest
{
	@Test
	public void fromStringMatchesTheWireNameIgnoringCase()
	{
		for (RtsCommand command : RtsCommand.values())
			assertEquals(command, RtsCommand.fromString(command.commandString().toUpperCase()));
		for (WatCommand command : WatCommand.values())
			assertEquals(command, WatCommand.fromString(command.commandString().toLowerCase()));
		for (MfpCommand command : MfpCommand.values())
			assertEquals(command, MfpCommand.fromString(command.commandString()));
		assertEquals("closeForecast", RtsCommand.CLOSE_FORECAST.commandString());
		assertEquals(MfpCommand.GET_HYETOGRAPHS, MfpCommand.fromString("GETHYETOGRAPHS"));
	}

	@Test
	public void fromStringGivesUnknownForAnythingElse()
	{
		assertEquals(RtsCommand.UNKNOWN, RtsCommand.fromString("OPEN_PROJECT"));
		assertEquals(WatCommand.UNKNOWN, WatCommand.fromString(null));
		// "exit" is an RTS command in the client's use, so this shows each enum knows only its own
		// program's names.
		assertEquals(MfpCommand.UNKNOWN, MfpCommand.fromString("exit"));
	}
}
