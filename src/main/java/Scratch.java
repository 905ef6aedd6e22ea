/*
 * Creates one temporary "jligand" folder lazily and hands out numbered subfolders; synchronized so
 * each call gets its own number.
 */
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Numbered work folders 0001, 0002, ... under one temporary folder per run.
 */
class Scratch {
    private static File root;
    private static int count;

    static synchronized File getWrkDir() {
	try {
	    if (root == null)
		root = Files.createTempDirectory("jligand").toFile();
	} catch (IOException e) {
	    throw new UncheckedIOException(e);
	}
	// The fifth call yields "0005".
	File dir = new File(root, String.format("%04d", ++ count));
	dir.mkdirs();
	return dir;
    }
}
