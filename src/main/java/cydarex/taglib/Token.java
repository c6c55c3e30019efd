package cydarex.taglib;

/**
 * One token of the select parser's input.
 */
public class Token {
	/** Kind of the token, an index into SqlSelectParserConstants.tokenImage. */
	public int kind;
	/** Position of the first and the last character of the token. */
	public int beginLine, beginColumn, endLine, endColumn;
	/** The text of the token as typed. */
	public String image;
	/** The next token, once the parser has read it. */
	public Token next;
}
