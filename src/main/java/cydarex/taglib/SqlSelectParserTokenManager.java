/*
 * Each getNextToken call skips blanks, and then the first character picks one rule: a word, a run
 * of digits, a quoted string, a comparison operator, or one of five single symbols. Words become
 * keywords by comparing them, wrapped in double quotes, with the tokenImage entries from ASC to
 * USER. The lexical state is kept between calls, and ReInit returns it to DEFAULT. Lexical and I/O
 * failures are thrown as Error, not as a checked exception.
 */
package cydarex.taglib;

import java.io.IOException;

/**
 * Splits the select parser's input into the tokens of SqlSelectParserConstants. Keywords and
 * field names match ignoring case; the image keeps the text as typed. In the JMS state the rest
 * of the input is one CDATA token.
 */
public class SqlSelectParserTokenManager implements SqlSelectParserConstants {
	private ASCII_CharStream input_stream;
	private int curLexState = DEFAULT;

	public SqlSelectParserTokenManager(ASCII_CharStream stream) {
		input_stream = stream;
	}

	public void ReInit(ASCII_CharStream stream) {
		input_stream = stream;
		curLexState = DEFAULT;
	}

	public void SwitchTo(int lexState) {
		curLexState = lexState;
	}

	public Token getNextToken() {
		try {
			int c = input_stream.peek();
			// Blanks are taken before the token starts, so its begin position is that of its first
			// visible character.
			while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
				input_stream.read();
				c = input_stream.peek();
			}
			Token t = new Token();
			StringBuffer image = new StringBuffer();
			// At the end of input the EOF token has an empty image and sits at the position of the
			// last character read.
			if (c == -1) {
				t.kind = EOF;
				t.beginLine = t.endLine = input_stream.line;
				t.beginColumn = t.endColumn = input_stream.column;
				t.image = "";
				return t;
			}
			image.append((char)input_stream.read());
			// The begin position is read after read() because read() is what moves line and column
			// onto that character.
			t.beginLine = input_stream.line;
			t.beginColumn = input_stream.column;
			// Blanks were already skipped, so a CDATA image starts at the first visible character:
			// "  JMSPriority > 4" gives "JMSPriority > 4".
			if (curLexState == JMS) {
				while (input_stream.peek() != -1) image.append((char)input_stream.read());
				t.kind = CDATA;
			} else if (Character.isLetter((char)c)) {
				while (Character.isLetterOrDigit((char)input_stream.peek()) || input_stream.peek() == '_')
					image.append((char)input_stream.read());
				t.kind = ID;
				String quoted = "\"" + image + "\"";
				// The whole range is checked: the word where becomes "where" and takes the kind of
				// any entry equal to it ignoring case, or stays ID.
				for (int k = ASC; k <= USER; k++) {
					if (tokenImage[k].equalsIgnoreCase(quoted)) t.kind = k;
				}
			} else if (Character.isDigit((char)c)) {
				while (Character.isDigit((char)input_stream.peek())) image.append((char)input_stream.read());
				t.kind = INTEGER_LITERAL;
			} else if (c == '\'') {
				// a doubled quote stands for one quote inside the literal
				while (true) {
					int d = input_stream.read();
					// A quote left open to the end fails at the position of the last character
					// read.
					if (d == -1) throw lexicalError(input_stream.line, input_stream.column, "<EOF>");
					image.append((char)d);
					// For 'it''s' the quote after it is followed by another quote, so both are
					// kept and the loop goes on. The image stays 'it''s', with the quote still
					// doubled.
					if (d == '\'') {
						if (input_stream.peek() != '\'') break;
						image.append((char)input_stream.read());
					}
				}
				t.kind = STRING_LITERAL;
			} else if (c == '<' || c == '>' || c == '!') {
				// <=, >= and != are two characters long; a lone ! has no token.
				if (input_stream.peek() == '=') {
					image.append((char)input_stream.read());
					t.kind = (c == '<') ? LE : (c == '>') ? GE : NE;
				} else if (c == '!') {
					throw lexicalError(t.beginLine, t.beginColumn, "!");
				} else {
					t.kind = (c == '<') ? LT : GT;
				}
			} else {
				// The position of the character in "=()*," picks its kind from the array in the
				// same order.
				int i = "=()*,".indexOf(c);
				if (i == -1) throw lexicalError(t.beginLine, t.beginColumn, String.valueOf((char)c));
				t.kind = new int[] {EQ, OPENPAREN, CLOSEPAREN, 50, 51}[i];
			}
			// The end position is that of the last character the token consumed.
			t.image = image.toString();
			t.endLine = input_stream.line;
			t.endColumn = input_stream.column;
			return t;
		} catch (IOException e) {
			// Only the message of the IOException is kept in the Error.
			throw new Error(e.getMessage());
		}
	}

	private static Error lexicalError(int line, int column, String text) {
		return new Error("Lexical error at line " + line + ", column " + column + ".  Encountered: \"" + text + "\"");
	}
}
