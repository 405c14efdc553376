/*
 * Splits template text into tokens using two lexical states. In DEFAULT, a run of text becomes
 * kind 2, with a doubled '$' kept inside it, and a lone '$' (kind 1) switches to KEYWORD. In
 * KEYWORD, case-insensitive keywords, punctuation, kinds 19, 22 and 23 and skipped kind 3 are
 * matched until another '$' (kind 4) switches back. getNextToken drives each match: a literal
 * matcher for fixed strings runs first, then an NFA that steps over a pair of swapped state
 * arrays, and the stream is backed up to the end of the longest match. All match progress lives in
 * instance fields such as curPos, jjmatchedPos and jjcurKind, so one instance serves one stream at
 * a time.
 */
package com.solteren.framework.parser.template;

import com.solteren.framework.parser.ASCII_UCodeESC_CharStream;
import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.Token;
import com.solteren.framework.util.UtilTools;

import java.io.IOException;

public class TemplateParserTokenManager implements TemplateParserConstants
{
   /**
    * Scratch holder for a token image while TokenLexicalActions rewrites it for kinds 2 and 23.
    */
   private String s;

/**
 * Renders a string in Java escape form for error messages: NUL characters are dropped, common
 * control, quote and backslash characters get backslash escapes, and any other character below
 * 0x20 or above 0x7e becomes a four-digit backslash-u escape.
 */
protected static final String jjadd_escapes(String str) {
      String retval = "";
      char ch;
      for (int i = 0; i < str.length(); i++) {
         switch (str.charAt(i))
         {
            case 0 :
               continue;
            case '\b':
               retval += "\\b";
               continue;
            case '\t':
               retval += "\\t";
               continue;
            case '\n':
               retval += "\\n";
               continue;
            case '\f':
               retval += "\\f";
               continue;
            case '\r':
               retval += "\\r";
               continue;
            case '\"':
               retval += "\\\"";
               continue;
            case '\'':
               retval += "\\\'";
               continue;
            case '\\':
               retval += "\\\\";
               continue;
            default:
               if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                  // Prefixing four zeros and keeping the last four digits gives a fixed width; for
                  // ch = 0xE9 the string is "0000e9", its last four characters are "00e9", and the
                  // result is backslash-u followed by 00e9.
                  String s = "0000" + Integer.toString(ch, 16);
                  retval += "\\u" + s.substring(s.length() - 4, s.length());
               } else {
                  retval += ch;
               }
               continue;
         }
      }
      return retval;
   }

/**
 * Consulted for characters above 255, indexed by the high byte's top two bits, with the high
 * byte's low six bits choosing the bit.
 */
static final long[] jjbitVec0 = {
   0xfffffffffffffffeL, 0xffffffffffffffffL, 0xffffffffffffffffL, 0xffffffffffffffffL
};
/**
 * Consulted for characters 128 to 255, indexed by the low byte's top two bits, with its low six
 * bits choosing the bit.
 */
static final long[] jjbitVec2 = {
   0x1L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL
};

/**
 * Advances the DEFAULT NFA by one character. It reads jjnewStateCnt live states from oldStates,
 * writes their successors into newStates, lowers jjcurKind to 2 when a state accepts, and leaves
 * the new count in jjnewStateCnt. Characters fall into three ranges (below 64, 64 to 127, 128 and
 * up) so each test is one bit against a long mask. When no successor is written, jjnewStateCnt
 * ends at zero and getNextToken stops reading.
 */
private final void jjMoveNfa_0(int[] oldStates, int[] newStates)
{
   // Below 64 a character maps straight to bit curChar of l.
   if (curChar < 64)
   {
      int i = jjnewStateCnt;
      jjnewStateCnt = 0;
      // Bumping the round number invalidates every mark in jjrounds, so each state is added to
      // newStates at most once for this character.
      jjround++;
      long l = 1L << curChar;
      do
      {
         i--;
         int j;
         int k;
         switch (oldStates[i])
         {
            // State 0 follows a '$': a second '$' completes kind 2 text and restarts text states 1
            // and 2, so a doubled '$' stays inside the text token.
            case 0:
               if ((0x1000000000L & l) != 0L)
               {
                  if (jjcurKind > 2)
                     jjcurKind = 2;
                  jjnextStates = jjstates1;
                  j = jjnextStates.length;
                  do
                  {
                     if (jjrounds[k = jjnextStates[--j]] != jjround)
                     {
                        jjrounds[k] = jjround;
                        newStates[jjnewStateCnt++] = k;
                     }
                  } while (j != 0);
               }
               break;
            // State 1 moves to state 0 on a '$' to wait for the second one.
            case 1:
               if ((0x1000000000L & l) != 0L)
               {
                  newStates[jjnewStateCnt + 0] = 0;
                  jjnewStateCnt++;
               }
               break;
            // State 2 accepts any other character below 64 as text and keeps states 1 and 2 live.
            case 2:
               if ((~0x1000000000L & l) != 0L)
               {
                  if (jjcurKind > 2)
                     jjcurKind = 2;
                  jjnextStates = jjstates1;
                  j = jjnextStates.length;
                  do
                  {
                     if (jjrounds[k = jjnextStates[--j]] != jjround)
                     {
                        jjrounds[k] = jjround;
                        newStates[jjnewStateCnt++] = k;
                     }
                  } while (j != 0);
                  return;
               }
               break;
            default : break;
         }
      } while (i != 0);
   }
   else
   {
      // In 64 to 127 only state 2 can move, and it accepts every such character as text.
      if (curChar < 128)
      {
         int i = jjnewStateCnt;
         jjnewStateCnt = 0;
         jjround++;
         // The 077 mask keeps the low six bits, so '@' (64) gives l = 1L << 0.
         long l = 1L << (curChar & 077);
         while (true)
         {
            i--;
            switch (oldStates[i])
            {
               case 2:
                  if (jjcurKind > 2)
                     jjcurKind = 2;
                  newStates[jjnewStateCnt + 0] = 1;
                  newStates[jjnewStateCnt + 1] = 2;
                  jjnewStateCnt += 2;
                  return;
               default :
                  if (i == 0)
                     return;
                  continue;
            }
         }
      }
      // For characters from 128 up, two-level tables are used; for 0x3042 the high byte 0x30 gives
      // i1 = 0 and l1 = 1L << 48, and for 0xE9 the high byte is 0, so i2 = 3 and l2 = 1L << 41 are
      // tested.
      int i = jjnewStateCnt;
      jjnewStateCnt = 0;
      jjround++;
      int i2 = (curChar & 0xff) >> 6;
      int i1 = (curChar >> 8 & 0xff) >> 6;
      long l2 = 1L << (curChar & 077);
      long l1 = 1L << (curChar >> 8 & 077);
      do
      {
         i--;
         switch (oldStates[i])
         {
            case 2:
               // A character is accepted only when its bit is set in the table its high byte
               // selects; otherwise continue moves to the next old state with no successor.
               switch (curChar >> 8)
               {
                  case 0:
                     if ((jjbitVec2[i2] & l2) == 0L)
                        continue;
                     break;
                  default :
                     if ((jjbitVec0[i1] & l1) != 0L)
                        break;
                     continue;
               }
               if (jjcurKind > 2)
                  jjcurKind = 2;
               newStates[jjnewStateCnt + 0] = 1;
               newStates[jjnewStateCnt + 1] = 2;
               jjnewStateCnt += 2;
               break;
            default : break;
         }
      } while (i != 0);
   }
}

/**
 * Gives the NFA start states to use when the DEFAULT literal matcher stops at pos with active0
 * holding the literal kinds still possible; only position 0 with kind 1 pending (bit 1, value 0x2)
 * yields a set, jjstates0.
 */
int[] StopStringLiteralDfa_0(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         if ((active0 & 0x2L) != 0L)
            return jjstates0;
         return null;
      default :
         return null;
   }
}

/**
 * Starts the NFA from the states StopStringLiteralDfa_0 returns and, if one accepts, records its
 * kind with the match ending just after pos.
 */
void jjStartNfa_0(int pos, long active0)
{
   if ((jjstartStateSet = StopStringLiteralDfa_0(pos, active0)) != null)
   {
      jjnewStateCnt = jjstartStateSet.length;
      jjMoveNfa_0(jjstartStateSet, jjstateSet2);
      if (jjcurKind != Integer.MAX_VALUE)
      {
         matchedToken.kind = jjcurKind;
         jjmatchedPos = pos + 1;
         jjcurKind = Integer.MAX_VALUE;
      }
   }
}

long jjnewActive_00 = 0L;
long jjoldActive_00 = 0L;

/**
 * Handles the first character of a DEFAULT token. A '$' (36) alone is a kind 1 match; the next
 * character is then read and run from state 0, and a second '$' upgrades the match to kind 2
 * ending at position 1. Any other character starts the text states. Both paths leave curPos and
 * jjnewStateCnt ready for the loop in getNextToken.
 */
private final void jjMoveStringLiteralDfa0_0() throws IOException
{
   switch (curChar)
   {
      case 36:
         matchedToken.kind = 1;
         jjstartStateSet = jjstates0;
         curPos = 1;
         // If this read throws, getNextToken's handler finds kind 1 already set, so a trailing '$'
         // still switches to KEYWORD.
         curChar = input_stream.readChar();
         jjnewStateCnt = jjstartStateSet.length;
         jjMoveNfa_0(jjstartStateSet, jjstateSet2);
         if (jjcurKind != Integer.MAX_VALUE)
         {
            matchedToken.kind = jjcurKind;
            jjmatchedPos = 1;
            jjcurKind = Integer.MAX_VALUE;
         }
         curPos = 2;
         return;
      default :
         curPos = 1;
         if (curChar < 128)
         {
            if ((jjstartStateSet = jjinitStates_0[curChar]) == null)
               return;
            // Whatever the table entry holds, the NFA starts from jjallInitStates_0, states 1 and
            // 2.
            jjstartStateSet = jjallInitStates_0;
         }
         else
            jjstartStateSet = jjallInitStates_0;
         jjnewStateCnt = jjstartStateSet.length;
         jjMoveNfa_0(jjstartStateSet, jjstateSet2);
         if (jjcurKind != Integer.MAX_VALUE)
         {
            matchedToken.kind = jjcurKind;
            jjcurKind = Integer.MAX_VALUE;
         }
         return;
   }
}

/**
 * Named state sets shared by both lexical states; they also serve as rows of the jjinitStates
 * tables.
 */
static final int[] jjstates0 = {0};
static final int[] jjstates1 = {1, 2};
static final int[] jjallInitStates_0 = jjstates1;
static final int[] jjstates2 = {2};
static final int[] jjstates3 = {1};
// Start states of the DEFAULT lexical state, indexed by the first ASCII character; '$' starts the escape
static final int[][] jjinitStates_0 = {
   jjstates1, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates3, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2,
   jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2, jjstates2
};
/**
 * Used by kind 19 for characters from 128 up: jjbitVec4 to jjbitVec8 serve the high bytes 0, 48,
 * 49, 51 and 61 by low-byte index, and jjbitVec3 serves every other high byte by high-byte index.
 */
static final long[] jjbitVec3 = {
   2301339413881290750L, -16384L, 4294967295L, 432345564227567616L
};
static final long[] jjbitVec4 = {
   1L, 0L, 0L, -36028797027352577L
};
static final long[] jjbitVec5 = {
   0L, -1L, -1L, -1L
};
static final long[] jjbitVec6 = {
   -1L, -1L, 65535L, 0L
};
static final long[] jjbitVec7 = {
   -1L, -1L, 0L, 0L
};
static final long[] jjbitVec8 = {
   70368744177663L, 0L, 0L, 0L
};

/**
 * Advances the KEYWORD NFA by one character with the same round marking and buffers as
 * jjMoveNfa_0. jjcurKind ends as the lowest kind accepted on this character among 3, 19, 22 and
 * 23, which lets getNextToken break ties by kind. States with a fixed successor set name it in
 * jjnextStates and break to the shared deduplicating loop; the others continue past it.
 */
private final void jjMoveNfa_1(int[] oldStates, int[] newStates)
{
   if (curChar < 64)
   {
      int i = jjnewStateCnt;
      jjnewStateCnt = 0;
      jjround++;
      long l = 1L << curChar;
      do
      {
         i--;
         switch (oldStates[i])
         {
            // State 0 matches one character as kind 3, a skip kind, with no successor.
            case 0:
               if ((0x100002600L & l) != 0L && jjcurKind > 3)
                  jjcurKind = 3;
               continue;
            // State 1 loops on itself for each character whose bit is set here, and it also loops
            // in the 64 to 127 and upper ranges, so kind 19 is a run of any length.
            case 1:
               if ((0x3ff000000000000L & l) != 0L)
               {
                  if (jjcurKind > 19)
                     jjcurKind = 19;
                  newStates[jjnewStateCnt + 0] = 1;
                  jjnewStateCnt++;
               }
               continue;
            // States 3, 5 and 6 each lead on one character to state 2, which completes kind 22 on
            // a further character; state 4 completes kind 22 on a single character, so kind 22 has
            // one- and two-character forms.
            case 2:
               if ((0x2000000000000000L & l) != 0L && jjcurKind > 22)
                  jjcurKind = 22;
               continue;
            case 3:
               if ((0x1000000000000000L & l) != 0L)
               {
                  jjnextStates = jjstates2;
                  break;
               }
               continue;
            case 4:
               if ((0x7000000000000000L & l) != 0L && jjcurKind > 22)
                  jjcurKind = 22;
               continue;
            case 5:
               if ((0x4000000000000000L & l) != 0L)
               {
                  jjnextStates = jjstates2;
                  break;
               }
               continue;
            case 6:
               if ((0x200000000L & l) != 0L)
               {
                  jjnextStates = jjstates2;
                  break;
               }
               continue;
            // States 7 to 10 form kind 23: state 7 opens it and leads to 8, 9 and 10, state 9
            // takes any character except the one states 7 and 10 test, and state 10 closes the
            // token on that character, so a match spans at least two characters.
            case 7:
               if ((0x400000000L & l) != 0L)
               {
                  jjnextStates = jjstates5;
                  break;
               }
               continue;
            case 9:
               if ((~0x400000000L & l) != 0L)
               {
                  jjnextStates = jjstates5;
                  break;
               }
               continue;
            case 10:
               if ((0x400000000L & l) != 0L && jjcurKind > 23)
                  jjcurKind = 23;
               continue;
            default :
               continue;
         }
         // Copies the chosen successor set into newStates, skipping any state already added in
         // this round.
         int j = jjnextStates.length;
         do
         {
            int k;
            if (jjrounds[k = jjnextStates[--j]] != jjround)
            {
               jjrounds[k] = jjround;
               newStates[jjnewStateCnt++] = k;
            }
         } while (j != 0);
      } while (i != 0);
   }
   else if (curChar < 128)
   {
      int i = jjnewStateCnt;
      jjnewStateCnt = 0;
      jjround++;
      long l = 1L << (curChar & 077);
      do
      {
         i--;
         switch (oldStates[i])
         {
            case 1:
               if ((0x7fffffe87fffffeL & l) != 0L)
               {
                  if (jjcurKind > 19)
                     jjcurKind = 19;
                  newStates[jjnewStateCnt + 0] = 1;
                  jjnewStateCnt++;
               }
               break;
            // State 8 returns to state 7 on one character in this range, so the closing character
            // right after it keeps the token open as well as ending a shorter candidate.
            case 8:
               if ((0x10000000L & l) != 0L)
               {
                  newStates[jjnewStateCnt + 0] = 7;
                  jjnewStateCnt++;
               }
               break;
            case 9:
               // State 9 accepts every character in this range and keeps 8, 9 and 10 live.
               newStates[jjnewStateCnt + 0] = 8;
               newStates[jjnewStateCnt + 1] = 9;
               newStates[jjnewStateCnt + 2] = 10;
               jjnewStateCnt += 3;
               break;
            default : break;
         }
      } while (i != 0);
   }
   else
   {
      int i = jjnewStateCnt;
      jjnewStateCnt = 0;
      jjround++;
      int i2 = (curChar & 0xff) >> 6;
      int i1 = (curChar >> 8 & 0xff) >> 6;
      long l2 = 1L << (curChar & 077);
      long l1 = 1L << (curChar >> 8 & 077);
      do
      {
         i--;
         switch (oldStates[i])
         {
            case 1:
               switch (curChar >> 8)
               {
                  case 0:
                     if ((jjbitVec4[i2] & l2) == 0L)
                        continue;
                     break;
                  case 48:
                     if ((jjbitVec5[i2] & l2) == 0L)
                        continue;
                     break;
                  case 49:
                     if ((jjbitVec6[i2] & l2) == 0L)
                        continue;
                     break;
                  case 51:
                     if ((jjbitVec7[i2] & l2) == 0L)
                        continue;
                     break;
                  case 61:
                     if ((jjbitVec8[i2] & l2) == 0L)
                        continue;
                     break;
                  default :
                     if ((jjbitVec3[i1] & l1) != 0L)
                        break;
                     continue;
               }
               if (jjcurKind > 19)
                  jjcurKind = 19;
               newStates[jjnewStateCnt + 0] = 1;
               jjnewStateCnt++;
               break;
            case 9:
               switch (curChar >> 8)
               {
                  case 0:
                     if ((jjbitVec2[i2] & l2) == 0L)
                        continue;
                     break;
                  default :
                     if ((jjbitVec0[i1] & l1) != 0L)
                        break;
                     continue;
               }
               newStates[jjnewStateCnt + 0] = 8;
               newStates[jjnewStateCnt + 1] = 9;
               newStates[jjnewStateCnt + 2] = 10;
               jjnewStateCnt += 3;
               break;
            default : break;
         }
      } while (i != 0);
   }
}

/**
 * Bit sets of keyword kinds still possible at the current literal position, bit k standing for
 * kind k; successive DfaN_1 steps alternate between writing one field from the other. For example
 * 'w' sets bit 10 (1024), and 'r' keeps it.
 */
long jjnewActive_10 = 0L;
long jjoldActive_10 = 0L;

/**
 * First step of the KEYWORD literal matcher. Single punctuation characters and '$' end the match
 * at once with kinds 4 to 9. A letter that can start a keyword, in either case, seeds
 * jjoldActive_10 and reads on. Anything else leaves the result to the NFA. curPos always ends as
 * the number of characters read, which getNextToken replays through the NFA.
 */
private final void jjMoveStringLiteralDfa0_1() throws IOException
{
   switch (curChar)
   {
      case 36:
         matchedToken.kind = 4;
         curPos = 1;
         return;
      case 40:
         matchedToken.kind = 7;
         curPos = 1;
         return;
      case 41:
         matchedToken.kind = 8;
         curPos = 1;
         return;
      case 44:
         matchedToken.kind = 9;
         curPos = 1;
         return;
      case 46:
         matchedToken.kind = 5;
         curPos = 1;
         return;
      case 58:
         matchedToken.kind = 6;
         curPos = 1;
         return;
      // 'E' can begin kinds 16 and 17 (196608 = 65536 + 131072); 'I' sets bits 11 and 14 (18432 =
      // 2048 + 16384).
      case 69:
      case 101:
         jjoldActive_10 = 196608L;
         break;
      case 70:
      case 102:
         jjoldActive_10 = 4096L;
         break;
      case 72:
      case 104:
         jjoldActive_10 = 8192L;
         break;
      case 73:
      case 105:
         jjoldActive_10 = 18432L;
         break;
      case 83:
      case 115:
         jjoldActive_10 = 262144L;
         break;
      case 85:
      case 117:
         jjoldActive_10 = 32768L;
         break;
      case 87:
      case 119:
         jjoldActive_10 = 1024L;
         break;
      default :
         curPos = 1;
         return;
   }
   // An IOException here ends the literal match without propagating; the replay still examines the
   // one character read.
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 1;
      return;
   }
   jjMoveStringLiteralDfa1_1();
}

/**
 * Second keyword step: each letter narrows the active set, and the chain stops at curPos 2 when
 * nothing remains. For "for", 'f' sets 4096 (bit 12), 'o' keeps it, and the third step's 'r'
 * records kind 12 at jjmatchedPos 2.
 */
private final void jjMoveStringLiteralDfa1_1() throws IOException
{
   switch (curChar)
   {
      case 65:
      case 97:
         if ((jjnewActive_10 = jjoldActive_10 & 0x2000L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      case 69:
      case 101:
         if ((jjnewActive_10 = jjoldActive_10 & 0x40000L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      case 70:
      case 102:
         // "if" completes here: bit 14 from 'i' becomes kind 14 ending at position 1, and no
         // keyword continues past it.
         if ((jjoldActive_10 & 0x4000L) != 0L)
         {
            matchedToken.kind = 14;
            jjmatchedPos = 1;
         }
         curPos = 2;
         return;
      case 76:
      case 108:
         if ((jjnewActive_10 = jjoldActive_10 & 0x10000L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      case 78:
      case 110:
         if ((jjnewActive_10 = jjoldActive_10 & 0x28800L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      case 79:
      case 111:
         if ((jjnewActive_10 = jjoldActive_10 & 0x1000L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      case 82:
      case 114:
         if ((jjnewActive_10 = jjoldActive_10 & 0x400L) == 0L)
         {
            curPos = 2;
            return;
         }
         break;
      default :
         curPos = 2;
         return;
   }
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 2;
      return;
   }
   jjMoveStringLiteralDfa2_1();
}

/**
 * Third step, reading jjnewActive_10 and writing jjoldActive_10; "end", "for" and "set" finish
 * here as kinds 17, 12 and 18.
 */
private final void jjMoveStringLiteralDfa2_1() throws IOException
{
   switch (curChar)
   {
      case 67:
      case 99:
         if ((jjoldActive_10 = jjnewActive_10 & 0x800L) == 0L)
         {
            curPos = 3;
            return;
         }
         break;
      case 68:
      case 100:
         if ((jjnewActive_10 & 0x20000L) != 0L)
         {
            matchedToken.kind = 17;
            jjmatchedPos = 2;
         }
         curPos = 3;
         return;
      case 73:
      case 105:
         if ((jjoldActive_10 = jjnewActive_10 & 0x400L) == 0L)
         {
            curPos = 3;
            return;
         }
         break;
      case 76:
      case 108:
         if ((jjoldActive_10 = jjnewActive_10 & 0x8000L) == 0L)
         {
            curPos = 3;
            return;
         }
         break;
      case 82:
      case 114:
         if ((jjnewActive_10 & 0x1000L) != 0L)
         {
            matchedToken.kind = 12;
            jjmatchedPos = 2;
         }
         curPos = 3;
         return;
      case 83:
      case 115:
         if ((jjoldActive_10 = jjnewActive_10 & 0x10000L) == 0L)
         {
            curPos = 3;
            return;
         }
         break;
      case 84:
      case 116:
         if ((jjnewActive_10 & 0x40000L) != 0L)
         {
            matchedToken.kind = 18;
            jjmatchedPos = 2;
         }
         curPos = 3;
         return;
      case 86:
      case 118:
         if ((jjoldActive_10 = jjnewActive_10 & 0x2000L) == 0L)
         {
            curPos = 3;
            return;
         }
         break;
      default :
         curPos = 3;
         return;
   }
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 3;
      return;
   }
   jjMoveStringLiteralDfa3_1();
}

/**
 * Fourth step: 'e' finishes "else" as kind 16 and, through the same letter, carries bit 15 forward
 * toward "unless".
 */
private final void jjMoveStringLiteralDfa3_1() throws IOException
{
   switch (curChar)
   {
      case 69:
      case 101:
         if ((jjoldActive_10 & 0x10000L) != 0L)
         {
            matchedToken.kind = 16;
            jjmatchedPos = 3;
         }
         if ((jjnewActive_10 = jjoldActive_10 & 0x8000L) == 0L)
         {
            curPos = 4;
            return;
         }
         break;
      case 73:
      case 105:
         if ((jjnewActive_10 = jjoldActive_10 & 0x2000L) == 0L)
         {
            curPos = 4;
            return;
         }
         break;
      case 76:
      case 108:
         if ((jjnewActive_10 = jjoldActive_10 & 0x800L) == 0L)
         {
            curPos = 4;
            return;
         }
         break;
      case 84:
      case 116:
         if ((jjnewActive_10 = jjoldActive_10 & 0x400L) == 0L)
         {
            curPos = 4;
            return;
         }
         break;
      default :
         curPos = 4;
         return;
   }
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 4;
      return;
   }
   jjMoveStringLiteralDfa4_1();
}

/**
 * Fifth step: 'e' finishes "write" as kind 10, while 'n', 's' and 'u' carry kinds 13, 15 and 11
 * forward.
 */
private final void jjMoveStringLiteralDfa4_1() throws IOException
{
   switch (curChar)
   {
      case 69:
      case 101:
         if ((jjnewActive_10 & 0x400L) != 0L)
         {
            matchedToken.kind = 10;
            jjmatchedPos = 4;
         }
         curPos = 5;
         return;
      case 78:
      case 110:
         if ((jjoldActive_10 = jjnewActive_10 & 0x2000L) == 0L)
         {
            curPos = 5;
            return;
         }
         break;
      case 83:
      case 115:
         if ((jjoldActive_10 = jjnewActive_10 & 0x8000L) == 0L)
         {
            curPos = 5;
            return;
         }
         break;
      case 85:
      case 117:
         if ((jjoldActive_10 = jjnewActive_10 & 0x800L) == 0L)
         {
            curPos = 5;
            return;
         }
         break;
      default :
         curPos = 5;
         return;
   }
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 5;
      return;
   }
   jjMoveStringLiteralDfa5_1();
}

/**
 * Sixth step: 'g' and 's' finish kinds 13 and 15 at position 5, and 'd' keeps kind 11 for one more
 * character.
 */
private final void jjMoveStringLiteralDfa5_1() throws IOException
{
   switch (curChar)
   {
      case 68:
      case 100:
         if ((jjnewActive_10 = jjoldActive_10 & 0x800L) == 0L)
         {
            curPos = 6;
            return;
         }
         break;
      case 71:
      case 103:
         if ((jjoldActive_10 & 0x2000L) != 0L)
         {
            matchedToken.kind = 13;
            jjmatchedPos = 5;
         }
         curPos = 6;
         return;
      case 83:
      case 115:
         if ((jjoldActive_10 & 0x8000L) != 0L)
         {
            matchedToken.kind = 15;
            jjmatchedPos = 5;
         }
         curPos = 6;
         return;
      default :
         curPos = 6;
         return;
   }
   try { curChar = input_stream.readChar(); }
   catch(IOException e) {
      curPos = 6;
      return;
   }
   jjMoveStringLiteralDfa6_1();
}

/**
 * Last step: 'e' finishes "include" as kind 11 at position 6; curPos is 7 in every path because
 * seven characters have been read.
 */
private final void jjMoveStringLiteralDfa6_1() throws IOException
{
   switch (curChar)
   {
      case 69:
      case 101:
         if ((jjnewActive_10 & 0x800L) != 0L)
         {
            matchedToken.kind = 11;
            jjmatchedPos = 6;
         }
         break;
      default :
         curPos = 7;
         return;
   }
   curPos = 7;
}

static final int[] jjstates4 = {7};
static final int[] jjstates5 = {8, 9, 10};
/**
 * The full KEYWORD start set, which getNextToken copies as the replay start whatever the first
 * character is.
 */
static final int[] jjallInitStates_1 = {0, 1, 3, 4, 5, 6, 7};
static final int[] jjstates6 = {6};
static final int[] jjstates7 = {3, 4};
static final int[] jjstates8 = {4};
static final int[] jjstates9 = {4, 5};
// Start states of the KEYWORD lexical state, indexed by the first ASCII character
static final int[][] jjinitStates_1 = {
   jjallInitStates_1, null, null, null, null, null, null, null,
   null, jjstates0, jjstates0, null, null, jjstates0, null, null,
   null, null, null, null, null, null, null, null,
   null, null, null, null, null, null, null, null,
   jjstates0, jjstates6, jjstates4, null, null, null, null, null,
   null, null, null, null, null, null, null, null,
   jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, null, null, jjstates7, jjstates8, jjstates9, null,
   null, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, null, null, null, null, jjstates3,
   null, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3, jjstates3,
   jjstates3, jjstates3, jjstates3, null, null, null, null, null
};
/**
 * Fixed images indexed by kind; a null entry means TokenLexicalActions takes the image from the
 * input.
 */
public static final String[] jjstrLiteralImages = {
   null, null, null, null, null, ".", ":", "(", ")", ",", null, null, null, null, null, null, null, null, null,
   null, null, null, null, null
};
/**
 * Names of the lexical states, indexed by the values curLexState takes.
 */
public static final String[] lexStateNames = {
   "DEFAULT",
   "KEYWORD"
};
/**
 * Bit k marks kind k as a returned token, and a matched kind without its bit is skipped. Kind 23's
 * bit, 1L << 23 = 8388608, is part of 13631460 (bits 2, 5 to 19, 22 and 23), while kinds 1, 3 and
 * 4 are absent.
 */
static final long[] jjtoToken = {
   13631460L
};
/**
 * Bits 1, 3 and 4 (2 + 8 + 16 = 26) mark the skip kinds.
 */
static final long[] jjtoSkip = {
   26L
};
private ASCII_UCodeESC_CharStream input_stream;
/**
 * For each of the 11 NFA states, the round in which it was last added; jjstateSet1 and jjstateSet2
 * are the two state buffers swapped after every character.
 */
private int[] jjrounds = new int[11];
private int[] jjstateSet1 = new int[11];
private int[] jjstateSet2 = new int[11];
private int[] jjnextStates;
/**
 * Number of characters read for the current token so far.
 */
int curPos;
StringBuffer image;
int jjimageLen;
int lengthOfMatch;
protected char curChar;
/**
 * Lowest kind accepted on the latest character; Integer.MAX_VALUE means none, and it is reset to
 * that after each use.
 */
int jjcurKind = Integer.MAX_VALUE;
/**
 * Self reference through which getNextToken writes the error fields and calls LexicalError.
 */
TemplateParserTokenManager jjme;

/**
 * Starts in lexical state 0, the initial value of curLexState.
 */
public TemplateParserTokenManager(ASCII_UCodeESC_CharStream stream)
{
   input_stream = stream;
   jjme = this;
}

/**
 * A lexState outside 0 and 1 is reported on standard output and replaced by defaultLexState
 * instead of failing.
 */
public TemplateParserTokenManager(ASCII_UCodeESC_CharStream stream, int lexState)
{
   input_stream = stream;
   jjme = this;
   if (lexState < 2 && lexState >= 0)
      curLexState = lexState;
   else
   {
      System.out.println("Error: Ignoring invalid lexical state : " + lexState + ". Starting lexer in DEFAULT state.");
      curLexState = defaultLexState;
   }
}

/**
 * Resets all match state for a new stream and returns to DEFAULT. Zeroing jjrounds matters because
 * jjround restarts at 0, and a stale mark equal to a later round would make the NFA drop that
 * state.
 */
public void ReInit(ASCII_UCodeESC_CharStream stream)
{
   jjcurKind = Integer.MAX_VALUE;
   jjround = 0;
   jjnewStateCnt = 0;
   jjmatchedPos = 0;
   curPos = 0;
   jjstartStateSet = null;
   curChar = '\0';
   jjEOFSeen = false;
   curLexState = defaultLexState;
   input_stream = stream;
   for (int i = 11; i-- > 0;)
      jjrounds[i] = 0;
}

/**
 * Same reset as the one-argument form, but starts in lexState when it is 0 or 1.
 */
public void ReInit(ASCII_UCodeESC_CharStream stream, int lexState)
{
   jjcurKind = Integer.MAX_VALUE;
   jjround = 0;
   jjnewStateCnt = 0;
   jjmatchedPos = 0;
   curPos = 0;
   jjstartStateSet = null;
   curChar = '\0';
   jjEOFSeen = false;
   if (lexState < 2 && lexState >= 0)
      curLexState = lexState;
   else
   {
      System.out.println("Error: Ignoring invalid lexical state : " + lexState + ". Reinitialzing lexer in DEFAULT state.");
      curLexState = defaultLexState;
   }
   input_stream = stream;
   for (int i = 11; i-- > 0;)
      jjrounds[i] = 0;
}

/**
 * Changes the lexical state for the next token; an invalid value is reported and ignored.
 */
public void SwitchTo(int lexState)
{
   if (lexState < 2 && lexState >= 0)
      curLexState = lexState;
   else
      System.out.println("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.");
}

/**
 * curLexState selects which matchers getNextToken runs; kinds 1 and 4 toggle it through
 * SkipLexicalActions.
 */
int curLexState = 0;
int defaultLexState = 0;
int jjnewStateCnt;
int jjround;
private boolean jjEOFSeen = false;
/**
 * Spare buffer used while swapping the two state arrays.
 */
int[] jjtmpStates = jjstateSet1;
/**
 * Index of the last character of the best match so far, counted from the token start.
 */
int jjmatchedPos;
Token matchedToken;
Token jjspecialToken;
private int[] jjstartStateSet;
/**
 * Error position and consumed text, recorded before LexicalError prints them.
 */
protected int error_line;
protected int error_column;
protected String error_after;

/**
 * Returns the next token, reusing one Token across skipped matches. Each pass starts a token at
 * the stream's position, runs the current state's matchers, and backs the stream up to the end of
 * the longest match. It then returns a token kind or applies a skip action and loops. Empty input
 * at a token start yields kind 0 with an empty image; unmatched characters go through LexicalError
 * and raise ParseError.
 */
public Token getNextToken() throws ParseError
{
   matchedToken = new Token();
   while (true)
   {
      // BeginToken marks the start of a new token; an IOException here means no input remains.
      try { curChar = input_stream.BeginToken(); }
      catch(IOException e)
      {
         matchedToken.endLine = matchedToken.beginLine = input_stream.getBeginLine();
         matchedToken.endColumn = matchedToken.beginColumn = input_stream.getBeginColumn();
         matchedToken.kind = 0;
         matchedToken.image = "";
         return matchedToken;
      }
      image = null;
      jjimageLen = 0;
      try
      {
         switch (curLexState)
         {
            case 0:
               // Integer.MAX_VALUE marks no match yet; any kind found later is smaller.
               matchedToken.kind = Integer.MAX_VALUE;
               jjmatchedPos = 0;
               jjMoveStringLiteralDfa0_0();
               // Feeds characters while any NFA state is live; each accepting character moves
               // jjmatchedPos to its own position, so the last acceptance, the longest match,
               // wins.
               while (jjnewStateCnt != 0)
               {
                  curChar = input_stream.readChar();
                  // Argument order matters: jjstateSet1 takes the states just produced and
                  // jjstateSet2 becomes the spare buffer to write into.
                  jjMoveNfa_0(jjstateSet1 = jjstateSet2, jjstateSet2 = jjtmpStates);
                  jjtmpStates = jjstateSet1;
                  if (jjcurKind != Integer.MAX_VALUE)
                  {
                     matchedToken.kind = jjcurKind;
                     jjcurKind = Integer.MAX_VALUE;
                     jjmatchedPos = curPos++;
                     continue;
                  }
                  curPos++;
               }
               break;
            case 1:
            {
               matchedToken.kind = Integer.MAX_VALUE;
               jjmatchedPos = 0;
               jjMoveStringLiteralDfa0_1();
               // Replay the characters already consumed by the keyword matcher through the NFA
               int tmpInd = 0;
               // GetSuffix(curPos) returns the characters the literal matcher already read, so the
               // NFA sees the same text from all KEYWORD start states.
               char[] tmpBuff = input_stream.GetSuffix(curPos);
               jjtmpStates = jjstateSet1;
               // jjnewStateCnt is set inside the arraycopy call, so all seven start states are
               // live before the first replayed character.
               System.arraycopy(jjallInitStates_1, 0, jjstateSet2, 0, jjnewStateCnt = jjallInitStates_1.length);
               do
               {
                  curChar = tmpBuff[tmpInd];
                  jjMoveNfa_1(jjstateSet1 = jjstateSet2, jjstateSet2 = jjtmpStates);
                  jjtmpStates = jjstateSet1;
                  if (jjcurKind != Integer.MAX_VALUE)
                  {
                     // A longer NFA match replaces the literal one; at equal length the lower kind
                     // wins, so a keyword (10 to 18) beats kind 19 of the same length.
                     if (tmpInd > jjmatchedPos)
                     {
                        matchedToken.kind = jjcurKind;
                        jjmatchedPos = tmpInd;
                     }
                     else if (tmpInd == jjmatchedPos && matchedToken.kind > jjcurKind)
                        matchedToken.kind = jjcurKind;
                     jjcurKind = Integer.MAX_VALUE;
                  }
                  // If the NFA dies during replay, jjnewStateCnt is zero and the reading loop
                  // below is skipped.
                  if (jjnewStateCnt == 0)
                     break;
                  tmpInd++;
               } while (tmpInd < curPos);
               // Once the replay keeps states live through every buffered character, more
               // characters come from the stream as in DEFAULT.
               while (jjnewStateCnt != 0)
               {
                  curChar = input_stream.readChar();
                  jjMoveNfa_1(jjstateSet1 = jjstateSet2, jjstateSet2 = jjtmpStates);
                  jjtmpStates = jjstateSet1;
                  if (jjcurKind != Integer.MAX_VALUE)
                  {
                     matchedToken.kind = jjcurKind;
                     jjcurKind = Integer.MAX_VALUE;
                     jjmatchedPos = curPos++;
                     continue;
                  }
                  curPos++;
               }
               break;
            }
            default : break;
         }
         if (matchedToken.kind != Integer.MAX_VALUE)
         {
            // Returns unused characters: with curPos 5 and jjmatchedPos 2, three characters form
            // the match and the stream backs up 2.
            if (jjmatchedPos + 1 < curPos)
               input_stream.backup(curPos - jjmatchedPos - 1);
            // kind >> 6 picks the word and kind & 077 the bit, so kinds up to 63 use jjtoToken[0].
            if ((jjtoToken[matchedToken.kind >> 6] & (1L << (matchedToken.kind & 077))) != 0L)
            {
               TokenLexicalActions();
               return matchedToken;
            }
            SkipLexicalActions();
            continue;
         }
         // No rule matched: the end position is recorded, one character is pushed back, and the
         // consumed text becomes error_after, empty when curPos is at most 1.
         jjme.error_line = input_stream.getEndLine();
         jjme.error_column = input_stream.getEndColumn();
         input_stream.backup(1);
         jjme.error_after = curPos <= 1 ? "" : jjadd_escapes(input_stream.GetImage());
         jjme.LexicalError();
         throw new ParseError();
      }
      catch(IOException e)
      {
         // Input ran out mid-token: a match already found, other than kind 0, is still completed
         // as usual; otherwise the error is flagged as at end of input.
         switch (curLexState)
         {
            default :
               if (matchedToken.kind != Integer.MAX_VALUE && matchedToken.kind != 0)
               {
                  if (jjmatchedPos + 1 < curPos)
                     input_stream.backup(curPos - jjmatchedPos - 1);
                  if ((jjtoToken[matchedToken.kind >> 6] & (1L << (matchedToken.kind & 077))) != 0L)
                  {
                     TokenLexicalActions();
                     return matchedToken;
                  }
                  SkipLexicalActions();
                  continue;
               }
               jjme.error_line = input_stream.getEndLine();
               jjme.error_column = input_stream.getEndColumn();
               input_stream.backup(1);
               jjEOFSeen = true;
               jjme.error_after = curPos <= 1 ? "" : jjadd_escapes(input_stream.GetImage());
               jjme.LexicalError();
               throw new ParseError();
         }
      }
   }
}

/**
 * Prints the lexical error to standard error; with jjEOFSeen it shows <EOF> in place of the
 * offending character and its code.
 */
protected void LexicalError()
{
   System.err.println("Lexical error at line " + error_line + ", column " + error_column + ".  Encountered: "
         + (jjEOFSeen ? "<EOF>" : ("\"" + jjadd_escapes(String.valueOf(curChar)) + "\"") + " (" + (int) curChar + "), ")
         + "after : \"" + jjme.error_after + "\"");
}

/**
 * Lexical-state changes for skip kinds: kind 1 enters KEYWORD and kind 4 returns to DEFAULT; other
 * skip kinds such as 3 are simply dropped.
 */
final void SkipLexicalActions()
{
   switch (matchedToken.kind)
   {
      case 1:
         curLexState = 1;
         break;
      case 4:
         curLexState = 0;
         break;
      default :
         break;
   }
}

/**
 * Fills the image and begin and end positions of a returned token from the stream's current token,
 * then rewrites the image for kinds 2 and 23.
 */
final void TokenLexicalActions()
{
   if ((matchedToken.image = jjstrLiteralImages[matchedToken.kind]) == null)
      matchedToken.image = input_stream.GetImage();
   matchedToken.beginLine = input_stream.getBeginLine();
   matchedToken.beginColumn = input_stream.getBeginColumn();
   matchedToken.endLine = input_stream.getEndLine();
   matchedToken.endColumn = input_stream.getEndColumn();
   switch (matchedToken.kind)
   {
      case 2:
         // Records lengthOfMatch as jjmatchedPos + 1 and adds that many matched characters to
         // image.
         if (image == null)
            image = new StringBuffer(new String(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
         else
            image.append(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1)));
         s = matchedToken.image;
         // Kind 2 text can hold doubled '$' characters, as jjMoveNfa_0 allows, and its image goes
         // through UtilTools.unquote with '$'.
         s = UtilTools.unquote(s, '$');
         matchedToken.image = s;
         break;
      case 23:
         if (image == null)
            image = new StringBuffer(new String(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
         else
            image.append(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1)));
         s = matchedToken.image;
         // The first and last characters of a kind 23 image are dropped before UtilTools.unescape;
         // the match always spans at least two characters (states 7 and 10), so the substring
         // bounds hold.
         s = UtilTools.unescape(s.substring(1, s.length() - 1));
         matchedToken.image = s;
         break;
      default :
         break;
   }
}
}
