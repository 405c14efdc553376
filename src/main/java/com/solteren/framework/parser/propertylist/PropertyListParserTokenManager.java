/*
 * Splits a character stream into tokens and returns them one at a time to a parser. getNextToken
 * reads the first character and hands it to jjMoveStringLiteralDfa0_0, which settles one-character
 * tokens by a switch and sends every other character into jjMoveNfa_0. jjMoveNfa_0 then keeps
 * stepping a set of automaton states, one character per call, while getNextToken remembers the
 * longest accepted prefix and the lowest kind accepted at that length. Whitespace kinds are
 * dropped and scanning starts again; any other kind goes through TokenLexicalActions, which fills
 * in the image and positions and unescapes three kinds. The methods share curChar, the state
 * arrays, jjnewStateCnt, jjcurKind and matchedToken, so they are only correct in that call order.
 */
package com.solteren.framework.parser.propertylist;

import com.solteren.framework.parser.ASCII_UCodeESC_CharStream;
import com.solteren.framework.parser.ParseError;
import com.solteren.framework.parser.Token;
import com.solteren.framework.util.UtilTools;

import java.io.IOException;

/**
 * One instance holds all scanning state for one stream, so it must not be shared between threads
 * or streams without ReInit.
 */
public class PropertyListParserTokenManager implements PropertyListParserConstants {
	/**
	 * Scratch holder for the token text while kinds 12, 13 and 14 have their outer characters
	 * stripped and are unescaped in TokenLexicalActions.
	 */
	private String text;

	/**
	 * Builds a printable form of str for error messages by walking it one char at a time and
	 * appending either the char or an escape sequence; an empty str gives an empty result.
	 */
	protected static final String jjadd_escapes(String str) {
		String retval = "";
		char ch;

		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
			// NUL characters are dropped from the output rather than escaped.
			case 0:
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
				if ((ch = str.charAt(i)) < 0x20
						|| ch > 0x7e) {
					// Padding with four zeros before keeping the last four digits gives a fixed
					// width for any char value, since a Java char never has more than four hex
					// digits.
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
	 * Each table is a 256-bit set in four longs, used only for characters at 128 or above: the
	 * long index comes from bits 6 and 7 of one byte of the char and the bit number from its low
	 * six bits.
	 */
	static final long[] jjbitVec0 = { 2301339413881290750L, -16384L, 4294967295L, 432345564227567616L };
	static final long[] jjbitVec2 = { 1L, 0L, 0L, -36028797027352577L };
	static final long[] jjbitVec3 = { 0L, -1L, -1L, -1L };
	static final long[] jjbitVec4 = { -1L, -1L, 65535L, 0L };
	static final long[] jjbitVec5 = { -1L, -1L, 0L, 0L };
	static final long[] jjbitVec6 = { 70368744177663L, 0L, 0L, 0L };
	static final long[] jjbitVec7 = { -2L, -1L, -1L, -1L };
	static final long[] jjbitVec8 = { 1L, 0L, -1L, -1L };

	/**
	 * Advances the automaton by one character: every state in the first jjnewStateCnt entries of
	 * oldStates that accepts curChar adds its successors to newStates, and jjnewStateCnt becomes
	 * the new count. jjnewStateCnt must be at least 1 on entry, because the do-while loop takes
	 * one state before it tests the count.
	 */
	private final void jjMoveNfa_0(int[] oldStates, int[] newStates) {
		if (curChar < 64) {
			int i = jjnewStateCnt;
			jjnewStateCnt = 0;
			// Bumping jjround gives this step a fresh stamp, so a state added earlier in this step
			// is found in jjrounds and not added again.
			jjround++;
			// For chars below 64 the test set is one bit of a 64-bit mask; for curChar 10, l is 1L
			// << 10 and a state matches when its mask has bit 10 set.
			long l = 1L << curChar;
			do {
				i--;
				switch (oldStates[i]) {
				case 0:
					if ((0x3fe000000000000L & l) != 0L) {
						// A state that accepts lowers jjcurKind, so when several patterns end on
						// the same character the lowest kind number wins.
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates0;
						break;
					}
					continue;
				case 1:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates0;
						break;
					}
					continue;
				case 3:
					if ((0x400000000000L & l) != 0L) {
						jjnextStates = jjstates5;
						break;
					}
					continue;
				case 4:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates4;
						break;
					}
					continue;
				case 6:
					if ((0x280000000000L & l) != 0L) {
						jjnextStates = jjstates2;
						break;
					}
					continue;
				case 7:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates1;
						break;
					}
					continue;
				case 9:
					if ((0x400c01000000000L & l) != 0L) {
						if (jjcurKind > 11)
							jjcurKind = 11;
						jjnextStates = jjstates6;
						break;
					}
					continue;
				case 10:
					if ((0x7ffc01000000000L & l) != 0L) {
						if (jjcurKind > 11)
							jjcurKind = 11;
						jjnextStates = jjstates6;
						break;
					}
					continue;
				case 11:
					if ((0x8000000000L & l) != 0L) {
						// Some states push their successors directly instead of going through
						// jjnextStates, and these pushes skip the jjrounds check.
						newStates[jjnewStateCnt++] = 12;
						newStates[jjnewStateCnt++] = 14;
					}
					continue;
				case 12:
					if ((~0x8000002400L & l) != 0L) {
						jjnextStates = jjstates7;
						break;
					}
					continue;
				case 13:
					if ((0x8000000000L & l) != 0L && jjcurKind > 12)
						jjcurKind = 12;
					continue;
				case 15:
					if ((0x8400000000L & l) != 0L) {
						jjnextStates = jjstates7;
						break;
					}
					continue;
				case 16:
					if ((0xff000000000000L & l) != 0L) {
						jjnextStates = jjstates8;
						break;
					}
					continue;
				case 17:
					if ((0xff000000000000L & l) != 0L) {
						jjnextStates = jjstates7;
						break;
					}
					continue;
				case 18:
					if ((0xf000000000000L & l) != 0L)
						newStates[jjnewStateCnt++] = 19;
					continue;
				case 19:
					if ((0xff000000000000L & l) != 0L) {
						jjnextStates = jjstates9;
						break;
					}
					continue;
				case 20:
					if ((0x400000000L & l) != 0L) {
						jjnextStates = jjstates14;
						break;
					}
					continue;
				case 22:
					if ((~0x400000000L & l) != 0L) {
						jjnextStates = jjstates14;
						break;
					}
					continue;
				case 23:
					if ((0x400000000L & l) != 0L && jjcurKind > 13)
						jjcurKind = 13;
					continue;
				case 24:
					if ((0x1000000000000000L & l) != 0L) {
						jjnextStates = jjstates16;
						break;
					}
					continue;
				case 25:
					if ((0x4000000000000000L & l) != 0L) {
						jjnextStates = jjstates16;
						break;
					}
					continue;
				case 27:
					if ((0xbfffffffffffffffL & l) != 0L) {
						jjnextStates = jjstates16;
						break;
					}
					continue;
				case 28:
					if ((0x4000000000000000L & l) != 0L && jjcurKind > 14)
						jjcurKind = 14;
					continue;
				case 29:
					if ((0x3ff001000000000L & l) != 0L) {
						if (jjcurKind > 15)
							jjcurKind = 15;
						newStates[jjnewStateCnt++] = 29;
					}
					continue;
				case 30:
					if ((0x3ff000000000000L & l) != 0L) {
						jjnextStates = jjstates31;
						break;
					}
					continue;
				case 31:
					if ((0x3ff000000000000L & l) != 0L) {
						jjnextStates = jjstates22;
						break;
					}
					continue;
				case 32:
					if ((0x400000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates21;
						break;
					}
					continue;
				case 33:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates21;
						break;
					}
					continue;
				case 35:
					if ((0x280000000000L & l) != 0L) {
						jjnextStates = jjstates19;
						break;
					}
					continue;
				case 36:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates18;
						break;
					}
					continue;
				case 37:
					if ((0x3ff000000000000L & l) != 0L) {
						jjnextStates = jjstates26;
						break;
					}
					continue;
				case 39:
					if ((0x280000000000L & l) != 0L) {
						jjnextStates = jjstates24;
						break;
					}
					continue;
				case 40:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 9)
							jjcurKind = 9;
						jjnextStates = jjstates23;
						break;
					}
					continue;
				case 41:
					if ((0x3ff000000000000L & l) != 0L) {
						jjnextStates = jjstates30;
						break;
					}
					continue;
				case 43:
					if ((0x280000000000L & l) != 0L) {
						jjnextStates = jjstates28;
						break;
					}
					continue;
				case 44:
					if ((0x3ff000000000000L & l) != 0L) {
						jjnextStates = jjstates27;
						break;
					}
					continue;
				case 45:
					if ((0x1000000000000L & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates35;
						break;
					}
					continue;
				case 47:
					if ((0x3ff000000000000L & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates32;
						break;
					}
					continue;
				case 48:
					if ((0xff000000000000L & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates34;
						break;
					}
					continue;
				case 49:
					if ((0x280000000000L & l) != 0L) {
						jjnextStates = jjstates37;
						break;
					}
					continue;
				case 50:
					if ((0x1000000000000L & l) != 0L) {
						jjnextStates = jjstates36;
						break;
					}
					continue;
				case 51:
					if ((0x1000000000000L & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates34;
						break;
					}
					continue;
				default:
					continue;
				}
				// Copies the chosen successor set into newStates, skipping states already stamped
				// with this round's jjround, so no state is listed twice by this loop.
				int j = jjnextStates.length;
				do {
					int state = jjnextStates[--j];
					if (jjrounds[state] != jjround) {
						jjrounds[state] = jjround;
						newStates[jjnewStateCnt++] = state;
					}
				} while (j != 0);
			} while (i != 0);
		} else if (curChar < 128) {
			int i = jjnewStateCnt;
			jjnewStateCnt = 0;
			jjround++;
			// For chars 64 to 127 only the low six bits select the mask bit, so curChar 65 tests
			// bit 1 with masks written for this range.
			long l = 1L << (curChar & 0x3f);
			do {
				i--;
				switch (oldStates[i]) {
				case 2:
					if ((0x100000001000L & l) != 0L && jjcurKind > 5)
						jjcurKind = 5;
					continue;
				case 5:
					if ((0x2000000020L & l) != 0L) {
						newStates[jjnewStateCnt++] = 6;
						newStates[jjnewStateCnt++] = 7;
					}
					continue;
				case 8:
					if ((0x5000000050L & l) != 0L && jjcurKind > 9)
						jjcurKind = 9;
					continue;
				case 9:
					if ((0x7fffffe87fffffeL & l) != 0L) {
						if (jjcurKind > 11)
							jjcurKind = 11;
						jjnextStates = jjstates6;
						break;
					}
					continue;
				case 10:
					if ((0x7fffffe87fffffeL & l) != 0L) {
						if (jjcurKind > 11)
							jjcurKind = 11;
						jjnextStates = jjstates6;
						break;
					}
					continue;
				case 12:
					if ((~0x10000000L & l) != 0L) {
						jjnextStates = jjstates7;
						break;
					}
					continue;
				case 14:
					if ((0x10000000L & l) != 0L) {
						newStates[jjnewStateCnt++] = 15;
						newStates[jjnewStateCnt++] = 16;
						newStates[jjnewStateCnt++] = 18;
					}
					continue;
				case 15:
					if ((0x54404610000000L & l) != 0L) {
						jjnextStates = jjstates7;
						break;
					}
					continue;
				case 21:
					if ((0x10000000L & l) != 0L)
						newStates[jjnewStateCnt++] = 20;
					continue;
				case 22:
					// State 22 takes any char in this range and always re-adds 21, 22 and 23,
					// keeping that loop alive until another state stops it.
					newStates[jjnewStateCnt++] = 21;
					newStates[jjnewStateCnt++] = 22;
					newStates[jjnewStateCnt++] = 23;
					continue;
				case 26:
					if ((0x10000000L & l) != 0L)
						newStates[jjnewStateCnt++] = 25;
					continue;
				case 27:
					newStates[jjnewStateCnt++] = 26;
					newStates[jjnewStateCnt++] = 27;
					newStates[jjnewStateCnt++] = 28;
					continue;
				case 29:
					if ((0x7fffffe87fffffeL & l) != 0L) {
						if (jjcurKind > 15)
							jjcurKind = 15;
						newStates[jjnewStateCnt++] = 29;
					}
					continue;
				case 34:
					if ((0x2000000020L & l) != 0L) {
						newStates[jjnewStateCnt++] = 35;
						newStates[jjnewStateCnt++] = 36;
					}
					continue;
				case 38:
					if ((0x2000000020L & l) != 0L) {
						newStates[jjnewStateCnt++] = 39;
						newStates[jjnewStateCnt++] = 40;
					}
					continue;
				case 42:
					if ((0x2000000020L & l) != 0L) {
						newStates[jjnewStateCnt++] = 43;
						newStates[jjnewStateCnt++] = 44;
					}
					continue;
				case 46:
					if ((0x100000001000000L & l) != 0L) {
						jjnextStates = jjstates33;
						break;
					}
					continue;
				case 47:
					if ((0x7e0000007eL & l) != 0L) {
						if (jjcurKind > 5)
							jjcurKind = 5;
						jjnextStates = jjstates32;
						break;
					}
					continue;
				default:
					continue;
				}
				int j = jjnextStates.length;
				do {
					int state = jjnextStates[--j];
					if (jjrounds[state] != jjround) {
						jjrounds[state] = jjround;
						newStates[jjnewStateCnt++] = state;
					}
				} while (j != 0);
			} while (i != 0);
		} else {
			int i = jjnewStateCnt;
			jjnewStateCnt = 0;
			jjround++;
			// For curChar 0x3042, i2 is 0x42 >> 6 = 1 and l2 is 1L << 2, while i1 is 0x30 >> 6 = 0
			// and l1 is 1L << 48; the high byte 0x30 = 48 then selects jjbitVec3, whose element 1
			// is -1L, so the char is accepted.
			int i2 = (curChar & 0xff) >> 6;
			int i1 = (curChar >> 8 & 0xff) >> 6;
			long l2 = 1L << (curChar & 0x3f);
			long l1 = 1L << (curChar >> 8 & 0x3f);
			do {
				i--;
				switch (oldStates[i]) {
				case 9:
					// Within this inner switch, continue drops the state and moves on to the next
					// old state, while break leaves only the inner switch and goes on to the
					// accept code below.
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec2[i2] & l2) == 0L)
							continue;
						break;
					case 48:
						if ((jjbitVec3[i2] & l2) == 0L)
							continue;
						break;
					case 49:
						if ((jjbitVec4[i2] & l2) == 0L)
							continue;
						break;
					case 51:
						if ((jjbitVec5[i2] & l2) == 0L)
							continue;
						break;
					case 61:
						if ((jjbitVec6[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec0[i1] & l1) != 0L)
							break;
						continue;
					}
					// Reached only when one of the bit-set tests above passed.
					if (jjcurKind > 11)
						jjcurKind = 11;
					jjnextStates = jjstates6;
					break;
				case 10:
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec2[i2] & l2) == 0L)
							continue;
						break;
					case 48:
						if ((jjbitVec3[i2] & l2) == 0L)
							continue;
						break;
					case 49:
						if ((jjbitVec4[i2] & l2) == 0L)
							continue;
						break;
					case 51:
						if ((jjbitVec5[i2] & l2) == 0L)
							continue;
						break;
					case 61:
						if ((jjbitVec6[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec0[i1] & l1) != 0L)
							break;
						continue;
					}
					if (jjcurKind > 11)
						jjcurKind = 11;
					jjnextStates = jjstates6;
					break;
				case 12:
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec8[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec7[i1] & l1) != 0L)
							break;
						continue;
					}
					newStates[jjnewStateCnt++] = 13;
					continue;
				case 22:
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec8[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec7[i1] & l1) != 0L)
							break;
						continue;
					}
					newStates[jjnewStateCnt++] = 21;
					newStates[jjnewStateCnt++] = 22;
					newStates[jjnewStateCnt++] = 23;
					continue;
				case 27:
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec8[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec7[i1] & l1) != 0L)
							break;
						continue;
					}
					newStates[jjnewStateCnt++] = 26;
					newStates[jjnewStateCnt++] = 27;
					newStates[jjnewStateCnt++] = 28;
					continue;
				case 29:
					switch (curChar >> 8) {
					case 0:
						if ((jjbitVec2[i2] & l2) == 0L)
							continue;
						break;
					case 48:
						if ((jjbitVec3[i2] & l2) == 0L)
							continue;
						break;
					case 49:
						if ((jjbitVec4[i2] & l2) == 0L)
							continue;
						break;
					case 51:
						if ((jjbitVec5[i2] & l2) == 0L)
							continue;
						break;
					case 61:
						if ((jjbitVec6[i2] & l2) == 0L)
							continue;
						break;
					default:
						if ((jjbitVec0[i1] & l1) != 0L)
							break;
						continue;
					}
					if (jjcurKind > 15)
						jjcurKind = 15;
					newStates[jjnewStateCnt++] = 29;
					continue;
				default:
					continue;
				}
				int j = jjnextStates.length;
				do {
					int state = jjnextStates[--j];
					if (jjrounds[state] != jjround) {
						jjrounds[state] = jjround;
						newStates[jjnewStateCnt++] = state;
					}
				} while (j != 0);
			} while (i != 0);
		}
	}

	/**
	 * Returns null for every pos and active0, so no start states come from here.
	 */
	int[] StopStringLiteralDfa_0(int pos, long active0) {
		switch (pos) {
		default:
			return null;
		}
	}

	/**
	 * Runs the automaton from the start states StopStringLiteralDfa_0 returns; since that is null
	 * for every pos, this leaves all state unchanged.
	 */
	void jjStartNfa_0(int pos, long active0) {
		if ((jjstartStateSet = StopStringLiteralDfa_0(pos, active0)) != null) {
			jjnewStateCnt = jjstartStateSet.length;
			jjMoveNfa_0(jjstartStateSet, jjstateSet2);
			if (jjcurKind != Integer.MAX_VALUE) {
				matchedToken.kind = jjcurKind;
				jjmatchedPos = pos + 1;
				jjcurKind = Integer.MAX_VALUE;
			}
		}
	}

	long jjnewActive_00 = 0L;
	long jjoldActive_00 = 0L;

	/**
	 * Handles the first character of a token. The single-character cases set the kind directly and
	 * read nothing more; every other character is started in the automaton.
	 */
	private final void jjMoveStringLiteralDfa0_0() throws IOException {
		switch (curChar) {
		case 9:
			matchedToken.kind = 3;
			break;
		case 10:
			matchedToken.kind = 4;
			break;
		case 13:
			matchedToken.kind = 2;
			break;
		case 32:
			matchedToken.kind = 1;
			break;
		case 40:
			matchedToken.kind = 18;
			break;
		case 41:
			matchedToken.kind = 19;
			break;
		case 44:
			matchedToken.kind = 23;
			break;
		case 59:
			matchedToken.kind = 22;
			break;
		case 61:
			matchedToken.kind = 24;
			break;
		case 123:
			matchedToken.kind = 20;
			break;
		case 125:
			matchedToken.kind = 21;
			break;
		default:
			// curPos counts the characters read for this token, and the first one is already in
			// curChar.
			curPos = 1;
			if (curChar < 128) {
				// an ASCII character that starts no token ends the scan here
				if ((jjstartStateSet = jjinitStates_0[curChar]) == null)
					return;
				// When the lookup is not null, its specific set is replaced by the full start set,
				// so jjinitStates_0 here only decides whether scanning goes on.
				jjstartStateSet = jjallInitStates_0;
			} else {
				jjstartStateSet = jjallInitStates_0;
			}
			// The full start set is never empty, which satisfies jjMoveNfa_0's need for a nonzero
			// count.
			jjnewStateCnt = jjstartStateSet.length;
			jjMoveNfa_0(jjstartStateSet, jjstateSet2);
			// If the first character alone is accepted, its kind is recorded now; jjmatchedPos
			// stays 0 as getNextToken set it.
			if (jjcurKind != Integer.MAX_VALUE) {
				matchedToken.kind = jjcurKind;
				jjcurKind = Integer.MAX_VALUE;
			}
			return;
		}
		// The one-character token is complete, and jjMoveNfa_0 has not run, so jjnewStateCnt does
		// not change here.
		curPos = 1;
	}

	/**
	 * Successor state sets: jjMoveNfa_0 points jjnextStates at one of these when a state accepts
	 * the current character.
	 */
	static final int[] jjstates0 = { 1, 2 };
	static final int[] jjstates1 = { 7, 8 };
	static final int[] jjstates2 = { 7 };
	static final int[] jjstates3 = { 6, 7 };
	static final int[] jjstates4 = { 4, 5, 8 };
	static final int[] jjstates5 = { 4 };
	static final int[] jjstates6 = { 10 };
	static final int[] jjstates7 = { 13 };
	static final int[] jjstates8 = { 17, 13 };
	static final int[] jjstates9 = { 17 };
	static final int[] jjstates10 = { 19 };
	static final int[] jjstates11 = { 15, 16, 18 };
	static final int[] jjstates12 = { 12, 14 };
	static final int[] jjstates13 = { 20 };
	static final int[] jjstates14 = { 21, 22, 23 };
	static final int[] jjstates15 = { 25 };
	static final int[] jjstates16 = { 26, 27, 28 };
	static final int[] jjstates17 = { 29 };
	static final int[] jjstates18 = { 36, 8 };
	static final int[] jjstates19 = { 36 };
	static final int[] jjstates20 = { 35, 36 };
	static final int[] jjstates21 = { 33, 34, 8 };
	static final int[] jjstates22 = { 31, 32 };
	static final int[] jjstates23 = { 40, 8 };
	static final int[] jjstates24 = { 40 };
	static final int[] jjstates25 = { 39, 40 };
	static final int[] jjstates26 = { 37, 38 };
	static final int[] jjstates27 = { 44, 8 };
	static final int[] jjstates28 = { 44 };
	static final int[] jjstates29 = { 43, 44 };
	static final int[] jjstates30 = { 41, 42, 8 };
	static final int[] jjstates31 = { 31, 32, 37, 38, 41, 42, 8 };
	static final int[] jjstates32 = { 47, 2 };
	static final int[] jjstates33 = { 47 };
	static final int[] jjstates34 = { 48, 2 };
	static final int[] jjstates35 = { 46, 48, 2 };
	static final int[] jjstates36 = { 46 };
	static final int[] jjstates37 = { 0, 50, 51, 31, 3, 37, 41 };
	/**
	 * Every start state, used for any first character that is not rejected outright.
	 */
	static final int[] jjallInitStates_0 = { 0, 3, 9, 11, 20, 24, 29, 30, 45, 49 };
	static final int[] jjstates38 = { 9, 29 };
	static final int[] jjstates39 = { 11 };
	static final int[] jjstates40 = { 49 };
	static final int[] jjstates41 = { 3, 9 };
	static final int[] jjstates42 = { 9 };
	static final int[] jjstates43 = { 29, 30, 45 };
	static final int[] jjstates44 = { 0, 29, 30 };
	static final int[] jjstates45 = { 24 };
	// start states indexed by the first character of a token
	static final int[][] jjinitStates_0 = { jjallInitStates_0, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, jjstates13,
			null, jjstates38, null, null, jjstates39,
			null, null, null, jjstates40, null,
			jjstates40, jjstates41,
			jjstates42, jjstates43,
			jjstates44, jjstates44, jjstates44, jjstates44, jjstates44, jjstates44, jjstates44, jjstates44, jjstates44,
			jjstates42, null,
			jjstates45, null, null, null, null,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, null, null, null,
			null, jjstates38, null,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38, jjstates38,
			jjstates38, jjstates38, null, null, null, null, null };

	/**
	 * Fixed images for kinds 18 to 24; each entry is the same single character that
	 * jjMoveStringLiteralDfa0_0 maps to that kind, and null entries make TokenLexicalActions take
	 * the text from the stream.
	 */
	public static final String[] jjstrLiteralImages = { null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, "\50", "\51", "\173", "\175", "\73", "\54", "\75", };

	/**
	 * Only one lexical state exists, so state 0 is the only value the range checks below allow.
	 */
	public static final String[] lexStateNames = { "DEFAULT", };

	/**
	 * Kind k is returned to the caller when bit k is set; this mask sets bits 5, 9, 11 to 15 and
	 * 18 to 24, so kinds 1 to 4 are never returned.
	 */
	static final long[] jjtoToken = { 0x1fcfa20L, };

	/**
	 * Sets bits 1 to 4, the four kinds produced by the whitespace cases in
	 * jjMoveStringLiteralDfa0_0.
	 */
	static final long[] jjtoSkip = { 0x1eL, };

	private ASCII_UCodeESC_CharStream input_stream;

	/**
	 * jjrounds[s] holds the last jjround in which state s was added; the arrays have one slot for
	 * each of the 52 states.
	 */
	private int[] jjrounds = new int[52];

	/**
	 * jjstateSet1 and jjstateSet2 take turns as the old and new state lists in getNextToken.
	 */
	private int[] jjstateSet1 = new int[52];

	private int[] jjstateSet2 = new int[52];

	/**
	 * Set by jjMoveNfa_0 just before it copies a successor set; only valid inside that step.
	 */
	private int[] jjnextStates;

	/**
	 * Number of characters read for the current token, including the one in curChar.
	 */
	int curPos;

	StringBuffer image;

	/**
	 * Length already collected into image, reset to 0 for each token.
	 */
	int jjimageLen;

	int lengthOfMatch;

	protected char curChar;

	/**
	 * Integer.MAX_VALUE means no pattern accepted at the current character.
	 */
	int jjcurKind = Integer.MAX_VALUE;

	/**
	 * Always this same object; the error fields and LexicalError are reached through it.
	 */
	PropertyListParserTokenManager jjme;

	/**
	 * Starts in the default lexical state with all jjrounds stamps at zero.
	 */
	public PropertyListParserTokenManager(ASCII_UCodeESC_CharStream stream) {
		input_stream = stream;
		jjme = this;
	}

	public PropertyListParserTokenManager(ASCII_UCodeESC_CharStream stream, int lexState) {
		input_stream = stream;
		jjme = this;
		// Only 0 passes this range check; any other value is reported on standard output and
		// replaced by the default state.
		if (lexState < 1 && lexState >= 0)
			curLexState = lexState;
		else {
			System.out.println("Error: Ignoring invalid lexical state : " + lexState
					+ ". Starting lexer in DEFAULT state.");
			curLexState = defaultLexState;
		}
	}

	/**
	 * Resets all per-scan state so the instance can read a new stream.
	 */
	public void ReInit(ASCII_UCodeESC_CharStream stream) {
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
		// Clearing the stamps matters because jjround restarts at 0; an old stamp could equal a
		// new round number and hide a state.
		for (int i = 52; i-- > 0;)
			jjrounds[i] = 0;
	}

	public void ReInit(ASCII_UCodeESC_CharStream stream, int lexState) {
		jjcurKind = Integer.MAX_VALUE;
		jjround = 0;
		jjnewStateCnt = 0;
		jjmatchedPos = 0;
		curPos = 0;
		jjstartStateSet = null;
		curChar = '\0';
		jjEOFSeen = false;
		if (lexState < 1 && lexState >= 0)
			curLexState = lexState;
		else {
			System.out.println("Error: Ignoring invalid lexical state : " + lexState
					+ ". Reinitialzing lexer in DEFAULT state.");
			curLexState = defaultLexState;
		}
		input_stream = stream;
		for (int i = 52; i-- > 0;)
			jjrounds[i] = 0;
	}

	/**
	 * Changes the lexical state only when the value is in range; otherwise it prints a message and
	 * keeps the current state.
	 */
	public void SwitchTo(int lexState) {
		if (lexState < 1 && lexState >= 0)
			curLexState = lexState;
		else
			System.out.println("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.");
	}

	int curLexState = 0;

	int defaultLexState = 0;

	int jjnewStateCnt;

	int jjround;

	private boolean jjEOFSeen = false;

	/**
	 * The third reference used to swap jjstateSet1 and jjstateSet2; it starts equal to
	 * jjstateSet1.
	 */
	int[] jjtmpStates = jjstateSet1;

	/**
	 * Offset of the last character of the longest match so far, where 0 is the first character.
	 */
	int jjmatchedPos;

	/**
	 * The token being built by the current getNextToken call.
	 */
	Token matchedToken;

	Token jjspecialToken;

	/**
	 * The state list jjMoveNfa_0 starts from on a token's first character.
	 */
	private int[] jjstartStateSet;

	/**
	 * Position and preceding text of a lexical error, filled in just before LexicalError runs.
	 */
	protected int error_line;

	protected int error_column;

	protected String error_after;

	/**
	 * Returns the next token, or a kind-0 token with an empty image when BeginToken throws at the
	 * start. Whitespace kinds are read and dropped in a loop. A character that starts no match
	 * ends in LexicalError and a ParseError.
	 */
	public Token getNextToken() throws ParseError {
		// One Token object is created per call and reused by each pass that drops whitespace.
		matchedToken = new Token();
		for (;;) {
			try {
				curChar = input_stream.BeginToken();
			} catch (IOException e) {
				// Failing to begin a token is the end-of-input case: the token is placed at the
				// begin position with zero width.
				matchedToken.endLine = matchedToken.beginLine = input_stream.getBeginLine();
				matchedToken.endColumn = matchedToken.beginColumn = input_stream.getBeginColumn();
				matchedToken.kind = 0;
				matchedToken.image = "";
				return matchedToken;
			}
			image = null;
			jjimageLen = 0;
			try {
				// Kind and match offset are reset each pass so a kind from a dropped whitespace
				// token is not carried over.
				matchedToken.kind = Integer.MAX_VALUE;
				jjmatchedPos = 0;
				jjMoveStringLiteralDfa0_0();
				// Keeps reading while any automaton state is alive, so the scan can run past an
				// accepted prefix to find a longer one.
				while (jjnewStateCnt != 0) {
					curChar = input_stream.readChar();
					// Java evaluates the arguments left to right: jjstateSet1 becomes the list
					// just filled, and jjstateSet2 becomes the other array, which receives the new
					// states.
					jjMoveNfa_0(jjstateSet1 = jjstateSet2, jjstateSet2 = jjtmpStates);
					// Restores the spare reference so the next swap exchanges the two arrays
					// again.
					jjtmpStates = jjstateSet1;
					if (jjcurKind != Integer.MAX_VALUE) {
						matchedToken.kind = jjcurKind;
						jjcurKind = Integer.MAX_VALUE;
						// Records an accept at this character; for example, an accept on the
						// second character sets jjmatchedPos to 1 and curPos to 2.
						jjmatchedPos = curPos++;
						continue;
					}
					curPos++;
				}
				// No kind was ever accepted, so no prefix of the input forms a token.
				if (matchedToken.kind == Integer.MAX_VALUE) {
					jjme.error_line = input_stream.getEndLine();
					jjme.error_column = input_stream.getEndColumn();
					// Steps back over the offending character so GetImage gives only the text
					// before it.
					input_stream.backup(1);
					jjme.error_after = curPos <= 1 ? "" : jjadd_escapes(input_stream.GetImage());
					jjme.LexicalError();
					throw new ParseError();
				}
				// Returns the characters read after the match; with curPos 4 and jjmatchedPos 1 it
				// backs up 2, leaving a two-character token.
				if (jjmatchedPos + 1 < curPos)
					input_stream.backup(curPos - jjmatchedPos - 1);
				// Kind >> 6 picks the long and kind & 0x3f the bit, so kind 20 tests bit 20 of
				// jjtoToken[0].
				if ((jjtoToken[matchedToken.kind >> 6] & (1L << (matchedToken.kind & 0x3f))) != 0L) {
					TokenLexicalActions();
					return matchedToken;
				}
			} catch (IOException e) {
				// Reached when readChar fails in the middle of a token, that is at end of input.
				switch (curLexState) {
				default:
					// A match found before input ran out is still used, the same way as on the
					// normal path.
					if (matchedToken.kind != Integer.MAX_VALUE && matchedToken.kind != 0) {
						if (jjmatchedPos + 1 < curPos)
							input_stream.backup(curPos - jjmatchedPos - 1);
						if ((jjtoToken[matchedToken.kind >> 6] & (1L << (matchedToken.kind & 0x3f))) != 0L) {
							TokenLexicalActions();
							return matchedToken;
						}
						// A dropped kind at end of input loops back, and the next BeginToken then
						// gives the kind-0 token.
						continue;
					}
					jjme.error_line = input_stream.getEndLine();
					jjme.error_column = input_stream.getEndColumn();
					input_stream.backup(1);
					// Makes LexicalError report <EOF> instead of curChar.
					jjEOFSeen = true;
					jjme.error_after = curPos <= 1 ? "" : jjadd_escapes(input_stream.GetImage());
					jjme.LexicalError();
					throw new ParseError();
				}
			}
		}
	}

	/**
	 * Prints the error position, the offending character with its code or <EOF>, and the escaped
	 * text before it to standard error.
	 */
	protected void LexicalError() {
		System.err.println("Lexical error at line " + error_line + ", column " + error_column
				+ ".  Encountered: " + (jjEOFSeen ? "<EOF>"
						: ("\"" + jjadd_escapes(String.valueOf(curChar)) + "\"") + " ("
								+ (int) curChar + "), ")
				+ "after : \"" + jjme.error_after + "\"");
	}

	/**
	 * Completes a returned token: image from the literal table or from the stream, and begin and
	 * end positions from the stream.
	 */
	final void TokenLexicalActions() {
		if ((matchedToken.image = jjstrLiteralImages[matchedToken.kind]) == null)
			matchedToken.image = input_stream.GetImage();
		matchedToken.beginLine = input_stream.getBeginLine();
		matchedToken.beginColumn = input_stream.getBeginColumn();
		matchedToken.endLine = input_stream.getEndLine();
		matchedToken.endColumn = input_stream.getEndColumn();
		switch (matchedToken.kind) {
		case 12:
			// Adds the last jjmatchedPos + 1 characters to the image buffer and records that count
			// in lengthOfMatch.
			if (image == null)
				image = new StringBuffer(new String(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
			else
				image.append(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1)));
			// Keeps the text between the first and last characters and unescapes it; the image
			// needs at least two characters or substring throws.
			text = matchedToken.image;
			text = UtilTools.unescape(text.substring(1, text.length() - 1));
			matchedToken.image = text;
			break;
		case 13:
			if (image == null)
				image = new StringBuffer(new String(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
			else
				image.append(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1)));
			// Same handling as kind 12: the outer characters are stripped and the rest unescaped.
			text = matchedToken.image;
			text = UtilTools.unescape(text.substring(1, text.length() - 1));
			matchedToken.image = text;
			break;
		case 14:
			if (image == null)
				image = new StringBuffer(new String(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
			else
				image.append(input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1)));
			// Same handling again for kind 14; a two-character image gives an empty string before
			// unescaping.
			text = matchedToken.image;
			text = UtilTools.unescape(text.substring(1, text.length() - 1));
			matchedToken.image = text;
			break;
		// Every other kind keeps the image and positions already set above.
		default:
			break;
		}
	}
}
