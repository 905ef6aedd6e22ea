import java.io.File;
import java.util.TreeMap;

/**
 * Id -> name of the standard library's entries, $CLIBD_MON/<first letter, lower case>/<ID>.cif.
 */
class StdLib extends TreeMap<String, String> {
    /**
     * Both names are one map, filled once when the class loads by reading every entry file.
     */
    static final StdLib shortHeaderMap = new StdLib(), compHeaderMap = shortHeaderMap;
    final String CLIBD_MON = System.getenv("CLIBD_MON");

    StdLib() {
	// An unset or unreadable CLIBD_MON gives an empty map.
	File[] dirs = (CLIBD_MON == null ? null : new File(CLIBD_MON).listFiles());
	for (File dir : (dirs == null ? new File[0] : dirs))
	    for (File f : (dir.isDirectory() ? dir.listFiles() : new File[0]))
		if (f.getName().endsWith(".cif"))
		    put(f.getName().replace(".cif", ""), new CifLib(f).getMonomer().name);
    }

    /**
     * An id that no entry uses.
     */
    static String getWrkKey() {
	int n = 0;
	// The first free id from W0 up, e.g. W2 when W0 and W1 are taken.
	while (compHeaderMap.containsKey("W" + n))
	    n ++;
	return "W" + n;
    }
}
