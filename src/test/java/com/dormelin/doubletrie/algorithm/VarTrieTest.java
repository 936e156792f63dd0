/*
 * Tests VarTrie searches whose reported length counts skipped chars, and how setKeepType,
 * setVarLens and case folding change what matches.
 */
package com.dormelin.doubletrie.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VarTrieTest {
	static VarTrie<String> trie() {
		VarTrie<String> t = new VarTrie<String>();
		t.addWord("中国", "CN");
		t.addWord("中国人", "CNP");
		t.addWord("a1", "A1");
		t.addWord("Hello", "H");
		return t;
	}

	@Test
	void searchesSkipVariableCharsTheTableAllows() {
		VarTrie<String> t = trie();
		// searchBest gives the longest word from the start, and searchAll gives every word found
		// there, shortest first.
		assertEquals("中国人,CNP,0,3", t.searchBest("中国人民").toString());
		assertEquals("[中国,CN,0,2, 中国人,CNP,0,3]", t.searchAll("中国人民").toString());
		// One '-' between a and 1 is skipped and counted in len 3, three are too many, and an 'a'
		// between 中 and 国 blocks the match.
		assertEquals("a1,A1,0,3", t.searchBest("a-1").toString());
		assertNull(t.searchBest("a---1"));
		assertNull(t.searchBest("中a国"));
		// Case-sensitive by default, so the stored "Hello" misses "hello".
		assertNull(t.searchBest("hello"));
		char[] text = "xx中-国人 a--1 hello".toCharArray();
		// Offsets are in the whole text: 中-国人 starts at 2 with len 4, a--1 at 7 with len 4, and
		// lowercase hello is not found.
		assertEquals("中国人,CNP,2,4", t.matchOne(text, 0, text.length).toString());
		assertEquals("[中国人,CNP,2,4, a1,A1,7,4]", t.matchAll(text, 0, text.length).toString());
	}

	@Test
	void settingsChangeWhatMaySkipAndCase() {
		VarTrie<String> t = trie();
		t.setKeepType(false);
		// With keepType off, the letter between 中 and 国 is skipped, giving len 3.
		assertEquals("中国,CN,0,3", t.searchBest("中a国").toString());
		t.setKeepType(true);
		// All-zero var lengths let no char be skipped, so a-1 fails while the plain 中国 still
		// matches.
		t.setVarLens(new byte[] { 0, 0, 0, 0, 0, 0 });
		assertNull(t.searchBest("a-1"));
		assertEquals("中国,CN,0,2", t.searchBest("中国").toString());
		VarTrie<String> folded = new VarTrie<String>();
		folded.setCaseSensitive(false);
		folded.addWord("Hello", "H");
		// A folded trie reports the lowercase word, whatever case the text used.
		assertEquals("hello,H,0,5", folded.searchBest("HELLO").toString());
		assertEquals("[hello,H,3,5]", folded.matchAll("xx HeLLo".toCharArray(), 0, 8).toString());
	}
}
