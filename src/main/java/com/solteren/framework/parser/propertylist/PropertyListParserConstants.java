package com.solteren.framework.parser.propertylist;

/**
 * Utility class for property list parser.
 *
 * This class contains useful constants.
 *
 */
public interface PropertyListParserConstants
{

  /**
   * Token kinds index tokenImage. Kinds 1 to 4 are skipped, and kinds 6 to 8, 10, 16 and 17 only
   * make up other kinds, so the token manager never returns them.
   */
  int EOF = 0;
  int INTEGER_LITERAL = 5;
  int DECIMAL_LITERAL = 6;
  int HEX_LITERAL = 7;
  int OCTAL_LITERAL = 8;
  int FLOATING_POINT_LITERAL = 9;
  int EXPONENT = 10;
  int PATH = 11;
  int CHARACTER_LITERAL = 12;
  int STRING_LITERAL = 13;
  int DATA_LITERAL = 14;
  int IDENTIFIER = 15;
  int LETTER = 16;
  int DIGIT = 17;
  int OPAREN = 18;
  int CPAREN = 19;
  int OBRACE = 20;
  int CBRACE = 21;
  int SEMICOLON = 22;
  int COMMA = 23;
  int EQUALS = 24;

  /**
   * The only lexical state.
   */
  int DEFAULT = 0;

  /**
   * Entries must stay in kind order so that tokenImage[kind] gives that kind's display text.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\t\"",
    "\"\\n\"",
    "<INTEGER_LITERAL>",
    "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>",
    "<OCTAL_LITERAL>",
    "<FLOATING_POINT_LITERAL>",
    "<EXPONENT>",
    "<PATH>",
    "<CHARACTER_LITERAL>",
    "<STRING_LITERAL>",
    "<DATA_LITERAL>",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\";\"",
    "\",\"",
    "\"=\"",
  };

}
