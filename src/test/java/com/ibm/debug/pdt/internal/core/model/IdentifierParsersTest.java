/*
 * Each parser is called through at, which finds a piece of text in the line and asks for the
 * identifier at that index plus a shift, so a test can point inside a word. The cases show which
 * characters each language counts as part of a name and which columns it reads. A null result
 * means there is no identifier at that position.
 */
package com.ibm.debug.pdt.internal.core.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The identifier parsers find the identifier at a position of a source line, from which the hover
 * expression is taken: for each language, identifiers found at, inside and around a position.
 */
public class IdentifierParsersTest
{
	/** The identifier found at the first character of the given text in the line, plus shift */
	private static String at(IdentifierParser parser, String line, String text, int shift)
	{
		return parser.findIdentifier(line, line.indexOf(text) + shift);
	}

	@Test
	void delimitersSeparateIdentifiersInCAndPLI()
	{
		IdentifierParser c = new IdentifierParserForCPP();
		String line = "x = count_1+p.y;";
		// "count_1" starts at index 4 in the line, so shifts 0, 3 and 6 point at its first, fourth
		// and last characters, and all of them give the whole word.
		assertEquals("count_1", at(c, line, "count_1", 0));
		assertEquals("count_1", at(c, line, "count_1", 3));
		assertEquals("count_1", at(c, line, "count_1", 6));
		assertEquals("y", at(c, line, "y;", 0));
		assertArrayEquals(new int[] { -1, -1 }, c.identifierInString(line, line.indexOf('+')));
		// At the '+', identifierInString returns {-1, -1}. At the line length, one past the end,
		// it returns null.
		assertNull(c.identifierInString(line, line.length()));

		IdentifierParser pli = new IdentifierParserForPLI();
		// The not sign before DONE, the parentheses, the comma and the period all end a name,
		// while # and $ belong to one, as in P#1 and $X.
		String pl1 = "IF \u00ACDONE THEN CALL P#1(A_B, $X, S.T);";
		assertEquals("DONE", at(pli, pl1, "DONE", 2));
		assertEquals("P#1", at(pli, pl1, "P#1", 1));
		assertEquals("A_B", at(pli, pl1, "A_B", 1));
		assertEquals("$X", at(pli, pl1, "$X", 0));
		assertEquals("T", at(pli, pl1, "T)", 0));
		assertNull(at(pli, pl1, "(", 0));
	}

	@Test
	void cobolWordsLieInTheProgramTextColumns()
	{
		IdentifierParser cobol = new IdentifierParserForCobol();
		String line = "000100     MOVE WS-COUNT TO WS-TOTAL.                                   PROG0001";
		assertEquals("WS-COUNT", at(cobol, line, "WS-COUNT", 3));
		assertEquals("WS-TOTAL", at(cobol, line, "WS-TOTAL", 7));
		// sequence area, the period, and the identification area
		assertNull(at(cobol, line, "000100", 2));
		assertNull(at(cobol, line, ".", 0));
		assertNull(at(cobol, line, "PROG0001", 1));

		String compute = "000200     COMPUTE X-1 = A - 100.";
		// A hyphen joins a COBOL word such as X-1, but a hyphen alone and a number are not
		// identifiers.
		assertEquals("X-1", at(cobol, compute, "X-1", 2));
		assertNull(at(cobol, compute, "- 100", 0));
		assertNull(at(cobol, compute, "100", 1));

		// An asterisk in column 7 makes the line a comment, so nothing is found in it.
		assertNull(at(cobol, "000300*    MOVE A TO B.", "A ", 0));
		assertNull(cobol.identifierInString(line, -1));
	}

	@Test
	void rpgNamesKeepTheirSpecialWordAsteriskAndSkipTheSequenceArea()
	{
		IdentifierParser rpg = new IdentifierParserForRPG(true);
		String free = "       total_amt = price * #qty + 10;";
		assertEquals("total_amt", at(rpg, free, "total_amt", 5));
		assertEquals("#qty", at(rpg, free, "#qty", 0));
		assertNull(at(rpg, free, "* ", 0));
		assertNull(at(rpg, free, "10", 1));

		String special = "       *inlr = *on;";
		// A position inside inlr still returns the name with its leading asterisk.
		assertEquals("*inlr", at(rpg, special, "inlr", 2));
		assertEquals("*inlr", at(rpg, special, "*inlr", 0));

		// the first 12 columns hold the sequence number and date of the source member
		String numbered = "000100240115     C                   EVAL      X = Y";
		assertNull(at(rpg, numbered, "0001", 1));
		assertEquals("Y", at(rpg, numbered, "Y", 0));
	}

	@Test
	void opmRpgNamesStayWithinTheirCalculationField()
	{
		IdentifierParser opm = new IdentifierParserForOPMRPG(false);
		// factor 1 in columns 18-27, operation 28-32, factor 2 33-42, result 43-48
		String calc = "     C           COUNT     Z-ADDTOTAL#    SUM$";
		// Z-ADD fills the operation field up to column 32, and TOTAL# starts in factor 2 at column
		// 33. The name therefore ends at the field boundary even though no space separates them.
		assertEquals("TOTAL#", at(opm, calc, "TOTAL#", 0));
		assertEquals("COUNT", at(opm, calc, "COUNT", 4));
		assertEquals("SUM$", at(opm, calc, "SUM$", 2));
		// Within the operation field the hyphen splits Z-ADD, so a position in ADD yields ADD
		// alone.
		assertEquals("ADD", at(opm, calc, "ADD", 1));
		// RPG III names are upper case
		assertNull(at(opm, "     C           count     ADD  1         count", "count", 0));
	}
}
