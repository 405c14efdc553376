/*
 * Token kind numbers of the character template grammar and their printable images.
 */
package com.solteren.framework.parser.template;

/**
 * Utility class for template.
 *
 * This class contains useful constants.
 *
 */
public interface TemplateParserConstants
{

  /**
   * Each kind is the index of its image in tokenImage. For example, DOT = 5 and tokenImage[5] is
   * ".". Kinds 1, 3 and 4 have no named constant.
   */
  int EOF = 0;
  int TEXT = 2;
  int DOT = 5;
  int COLON = 6;
  int OPAREN = 7;
  int CPAREN = 8;
  int COMMA = 9;
  int WRITE = 10;
  int INCLUDE = 11;
  int FOR = 12;
  int HAVING = 13;
  int IF = 14;
  int UNLESS = 15;
  int ELSE = 16;
  int END = 17;
  int SET = 18;
  int IDENTIFIER = 19;
  int LETTER = 20;
  int DIGIT = 21;
  int RELATION = 22;
  int STRING_LITERAL = 23;

  int DEFAULT = 0;
  int KEYWORD = 1;

  /**
   * Quoted entries are literal token text, and angle-bracketed entries name token classes. Kinds 1
   * and 4 both print as "$".
   */
  String[] tokenImage = {
    "<EOF>",
    "\"$\"",
    "<TEXT>",
    "<token of kind 3>",
    "\"$\"",
    "\".\"",
    "\":\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\"write\"",
    "\"include\"",
    "\"for\"",
    "\"having\"",
    "\"if\"",
    "\"unless\"",
    "\"else\"",
    "\"end\"",
    "\"set\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
    "<RELATION>",
    "<STRING_LITERAL>",
  };

}
