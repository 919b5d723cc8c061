/*
 * Stand-in for the server program maker's hec2.util.FindHecApp library class (not served by any
 * registry): only the members that HmsCommandClient calls. It does not search the system: the
 * installs are the sub-folders, named by version (e.g. "4.5"), of the folder that the system
 * property "installs.folder" names.
 */
package hec2.util;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class FindHecApp
{
	public static final String INSTALLS_PROPERTY = "installs.folder";

	private final String _programName;
	private final TreeMap<String, File> _installs = new TreeMap<>(FindHecApp::compareVersions);

	public FindHecApp(String programName)
	{
		_programName = programName;
	}

	/**
	 * Gathers the installs found under the folder that INSTALLS_PROPERTY names.
	 */
	public void findInfo()
	{
		_installs.clear();
		String folder = System.getProperty(INSTALLS_PROPERTY);
		File[] dirs = folder == null ? null : new File(folder).listFiles(File::isDirectory);
		if (dirs == null)
			return;
		for (File dir : dirs)
		{
			if (dir.getName().matches("\\d+(\\.\\d+)*"))
				_installs.put(dir.getName(), dir.getAbsoluteFile());
		}
	}

	/**
	 * @param version a version such as "4.5", or "4.0+" for the highest install of 4.0 or higher
	 * @return the install folder, ending with a file separator, or null when there is none
	 */
	public String getAppLocationFor(String version)
	{
		boolean orHigher = version.endsWith("+");
		String wanted = orHigher ? version.substring(0, version.length() - 1) : version;
		File dir;
		if (orHigher)
		{
			Map.Entry<String, File> highest = _installs.lastEntry();
			dir = highest != null && compareVersions(highest.getKey(), wanted) >= 0 ? highest.getValue() : null;
		}
		else
			dir = _installs.get(wanted);
		return dir == null ? null : dir.getPath() + File.separator;
	}

	/**
	 * Prints the setting and the installs found.
	 */
	public void dumpAll()
	{
		System.out.println("FindHecApp(" + _programName + "): " + INSTALLS_PROPERTY + "="
			+ System.getProperty(INSTALLS_PROPERTY) + ", installs found: " + _installs);
	}

	private static int compareVersions(String a, String b)
	{
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++)
		{
			int diff = Integer.compare(i < pa.length ? Integer.parseInt(pa[i]) : 0,
				i < pb.length ? Integer.parseInt(pb[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}
}
