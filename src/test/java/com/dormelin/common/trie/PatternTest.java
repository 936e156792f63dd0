/*
 * Tests the generic Pattern and MatchPattern: tail matching in findMatchInString, ordering by
 * word, then path, then value, equality and hashing over those three, and a Java serialization
 * round trip.
 */
package com.dormelin.common.trie;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class PatternTest {
	@Test
	void findMatchInStringTestsTheTailExactly() {
		Pattern<Integer> p = new Pattern<Integer>("中国", 1);
		// The text must end with the word: "在中国" does, while "中国人" ends in 人 and "国" is too short.
		assertTrue(p.findMatchInString("在中国"));
		assertFalse(p.findMatchInString("中国人"));
		assertFalse(p.findMatchInString("国"));
		char[] text = "x中国yz".toCharArray();
		// As these asserts bear out, the array form takes an offset and a length: offset 0 and
		// length 3 give "x中国", which ends in 中国, while offset 1 and length 3 give "中国y".
		assertTrue(p.findMatchInString(text, 0, 3));
		assertFalse(p.findMatchInString(text, 1, 3));
		assertTrue(new Pattern<Integer>("ab", 1).findMatchInString("ab".toCharArray(), 0, 2));
		// Matching here is case-sensitive.
		assertFalse(new Pattern<Integer>("ab", 1).findMatchInString("AB"));
	}

	@Test
	void patternsOrderByWordPathThenValueAndEqualOnAllThree() {
		// The expected string shows the TreeSet order: word first, then path, where the
		// two-argument constructor's empty path sorts before "y", then value.
		List<Pattern<Integer>> sorted = new ArrayList<Pattern<Integer>>(new TreeSet<Pattern<Integer>>(Arrays.asList(
				new Pattern<Integer>("b", 1), new Pattern<Integer>("ab", "y", 1), new Pattern<Integer>("ab", 2),
				new Pattern<Integer>("abc", 0), new Pattern<Integer>("ab", 1))));
		assertEquals("[ab,path=,id=1, ab,path=,id=2, ab,path=y,id=1, abc,path=,id=0, b,path=,id=1]", sorted.toString());
		HashSet<Pattern<Integer>> set = new HashSet<Pattern<Integer>>();
		set.add(new Pattern<Integer>("ab", 1));
		// A pattern built from a char array equals and hashes like one built from the same String;
		// a different path or value makes it unequal.
		assertTrue(set.contains(new Pattern<Integer>("ab".toCharArray(), 1)));
		assertFalse(set.contains(new Pattern<Integer>("ab", "p", 1)));
		assertFalse(set.contains(new Pattern<Integer>("ab", 2)));
	}

	@Test
	void serializationKeepsWordPathAndValue() throws Exception {
		// ObjectOutputStream needs Pattern and its String value to be Serializable, or writeObject
		// throws.
		Pattern<String> p = new Pattern<String>("法轮", "a/b", "v");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(p);
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(p, read);
		assertEquals("法轮,path=a/b,id=v", read.toString());
	}

	@Test
	void matchPatternsSortByOffsetThenLengthThenPattern() {
		// Order is offset, then length, then pattern: b at 1 comes first, then the a and b hits at
		// 3 with length 1, then a with length 2. The duplicate (a, 3, 1) collapses, leaving four.
		Pattern<Integer> a = new Pattern<Integer>("a", 1), b = new Pattern<Integer>("b", 1);
		TreeSet<MatchPattern<Integer>> set = new TreeSet<MatchPattern<Integer>>(Arrays.asList(
				new MatchPattern<Integer>(b, 3, 1), new MatchPattern<Integer>(a, 3, 2), new MatchPattern<Integer>(a, 3, 1),
				new MatchPattern<Integer>(b, 1, 5), new MatchPattern<Integer>(a, 3, 1)));
		assertEquals("[pattern=b,path=,id=1,offset=1,len=5, pattern=a,path=,id=1,offset=3,len=1, "
				+ "pattern=b,path=,id=1,offset=3,len=1, pattern=a,path=,id=1,offset=3,len=2]", set.toString());
	}
}
