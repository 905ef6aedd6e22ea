/**
 * The program's version, and whether the restraint program can search the library.
 */
class Versions {
    static final String version = "1.0";

    // getMatches needs libcheck
    static boolean enableSearch() {
	// Search is off with AceDRG, or when no libcheck version is found.
	return !Env.useAcedrg && Libcheck.getVersionString() != null;
    }
}
