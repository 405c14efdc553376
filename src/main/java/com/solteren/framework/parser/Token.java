package com.solteren.framework.parser;

/**
 * One token read by a token manager. The parsers link the tokens they have looked at through
 * next.
 */
public class Token {
	/**
	 * The token kind, an index into the parser's tokenImage; 0 is the end of input.
	 */
	public int kind;

	/**
	 * Line and column of the first and the last character of the token.
	 */
	public int beginLine, beginColumn, endLine, endColumn;

	/**
	 * The text of the token, as the token manager's lexical actions left it.
	 */
	public String image;

	/**
	 * The token after this one, or null while it hasn't been read.
	 */
	public Token next;
}
