/*
 * Tests StringHelper's replacing. It follows a char map along its chains, replaces the longest
 * VarTrie match with its value, and uses a double-array trie's stored value as an index into a
 * replacement array.
 */
package com.dormelin.doubletrie.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import com.dormelin.doubletrie.datrie.DoubleArrayTrieBuilder;
import com.dormelin.doubletrie.datrie.TrieNode;
import com.dormelin.doubletrie.datrie.VarDoubleArrayTrieBuilder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

class StringHelperTest {
	/**
	 * Indexed by each word's stored value: "hello" stores 0 and becomes "hi", "中国" stores 1 and
	 * becomes "China".
	 */
	static final String[] VALUES = { "hi", "China" };

	static Map<String, Integer> words() {
		Map<String, Integer> words = new HashMap<String, Integer>();
		words.put("hello", 0);
		words.put("中国", 1);
		return words;
	}

	@Test
	void charTableIsFollowedToItsEnd() {
		Map<Character, Character> map = new HashMap<Character, Character>();
		map.put('a', 'b');
		map.put('b', 'c');
		// Chains are followed to their end: a maps to b and b to c, so a ends as c. A char with no
		// entry, such as z, stays as it is.
		Map<Character, Character> table = StringHelper.normalizeTable(map);
		assertEquals('c', table.get('a').charValue());
		assertEquals("ccz", StringHelper.replaceWithTable("abz", table));
	}

	@Test
	void varTrieReplacesTheLongestMatchSkippedCharsIncluded() {
		VarTrie<String> tree = new VarTrie<String>();
		tree.addWord("中国", "China");
		tree.addWord("中国人", "Chinese");
		tree.addWord("hi", "hello");
		// 中-国人 is the longest match across the skipped '-', so all four chars, hyphen included,
		// give way to "Chinese".
		assertEquals("我是Chinese, hello!", StringHelper.replaceWithTable("我是中-国人, hi!", tree));
	}

	@Test
	void doubleArrayTrieReplacesByValueIndex() {
		DoubleArrayTrieBuilder builder = new DoubleArrayTrieBuilder(TrieNode::new);
		// The plain builder takes a SortedMap, hence the TreeMap copy of the HashMap.
		builder.build(new TreeMap<String, Integer>(words()));
		assertEquals("say hi China!", StringHelper.replaceWithTable("say hello 中国!", builder.toTrie(), VALUES));
	}

	@Test
	void caseInsensitiveVarTrieReplacesUpperCaseText() {
		VarDoubleArrayTrieBuilder builder = new VarDoubleArrayTrieBuilder();
		builder.setCaseSensitive(false);
		builder.build((byte) 2, words());
		// Built without case sensitivity, "HELLO" finds hello and "中-国" matches across the hyphen;
		// each whole match is replaced, and the capital S in "Say" stays.
		assertEquals("Say hi China!", StringHelper.replaceWithTable("Say HELLO 中-国!", builder.toTrie(), VALUES));
	}
}
