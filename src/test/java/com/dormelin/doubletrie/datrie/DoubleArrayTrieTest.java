/*
 * Tests DoubleArrayTrie as built by DoubleArrayTrieBuilder: exact lookups, prefix and in-text
 * searches, best searches from an offset, a 3000-key random set, and a save and open round trip.
 */
package com.dormelin.doubletrie.datrie;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DoubleArrayTrieTest {
	/**
	 * Each key stores its place in the argument list, so the first key stores 0, and build must
	 * return 0.
	 */
	static DoubleArrayTrie trie(String... keys) {
		TreeMap<String, Integer> map = new TreeMap<String, Integer>();
		for (int i = 0; i < keys.length; i++)
			map.put(keys[i], i);
		DoubleArrayTrieBuilder builder = new DoubleArrayTrieBuilder(TrieNode::new);
		assertEquals(0, builder.build(map));
		return builder.toTrie();
	}

	@Test
	void exactMatchSearchAnswersOnlyAWordEndingAtTheKeysEnd() {
		DoubleArrayTrie t = trie("ab", "abc", "中国");
		assertEquals(0, t.exactMatchSearch("ab"));
		assertEquals(1, t.exactMatchSearch("abc"));
		// -1 means no word ends exactly at the key's end: "abcd" runs past abc, and "a" is only a
		// prefix.
		assertEquals(-1, t.exactMatchSearch("abcd"));
		assertEquals(-1, t.exactMatchSearch("a"));
		assertEquals(2, t.exactMatchSearch("中国"));
	}

	@Test
	void everyKeyOfALargeMixedSetIsFound() {
		// The fixed seed gives the same keys on every run: 1 to 5 chars, each a lowercase letter
		// or a CJK ideograph from U+4E00. The CJK codes alone lie far past the first 1024 slots,
		// so the builder must resize.
		Random random = new Random(7);
		TreeMap<String, Integer> map = new TreeMap<String, Integer>();
		while (map.size() < 3000) {
			StringBuilder key = new StringBuilder();
			for (int len = 1 + random.nextInt(5); len > 0; len--)
				key.append(random.nextBoolean() ? (char) (0x4e00 + random.nextInt(2000)) : (char) ('a' + random.nextInt(26)));
			// A repeated key gets the current size as its value, one not yet used, so the values
			// stay distinct.
			map.put(key.toString(), map.size());
		}
		DoubleArrayTrieBuilder builder = new DoubleArrayTrieBuilder(TrieNode::new);
		builder.build(map);
		DoubleArrayTrie t = builder.toTrie();
		for (Map.Entry<String, Integer> entry : map.entrySet())
			assertEquals(entry.getValue().intValue(), t.exactMatchSearch(entry.getKey()), entry.getKey());
		// '0' never occurs in a key, so it gives -1.
		assertEquals(-1, t.exactMatchSearch("0"));
	}

	@Test
	void prefixSearchesAndMatchesStopOnlyAtTypeBoundaries() {
		DoubleArrayTrie t = trie("ab", "abc", "中国", "中国人", "12");
		// Inside "abc" only abc is reported, not ab; "abcd" gives nothing; before the comma 中国 is
		// reported.
		assertEquals("[abc,1,0,3]", t.commonPrefixSearch("abc").toString());
		assertEquals("[]", t.commonPrefixSearch("abcd").toString());
		assertEquals("[中国,2,0,2]", t.commonPrefixSearch("中国,").toString());
		// matchOne skips the ab in "xab!" and returns 中国人 at 4. In "xabc 123" neither abc nor 12
		// is reported.
		assertEquals("中国人,3,4,3", t.matchOne("xab!中国人").toString());
		assertNull(t.matchOne("xabc 123"));
		// ab at 1 is reported even with 中国 right after it at 3, and 12 at 6 is reported after the
		// space.
		assertEquals("[ab,0,1,2, 中国,2,3,2, 12,4,6,2]", t.matchAll(" ab中国 12").toString());
		char[] text = "abc中国人".toCharArray();
		// searchBest starts at the given offset: from 0 it finds abc, from 3 it finds 中国人, and
		// from 1, where the text reads "bc", it finds nothing.
		assertEquals("abc,1,0,3", t.searchBest(text, 0, text.length).toString());
		assertEquals("中国人,3,3,3", t.searchBest(text, 3, text.length).toString());
		assertNull(t.searchBest(text, 1, text.length));
	}

	@Test
	void openReadsWhatSaveWrote(@TempDir Path dir) throws Exception {
		String file = dir.resolve("d.trie").toString();
		// save returns true, and a fresh trie opened from that file answers as the built one did.
		assertTrue(trie("ab", "abc", "中国").save(file));
		DoubleArrayTrie read = new DoubleArrayTrie();
		assertTrue(read.open(file));
		assertEquals(1, read.exactMatchSearch("abc"));
		assertEquals("[中国,2,0,2]", read.commonPrefixSearch("中国").toString());
	}
}
