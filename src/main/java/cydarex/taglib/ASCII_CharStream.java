package cydarex.taglib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Character input of the select parser's token manager, with one character of look-ahead and the
 * line and column of the last character read.
 */
public class ASCII_CharStream {
	/**
	 * Read through one character of look-ahead, so peek never moves line or column.
	 */
	private Reader input;
	/** The look-ahead character; -2 when none has been read, -1 at the end. */
	private int ahead;
	/**
	 * Set by a newline, so the line count moves on only with the next character and the newline
	 * keeps the position at the end of its own line.
	 */
	private boolean lineEnded;
	int line, column;

	public ASCII_CharStream(Reader stream, int startline, int startcolumn) {
		ReInit(stream, startline, startcolumn);
	}

	public ASCII_CharStream(InputStream stream, int startline, int startcolumn) {
		this(new InputStreamReader(stream), startline, startcolumn);
	}

	public void ReInit(Reader stream, int startline, int startcolumn) {
		input = stream;
		ahead = -2;
		lineEnded = false;
		line = startline;
		// One less, so the first character read lands on startcolumn.
		column = startcolumn - 1;
	}

	public void ReInit(InputStream stream, int startline, int startcolumn) {
		ReInit(new InputStreamReader(stream), startline, startcolumn);
	}

	/** The next character without taking it; -1 at the end. */
	int peek() throws IOException {
		if (ahead == -2) ahead = input.read();
		return ahead;
	}

	/** Takes the next character; -1 at the end. */
	int read() throws IOException {
		int c = peek();
		ahead = -2;
		// The end leaves line and column at the last character, where the EOF token is then
		// placed.
		if (c == -1) return c;
		if (lineEnded) {
			line++;
			column = 0;
		}
		column++;
		lineEnded = (c == '\n');
		return c;
	}
}
