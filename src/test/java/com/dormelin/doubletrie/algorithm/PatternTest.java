/*
 * Tests the non-generic Pattern, which ignores case when matching a text's tail, in
 * equalsIgnoreCase, and in equals and hashCode.
 */
package com.dormelin.doubletrie.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import org.junit.jupiter.api.Test;

class PatternTest {
	@Test
	void comparesIgnoringCase() {
		Pattern p = new Pattern("AbC");
		assertTrue(p.findMatchInString("xxabc"));
		assertFalse(p.findMatchInString("abcx"));
		// Offset 2 and length 3 cover "ABC", while offset 1 covers "-AB", which is not the word.
		assertTrue(p.findMatchInString("--ABC--".toCharArray(), 2, 3));
		assertFalse(p.findMatchInString("--ABC--".toCharArray(), 1, 3));
		// charAtEnd counts back from the last char, so 0 gives 'C' and 2 gives 'A', and an index
		// past the first char gives char 0.
		assertEquals('C', p.charAtEnd(0));
		assertEquals('A', p.charAtEnd(2));
		assertEquals(0, p.charAtEnd(3));
		assertTrue(p.equalsIgnoreCase("abc"));
		assertTrue(p.equalsIgnoreCase("xABC".toCharArray(), 1, 3));
		assertFalse(p.equalsIgnoreCase("xABCD".toCharArray(), 1, 4));
		assertEquals(new Pattern("abc"), p);
		assertEquals(1, new HashSet<Pattern>(Arrays.asList(p, new Pattern("aBc"))).size());
	}
}
