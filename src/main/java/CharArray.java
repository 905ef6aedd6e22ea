/*
 * Holds a whole text as a char array behind the CharSequence interface. The text is read from a
 * UTF-8 file or taken from a string, and written back as UTF-8. Read and write failures are
 * rethrown unchecked, with the file in the message.
 */
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The text of a file or buffer, read and written whole.
 */
class CharArray implements CharSequence {
    private final char[] chars;

    CharArray(String s) {
	chars = s.toCharArray();
    }

    CharArray(File f) {
	try {
	    chars = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).toCharArray();
	} catch (IOException e) {
	    throw new UncheckedIOException("Cannot read " + f, e);
	}
    }

    void writeTo(File f) {
	try {
	    Files.write(f.toPath(), toString().getBytes(StandardCharsets.UTF_8));
	} catch (IOException e) {
	    throw new UncheckedIOException("Cannot write " + f, e);
	}
    }

    public int length() {
	return chars.length;
    }

    public char charAt(int i) {
	return chars[i];
    }

    /**
     * Copies positions start to end-1 into a new String.
     */
    public CharSequence subSequence(int start, int end) {
	return new String(chars, start, end - start);
    }

    public String toString() {
	return new String(chars);
    }
}
