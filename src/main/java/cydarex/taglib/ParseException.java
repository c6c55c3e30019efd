package cydarex.taglib;

public class ParseException extends Exception {
	/**
	 * True if this exception was created by the parser with token
	 * information; false if it was created with the standard
	 * constructors.
	 */
	protected boolean specialConstructor;

	/**
	 * This is the last token that has been consumed successfully.  If
	 * this object has been created due to a parse error, the token
	 * followng this token will (therefore) be the first error token.
	 */
	public Token currentToken;

	/**
	 * Each entry in this array is an array of integers.  Each array
	 * of integers represents a sequence of tokens (by their ordinal
	 * values) that is expected at this point of the parse.
	 */
	public int[][] expectedTokenSequences;

	/**
	 * This is a reference to the "tokenImage" array of the parser.
	 */
	public String[] tokenImage;

	/**
	 * The end of line string for this machine.
	 */
	protected String eol = System.getProperty("line.separator", "\n");

	/**
	 * This Constructor can be used to create a dummy excepion.
	 */
	public ParseException() {
		specialConstructor = false;
	}

	/**
	 * Calling this constructor generates a new object of this type
	 * with the fields "currentToken", "expectedTokenSequences", and
	 * "tokenImage" set.  The boolean flag "specialConstructor" is
	 * also set to true to indicate that this constructor was used to
	 * create this object.
	 */
	public ParseException(Token currentTokenVal,
	int[][] expectedTokenSequencesVal,
	String[] tokenImageVal
	) {
		// In this mode getMessage builds its own text, so the empty message passed up is never
		// shown.
		super("");
		specialConstructor = true;
		currentToken = currentTokenVal;
		expectedTokenSequences = expectedTokenSequencesVal;
		tokenImage = tokenImageVal;
	}

	/**
	 * Constructing the exception in this manner makes the exception
	 * behave in the normal way - i.e., as documented in the class
	 * "Throwable".  The fields "currentToken", "expectedTokenSequences",
	 * and "tokenImage" do not contain relevant information.
	 */
	public ParseException(String message) {
		super(message);
		specialConstructor = false;
	}

	/**
	 * This method has the standard behavior when this object has been
	 * created using the standard constructors.  Otherwise, it uses
	 * "currentToken" and "expectedTokenSequences" to generate a parse
	 * error message and returns it.
	 */
	public String getMessage() {
		// The token-based message needs currentToken.next, expectedTokenSequences and tokenImage
		// all non-null.
		if (!specialConstructor) {
			return super.getMessage();
		}
		String expected = "";
		int maxSize = 0;
		// maxSize is the longest expected sequence; that many input tokens are echoed back below.
		for (int i = 0; i < expectedTokenSequences.length; i++) {
			if (maxSize < expectedTokenSequences[i].length) {
				maxSize = expectedTokenSequences[i].length;
			}
			for (int j = 0; j < expectedTokenSequences[i].length; j++) {
				expected += tokenImage[expectedTokenSequences[i][j]] + " ";
			}
			// A sequence whose last entry is not token kind 0 gets "..." appended.
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				expected += "...";
			}
			expected += eol + "    ";
		}
		String retval = "Encountered \"";
		// The echo starts after currentToken, the last token consumed, so it shows the offending
		// input.
		Token tok = currentToken.next;
		for (int i = 0; i < maxSize; i++) {
			if (i != 0) retval += " ";
			// Kind 0 ends the echo with its image instead of following the chain further.
			if (tok.kind == 0) {
				retval += tokenImage[0];
				break;
			}
			retval += add_escapes(tok.image);
			tok = tok.next;
		}
		// The reported position is that of the first unconsumed token.
		retval += "\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn + "." + eol;
		if (expectedTokenSequences.length == 1) {
			retval += "Was expecting:" + eol + "    ";
		} else {
			retval += "Was expecting one of:" + eol + "    ";
		}
		retval += expected;
		return retval;
	}

	/**
	 * Used to convert raw characters to their escaped version
	 * when these raw version cannot be used as part of an ASCII
	 * string literal.
	 */
	protected String add_escapes(String str) {
		StringBuffer retval = new StringBuffer();
		char ch;
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i))
			{
				// NUL characters are dropped from the output.
				case 0 :
					continue;
				case '\b':
					retval.append("\\b");
					continue;
				case '\t':
					retval.append("\\t");
					continue;
				case '\n':
					retval.append("\\n");
					continue;
				case '\f':
					retval.append("\\f");
					continue;
				case '\r':
					retval.append("\\r");
					continue;
				case '\"':
					retval.append("\\\"");
					continue;
				case '\'':
					retval.append("\\\'");
					continue;
				case '\\':
					retval.append("\\\\");
					continue;
				default :
					if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
						String s = "0000" + Integer.toString(ch, 16);
						retval.append("\\u" + s.substring(s.length() - 4, s.length()));
					} else {
						retval.append(ch);
					}
					continue;
			}
		}
		return retval.toString();
	}

}
