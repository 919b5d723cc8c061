/*
 * Stand-in for the server program maker's rma.util.RMAIO library class (not served by any
 * registry): only the members that HmsCommandClient calls.
 */
package rma.util;

public class RMAIO
{
	/**
	 * 1 on Windows, 2 on any other system.
	 */
	public static int getOSType()
	{
		return System.getProperty("os.name", "").startsWith("Windows") ? 1 : 2;
	}

	/**
	 * Replaces every occurrence of from in s by to.
	 */
	public static String replace(String s, String from, String to)
	{
		return s.replace(from, to);
	}

	/**
	 * Removes every occurrence of c from s.
	 */
	public static String removeChar(String s, char c)
	{
		return s.replace(String.valueOf(c), "");
	}
}
