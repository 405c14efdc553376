package com.solteren.framework.parser.template;

import com.solteren.framework.parser.ASCII_UCodeESC_CharStream;
import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.Token;
import com.solteren.intercalate.TBody;
import com.solteren.intercalate.TCondition;
import com.solteren.intercalate.TFor;
import com.solteren.intercalate.TFunction;
import com.solteren.intercalate.TIf;
import com.solteren.intercalate.TInclude;
import com.solteren.intercalate.TKeyPath;
import com.solteren.intercalate.TSet;
import com.solteren.intercalate.TText;
import com.solteren.intercalate.TUnless;
import com.solteren.intercalate.TWrite;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Recursive-descent parser of the plain template language over the token kinds of
 * TemplateParserConstants. The '$' delimiters are skipped by the token manager, so the parser
 * sees only the text runs and the words between them. Each jj_mask_N marks the kinds that can
 * start choice N, and jj_expLA1[N] records the jj_gen at which choice N was last passed over, so
 * error reports list only what was possible at the failing token.
 */
public class TemplateParser
implements TemplateParserConstants
 {

// Presentation layer methods

  /** Parse an InputStream to a template */
  public static Object parseFromStream(InputStream is)
      throws ParseError
  {
    TemplateParser parser = new TemplateParser(is);
    return parser.template_file();
  }

  /** Parse a String to a template */
  public static Object parseFromString(String str)
      throws ParseError, IOException
  {
    // getBytes() uses the platform default charset, the one the character stream reads.
    InputStream is = null;
    try {
      is = new ByteArrayInputStream(str.getBytes());
      return parseFromStream(is);
    } finally { if (is != null) is.close(); }
  }

// Parser Methods

  /* template_file */
  public final TBody template_file() throws ParseError
  {
    TBody b = body();
    jj_consume_token(EOF);
    return b;
  }

  /* body: ( TEXT | keypath | write | include | for | if | unless | set )* */
  public final TBody body() throws ParseError
  {
    TBody b = new TBody();
    Token x;
    // The body ends at the first token that starts no segment: "else", "end" or the end of input.
    while (jj_mask_0[getToken(1).kind]) {
      if (jj_mask_1[getToken(1).kind]) {
        x = jj_consume_token(TEXT);
        TText t = new TText();
        t.setText(x.image);
    b.addSegment(t);
      } else {
        jj_expLA1[1] = jj_gen;
        if (jj_mask_2[getToken(1).kind]) {
    b.addSegment(keypath());
        } else {
          jj_expLA1[2] = jj_gen;
          if (jj_mask_3[getToken(1).kind]) {
    b.addSegment(write());
          } else {
            jj_expLA1[3] = jj_gen;
            if (jj_mask_4[getToken(1).kind]) {
    b.addSegment(include());
            } else {
              jj_expLA1[4] = jj_gen;
              if (jj_mask_5[getToken(1).kind]) {
    b.addSegment(for_statement());
              } else {
                jj_expLA1[5] = jj_gen;
                if (jj_mask_6[getToken(1).kind]) {
    b.addSegment(if_statement());
                } else {
                  jj_expLA1[6] = jj_gen;
                  if (jj_mask_7[getToken(1).kind]) {
    b.addSegment(unless_statement());
                  } else {
                    jj_expLA1[7] = jj_gen;
    b.addSegment(set());
                  }
                }
              }
            }
          }
        }
      }
    }
    jj_expLA1[0] = jj_gen;
    return b;
  }

  /* write: "write" [ keypath ] */
  public final TWrite write() throws ParseError
  {
    TWrite w = new TWrite();
    jj_consume_token(WRITE);
    if (jj_mask_8[getToken(1).kind]) {
    w.setKeyPath(keypath());
    } else {
      jj_expLA1[8] = jj_gen;
    }
    return w;
  }

  /* include: "include" keypath */
  public final TInclude include() throws ParseError
  {
    TInclude i = new TInclude();
    jj_consume_token(INCLUDE);
    i.setKeyPath(keypath());
    return i;
  }

  /* for: "for" keypath [ "having" condition ] body "end" */
  public final TFor for_statement() throws ParseError
  {
    TFor f = new TFor();
    jj_consume_token(FOR);
    f.setKeyPath(keypath());
    if (jj_mask_9[getToken(1).kind]) {
      jj_consume_token(HAVING);
    f.setCondition(condition());
    } else {
      jj_expLA1[9] = jj_gen;
    }
    f.setBody(body());
    jj_consume_token(END);
    return f;
  }

  /* if: "if" condition body [ "else" body ] "end" */
  public final TIf if_statement() throws ParseError
  {
    TIf i = new TIf();
    jj_consume_token(IF);
    conditional(i);
    return i;
  }

  /* unless: "unless" condition body [ "else" body ] "end" */
  public final TUnless unless_statement() throws ParseError
  {
    TUnless u = new TUnless();
    jj_consume_token(UNLESS);
    conditional(u);
    return u;
  }

  /* the part that if and unless share: condition body [ "else" body ] "end" */
  final void conditional(TIf i) throws ParseError
  {
    i.setCondition(condition());
    i.setThenBody(body());
    if (jj_mask_10[getToken(1).kind]) {
      jj_consume_token(ELSE);
    i.setElseBody(body());
    } else {
      jj_expLA1[10] = jj_gen;
    }
    jj_consume_token(END);
  }

  /* set: "set" IDENTIFIER [ STRING_LITERAL ] */
  public final TSet set() throws ParseError
  {
    TSet s = new TSet();
    Token x;
    jj_consume_token(SET);
    x = jj_consume_token(IDENTIFIER);
    s.setKey(x.image);
    if (jj_mask_11[getToken(1).kind]) {
      x = jj_consume_token(STRING_LITERAL);
    s.setValue(x.image);
    } else {
      jj_expLA1[11] = jj_gen;
    }
    return s;
  }

  /* keypath: IDENTIFIER ( "." IDENTIFIER )* [ "(" modifier ( "," modifier )* ")" ] [ ":" STRING_LITERAL ] */
  public final TKeyPath keypath() throws ParseError
  {
    TKeyPath k = new TKeyPath();
    Token x;
    x = jj_consume_token(IDENTIFIER);
    k.addKey(x.image);
    while (jj_mask_12[getToken(1).kind]) {
      jj_consume_token(DOT);
      x = jj_consume_token(IDENTIFIER);
    k.addKey(x.image);
    }
    jj_expLA1[12] = jj_gen;
    if (jj_mask_13[getToken(1).kind]) {
      jj_consume_token(OPAREN);
    k.addModifier(modifier());
      while (jj_mask_14[getToken(1).kind]) {
        jj_consume_token(COMMA);
    k.addModifier(modifier());
      }
      jj_expLA1[14] = jj_gen;
      jj_consume_token(CPAREN);
    } else {
      jj_expLA1[13] = jj_gen;
    }
    if (jj_mask_15[getToken(1).kind]) {
      jj_consume_token(COLON);
      x = jj_consume_token(STRING_LITERAL);
    k.setDefaultValue(x.image);
    } else {
      jj_expLA1[15] = jj_gen;
    }
    return k;
  }

  /* modifier: IDENTIFIER ( condition )* */
  public final TFunction modifier() throws ParseError
  {
    TFunction f = new TFunction();
    Token x;
    x = jj_consume_token(IDENTIFIER);
    f.setFunction(x.image);
    while (jj_mask_16[getToken(1).kind]) {
    f.addArgument(condition());
    }
    jj_expLA1[16] = jj_gen;
    return f;
  }

  /* condition: keypath [ RELATION ( keypath | STRING_LITERAL ) ] */
  public final TCondition condition() throws ParseError
  {
    TCondition c = new TCondition();
    Token x;
    c.setKeyPath(keypath());
    if (jj_mask_17[getToken(1).kind]) {
      x = jj_consume_token(RELATION);
    c.setRelation(x.image);
      if (jj_mask_18[getToken(1).kind]) {
    c.setTestKey(keypath());
      } else {
        jj_expLA1[18] = jj_gen;
        if (jj_mask_19[getToken(1).kind]) {
          x = jj_consume_token(STRING_LITERAL);
    c.setTestValue(x.image);
        } else {
          jj_expLA1[19] = jj_gen;
          // No token has kind -1, so this always fails and reports the marked choices.
          jj_consume_token(-1);
          throw new ParseError();
        }
      }
    } else {
      jj_expLA1[17] = jj_gen;
    }
    return c;
  }

  /**
   * Arrays are sized 24 so that any token kind 0 to 23 can index them directly.
   */
  static boolean[] jj_mask_0 = new boolean[24];
  static boolean[] jj_mask_1 = new boolean[24];
  static boolean[] jj_mask_2 = new boolean[24];
  static boolean[] jj_mask_3 = new boolean[24];
  static boolean[] jj_mask_4 = new boolean[24];
  static boolean[] jj_mask_5 = new boolean[24];
  static boolean[] jj_mask_6 = new boolean[24];
  static boolean[] jj_mask_7 = new boolean[24];
  static boolean[] jj_mask_8 = new boolean[24];
  static boolean[] jj_mask_9 = new boolean[24];
  static boolean[] jj_mask_10 = new boolean[24];
  static boolean[] jj_mask_11 = new boolean[24];
  static boolean[] jj_mask_12 = new boolean[24];
  static boolean[] jj_mask_13 = new boolean[24];
  static boolean[] jj_mask_14 = new boolean[24];
  static boolean[] jj_mask_15 = new boolean[24];
  static boolean[] jj_mask_16 = new boolean[24];
  static boolean[] jj_mask_17 = new boolean[24];
  static boolean[] jj_mask_18 = new boolean[24];
  static boolean[] jj_mask_19 = new boolean[24];

  // Lookahead token sets, indexed by token kind
  static {
    jj_mask_0[TEXT] = true;
    jj_mask_0[IDENTIFIER] = true;
    jj_mask_0[WRITE] = true;
    jj_mask_0[INCLUDE] = true;
    jj_mask_0[FOR] = true;
    jj_mask_0[IF] = true;
    jj_mask_0[UNLESS] = true;
    jj_mask_0[SET] = true;
    jj_mask_1[TEXT] = true;
    jj_mask_2[IDENTIFIER] = true;
    jj_mask_3[WRITE] = true;
    jj_mask_4[INCLUDE] = true;
    jj_mask_5[FOR] = true;
    jj_mask_6[IF] = true;
    jj_mask_7[UNLESS] = true;
    jj_mask_8[IDENTIFIER] = true;
    jj_mask_9[HAVING] = true;
    jj_mask_10[ELSE] = true;
    jj_mask_11[STRING_LITERAL] = true;
    jj_mask_12[DOT] = true;
    jj_mask_13[OPAREN] = true;
    jj_mask_14[COMMA] = true;
    jj_mask_15[COLON] = true;
    jj_mask_16[IDENTIFIER] = true;
    jj_mask_17[RELATION] = true;
    jj_mask_18[IDENTIFIER] = true;
    jj_mask_19[STRING_LITERAL] = true;
  }

  static boolean[][] jj_masks = { jj_mask_0, jj_mask_1, jj_mask_2, jj_mask_3, jj_mask_4,
    jj_mask_5, jj_mask_6, jj_mask_7, jj_mask_8, jj_mask_9, jj_mask_10, jj_mask_11, jj_mask_12,
    jj_mask_13, jj_mask_14, jj_mask_15, jj_mask_16, jj_mask_17, jj_mask_18, jj_mask_19 };


// Bookkeeping code

  public TemplateParserTokenManager token_source;
  public Token token;
  private int jj_gen;
  private int[] jj_expLA1 = new int[20];

  /**
   * Constructor with InputStream.
   */
  public TemplateParser(InputStream stream) {
    // Input lines and columns are counted from 1 in the reported error positions.
    ASCII_UCodeESC_CharStream input_stream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
    token_source = new TemplateParserTokenManager(input_stream);
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 20; i++) jj_expLA1[i] = -1;
  }

  private final Token jj_consume_token(int kind) throws ParseError
  {
    // Tokens already fetched by getToken lookahead are reused from the linked list, not read
    // again.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    jj_token_error_setup(token, kind);
    throw new ParseError();
  }

  /** Get the specific Token. */
  public final Token getToken(int index) throws ParseError {
    Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  protected int error_line, error_column;
  protected String error_string;
  protected String[] expected_tokens;

  /**
   * Protected so that subclasses can redirect or suppress this stdout report. It is called before
   * ParseError is thrown.
   */
  protected void token_error() {
    System.out.println("");
    System.out.println("Parse error at line " + error_line + ", column " + error_column +
      ".  Encountered:");
    System.out.println("    \"" + TemplateParserTokenManager.jjadd_escapes(error_string) + "\"");
    System.out.println("");
    if (expected_tokens.length == 1)
      System.out.println("Was expecting:");
    else
      System.out.println("Was expecting one of:");
    for (int i = 0; i < expected_tokens.length; i++)
      System.out.println("    " + expected_tokens[i]);
    System.out.println("");
  }

  private final void jj_token_error_setup(Token current, int kind) {
    boolean[] la1tokens = new boolean[24];
    if (kind >= 0) la1tokens[kind] = true;
    for (int i = 0; i < 20; i++) {
      // Only choices marked at the current generation were possible at the failing token.
      if (jj_expLA1[i] == jj_gen) {
        for (int j = 0; j < 24; j++) {
          if (jj_masks[i][j]) la1tokens[j] = true;
        }
      }
    }
    Vector errortokens = new Vector();
    for (int i = 0; i < 24; i++) {
      if (la1tokens[i]) {
        // End of input is listed without the " ..." suffix the other kinds get.
        errortokens.addElement(tokenImage[i] + (i == 0 ? " " : " ..."));
      }
    }
    expected_tokens = new String[errortokens.size()];
    errortokens.copyInto(expected_tokens);
    error_line = current.beginLine;
    error_column = current.beginColumn;
    error_string = (current.kind == 0) ? tokenImage[0] : current.image;
    token_error();
  }

}
