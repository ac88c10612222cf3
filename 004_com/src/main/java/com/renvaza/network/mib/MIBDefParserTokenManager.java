/*
 * Turns characters read from a SimpleCharStream into Token objects, one per getNextToken call, by
 * longest match. The fixed strings in jjstrLiteralImages are matched by the chain
 * jjMoveStringLiteralDfa0_0 to jjMoveStringLiteralDfa20_0. Each step consumes one character and
 * narrows two 64-bit sets of kinds that are still possible: bit k of the first word is kind k, and
 * bit k of the second word is kind 64+k. When that chain dies, jjMoveNfa_0 simulates a 13-state
 * automaton for the kinds with no fixed image. All of these methods share curChar, jjmatchedKind
 * and jjmatchedPos, so the last match they record is the one getNextToken backs the stream up to,
 * filters through jjtoToken and turns into a Token.
 */
package com.renvaza.network.mib;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Kind numbers used throughout are indexes into jjstrLiteralImages, jjtoToken and jjtoSkip, so
 * those three tables must stay aligned.
 */
public class MIBDefParserTokenManager implements MIBDefParserConstants {

	/**
	 * Stream held for debug output; it starts as System.out and is replaced only through
	 * setDebugStream.
	 */
	public PrintStream debugStream = System.out;

	public void setDebugStream(final PrintStream ds) {
		this.debugStream = ds;
	}

	/**
	 * Called when the literal chain stops after matching position pos, with the literal kinds
	 * still alive in active0 and active1. It returns the automaton state from which jjMoveNfa_0
	 * should go on scanning, or -1 when none can continue. Where the prefix already read is itself
	 * a complete match of kind 92 or 94, it also records that kind at pos as a fallback. Return 13
	 * resumes in a state that feeds states 9, 7 and 6 (kinds 94, 93, 92); return 9 resumes in
	 * state 9 only.
	 */
	private final int jjStopStringLiteralDfa_0(final int pos, final long active0, final long active1) {
		switch (pos) {
		// Example: for input "Bx", jjMoveStringLiteralDfa0_0 records kind 85 and keeps bits 27 and
		// 64+8 alive. 'x' is not in the step-1 switch, so this case runs with active0 bit 27 set
		// and returns 13. The automaton then tries to extend the match from state 13.
		case 0:
			if ((active1 & 0x800000L) != 0L) {
				return 0;
			}
			if (((active0 & 0x8000000L) != 0L)
					|| ((active1 & 0x600100L) != 0L)) {
				return 13;
			}
			if (((active0 & 0xc0a120482400800L) != 0L)
					|| ((active1 & 0x10245L) != 0L)) {
				jjmatchedKind = 92;
				return 13;
			}
			if (((active0 & 0xf3f5edfb75bc0700L) != 0L)
					|| ((active1 & 0x6fcbaL) != 0L)) {
				jjmatchedKind = 94;
				return 9;
			}
			if ((active1 & 0x180000L) != 0L) {
				return 9;
			}
			return -1;
		case 1:
			if (((active0 & 0xa100000000000L) != 0L)
					|| ((active1 & 0x10141L) != 0L)) {
				jjmatchedKind = 92;
				jjmatchedPos = 1;
				return 13;
			}
			if (((active0 & ~0xa10400003f0ffL) != 0L)
					|| ((active1 & 0x6febeL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 1;
				return 9;
			}
			if ((active0 & 0x4000000000L) != 0L) {
				return 9;
			}
			return -1;
		case 2:
			if (((active0 & 0xa000000000000L) != 0L)
					|| ((active1 & 0x10040L) != 0L)) {
				jjmatchedKind = 92;
				jjmatchedPos = 2;
				return 13;
			}
			if (((active0 & ~0xa00400003f0ffL) != 0L)
					|| ((active1 & 0x6fdbfL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 2;
				return 9;
			}
			if ((active1 & 0x200L) != 0L) {
				return 9;
			}
			return -1;
		case 3:
			if (((active0 & 0xfbb5ffbff7fc0f00L) != 0L)
					|| ((active1 & 0x7fdffL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 3;
				return 9;
			}
			if ((active0 & 0xa000000000000L) != 0L) {
				jjmatchedKind = 92;
				jjmatchedPos = 3;
				return 13;
			}
			if ((active0 & 0x440000008000000L) != 0L) {
				return 9;
			}
			return -1;
		case 4:
			if (((active0 & 0xb0001000000000L) != 0L)
					|| ((active1 & 0x100L) != 0L)) {
				return 9;
			}
			if (((active0 & 0xfb0fffaff7fc0f00L) != 0L)
					|| ((active1 & 0x7fcffL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 4;
				return 9;
			}
			return -1;
		case 5:
			if (((active0 & 0x1807ff2fc7fc0d00L) != 0L)
					|| ((active1 & 0x75cbfL) != 0L)) {
				// jjMoveStringLiteralDfa5_0 may already have recorded a literal at position 5
				// (kind 9 or 63). Keeping it stops the generic kind 94 from replacing a fixed
				// string of the same length.
				if (jjmatchedPos != 5) {
					jjmatchedKind = 94;
					jjmatchedPos = 5;
				}
				return 9;
			}
			if (((active0 & 0xe308008030000200L) != 0L)
					|| ((active1 & 0xa040L) != 0L)) {
				return 9;
			}
			return -1;
		case 6:
			if (((active0 & 0x6007fd2ff7fc0c00L) != 0L)
					|| ((active1 & 0x77c1fL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 6;
				return 9;
			}
			if (((active0 & 0x1800020000000100L) != 0L)
					|| ((active1 & 0x80a0L) != 0L)) {
				return 9;
			}
			return -1;
		case 7:
			if (((active0 & 0x6007f107f7d40400L) != 0L)
					|| ((active1 & 0x77c1fL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 7;
				return 9;
			}
			if ((active0 & 0xc2800280800L) != 0L) {
				return 9;
			}
			return -1;
		case 8:
			if (((active0 & 0x6007b007f7c40400L) != 0L)
					|| ((active1 & 0x17c0dL) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 8;
				return 9;
			}
			if (((active0 & 0x410000100000L) != 0L)
					|| ((active1 & 0x60012L) != 0L)) {
				return 9;
			}
			return -1;
		case 9:
			if (((active0 & 0x60070007f7c00000L) != 0L)
					|| ((active1 & 0x17c01L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 9;
				return 9;
			}
			if (((active0 & 0xb00000040400L) != 0L)
					|| ((active1 & 0xcL) != 0L)) {
				return 9;
			}
			return -1;
		case 10:
			if (((active0 & 0x40060007f7c00000L) != 0L)
					|| ((active1 & 0x7c00L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 10;
				return 9;
			}
			if (((active0 & 0x2001000000000000L) != 0L)
					|| ((active1 & 0x10001L) != 0L)) {
				return 9;
			}
			return -1;
		case 11:
			if (((active0 & 0x6000073c00000L) != 0L)
					|| ((active1 & 0x7c00L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 11;
				return 9;
			}
			if ((active0 & 0x4000000784000000L) != 0L) {
				return 9;
			}
			return -1;
		case 12:
			if (((active0 & 0x6000073c00000L) != 0L)
					|| ((active1 & 0x7400L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 12;
				return 9;
			}
			if ((active1 & 0x800L) != 0L) {
				return 9;
			}
			return -1;
		case 13:
			if (((active0 & 0x2000073c00000L) != 0L)
					|| ((active1 & 0x7400L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 13;
				return 9;
			}
			if ((active0 & 0x4000000000000L) != 0L) {
				return 9;
			}
			return -1;
		case 14:
			if (((active0 & 0x2000042400000L) != 0L)
					|| ((active1 & 0x7400L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 14;
				return 9;
			}
			if ((active0 & 0x31800000L) != 0L) {
				return 9;
			}
			return -1;
		case 15:
			if (((active0 & 0x2000042400000L) != 0L)
					|| ((active1 & 0x3400L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 15;
				return 9;
			}
			if ((active1 & 0x4000L) != 0L) {
				return 9;
			}
			return -1;
		case 16:
			if (((active0 & 0x2000042000000L) != 0L)
					|| ((active1 & 0x400L) != 0L)) {
				jjmatchedKind = 94;
				jjmatchedPos = 16;
				return 9;
			}
			if (((active0 & 0x400000L) != 0L)
					|| ((active1 & 0x3000L) != 0L)) {
				return 9;
			}
			return -1;
		case 17:
			if ((active0 & 0x2000000000000L) != 0L) {
				jjmatchedKind = 94;
				jjmatchedPos = 17;
				return 9;
			}
			if (((active0 & 0x42000000L) != 0L)
					|| ((active1 & 0x400L) != 0L)) {
				return 9;
			}
			return -1;
		case 18:
			if ((active0 & 0x2000000000000L) != 0L) {
				jjmatchedKind = 94;
				jjmatchedPos = 18;
				return 9;
			}
			return -1;
		case 19:
			if ((active0 & 0x2000000000000L) != 0L) {
				jjmatchedKind = 94;
				jjmatchedPos = 19;
				return 9;
			}
			return -1;
		default:
			return -1;
		}
	}

	/**
	 * Hands off from the literal chain to the automaton. It picks the resume state for the
	 * literals alive after position pos, then scans from pos + 1, where curChar already holds the
	 * character that broke the literal chain.
	 */
	private final int jjStartNfa_0(final int pos, final long active0, final long active1) {
		return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1),
				pos + 1);
	}

	/**
	 * Records a literal that can never be extended, and returns the count of characters consumed
	 * (pos + 1) as the current position for getNextToken.
	 */
	private int jjStopAtPos(final int pos, final int kind) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		return pos + 1;
	}

	/**
	 * Entry step of the literal chain, keyed on the first character already in curChar. Each case
	 * either finishes a one-character literal, records a short literal and lets the automaton try
	 * to extend it, or passes the set of literals starting with that character to step 1. Example:
	 * case 58 passes bit 6 (kind 6, "::="), and the next two steps must see 58 and then 61 to
	 * complete it.
	 */
	private int jjMoveStringLiteralDfa0_0() {
		switch (curChar) {
		case 39:
			return jjStopAtPos(0, 13);
		case 40:
			return jjStopAtPos(0, 14);
		case 41:
			return jjStopAtPos(0, 15);
		case 44:
			return jjStopAtPos(0, 90);
		case 45:
			// Kind 87 ("-") is recorded at position 0, then state 0 runs on the next character.
			// Only a second 45 leads on, into states 1 and 2, which end in kind 5, a skipped kind
			// per jjtoSkip.
			return jjStartNfaWithStates_0(0, 87, 0);
		case 46:
			// Kind 12 (".") is recorded before looking ahead, so a lone character 46 still yields
			// kind 12 when the next character does not complete kind 16 ("..").
			jjmatchedKind = 12;
			return jjMoveStringLiteralDfa1_0(65536L, 0L);
		case 58:
			return jjMoveStringLiteralDfa1_0(64L, 0L);
		case 59:
			return jjStopAtPos(0, 7);
		case 65:
			return jjMoveStringLiteralDfa1_0(2251799847241728L, 0L);
		case 66:
			// Kind 85 ("B") is recorded at once while kinds 27 ("BITS") and 72 ("BEGIN") stay
			// alive, so "B" alone still matches if neither longer literal completes.
			jjmatchedKind = 85;
			return jjMoveStringLiteralDfa1_0(134217728L, 256L);
		case 67:
			return jjMoveStringLiteralDfa1_0(17184063488L, 0L);
		case 68:
			return jjMoveStringLiteralDfa1_0(2147483648L, 65601L);
		case 69:
			return jjMoveStringLiteralDfa1_0(576460752303423488L, 516L);
		case 70:
			return jjMoveStringLiteralDfa1_0(288230376151711744L, 0L);
		case 71:
			return jjMoveStringLiteralDfa1_0(68719476736L, 0L);
		case 72:
			// After kind 83 is recorded, state 9 may extend the match into a longer kind 94; these
			// one-character literals win only when the next character is not accepted there.
			return jjStartNfaWithStates_0(0, 83, 9);
		case 73:
			return jjMoveStringLiteralDfa1_0(1157425104236314880L, 56L);
		case 76:
			return jjMoveStringLiteralDfa1_0(4294967296L, 0L);
		case 77:
			return jjMoveStringLiteralDfa1_0(268699136L, 24576L);
		case 78:
			return jjMoveStringLiteralDfa1_0(0L, 7168L);
		case 79:
			return jjMoveStringLiteralDfa1_0(-2269813928190017536L, 32768L);
		case 80:
			return jjMoveStringLiteralDfa1_0(16777216L, 0L);
		case 82:
			return jjMoveStringLiteralDfa1_0(34359738368L, 2L);
		case 83:
			return jjMoveStringLiteralDfa1_0(234187867818557440L, 0L);
		case 84:
			return jjMoveStringLiteralDfa1_0(1073741824L, 131200L);
		case 85:
			return jjMoveStringLiteralDfa1_0(9007199254740992L, 0L);
		case 86:
			return jjMoveStringLiteralDfa1_0(1048576L, 262144L);
		case 87:
			return jjMoveStringLiteralDfa1_0(67108864L, 0L);
		case 97:
			return jjMoveStringLiteralDfa1_0(562949953421312L, 0L);
		case 98:
			return jjStartNfaWithStates_0(0, 86, 13);
		case 99:
			return jjMoveStringLiteralDfa1_0(2199023255552L, 0L);
		case 100:
			return jjMoveStringLiteralDfa1_0(17592186044416L, 0L);
		case 104:
			return jjStartNfaWithStates_0(0, 84, 9);
		case 109:
			return jjMoveStringLiteralDfa1_0(1099511627776L, 0L);
		case 110:
			return jjMoveStringLiteralDfa1_0(1125899915231232L, 0L);
		case 111:
			return jjMoveStringLiteralDfa1_0(13194139533312L, 0L);
		case 114:
			return jjMoveStringLiteralDfa1_0(492581209243648L, 0L);
		case 119:
			return jjMoveStringLiteralDfa1_0(35184372088832L, 0L);
		case 123:
			return jjStopAtPos(0, 88);
		case 124:
			return jjStopAtPos(0, 17);
		case 125:
			return jjStopAtPos(0, 89);
		default:
			// No literal starts with this character, so the automaton starts fresh in state 3 at
			// position 0.
			return jjMoveNfa_0(3, 0);
		}
	}

	/**
	 * Step 1 of the literal chain. It reads the second character and maps it to the literals it
	 * could continue. Only step 1 and the entry step take the live sets directly; later steps
	 * receive them as old values and intersect them with the candidates for the new character.
	 */
	private int jjMoveStringLiteralDfa1_0(final long active0, final long active1) {
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(0, active0, active1);
			return 1;
		}
		switch (curChar) {
		case 46:
			// Kind 16 ("..") completes only when the first character was 46, since only that entry
			// case set bit 16.
			if ((active0 & 65536L) != 0L) {
				return jjStopAtPos(1, 16);
			}
			break;
		case 58:
			return jjMoveStringLiteralDfa2_0(active0, 64L, active1, 0L);
		case 65:
			return jjMoveStringLiteralDfa2_0(active0, 4296278016L, active1,
					278528L);
		case 66:
			return jjMoveStringLiteralDfa2_0(active0, -2305843008676823040L,
					active1, 32768L);
		case 67:
			return jjMoveStringLiteralDfa2_0(active0, 38280596832649216L,
					active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 8L);
		case 69:
			return jjMoveStringLiteralDfa2_0(active0, 172872433664L, active1,
					65859L);
		case 70:
			// Example: "OF" is kind 38. Entry case 79 included bit 38, and 'F' here confirms it.
			// Scanning then continues in state 9 so that a longer word can override it.
			if ((active0 & 0x4000000000L) != 0L) {
				return jjStartNfaWithStates_0(1, 38, 9);
			}
			break;
		case 71:
			return jjMoveStringLiteralDfa2_0(active0, 33554432L, active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa2_0(active0, 18014400791184384L,
					active1, 128L);
		case 77:
			return jjMoveStringLiteralDfa2_0(active0, 1152921504606847232L,
					active1, 0L);
		case 78:
			return jjMoveStringLiteralDfa2_0(active0, 13510798884208640L,
					active1, 548L);
		case 79:
			return jjMoveStringLiteralDfa2_0(active0, 17448305152L, active1,
					15360L);
		case 82:
			return jjMoveStringLiteralDfa2_0(active0, 288230453549203456L,
					active1, 131072L);
		case 84:
			return jjMoveStringLiteralDfa2_0(active0, 144115737831669760L,
					active1, 0L);
		case 85:
			return jjMoveStringLiteralDfa2_0(active0, 526336L, active1, 0L);
		case 88:
			return jjMoveStringLiteralDfa2_0(active0, 576460752303423488L,
					active1, 0L);
		case 89:
			return jjMoveStringLiteralDfa2_0(active0, 72057594037927936L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa2_0(active0, 1099511627776L, active1,
					0L);
		case 98:
			return jjMoveStringLiteralDfa2_0(active0, 8796093022208L, active1,
					0L);
		case 99:
			return jjMoveStringLiteralDfa2_0(active0, 562949953421312L,
					active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa2_0(active0, 510173395288064L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa2_0(active0, 0L, active1, 16L);
		case 111:
			return jjMoveStringLiteralDfa2_0(active0, 1125899915231232L,
					active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa2_0(active0, 4398046511104L,
					active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa2_0(active0, 35184372088832L,
					active1, 0L);
		case 117:
			return jjMoveStringLiteralDfa2_0(active0, 2199023255552L,
					active1, 0L);
		default:
			break;
		}
		// The second character continues no live literal, so the automaton resumes with the sets
		// unchanged from position 0.
		return jjStartNfa_0(0, active0, active1);
	}

	/**
	 * Each later step follows one pattern. It intersects the candidates for the previous character
	 * with the literals still alive, falls back to the automaton if nothing survives, and
	 * otherwise reads one more character and dispatches on it. The numeric suffix is the index of
	 * the character being read.
	 */
	private int jjMoveStringLiteralDfa2_0(final long old0, long active0,
			final long old1, long active1) {
		// The assignments inside the condition narrow active0 and active1 in place. Example: after
		// "::" the candidate 64 meets live set 64, the result is nonzero, and scanning goes on; if
		// the live set had been 0, old0 and old1 would be handed to the automaton instead.
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(0, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			// End of input after two characters: record any fallback for position 1 and report 2
			// characters consumed.
			jjStopStringLiteralDfa_0(1, active0, active1);
			return 2;
		}
		switch (curChar) {
		case 61:
			// Completes "::=" (kind 6) at position 2. No literal extends it, so jjStopAtPos ends
			// the match here.
			if ((active0 & 64L) != 0L) {
				return jjStopAtPos(2, 6);
			}
			break;
		case 65:
			return jjMoveStringLiteralDfa3_0(active0, 549755813888L, active1,
					131072L);
		case 67:
			return jjMoveStringLiteralDfa3_0(active0, 2251799815782400L,
					active1, 0L);
		case 68:
			// Bit 9 of the second word is kind 73 ("END"), which is complete at position 2.
			// Otherwise the same character continues the other literals in the candidate sets.
			if ((active1 & 512L) != 0L) {
				return jjStartNfaWithStates_0(2, 73, 9);
			}
			return jjMoveStringLiteralDfa3_0(active0, 4503599895806464L,
					active1, 8192L);
		case 69:
			return jjMoveStringLiteralDfa3_0(active0, 37748736L, active1, 8L);
		case 70:
			return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 65602L);
		case 71:
			return jjMoveStringLiteralDfa3_0(active0, 8589936640L,
					active1, 256L);
		case 73:
			return jjMoveStringLiteralDfa3_0(active0, 9007199321849856L,
					active1, 0L);
		case 74:
			return jjMoveStringLiteralDfa3_0(active0, -2305843008676823040L,
					active1, 32768L);
		case 77:
			return jjMoveStringLiteralDfa3_0(active0, 0L, active1, 128L);
		case 78:
			return jjMoveStringLiteralDfa3_0(active0, 72057611217798144L,
					active1, 16384L);
		case 79:
			return jjMoveStringLiteralDfa3_0(active0, 288230444887965696L,
					active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa3_0(active0, 1729382256910795008L,
					active1, 0L);
		case 81:
			return jjMoveStringLiteralDfa3_0(active0, 137438953472L,
					active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa3_0(active0, 144115188076904448L,
					active1, 262144L);
		case 83:
			return jjMoveStringLiteralDfa3_0(active0, 6442450944L, active1, 1L);
		case 84:
			return jjMoveStringLiteralDfa3_0(active0, 36028797153181696L,
					active1, 7204L);
		case 86:
			return jjMoveStringLiteralDfa3_0(active0, 34359738368L,
					active1, 0L);
		case 88:
			return jjMoveStringLiteralDfa3_0(active0, 1074003968L,
					active1, 0L);
		case 90:
			return jjMoveStringLiteralDfa3_0(active0, 18014398509481984L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa3_0(active0, 492581209243648L,
					active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa3_0(active0, 562949953421312L,
					active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa3_0(active0, 35184372088832L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa3_0(active0, 1099511627776L,
					active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa3_0(active0,
					17592186044416L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa3_0(active0,
					2199023255552L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa3_0(active0, 8796093022208L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa3_0(active0, 1130297961742336L,
					active1, 16L);
		default:
			break;
		}
		return jjStartNfa_0(1, active0, active1);
	}

	/**
	 * Step 3: reads the fourth character and narrows the live literals, as the earlier steps do.
	 */
	private int jjMoveStringLiteralDfa3_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(1, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(2, active0, active1);
			return 3;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa4_0(active0, 1125899915494400L,
					active1, 0L);
		case 65:
			return jjMoveStringLiteralDfa4_0(active0, 8594128896L,
					active1, 0L);
		case 67:
			return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 1L);
		case 68:
			return jjMoveStringLiteralDfa4_0(active0, 16777216L,
					active1, 16384L);
		case 69:
			// Kind 54 ("SIZE") completes at position 3. The automaton from state 9 may still turn
			// a longer run of characters into kind 94.
			if ((active0 & 0x40000000000000L) != 0L) {
				return jjStartNfaWithStates_0(3, 54, 9);
			}
			return jjMoveStringLiteralDfa4_0(active0, -2263058812216803328L,
					active1, 32934L);
		case 73:
			return jjMoveStringLiteralDfa4_0(active0, 144115222436642816L,
					active1, 335104L);
		case 76:
			return jjMoveStringLiteralDfa4_0(active0, 2097408L, active1, 0L);
		case 77:
			if ((active0 & 0x400000000000000L) != 0L) {
				return jjStartNfaWithStates_0(3, 58, 9);
			}
			return jjMoveStringLiteralDfa4_0(active0, 2048L, active1, 0L);
		case 78:
			return jjMoveStringLiteralDfa4_0(active0,
					33554432L, active1, 8L);
		case 79:
			return jjMoveStringLiteralDfa4_0(active0, 1729382256910270464L,
					active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa4_0(active0, 2148007936L, active1,
					131072L);
		case 83:
			// Kind 27 ("BITS") completes here. With input "BITS" followed by a character that
			// state 9 rejects, the token is kind 27 and its image comes from jjstrLiteralImages.
			if ((active0 & 0x8000000L) != 0L) {
				return jjStartNfaWithStates_0(3, 27, 9);
			}
			break;
		case 84:
			return jjMoveStringLiteralDfa4_0(active0, 81065365664169984L,
					active1, 0L);
		case 85:
			return jjMoveStringLiteralDfa4_0(active0, 206426866176L, active1,
					8192L);
		case 86:
			return jjMoveStringLiteralDfa4_0(active0, 0L, active1, 64L);
		case 100:
			return jjMoveStringLiteralDfa4_0(active0, 493680720871424L,
					active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa4_0(active0, 562949953421312L,
					active1, 16L);
		case 105:
			return jjMoveStringLiteralDfa4_0(active0, 4398046511104L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa4_0(active0, 8796093022208L,
					active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa4_0(active0, 19791209299968L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa4_0(active0, 35184372088832L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(2, active0, active1);
	}

	/**
	 * Step 4: reads the fifth character. Five-character literals such as kinds 36, 52, 53, 55 and
	 * 72 finish in this method.
	 */
	private int jjMoveStringLiteralDfa4_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(2, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(3, active0, active1);
			return 4;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa5_0(active0, 492585504210944L,
					active1, 131072L);
		case 65:
			return jjMoveStringLiteralDfa5_0(active0, 72057611219108864L,
					active1, 278592L);
		case 67:
			return jjMoveStringLiteralDfa5_0(active0, -2305843008676823040L,
					active1, 32768L);
		case 69:
			return jjMoveStringLiteralDfa5_0(active0, 137506064384L, active1, 0L);
		case 70:
			return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 7168L);
		case 71:
			return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 32L);
		case 73:
			return jjMoveStringLiteralDfa5_0(active0, 256L, active1, 0L);
		case 76:
			return jjMoveStringLiteralDfa5_0(active0, 2415919616L, active1,
					8192L);
		case 78:
			// Bit 8 of the second word is kind 72 ("BEGIN"), complete at position 4 before any
			// other literal is considered for this character.
			if ((active1 & 256L) != 0L) {
				return jjStartNfaWithStates_0(4, 72, 9);
			}
			return jjMoveStringLiteralDfa5_0(active0, 144115196665790464L,
					active1, 65536L);
		case 79:
			return jjMoveStringLiteralDfa5_0(active0, 524288L,
					active1, 128L);
		case 80:
			if ((active0 & 0x1000000000L) != 0L) {
				return jjStartNfaWithStates_0(4, 36, 9);
			}
			break;
		case 82:
			return jjMoveStringLiteralDfa5_0(active0, 1729382256910270464L,
					active1, 7L);
		case 83:
			if ((active0 & 0x20000000000000L) != 0L) {
				return jjStartNfaWithStates_0(4, 53, 9);
			}
			return jjMoveStringLiteralDfa5_0(active0, 2251834173423616L,
					active1, 0L);
		case 84:
			if ((active0 & 0x80000000000000L) != 0L) {
				return jjStartNfaWithStates_0(4, 55, 9);
			}
			return jjMoveStringLiteralDfa5_0(active0, 37748736L, active1, 8L);
		case 85:
			return jjMoveStringLiteralDfa5_0(active0, 550848430080L, active1,
					0L);
		case 88:
			if ((active0 & 0x10000000000000L) != 0L) {
				return jjStartNfaWithStates_0(4, 52, 9);
			}
			break;
		case 97:
			return jjMoveStringLiteralDfa5_0(active0, 1126999418470400L,
					active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa5_0(active0, 54975581388800L,
					active1, 0L);
		case 103:
			return jjMoveStringLiteralDfa5_0(active0, 0L, active1, 16L);
		case 105:
			return jjMoveStringLiteralDfa5_0(active0, 8388608L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa5_0(active0, 8796093022208L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa5_0(active0, 4398046511104L,
					active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa5_0(active0, 562949953421312L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(3, active0, active1);
	}

	/**
	 * Step 5: reads the sixth character. Two literals that are prefixes of longer ones are
	 * recorded here without returning.
	 */
	private int jjMoveStringLiteralDfa5_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(3, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(4, active0, active1);
			return 5;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa6_0(active0, 35184472752128L,
					active1, 0L);
		case 65:
			return jjMoveStringLiteralDfa6_0(active0, 3221225472L,
					active1, 0L);
		case 66:
			return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 262144L);
		case 67:
			return jjMoveStringLiteralDfa6_0(active0, 17196909568L,
					active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa6_0(active0, 2097152L, active1, 0L);
		case 69:
			// Kind 9 ("MODULE") is recorded as a fallback but not returned, because kinds 28 and
			// 77 still continue after it. If they later fail, the case at position 5 in
			// jjStopStringLiteralDfa_0 keeps kind 9.
			if ((active0 & 0x200L) != 0L) {
				jjmatchedKind = 9;
				jjmatchedPos = 5;
			}
			return jjMoveStringLiteralDfa6_0(active0, 268435712L, active1,
					8226L);
		case 71:
			if ((active0 & 0x200000000000000L) != 0L) {
				return jjStartNfaWithStates_0(5, 57, 9);
			}
			break;
		case 73:
			return jjMoveStringLiteralDfa6_0(active0, 42953867264L,
					active1, 72713L);
		case 76:
			if ((active1 & 64L) != 0L) {
				return jjStartNfaWithStates_0(5, 70, 9);
			}
			break;
		case 78:
			return jjMoveStringLiteralDfa6_0(active0, 137438955520L,
					active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa6_0(active0, 0L, active1, 4L);
		case 82:
			return jjMoveStringLiteralDfa6_0(active0, 524288L, active1, 0L);
		case 83:
			if ((active0 & 0x8000000000L) != 0L) {
				return jjStartNfaWithStates_0(5, 39, 9);
			}
			if ((active0 & 0x8000000000000L) != 0L) {
				return jjStartNfaWithStates_0(5, 51, 9);
			}
			break;
		case 84:
			// Kind 63 ("OBJECT") is likewise a fallback: kinds 29, 61, 62 and 79 all extend it and
			// are passed on in the candidate sets.
			if ((active0 & 0x8000000000000000L) != 0L) {
				jjmatchedKind = 63;
				jjmatchedPos = 5;
			}
			return jjMoveStringLiteralDfa6_0(active0, 8646911285089271808L,
					active1, 180224L);
		case 85:
			return jjMoveStringLiteralDfa6_0(active0, 4294967296L,
					active1, 128L);
		case 88:
			if ((active0 & 0x100000000000000L) != 0L) {
				return jjStartNfaWithStates_0(5, 56, 9);
			}
			break;
		case 99:
			return jjMoveStringLiteralDfa6_0(active0, 1424967069597696L,
					active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa6_0(active0, 8796093022208L,
					active1, 16L);
		case 109:
			return jjMoveStringLiteralDfa6_0(active0, 8388608L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa6_0(active0, 6597069766656L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa6_0(active0, 70368744177664L,
					active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa6_0(active0, 562949953421312L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa6_0(active0, 1099511627776L,
					active1, 0L);
		case 119:
			return jjMoveStringLiteralDfa6_0(active0, 140737488355328L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(4, active0, active1);
	}

	/**
	 * Step 6: reads the seventh character. Several seven-character literals complete here, and the
	 * rest move on to step 7.
	 */
	private int jjMoveStringLiteralDfa6_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(4, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(5, active0, active1);
			return 6;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa7_0(active0, 6917529028446388224L,
					active1, 8192L);
		case 67:
			return jjMoveStringLiteralDfa7_0(active0, 137472771072L,
					active1, 7168L);
		case 68:
			if ((active0 & 256L) != 0L) {
				return jjStartNfaWithStates_0(6, 8, 9);
			}
			break;
		case 69:
			return jjMoveStringLiteralDfa7_0(active0, 2097152L,
					active1, 0L);
		case 70:
			return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 8L);
		case 73:
			return jjMoveStringLiteralDfa7_0(active0, 1048576L, active1, 0L);
		case 76:
			return jjMoveStringLiteralDfa7_0(active0, 1073741824L,
					active1, 262144L);
		case 78:
			return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 2L);
		case 79:
			return jjMoveStringLiteralDfa7_0(active0, 34363932672L,
					active1, 16384L);
		case 80:
			return jjMoveStringLiteralDfa7_0(active0, 4294967296L,
					active1, 1L);
		case 82:
			if ((active1 & 32L) != 0L) {
				return jjStartNfaWithStates_0(6, 69, 9);
			}
			return jjMoveStringLiteralDfa7_0(active0, 0L, active1, 4L);
		case 83:
			// Kinds 59, 60 and 79 can each end with this character at position 6. At most one of
			// their bits survives the earlier narrowing, so the order of the tests does not change
			// the result.
			if ((active0 & 0x800000000000000L) != 0L) {
				return jjStartNfaWithStates_0(6, 59, 9);
			}
			if ((active0 & 0x1000000000000000L) != 0L) {
				return jjStartNfaWithStates_0(6, 60, 9);
			}
			if ((active1 & 32768L) != 0L) {
				return jjStartNfaWithStates_0(6, 79, 9);
			}
			return jjMoveStringLiteralDfa7_0(active0,
					67108864L, active1, 0L);
		case 84:
			if ((active1 & 128L) != 0L) {
				return jjStartNfaWithStates_0(6, 71, 9);
			}
			return jjMoveStringLiteralDfa7_0(active0, 17197172736L,
					active1, 65536L);
		case 89:
			return jjMoveStringLiteralDfa7_0(active0, 2147483648L, active1,
					131072L);
		case 90:
			return jjMoveStringLiteralDfa7_0(active0, 8589934592L,
					active1, 0L);
		case 97:
			return jjMoveStringLiteralDfa7_0(active0, 21990232555520L,
					active1, 0L);
		case 99:
			return jjMoveStringLiteralDfa7_0(active0, 1125899906842624L,
					active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa7_0(active0, 562949953421312L, active1,
					0L);
		case 110:
			return jjMoveStringLiteralDfa7_0(active0, 70368744177664L,
					active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa7_0(active0, 36283883716608L,
					active1, 0L);
		case 112:
			return jjMoveStringLiteralDfa7_0(active0, 8388608L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa7_0(active0, 422212465065984L,
					active1, 16L);
		case 116:
			if ((active0 & 0x20000000000L) != 0L) {
				return jjStartNfaWithStates_0(6, 41, 9);
			}
			return jjMoveStringLiteralDfa7_0(active0, 8796093022208L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(5, active0, active1);
	}

	/**
	 * Step 7: reads the eighth character and completes kinds 11, 19, 21, 35, 37, 42 and 43 where
	 * their bits survive.
	 */
	private int jjMoveStringLiteralDfa7_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(5, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(6, active0, active1);
			return 7;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa8_0(active0, 20417871872L,
					active1, 0L);
		case 51:
			return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 16L);
		case 65:
			return jjMoveStringLiteralDfa8_0(active0, 8623489024L,
					active1, 7168L);
		case 67:
			return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 8194L);
		case 68:
			return jjMoveStringLiteralDfa8_0(active0, 4294967296L, active1,
					0L);
		case 69:
			if ((active0 & 0x2000000000L) != 0L) {
				return jjStartNfaWithStates_0(7, 37, 9);
			}
			return jjMoveStringLiteralDfa8_0(active0,
					263168L, active1, 262144L);
		case 71:
			return jjMoveStringLiteralDfa8_0(active0, 4611686018427387904L,
					active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa8_0(active0, 805306368L,
					active1, 65548L);
		case 78:
			if ((active0 & 0x800000000L) != 0L) {
				return jjStartNfaWithStates_0(7, 35, 9);
			}
			return jjMoveStringLiteralDfa8_0(active0,
					4194304L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa8_0(active0, 1048576L,
					active1, 0L);
		case 80:
			return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 131072L);
		case 82:
			return jjMoveStringLiteralDfa8_0(active0, 0L, active1, 16384L);
		case 83:
			// Three literals end at position 7 with the same character, and only the one whose
			// prefix was read still has its bit set.
			if ((active0 & 2048L) != 0L) {
				return jjStartNfaWithStates_0(7, 11, 9);
			}
			if ((active0 & 524288L) != 0L) {
				return jjStartNfaWithStates_0(7, 19, 9);
			}
			if ((active0 & 0x200000L) != 0L) {
				return jjStartNfaWithStates_0(7, 21, 9);
			}
			break;
		case 84:
			return jjMoveStringLiteralDfa8_0(active0, 2305843009213693952L,
					active1, 1L);
		case 89:
			return jjMoveStringLiteralDfa8_0(active0, 67108864L, active1,
					0L);
		case 98:
			return jjMoveStringLiteralDfa8_0(active0, 562949953421312L,
					active1, 0L);
		case 101:
			if ((active0 & 0x80000000000L) != 0L) {
				return jjStartNfaWithStates_0(7, 43, 9);
			}
			return jjMoveStringLiteralDfa8_0(active0, 1407374883553280L,
					active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa8_0(active0,
					140737488355328L, active1, 0L);
		case 108:
			if ((active0 & 0x40000000000L) != 0L) {
				return jjStartNfaWithStates_0(7, 42, 9);
			}
			return jjMoveStringLiteralDfa8_0(active0,
					70368752566272L, active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa8_0(active0,
					35184372088832L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa8_0(active0, 1099511627776L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa8_0(active0, 17592186044416L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(6, active0, active1);
	}

	/**
	 * Step 8: reads the ninth character. Both words stay in use because long literals of kinds
	 * below and above 64 are still possible.
	 */
	private int jjMoveStringLiteralDfa8_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(6, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(7, active0, active1);
			return 8;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa9_0(active0, 4194304L,
					active1, 0L);
		case 50:
			// Kind 68 ("Integer32") is the only literal that ends with character 50 at position 8.
			if ((active1 & 16L) != 0L) {
				return jjStartNfaWithStates_0(8, 68, 9);
			}
			break;
		case 65:
			return jjMoveStringLiteralDfa9_0(active0, 4294967296L, active1,
					0L);
		case 67:
			return jjMoveStringLiteralDfa9_0(active0, 1073741824L, active1, 0L);
		case 68:
			return jjMoveStringLiteralDfa9_0(active0, 805306368L,
					active1, 0L);
		case 69:
			if ((active1 & 2L) != 0L) {
				return jjStartNfaWithStates_0(8, 65, 9);
			}
			if ((active1 & 131072L) != 0L) {
				return jjStartNfaWithStates_0(8, 81, 9);
			}
			return jjMoveStringLiteralDfa9_0(active0, 0L, active1, 8L);
		case 72:
			return jjMoveStringLiteralDfa9_0(active0, 2147483648L,
					active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa9_0(active0, 17179869184L,
					active1, 1L);
		case 78:
			if ((active0 & 0x100000L) != 0L) {
				return jjStartNfaWithStates_0(8, 20, 9);
			}
			return jjMoveStringLiteralDfa9_0(active0, 67108864L,
					active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa9_0(active0, 0L, active1, 73728L);
		case 80:
			return jjMoveStringLiteralDfa9_0(active0, 33554432L,
					active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa9_0(active0, 4611686018444165120L,
					active1, 0L);
		case 83:
			if ((active1 & 262144L) != 0L) {
				return jjStartNfaWithStates_0(8, 82, 9);
			}
			return jjMoveStringLiteralDfa9_0(active0, 263168L,
					active1, 4L);
		case 84:
			return jjMoveStringLiteralDfa9_0(active0,
					8589934592L, active1, 7168L);
		case 89:
			return jjMoveStringLiteralDfa9_0(active0,
					2305843009213693952L, active1, 16384L);
		case 97:
			return jjMoveStringLiteralDfa9_0(active0, 281474976710656L,
					active1, 0L);
		case 101:
			return jjMoveStringLiteralDfa9_0(active0, 17592194433024L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa9_0(active0, 598134325510144L,
					active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa9_0(active0, 1125899906842624L,
					active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa9_0(active0, 140737488355328L,
					active1, 0L);
		case 121:
			if ((active0 & 0x10000000000L) != 0L) {
				return jjStartNfaWithStates_0(8, 40, 9);
			}
			if ((active0 & 0x400000000000L) != 0L) {
				return jjStartNfaWithStates_0(8, 46, 9);
			}
			break;
		default:
			break;
		}
		return jjStartNfa_0(7, active0, active1);
	}

	/**
	 * Step 9: reads the tenth character. The lower-case literals 44, 45 and 47 end here.
	 */
	private int jjMoveStringLiteralDfa9_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(7, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(8, active0, active1);
			return 9;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa10_0(active0, 0L, active1, 16384L);
		case 65:
			return jjMoveStringLiteralDfa10_0(active0, 33554432L,
					active1, 0L);
		case 69:
			if ((active1 & 4L) != 0L) {
				return jjStartNfaWithStates_0(9, 66, 9);
			}
			return jjMoveStringLiteralDfa10_0(active0, 822083584L,
					active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa10_0(active0, 10737418240L,
					active1, 7168L);
		case 77:
			return jjMoveStringLiteralDfa10_0(active0, 0L, active1, 8192L);
		case 78:
			return jjMoveStringLiteralDfa10_0(active0, 17179869184L,
					active1, 65536L);
		case 79:
			return jjMoveStringLiteralDfa10_0(active0,
					4611686019501129728L, active1, 1L);
		case 80:
			return jjMoveStringLiteralDfa10_0(active0,
					2305843009213693952L, active1, 0L);
		case 82:
			if ((active1 & 8L) != 0L) {
				return jjStartNfaWithStates_0(9, 67, 9);
			}
			return jjMoveStringLiteralDfa10_0(active0, 4194304L, active1, 0L);
		case 83:
			if ((active0 & 1024L) != 0L) {
				return jjStartNfaWithStates_0(9, 10, 9);
			}
			if ((active0 & 262144L) != 0L) {
				return jjStartNfaWithStates_0(9, 18, 9);
			}
			break;
		case 84:
			return jjMoveStringLiteralDfa10_0(active0,
					4362076160L, active1, 0L);
		case 100:
			if ((active0 & 0x100000000000L) != 0L) {
				return jjStartNfaWithStates_0(9, 44, 9);
			}
			break;
		case 101:
			if ((active0 & 0x800000000000L) != 0L) {
				return jjStartNfaWithStates_0(9, 47, 9);
			}
			return jjMoveStringLiteralDfa10_0(active0, 562949953421312L,
					active1, 0L);
		case 109:
			return jjMoveStringLiteralDfa10_0(active0,
					8388608L, active1, 0L);
		case 115:
			return jjMoveStringLiteralDfa10_0(active0,
					1125899906842624L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa10_0(active0, 281474976710656L,
					active1, 0L);
		case 121:
			if ((active0 & 0x200000000000L) != 0L) {
				return jjStartNfaWithStates_0(9, 45, 9);
			}
			break;
		default:
			break;
		}
		return jjStartNfa_0(8, active0, active1);
	}

	/**
	 * Step 10: reads the eleventh character and completes kinds 48, 61, 64 and 80 where they
	 * survive.
	 */
	private int jjMoveStringLiteralDfa10_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(8, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(9, active0, active1);
			return 10;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa11_0(active0,
					562949953421312L, active1, 0L);
		case 65:
			return jjMoveStringLiteralDfa11_0(active0, 67108864L, active1, 0L);
		case 66:
			return jjMoveStringLiteralDfa11_0(active0, 33554432L, active1, 0L);
		case 69:
			if ((active0 & 0x2000000000000000L) != 0L) {
				return jjStartNfaWithStates_0(10, 61, 9);
			}
			return jjMoveStringLiteralDfa11_0(active0, 4299161600L, active1, 0L);
		case 70:
			return jjMoveStringLiteralDfa11_0(active0, 17179869184L,
					active1, 0L);
		case 71:
			return jjMoveStringLiteralDfa11_0(active0, 0L, active1, 16384L);
		case 76:
			return jjMoveStringLiteralDfa11_0(active0, 16777216L, active1, 0L);
		case 78:
			if ((active1 & 1L) != 0L) {
				return jjStartNfaWithStates_0(10, 64, 9);
			}
			return jjMoveStringLiteralDfa11_0(active0, 4026531840L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa11_0(active0, 8589934592L, active1,
					7168L);
		case 80:
			return jjMoveStringLiteralDfa11_0(active0, 0L, active1, 8192L);
		case 83:
			if ((active1 & 65536L) != 0L) {
				return jjStartNfaWithStates_0(10, 80, 9);
			}
			break;
		case 85:
			return jjMoveStringLiteralDfa11_0(active0,
					4611686018427387904L, active1, 0L);
		case 101:
			if ((active0 & 0x1000000000000L) != 0L) {
				return jjStartNfaWithStates_0(10, 48, 9);
			}
			return jjMoveStringLiteralDfa11_0(active0,
					8388608L, active1, 0L);
		case 105:
			return jjMoveStringLiteralDfa11_0(active0,
					1125899906842624L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(9, active0, active1);
	}

	/**
	 * Step 11: reads the twelfth character. Six literals of length 12 are resolved in this method.
	 */
	private int jjMoveStringLiteralDfa11_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(9, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(10, active0, active1);
			return 11;
		}
		switch (curChar) {
		case 68:
			if ((active0 & 0x100000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 32, 9);
			}
			break;
		case 69:
			return jjMoveStringLiteralDfa12_0(active0,
					16777216L, active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa12_0(active0, 33554432L,
					active1, 0L);
		case 76:
			return jjMoveStringLiteralDfa12_0(active0, 0L,
					active1, 8192L);
		case 78:
			if ((active0 & 0x200000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 33, 9);
			}
			return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 7168L);
		case 79:
			if ((active0 & 0x400000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 34, 9);
			}
			break;
		case 80:
			if ((active0 & 0x4000000000000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 62, 9);
			}
			break;
		case 81:
			return jjMoveStringLiteralDfa12_0(active0, 4194304L, active1, 0L);
		case 82:
			return jjMoveStringLiteralDfa12_0(active0, 0L, active1, 16384L);
		case 84:
			if ((active0 & 0x80000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 31, 9);
			}
			return jjMoveStringLiteralDfa12_0(active0, 805306368L,
					active1, 0L);
		case 86:
			return jjMoveStringLiteralDfa12_0(active0, 1073741824L,
					active1, 0L);
		case 88:
			if ((active0 & 0x4000000L) != 0L) {
				return jjStartNfaWithStates_0(11, 26, 9);
			}
			break;
		case 98:
			return jjMoveStringLiteralDfa12_0(active0,
					1125899906842624L, active1, 0L);
		case 102:
			return jjMoveStringLiteralDfa12_0(active0, 562949953421312L,
					active1, 0L);
		case 110:
			return jjMoveStringLiteralDfa12_0(active0,
					8388608L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(10, active0, active1);
	}

	/**
	 * Step 12: reads the thirteenth character. Only kind 75 ("NOTIFICATIONS") completes here;
	 * kinds 74 and 76 share its prefix and continue.
	 */
	private int jjMoveStringLiteralDfa12_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(10, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(11, active0, active1);
			return 12;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa13_0(active0, 0L, active1, 5120L);
		case 65:
			return jjMoveStringLiteralDfa13_0(active0,
					16777216L, active1, 0L);
		case 69:
			return jjMoveStringLiteralDfa13_0(active0, 1073741824L,
					active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa13_0(active0, 805306368L,
					active1, 8192L);
		case 76:
			return jjMoveStringLiteralDfa13_0(active0,
					33554432L, active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa13_0(active0, 0L, active1, 16384L);
		case 83:
			if ((active1 & 2048L) != 0L) {
				return jjStartNfaWithStates_0(12, 75, 9);
			}
			break;
		case 85:
			return jjMoveStringLiteralDfa13_0(active0,
					4194304L, active1, 0L);
		case 108:
			return jjMoveStringLiteralDfa13_0(active0,
					1125899906842624L, active1, 0L);
		case 111:
			return jjMoveStringLiteralDfa13_0(active0,
					562949953421312L, active1, 0L);
		case 116:
			return jjMoveStringLiteralDfa13_0(active0,
					8388608L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(11, active0, active1);
	}

	/**
	 * Step 13: reads the fourteenth character. Kind 50 ("not-accessible") completes, and the
	 * longer literals move on.
	 */
	private int jjMoveStringLiteralDfa13_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(11, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(12, active0, active1);
			return 13;
		}
		switch (curChar) {
		case 65:
			return jjMoveStringLiteralDfa14_0(active0, 0L, active1, 8192L);
		case 71:
			return jjMoveStringLiteralDfa14_0(active0, 0L, active1, 1024L);
		case 73:
			return jjMoveStringLiteralDfa14_0(active0, 37748736L,
					active1, 0L);
		case 78:
			return jjMoveStringLiteralDfa14_0(active0, 1073741824L,
					active1, 0L);
		case 83:
			return jjMoveStringLiteralDfa14_0(active0, 16777216L,
					active1, 0L);
		case 84:
			return jjMoveStringLiteralDfa14_0(active0,
					805306368L, active1, 4096L);
		case 85:
			return jjMoveStringLiteralDfa14_0(active0, 0L, active1, 16384L);
		case 101:
			if ((active0 & 0x4000000000000L) != 0L) {
				return jjStartNfaWithStates_0(13, 50, 9);
			}
			return jjMoveStringLiteralDfa14_0(active0,
					8388608L, active1, 0L);
		case 114:
			return jjMoveStringLiteralDfa14_0(active0,
					562949953421312L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(12, active0, active1);
	}

	/**
	 * Step 14: reads the fifteenth character and completes kinds 23, 24, 28 and 29.
	 */
	private int jjMoveStringLiteralDfa14_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(12, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(13, active0, active1);
			return 14;
		}
		switch (curChar) {
		case 45:
			return jjMoveStringLiteralDfa15_0(active0,
					562949953421312L, active1, 0L);
		case 69:
			if ((active0 & 0x1000000L) != 0L) {
				return jjStartNfaWithStates_0(14, 24, 9);
			}
			break;
		case 78:
			return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 8192L);
		case 80:
			return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 16384L);
		case 82:
			return jjMoveStringLiteralDfa15_0(active0,
					4194304L, active1, 1024L);
		case 84:
			return jjMoveStringLiteralDfa15_0(active0, 1107296256L,
					active1, 0L);
		case 89:
			if ((active0 & 0x10000000L) != 0L) {
				return jjStartNfaWithStates_0(14, 28, 9);
			}
			if ((active0 & 0x20000000L) != 0L) {
				return jjStartNfaWithStates_0(14, 29, 9);
			}
			return jjMoveStringLiteralDfa15_0(active0, 0L, active1, 4096L);
		case 100:
			if ((active0 & 0x800000L) != 0L) {
				return jjStartNfaWithStates_0(14, 23, 9);
			}
			break;
		default:
			break;
		}
		return jjStartNfa_0(13, active0, active1);
	}

	/**
	 * Step 15: reads the sixteenth character. Kind 78 ("MANDATORY-GROUPS") completes here.
	 */
	private int jjMoveStringLiteralDfa15_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(13, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(14, active0, active1);
			return 15;
		}
		switch (curChar) {
		case 67:
			return jjMoveStringLiteralDfa16_0(active0, 0L, active1, 8192L);
		case 69:
			return jjMoveStringLiteralDfa16_0(active0, 4194304L,
					active1, 0L);
		case 73:
			return jjMoveStringLiteralDfa16_0(active0, 1107296256L,
					active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa16_0(active0, 0L, active1, 1024L);
		case 80:
			return jjMoveStringLiteralDfa16_0(active0, 0L, active1, 4096L);
		case 83:
			if ((active1 & 16384L) != 0L) {
				return jjStartNfaWithStates_0(15, 78, 9);
			}
			break;
		case 110:
			return jjMoveStringLiteralDfa16_0(active0, 562949953421312L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(14, active0, active1);
	}

	/**
	 * Step 16: reads the seventeenth character and completes kinds 22, 76 and 77.
	 */
	private int jjMoveStringLiteralDfa16_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(14, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(15, active0, active1);
			return 16;
		}
		switch (curChar) {
		case 69:
			if ((active1 & 4096L) != 0L) {
				return jjStartNfaWithStates_0(16, 76, 9);
			}
			if ((active1 & 8192L) != 0L) {
				return jjStartNfaWithStates_0(16, 77, 9);
			}
			return jjMoveStringLiteralDfa17_0(active0, 33554432L,
					active1, 0L);
		case 79:
			return jjMoveStringLiteralDfa17_0(active0, 1073741824L,
					active1, 0L);
		case 83:
			if ((active0 & 0x400000L) != 0L) {
				return jjStartNfaWithStates_0(16, 22, 9);
			}
			break;
		case 85:
			return jjMoveStringLiteralDfa17_0(active0, 0L, active1, 1024L);
		case 111:
			return jjMoveStringLiteralDfa17_0(active0, 562949953421312L,
					active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(15, active0, active1);
	}

	/**
	 * Step 17: reads the eighteenth character and completes kinds 25, 30 and 74. Only kind 49 can
	 * go further.
	 */
	private int jjMoveStringLiteralDfa17_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(15, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(16, active0, active1);
			return 17;
		}
		switch (curChar) {
		case 78:
			if ((active0 & 0x40000000L) != 0L) {
				return jjStartNfaWithStates_0(17, 30, 9);
			}
			break;
		case 80:
			if ((active1 & 1024L) != 0L) {
				return jjStartNfaWithStates_0(17, 74, 9);
			}
			break;
		case 83:
			if ((active0 & 0x2000000L) != 0L) {
				return jjStartNfaWithStates_0(17, 25, 9);
			}
			break;
		case 116:
			return jjMoveStringLiteralDfa18_0(active0,
					562949953421312L, active1, 0L);
		default:
			break;
		}
		return jjStartNfa_0(16, active0, active1);
	}

	/**
	 * From here on only kind 49 ("accessible-for-notify", 21 characters) is still possible, so the
	 * second word is dropped and zeros stand for it.
	 */
	private int jjMoveStringLiteralDfa18_0(final long old0, long active0,
			final long old1, long active1) {
		if (((active0 &= old0) | (active1 &= old1)) == 0L) {
			return jjStartNfa_0(16, old0, old1);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(17, active0, 0L);
			return 18;
		}
		switch (curChar) {
		case 105:
			return jjMoveStringLiteralDfa19_0(active0,
					562949953421312L);
		default:
			return jjStartNfa_0(17, active0, 0L);
		}
	}

	/**
	 * Step 19: reads the twentieth character for kind 49 alone.
	 */
	private int jjMoveStringLiteralDfa19_0(final long old0, long active0) {
		if (((active0 &= old0)) == 0L) {
			return jjStartNfa_0(17, old0, 0L);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(18, active0, 0L);
			return 19;
		}
		switch (curChar) {
		case 102:
			return jjMoveStringLiteralDfa20_0(active0,
					562949953421312L);
		default:
			return jjStartNfa_0(18, active0, 0L);
		}
	}

	/**
	 * Final step: kind 49 completes at position 20. Any other character resumes the automaton with
	 * bit 49 as the only live literal.
	 */
	private int jjMoveStringLiteralDfa20_0(final long old0, long active0) {
		if (((active0 &= old0)) == 0L) {
			return jjStartNfa_0(18, old0, 0L);
		}
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			jjStopStringLiteralDfa_0(19, active0, 0L);
			return 20;
		}
		switch (curChar) {
		case 121:
			if ((active0 & 0x2000000000000L) != 0L) {
				return jjStartNfaWithStates_0(20, 49, 9);
			}
			break;
		default:
			break;
		}
		return jjStartNfa_0(19, active0, 0L);
	}

	/**
	 * Records a complete literal of the given kind at pos, then reads one more character and runs
	 * the automaton from state. Any match the automaton finds is at least one character longer and
	 * replaces the literal. At end of input the literal stands, and pos + 1 characters were
	 * consumed.
	 */
	private int jjStartNfaWithStates_0(final int pos, final int kind, final int state) {
		jjmatchedKind = kind;
		jjmatchedPos = pos;
		try {
			curChar = input_stream.readChar();
		} catch (final java.io.IOException e) {
			return pos + 1;
		}
		return jjMoveNfa_0(state, pos + 1);
	}

	/**
	 * Acceptance table for characters with code 128 and above, indexed by bits 6 and 7 of the low
	 * byte. Words 0 and 1 are empty and words 2 and 3 are full. For example, a character whose low
	 * byte is 233 falls in word 3 and is accepted, while one whose low byte is 65 falls in word 1
	 * and is rejected.
	 */
	static final long[] jjbitVec0 = { 0x0L, 0x0L, 0xffffffffffffffffL,
			0xffffffffffffffffL };

	/**
	 * Simulates the automaton from startState with curChar at position curPos, one character per
	 * round, until no state stays alive or input ends. jjstateSet is used as two 13-slot halves:
	 * states being processed sit in one half from startsAt up to i, and their successors are
	 * appended to the other half from jjnewStateCnt. The return value is the position after the
	 * last character read, which getNextToken compares with jjmatchedPos.
	 */
	private int jjMoveNfa_0(final int startState, int curPos) {
		int startsAt = 0;
		// The first successors go to the upper half (slots 13 to 25), while the start state sits
		// alone in slot 0.
		jjnewStateCnt = 13;
		int i = 1;
		jjstateSet[0] = startState;
		// Sentinel meaning no kind matched in this round. The tests of the form "kind > N" keep
		// the lowest kind number among the states that accept the current character.
		int kind = 0x7fffffff;
		for (;;) {
			// jjround stamps which states were added this round. Before it would reach the maximum
			// int, all stamps are reset so that old stamps can never equal the new round value.
			if (++jjround == 0x7fffffff) {
				ReInitRounds();
			}
			// For codes 0 to 63, bit n of a mask stands for character code n. The shift 1L <<
			// curChar turns the character into the bit to test.
			if (curChar < 64) {
				final long l = 1L << curChar;
				do {
					// Pops states from the current half in reverse order. The loop ends when i
					// falls back to startsAt.
					switch (jjstateSet[--i]) {
					case 0:
						// State 0 is reached only after kind 87 and accepts only a second
						// character 45, entering states 1 and 2 together.
						if (curChar == 45) {
							jjCheckNAddTwoStates(1, 2);
						}
						break;
					case 1:
						// State 1 stays alive on every code below 64 except those excluded by its
						// mask. It re-adds itself and state 2 each round.
						if (((0xffffffffffffdbffL & l)) != 0L) {
							jjCheckNAddTwoStates(1, 2);
						}
						break;
					case 2:
						// State 2 completes kind 5 on a character in mask 0x2400, which has bits
						// 10 and 13. It adds no successor, so the run ends there unless state 1 is
						// still alive.
						if ((0x2400L & l) != 0L) {
							if (kind > 5) {
								kind = 5;
							}
						}
						break;
					// State 3 is the fresh start. A character in the digit mask starts states 7
					// and 4, character 34 opens states 11 and 12, and a character 45 queues state
					// 0.
					case 3:
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 93) {
								kind = 93;
							}
							jjCheckNAdd(7);
						} else if (curChar == 34) {
							jjCheckNAddTwoStates(11, 12);
						} else if (curChar == 45) {
							jjstateSet[jjnewStateCnt++] = 0;
						}
						// The same character also starts state 4. Because 91 is lower than 93,
						// kind 91 is the one recorded for a single such character, while both
						// states continue.
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 91) {
								kind = 91;
							}
							jjCheckNAdd(4);
						}
						break;
					case 4:
						if ((0x3ff000000000000L & l) == 0L) {
							break;
						}
						if (kind > 91) {
							kind = 91;
						}
						jjCheckNAdd(4);
						break;
					case 6:
						if ((0x3ff000000000000L & l) == 0L) {
							break;
						}
						if (kind > 92) {
							kind = 92;
						}
						jjCheckNAdd(6);
						break;
					case 7:
						if ((0x3ff000000000000L & l) == 0L) {
							break;
						}
						if (kind > 93) {
							kind = 93;
						}
						jjCheckNAdd(7);
						break;
					case 9:
						// State 9 loops on its mask and records kind 94 at every accepted
						// position, so the longest run wins.
						if ((0x3ffa00000000000L & l) == 0L) {
							break;
						}
						if (kind > 94) {
							kind = 94;
						}
						jjCheckNAdd(9);
						break;
					case 10:
						if (curChar == 34) {
							jjCheckNAddTwoStates(11, 12);
						}
						break;
					case 11:
						// State 11 accepts every code below 64 except those excluded by its mask.
						// Each accepted character keeps both 11 and 12 alive.
						if (((0xfffffffbffffffffL & l)) != 0L) {
							jjCheckNAddTwoStates(11, 12);
						}
						break;
					case 12:
						// State 12 completes kind 95 only on character 34; state 10 or state 3
						// must have opened the run with the same character.
						if (curChar == 34 && kind > 95) {
							kind = 95;
						}
						break;
					// State 13 is the resume state used after a literal prefix. It can branch into
					// states 9, 7 and 6, and records kind 94, 93 or 92, with the lowest of those
					// that apply winning.
					case 13:
						if ((0x3ffa00000000000L & l) != 0L) {
							if (kind > 94) {
								kind = 94;
							}
							jjCheckNAdd(9);
						}
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 93) {
								kind = 93;
							}
							jjCheckNAdd(7);
						}
						if ((0x3ff000000000000L & l) != 0L) {
							if (kind > 92) {
								kind = 92;
							}
							jjCheckNAdd(6);
						}
						break;
					default:
						break;
					}
				} while (i != startsAt);
			} else if (curChar < 128) {
				// For codes 64 to 127 the bit index is curChar minus 64, taken from the low six
				// bits.
				final long l = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
					case 1:
						// State 1 accepts every code from 64 to 127 without a mask test.
						// jjAddStates(0, 1) adds states 1 and 2 from jjnextStates.
						jjAddStates(0, 1);
						break;
					case 3:
						// From a fresh start this range can open states 9, 7 and 6. Only
						// characters in the smaller mask reach the two that record kinds 93 and
						// 92.
						if ((0x7fffffe07fffffeL & l) != 0L) {
							if (kind > 94) {
								kind = 94;
							}
							jjCheckNAdd(9);
						}
						if ((0x7e0000007eL & l) != 0L) {
							if (kind > 93) {
								kind = 93;
							}
							jjCheckNAdd(7);
						}
						if ((0x7e0000007eL & l) != 0L) {
							if (kind > 92) {
								kind = 92;
							}
							jjCheckNAdd(6);
						}
						break;
					case 5:
						if ((0x7e0000007eL & l) == 0L) {
							break;
						}
						if (kind > 92) {
							kind = 92;
						}
						jjCheckNAdd(6);
						break;
					case 6:
						if ((0x7e0000007eL & l) == 0L) {
							break;
						}
						if (kind > 92) {
							kind = 92;
						}
						jjCheckNAdd(6);
						break;
					case 7:
						if ((0x7e0000007eL & l) == 0L) {
							break;
						}
						if (kind > 93) {
							kind = 93;
						}
						jjCheckNAdd(7);
						break;
					case 8:
						if ((0x7fffffe07fffffeL & l) == 0L) {
							break;
						}
						if (kind > 94) {
							kind = 94;
						}
						jjCheckNAdd(9);
						break;
					case 9:
						if ((0x7fffffe87fffffeL & l) == 0L) {
							break;
						}
						if (kind > 94) {
							kind = 94;
						}
						jjCheckNAdd(9);
						break;
					case 11:
						// State 11 accepts every code from 64 to 127, adding states 11 and 12
						// through jjnextStates entries 2 and 3.
						jjAddStates(2, 3);
						break;
					case 13:
						if ((0x7fffffe87fffffeL & l) != 0L) {
							if (kind > 94) {
								kind = 94;
							}
							jjCheckNAdd(9);
						}
						if ((0x7e0000007eL & l) != 0L) {
							if (kind > 93) {
								kind = 93;
							}
							jjCheckNAdd(7);
						}
						if ((0x7e0000007eL & l) != 0L) {
							if (kind > 92) {
								kind = 92;
							}
							jjCheckNAdd(6);
						}
						break;
					default:
						break;
					}
				} while (i != startsAt);
			} else {
				// Codes from 128 up use jjbitVec0. Only the low byte is examined: i2 selects the
				// word and l2 the bit.
				final int i2 = (curChar & 0xff) >> 6;
				final long l2 = 1L << (curChar & 077);
				do {
					switch (jjstateSet[--i]) {
					case 1:
						if ((jjbitVec0[i2] & l2) != 0L) {
							jjAddStates(0, 1);
						}
						break;
					case 11:
						if ((jjbitVec0[i2] & l2) != 0L) {
							jjAddStates(2, 3);
						}
						break;
					default:
						break;
					}
				} while (i != startsAt);
			}
			// A kind accepted in this round becomes the current longest match, with its position.
			// Later rounds can replace it only with a longer match.
			if (kind != 0x7fffffff) {
				jjmatchedKind = kind;
				jjmatchedPos = curPos;
				kind = 0x7fffffff;
			}
			++curPos;
			// Swaps the halves. The new states become the current ones, and the next successors go
			// to the other half. If no successor was added, i equals startsAt and scanning stops
			// with no further read.
			if ((i = jjnewStateCnt) == (startsAt = 13 - (jjnewStateCnt = startsAt))) {
				return curPos;
			}
			try {
				// End of input also stops the run. The position returned counts the characters
				// already processed.
				curChar = input_stream.readChar();
			} catch (final java.io.IOException e) {
				return curPos;
			}
		}
	}

	/**
	 * Successor lists used by jjAddStates: entries 0 and 1 are states 1 and 2, and entries 2 and 3
	 * are states 11 and 12.
	 */
	static final int[] jjnextStates = { 1, 2, 11, 12 };
	/**
	 * Fixed image for each kind, indexed by kind. A null entry means the image has no fixed text,
	 * so jjFillToken takes it from the stream instead.
	 */
	public static final String[] jjstrLiteralImages = { "", null, null, null,
			null, null, "::=", ";", "IMPLIED", "MODULE", "MIN-ACCESS",
			"AUGMENTS", ".", "'", "(", ")", "..", "|", "MAX-ACCESS", "SUPPORTS",
			"VARIATION", "INCLUDES", "CREATION-REQUIRES", "not-implemented",
			"PRODUCT-RELEASE", "AGENT-CAPABILITIES", "WRITE-SYNTAX", "BITS",
			"MODULE-IDENTITY", "OBJECT-IDENTITY", "TEXTUAL-CONVENTION",
			"DISPLAY-HINT", "LAST-UPDATED", "ORGANIZATION", "CONTACT-INFO",
			"REVISION", "GROUP", "SEQUENCE", "OF", "STATUS", "mandatory",
			"current", "optional", "obsolete", "deprecated", "write-only",
			"read-only", "read-write", "read-create", "accessible-for-notify",
			"not-accessible", "ACCESS", "INDEX", "UNITS", "SIZE", "OCTET",
			"SYNTAX", "STRING", "FROM", "EXPORTS", "IMPORTS", "OBJECT-TYPE",
			"OBJECT-GROUP", "OBJECT", "DESCRIPTION", "REFERENCE", "ENTERPRISE",
			"IDENTIFIER", "Integer32", "INTEGER", "DEFVAL", "TIMEOUT", "BEGIN",
			"END", "NOTIFICATION-GROUP", "NOTIFICATIONS", "NOTIFICATION-TYPE",
			"MODULE-COMPLIANCE", "MANDATORY-GROUPS", "OBJECTS", "DEFINITIONS",
			"TRAP-TYPE", "VARIABLES", "H", "h", "B", "b", "-", "{", "}", ",",
			null, null, null, null, null, };
	/**
	 * Only one lexical state exists, so SwitchTo accepts only 0.
	 */
	public static final String[] lexStateNames = { "DEFAULT", };
	/**
	 * One bit per kind, in word kind >> 6 at bit kind & 63. Kinds whose bit is set become tokens.
	 * Example: kind 94 is word 1, bit 30, which is set in 0xffffffffL; kinds 1 to 5 fall on clear
	 * bits of word 0.
	 */
	static final long[] jjtoToken = { 0xffffffffffffffc1L, 0xffffffffL, };
	/**
	 * Bits 1 to 5 are set, matching the kinds that jjtoToken leaves out. getNextToken drops those
	 * matches and scans again.
	 */
	static final long[] jjtoSkip = { 0x3eL, 0x0L, };
	/**
	 * Source of characters, also used for backing up and for token positions. ReInit replaces it.
	 */
	protected SimpleCharStream input_stream;
	/**
	 * Round stamp per automaton state, used by jjCheckNAdd to add a state at most once per round.
	 */
	private final int[] jjrounds = new int[13];
	/**
	 * Two halves of 13 slots each, one per round, as used by jjMoveNfa_0.
	 */
	private final int[] jjstateSet = new int[26];
	/**
	 * Character under examination, shared by the literal steps and the automaton; each read
	 * overwrites it.
	 */
	protected char curChar;

	/**
	 * jjrounds starts at zeros and jjround at 0, so the first round value (1) matches no stamp and
	 * no reset is needed.
	 */
	public MIBDefParserTokenManager(final SimpleCharStream stream) {
		input_stream = stream;
	}

	/**
	 * The stream is stored before SwitchTo runs, so an invalid lexState throws after the stream is
	 * assigned.
	 */
	public MIBDefParserTokenManager(final SimpleCharStream stream,
			final int lexState) {
		this(stream);
		SwitchTo(lexState);
	}

	/**
	 * Prepares the manager for a new stream: position and state counters are cleared, the lexical
	 * state goes back to the default, and all round stamps are reset.
	 */
	public void ReInit(final SimpleCharStream stream) {
		jjnewStateCnt = 0;
		jjmatchedPos = 0;
		curLexState = defaultLexState;
		input_stream = stream;
		ReInitRounds();
	}

	/**
	 * Sets jjround to one above the common stamp value 0x80000000, so no state counts as added in
	 * the current round.
	 */
	private void ReInitRounds() {
		int i;
		jjround = 0x80000001;
		for (i = 13; i-- > 0;) {
			jjrounds[i] = 0x80000000;
		}
	}

	/**
	 * Same as ReInit(stream), followed by SwitchTo, which throws for any lexState other than 0.
	 */
	public void ReInit(final SimpleCharStream stream, final int lexState) {
		ReInit(stream);
		SwitchTo(lexState);
	}

	/**
	 * Any value other than 0 throws TokenMgrError and leaves curLexState as it was.
	 */
	public void SwitchTo(final int lexState) {
		if (lexState >= 1 || lexState < 0) {
			throw new TokenMgrError(
					"Error: Ignoring invalid lexical state : " + lexState
							+ ". State unchanged.", TokenMgrError.INVALID_LEXICAL_STATE);
		} else {
			curLexState = lexState;
		}
	}

	/**
	 * Builds the token for jjmatchedKind from the text the stream has marked since the last
	 * BeginToken, with begin and end line and column copied from the stream.
	 */
	protected Token jjFillToken() {
		final Token t;
		final String curTokenImage;
		final int beginLine;
		final int endLine;
		final int beginColumn;
		final int endColumn;
		final String im = jjstrLiteralImages[jjmatchedKind];
		// Fixed literals use the shared image string. Only the kinds with a null entry, including
		// those reached through the automaton, copy text from the stream.
		curTokenImage = (im == null) ? input_stream.GetImage() : im;
		beginLine = input_stream.getBeginLine();
		beginColumn = input_stream.getBeginColumn();
		endLine = input_stream.getEndLine();
		endColumn = input_stream.getEndColumn();
		t = Token.newToken(jjmatchedKind, curTokenImage);

		t.beginLine = beginLine;
		t.endLine = endLine;
		t.beginColumn = beginColumn;
		t.endColumn = endColumn;

		return t;
	}

	/**
	 * Lexical state in use. With one state it stays 0 unless SwitchTo is given 0.
	 */
	int curLexState = 0;
	int defaultLexState = 0;
	/**
	 * Write index for the successor half in jjMoveNfa_0, and the count of live states.
	 */
	int jjnewStateCnt;
	/**
	 * Current round number, incremented each automaton round and compared with jjrounds.
	 */
	int jjround;
	/**
	 * Index, counted from 0 at the token start, of the last character of the best match so far.
	 */
	int jjmatchedPos;
	/**
	 * Kind of the best match so far. 0x7fffffff means none, and 0 is used for end of input.
	 */
	int jjmatchedKind;

	/**
	 * Returns the next token with its kind, image and position, or a kind 0 token when input ends
	 * before a token starts. Matches of skipped kinds are dropped and scanning restarts. Input
	 * that starts no match throws TokenMgrError with the position and the text read so far.
	 */
	public Token getNextToken() {
		Token matchedToken;
		int curPos = 0;

		EOFLoop: for (;;) {
			try {
				// An IOException here ends the input, and a kind 0 token is returned; its image is
				// the empty entry 0 of jjstrLiteralImages.
				curChar = input_stream.BeginToken();
			} catch (final java.io.IOException e) {
				jjmatchedKind = 0;
				matchedToken = jjFillToken();
				return matchedToken;
			}
			try {
				input_stream.backup(0);
				// Characters with a code of 32 or less whose bit is set in 0x100002600L are
				// dropped one by one. Each BeginToken call starts the token at the next character,
				// so they never enter any image.
				while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L) {
					curChar = input_stream.BeginToken();
				}
			} catch (final java.io.IOException e1) {
				// Input ending during this skip restarts the outer loop, whose first BeginToken
				// call then reaches the end-of-input path.
				continue EOFLoop;
			}
			// The sentinel must be set before scanning, because a match is detected only by seeing
			// it replaced.
			jjmatchedKind = 0x7fffffff;
			jjmatchedPos = 0;
			curPos = jjMoveStringLiteralDfa0_0();
			if (jjmatchedKind != 0x7fffffff) {
				// Characters read past the best match are pushed back. Example: for ".x", kind 12
				// is recorded at position 0 but curPos comes back as 2, so one character is backed
				// up and read again for the next token.
				if (jjmatchedPos + 1 < curPos) {
					input_stream.backup(curPos - jjmatchedPos - 1);
				}
				// The same word and bit layout as jjtoToken. A clear bit means a skipped kind, and
				// scanning restarts after it.
				if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L) {
					matchedToken = jjFillToken();
					return matchedToken;
				} else {
					continue EOFLoop;
				}
			}
			// No kind matched. The error position starts at the end of what the stream has read.
			int error_line = input_stream.getEndLine();
			int error_column = input_stream.getEndColumn();
			String error_after = null;
			boolean EOFSeen = false;
			// The extra read only probes whether input has ended; when it succeeds, the character
			// is backed up again.
			try {
				input_stream.readChar();
				input_stream.backup(1);
			} catch (final java.io.IOException e1) {
				EOFSeen = true;
				// At end of input the reported position moves past the last character: to column 0
				// of the next line after \n or \r, and one column right otherwise.
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
				if (curChar == '\n' || curChar == '\r') {
					error_line++;
					error_column = 0;
				} else {
					error_column++;
				}
			}
			if (!EOFSeen) {
				input_stream.backup(1);
				error_after = curPos <= 1 ? "" : input_stream.GetImage();
			}
			// The error carries whether input ended, the lexical state, the position, the text
			// before the failure and the failing character.
			throw new TokenMgrError(EOFSeen, curLexState, error_line,
					error_column, error_after, curChar,
					TokenMgrError.LEXICAL_ERROR);
		}
	}

	/**
	 * Adds state to the successor half only if its stamp differs from the current round, then
	 * stamps it. This keeps duplicates out, so the 13 slots of a half are always enough.
	 */
	private void jjCheckNAdd(final int state) {
		if (jjrounds[state] != jjround) {
			jjstateSet[jjnewStateCnt++] = state;
			jjrounds[state] = jjround;
		}
	}

	/**
	 * Copies jjnextStates entries start through end, inclusive, into the successor half without
	 * checking stamps. Its callers re-add only states 1 and 2, or 11 and 12.
	 */
	private void jjAddStates(int start, final int end) {
		do {
			jjstateSet[jjnewStateCnt++] = jjnextStates[start];
		} while (start++ != end);
	}

	/**
	 * Adds two states in order, each through the duplicate check of jjCheckNAdd.
	 */
	private void jjCheckNAddTwoStates(final int state1, final int state2) {
		jjCheckNAdd(state1);
		jjCheckNAdd(state2);
	}

}
