/*
 * Parses a text property-list format into nested Java objects: brace-delimited dicts of "key =
 * value;" entries become UtilOrderedHashtable instances, parenthesised comma-separated arrays
 * become Vectors, and each scalar token becomes its String image. The static parse methods build a
 * parser over a stream and call property_file, which descends through property_list, po_dict,
 * po_array and po_item. Each of these picks a branch by testing the kind of getToken(1) against a
 * static boolean mask. When a branch is refused, its jj_expLA1 slot is stamped with jj_gen, the
 * count of consumed tokens, so a mismatch in jj_consume_token can list every token acceptable at
 * that position, print the report and throw ParseError. A parser instance holds the token chain
 * and this state, so it reads one input at a time and must be ReInit'ed before another.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ASCII_UCodeESC_CharStream;
import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.Token;
import com.solteren.framework.util.UtilOrderedHashtable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class PropertyListParser
implements PropertyListParserConstants
 {

// Presentation layer methods

  /** Parse an InputStream to static properties format */
  public static Object parseFromStream(InputStream is)
      throws ParseError
  {
    // The stream is not closed here; parseFromString and parseFromURL close their own, and main
    // leaves System.in open.
    PropertyListParser parser = new PropertyListParser(is);
    return parser.property_file();
  }

  /** Parse a String to static properties format */
  public static Object parseFromString(String str)
      throws ParseError, IOException
  {
    InputStream is = null;
    try {
      is = new ByteArrayInputStream(str.getBytes());
      return parseFromStream(is);
    } finally { if (is != null) is.close(); }
  }

  /** Parse to static properties format from URL. */
  public static Object parseFromURL(URL url)
      throws ParseError, IOException
  {
    InputStream is = null;
    try {
      is = url.openStream();
      return parseFromStream(is);
    } finally { if (is != null) is.close(); }
  }


  public static void main(String[] args)
      throws ParseError
  {
    // Reads one whole property list from standard input and prints the resulting table's toString.
    Object result = parseFromStream(System.in);
    System.out.println(result);
  }

// Parser Methods

  /* property_file */
  public final Object property_file() throws ParseError
  {
    Hashtable h = new UtilOrderedHashtable();
    Object k;
    Object v;

    // The top level is either a single dict opened by OBRACE and closed by CBRACE, or a bare run
    // of "key = value;" entries. Either way, EOF must follow, so trailing tokens fail.
    if (jj_mask_2[getToken(1).kind]) {
      jj_consume_token(OBRACE);
      while (jj_mask_1[getToken(1).kind]) {
    k = po_item();
        jj_consume_token(EQUALS);
    v = property_list();
        jj_consume_token(SEMICOLON);
    h.put(k, v);
      }
      // Stamping slot 1 after the loop means a bad token here is reported against both the key
      // kinds and CBRACE.
      jj_expLA1[1] = jj_gen;
      jj_consume_token(CBRACE);
    } else {
      // Recording the failed choice makes an error at this token list OBRACE among the expected
      // tokens.
      jj_expLA1[2] = jj_gen;
      while (jj_mask_0[getToken(1).kind]) {
    k = po_item();
        jj_consume_token(EQUALS);
    v = property_list();
        jj_consume_token(SEMICOLON);
    h.put(k, v);
      }
      // A stray token after the last bare entry is reported against the key kinds and EOF; empty
      // input skips the loop and returns an empty table, after which OBRACE is also listed because
      // slot 2 was stamped at jj_gen 0.
      jj_expLA1[0] = jj_gen;
    }
    jj_consume_token(EOF);
    return h;
  }

  /* property_list */
  public final Object property_list() throws ParseError
  {
    Object p = null;
    // Array (OPAREN) is tried before dict (OBRACE) before scalar. These start sets are disjoint, so
    // the order affects only which jj_expLA1 slots get marked.
    if (jj_mask_5[getToken(1).kind]) {
      p = po_array();
    } else {
      // For "a = ;" slots 5, 4 and 3 are all stamped at jj_gen 2 (after a and EQUALS), so
      // SEMICOLON is reported against OPAREN, OBRACE and the seven scalar kinds.
      jj_expLA1[5] = jj_gen;
      if (jj_mask_4[getToken(1).kind]) {
        p = po_dict();
      } else {
        jj_expLA1[4] = jj_gen;
        if (jj_mask_3[getToken(1).kind]) {
        p = po_item();
        } else {
          jj_expLA1[3] = jj_gen;
          // A kind of -1 contributes nothing to the expected set in jj_token_error_setup, so the
          // report lists only the three start sets stamped above.
          jj_consume_token(-1);
          throw new ParseError();
        }
      }
    }
    return p;
  }

  /* po_item */
  public final Object po_item() throws ParseError {
    // Accepts one STRING_LITERAL, DATA_LITERAL, CHARACTER_LITERAL, INTEGER_LITERAL,
    // FLOATING_POINT_LITERAL, PATH or IDENTIFIER token and returns its image as the key or scalar
    // value.
    Token x = null;
    // The seven kinds are tested one at a time and each failed test stamps its own slot, from 12
    // down to 6, so a bad token lists all seven as expected.
    if (jj_mask_12[getToken(1).kind]) {
    x = jj_consume_token(STRING_LITERAL);
    } else {
      jj_expLA1[12] = jj_gen;
      if (jj_mask_11[getToken(1).kind]) {
        x = jj_consume_token(DATA_LITERAL);
      } else {
        jj_expLA1[11] = jj_gen;
        if (jj_mask_10[getToken(1).kind]) {
          x = jj_consume_token(CHARACTER_LITERAL);
        } else {
          jj_expLA1[10] = jj_gen;
          if (jj_mask_9[getToken(1).kind]) {
            x = jj_consume_token(INTEGER_LITERAL);
          } else {
            jj_expLA1[9] = jj_gen;
            if (jj_mask_8[getToken(1).kind]) {
              x = jj_consume_token(FLOATING_POINT_LITERAL);
            } else {
              jj_expLA1[8] = jj_gen;
              if (jj_mask_7[getToken(1).kind]) {
                x = jj_consume_token(PATH);
              } else {
                jj_expLA1[7] = jj_gen;
                if (jj_mask_6[getToken(1).kind]) {
                  x = jj_consume_token(IDENTIFIER);
                } else {
                  jj_expLA1[6] = jj_gen;
                  jj_consume_token(-1);
                  throw new ParseError();
                }
              }
            }
          }
        }
      }
    }
    // An image equal to "#ERROR" in any letter case becomes an empty string; every other image is
    // returned as the lexer produced it, with no unquoting or unescaping done here.
    return "#ERROR".equalsIgnoreCase(x.image) ? "" : x.image;
  }

  /* po_array */
  public final Object po_array() throws ParseError
  {
    Vector v = new Vector();
    // An empty array is allowed. COMMA separates elements, and a value is required after each
    // one, so a trailing separator fails.
    jj_consume_token(OPAREN);
    // jj_mask_14 is the start set of property_list (the scalar kinds plus OPAREN and OBRACE); any
    // other token, CPAREN included, takes the empty-array branch.
    if (jj_mask_14[getToken(1).kind]) {
      Object p = property_list();
      v.addElement(p);
      while (jj_mask_13[getToken(1).kind]) {
        jj_consume_token(COMMA);
        p = property_list();
        v.addElement(p);
      }
      // For "(a b)" slot 13 is stamped after a is consumed, so b is reported against COMMA and
      // CPAREN.
      jj_expLA1[13] = jj_gen;
    } else {
      jj_expLA1[14] = jj_gen;
    }
    jj_consume_token(CPAREN);
    return v;
  }

  /* po_dict */
  public final Object po_dict() throws ParseError
  {
    Hashtable h = new UtilOrderedHashtable();
    // Every entry, the last one included, must end with SEMICOLON. An empty dict is allowed.
    jj_consume_token(OBRACE);
    while (jj_mask_15[getToken(1).kind]) {
      Object k = po_item();
      jj_consume_token(EQUALS);
      Object v = property_list();
      jj_consume_token(SEMICOLON);
      h.put(k, v);
    }
    // A bad token after the entries is reported against the key kinds and CBRACE.
    jj_expLA1[15] = jj_gen;
    jj_consume_token(CBRACE);
    return h;
  }

  /**
   * Each mask has 25 entries indexed by token kind and is true for the kinds that may start the
   * branch it guards, so every kind the token manager returns must be below 25.
   */
  static boolean[] jj_mask_0 = new boolean[25];
  static boolean[] jj_mask_1;
  static boolean[] jj_mask_2;
  static boolean[] jj_mask_3;
  static boolean[] jj_mask_4;
  static boolean[] jj_mask_5;
  static boolean[] jj_mask_6;
  static boolean[] jj_mask_7;
  static boolean[] jj_mask_8;
  static boolean[] jj_mask_9;
  static boolean[] jj_mask_10;
  static boolean[] jj_mask_11;
  static boolean[] jj_mask_12;
  static boolean[] jj_mask_13;
  static boolean[] jj_mask_14;
  static boolean[] jj_mask_15;

  // Lookahead token sets, indexed by token kind
  static {
    jj_mask_0[INTEGER_LITERAL] = true;
    jj_mask_0[FLOATING_POINT_LITERAL] = true;
    jj_mask_0[PATH] = true;
    jj_mask_0[CHARACTER_LITERAL] = true;
    jj_mask_0[STRING_LITERAL] = true;
    jj_mask_0[DATA_LITERAL] = true;
    jj_mask_0[IDENTIFIER] = true;
    jj_mask_1 = new boolean[25];
    jj_mask_1[INTEGER_LITERAL] = true;
    jj_mask_1[FLOATING_POINT_LITERAL] = true;
    jj_mask_1[PATH] = true;
    jj_mask_1[CHARACTER_LITERAL] = true;
    jj_mask_1[STRING_LITERAL] = true;
    jj_mask_1[DATA_LITERAL] = true;
    jj_mask_1[IDENTIFIER] = true;
    jj_mask_2 = new boolean[25];
    jj_mask_2[OBRACE] = true;
    jj_mask_3 = new boolean[25];
    jj_mask_3[INTEGER_LITERAL] = true;
    jj_mask_3[FLOATING_POINT_LITERAL] = true;
    jj_mask_3[PATH] = true;
    jj_mask_3[CHARACTER_LITERAL] = true;
    jj_mask_3[STRING_LITERAL] = true;
    jj_mask_3[DATA_LITERAL] = true;
    jj_mask_3[IDENTIFIER] = true;
    jj_mask_4 = new boolean[25];
    jj_mask_4[OBRACE] = true;
    jj_mask_5 = new boolean[25];
    jj_mask_5[OPAREN] = true;
    jj_mask_6 = new boolean[25];
    jj_mask_6[IDENTIFIER] = true;
    jj_mask_7 = new boolean[25];
    jj_mask_7[PATH] = true;
    jj_mask_8 = new boolean[25];
    jj_mask_8[FLOATING_POINT_LITERAL] = true;
    jj_mask_9 = new boolean[25];
    jj_mask_9[INTEGER_LITERAL] = true;
    jj_mask_10 = new boolean[25];
    jj_mask_10[CHARACTER_LITERAL] = true;
    jj_mask_11 = new boolean[25];
    jj_mask_11[DATA_LITERAL] = true;
    jj_mask_12 = new boolean[25];
    jj_mask_12[STRING_LITERAL] = true;
    jj_mask_13 = new boolean[25];
    jj_mask_13[COMMA] = true;
    // jj_mask_0, 1, 3 and 15 hold the same seven scalar kinds and jj_mask_14 adds OPAREN and
    // OBRACE; they stay separate because each is tied to its own jj_expLA1 slot.
    jj_mask_14 = new boolean[25];
    jj_mask_14[INTEGER_LITERAL] = true;
    jj_mask_14[FLOATING_POINT_LITERAL] = true;
    jj_mask_14[PATH] = true;
    jj_mask_14[CHARACTER_LITERAL] = true;
    jj_mask_14[STRING_LITERAL] = true;
    jj_mask_14[DATA_LITERAL] = true;
    jj_mask_14[IDENTIFIER] = true;
    jj_mask_14[OPAREN] = true;
    jj_mask_14[OBRACE] = true;
    jj_mask_15 = new boolean[25];
    jj_mask_15[INTEGER_LITERAL] = true;
    jj_mask_15[FLOATING_POINT_LITERAL] = true;
    jj_mask_15[PATH] = true;
    jj_mask_15[CHARACTER_LITERAL] = true;
    jj_mask_15[STRING_LITERAL] = true;
    jj_mask_15[DATA_LITERAL] = true;
    jj_mask_15[IDENTIFIER] = true;
  }


// Bookkeeping code

  public PropertyListParserTokenManager token_source;
  /**
   * The last consumed token; its next links hold tokens already fetched by lookahead, so getToken
   * and jj_consume_token share one chain and no token is read twice.
   */
  public Token token;
  /**
   * Counts consumed tokens; a jj_expLA1 slot equal to it marks a choice refused at the current
   * token.
   */
  private int jj_gen;
  /**
   * One slot per lookahead decision, -1 until stamped; jj_token_error_setup maps slot i to
   * jj_mask_i.
   */
  private int[] jj_expLA1 = new int[16];

  /** 
   * Constructor with InputStream.
   */
  public PropertyListParser(InputStream stream) {
    // Line and column numbering start at 1, and these are the numbers error_line and error_column
    // later report.
    ASCII_UCodeESC_CharStream input_stream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
    token_source = new PropertyListParserTokenManager(input_stream);
    // A blank Token heads the chain so that token.next can receive the first real token.
    token = new Token();
    // Only the constructors set jj_me; ReInit keeps the existing value.
    jj_me = this;
    jj_gen = 0;
    for (int i = 0; i < 16; i++) jj_expLA1[i] = -1;
  }

  /**
   * Reinitialise.
   */
  public void ReInit(InputStream stream) {
    ASCII_UCodeESC_CharStream input_stream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
    token_source.ReInit(input_stream);
    token = new Token();
    // Resetting jj_gen together with the slots keeps stamps from a previous input, which could
    // equal the new jj_gen, out of the next error report.
    jj_gen = 0;
    for (int i = 0; i < 16; i++) jj_expLA1[i] = -1;
  }

  public PropertyListParser(PropertyListParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_me = this;
    jj_gen = 0;
    for (int i = 0; i < 16; i++) jj_expLA1[i] = -1;
  }

  public void ReInit(PropertyListParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 16; i++) jj_expLA1[i] = -1;
  }

  private final Token jj_consume_token(int kind) throws ParseError
  {
    // Reuses a token already fetched by lookahead when there is one; otherwise it pulls the next
    // token from the token manager and links it into the chain.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    if (token.kind == kind) {
      // Only a match advances jj_gen, which makes every stamp made at the previous token stale.
      jj_gen++;
      return token;
    }
    // The report is printed before ParseError is thrown, and token is left on the offending token.
    jj_token_error_setup(token, kind);
    throw new ParseError();
  }

  /** Get the next Token. */
  public final Token getNextToken() throws ParseError {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // Unlike jj_consume_token, this accepts any kind, but it still bumps jj_gen.
    jj_gen++;
    return token;
  }

  /** Get the specific Token. */
  public final Token getToken(int index) throws ParseError {
    // Walks index links from token without consuming anything: getToken(0) is the last consumed
    // token and getToken(1) the next one, with tokens fetched and cached as needed.
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Builds a Java-style escaped form of a token image for the error report.
   */
  static final String jj_add_escapes(String input)
  {
    String retval = "";
    for (int i = 0; i < input.length(); i++) {
        char ch = input.charAt(i);
        if (ch == '\b') {
          retval = retval + "\\b";
        } else if (ch == '\t') {
          retval = retval + "\\t";
        } else if (ch == '\n') {
          retval = retval + "\\n";
        } else if (ch == '\f') {
          retval = retval + "\\f";
        } else if (ch == '\r') {
          retval = retval + "\\r";
        } else if (ch == '"') {
          retval = retval + "\\\"";
        } else if (ch == '\'') {
          retval = retval + "\\\'";
        } else if (ch == '\\') {
          retval = retval + "\\\\";
        } else if (ch < 0x20 || ch > 0x7e) {
          String s = "0000" + Integer.toString(ch, 16);
          retval = retval + "\\u" + s.substring(s.length() - 4, s.length());
        } else {
          retval = retval + ch;
        }
    }
    return retval;
  }

  private Vector jj_errortokens = new Vector();
  protected int error_line, error_column;
  protected String error_string;
  protected String[] expected_tokens;
  private PropertyListParser jj_me;

  /**
   * Prints the report to System.out; it is protected and reached through jj_me, so a subclass can
   * override it to report another way.
   */
  protected void token_error() {
    System.out.println("");
    System.out.println("Parse error at line " + error_line + ", column " + error_column +
      ".  Encountered:");
    System.out.println("    \"" + jj_add_escapes(error_string) + "\"");
    System.out.println("");
    if (expected_tokens.length == 1)
      System.out.println("Was expecting:");
    else
      System.out.println("Was expecting one of:");
    for (int i = 0; i < expected_tokens.length; i++)
      System.out.println("    " + expected_tokens[i]);
    System.out.println("");
  }

  private final void jj_token_error_setup(Token current, int kind) throws ParseError {
    jj_errortokens.removeAllElements();
    boolean[] la1tokens = new boolean[25];
    boolean[] mask = null;
    for (int i = 0; i < 25; i++) la1tokens[i] = false;
    // The kind jj_consume_token was waiting for is always listed; a negative kind adds nothing.
    if (kind >= 0) la1tokens[kind] = true;
    for (int i = 0; i < 16; i++) {
      // Only slots stamped at the current jj_gen belong to this position; older stamps are
      // ignored.
      if (jj_expLA1[i] == jj_gen) {
        switch (i) {
          case 0: mask = jj_mask_0; break;
          case 1: mask = jj_mask_1; break;
          case 2: mask = jj_mask_2; break;
          case 3: mask = jj_mask_3; break;
          case 4: mask = jj_mask_4; break;
          case 5: mask = jj_mask_5; break;
          case 6: mask = jj_mask_6; break;
          case 7: mask = jj_mask_7; break;
          case 8: mask = jj_mask_8; break;
          case 9: mask = jj_mask_9; break;
          case 10: mask = jj_mask_10; break;
          case 11: mask = jj_mask_11; break;
          case 12: mask = jj_mask_12; break;
          case 13: mask = jj_mask_13; break;
          case 14: mask = jj_mask_14; break;
          case 15: mask = jj_mask_15; break;
        }
        for (int j = 0; j < 25; j++) {
          if (mask[j]) la1tokens[j] = true;
        }
      }
    }
    // Kind 0 is listed with a trailing space, while every other kind is followed by " ...".
    if (la1tokens[0]) {
      jj_errortokens.addElement(PropertyListParserConstants.tokenImage[0] + " ");
    }
    for (int i = 1; i < 25; i++) {
      if (la1tokens[i]) {
        jj_errortokens.addElement(PropertyListParserConstants.tokenImage[i] + " ...");
      }
    }
    expected_tokens = new String[jj_errortokens.size()];
    for (int i = 0; i < jj_errortokens.size(); i++)
      expected_tokens[i] = (String)jj_errortokens.elementAt(i);
    error_line = current.beginLine;
    error_column = current.beginColumn;
    // For a kind-0 token the report shows tokenImage[0] instead of the token's own image.
    if (current.kind == 0) {
      error_string = tokenImage[0];
    } else {
      error_string = current.image;
    }
    jj_me.token_error();
  }

  public final void enable_tracing() {}
  public final void disable_tracing() {}

}
