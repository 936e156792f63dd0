/*
 * Tests VarDoubleArrayTrie built from a HashMap with the byte argument 2. It covers case-sensitive
 * and folded searches, matches across skipped chars whose len counts those chars, and the effect
 * of setVarLens. It also checks BuildTrie's file round trip and the word count it reads back.
 */
package com.dormelin.doubletrie.datrie;

import static org.junit.jupiter.api.Assertions.*;

import com.dormelin.DemoOutput;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VarDoubleArrayTrieTest {
	static Map<String, Integer> words() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("中国", 1);
		map.put("中国人", 2);
		map.put("Hello", 3);
		map.put("abc", 4);
		map.put("12345", 5);
		return map;
	}

	static VarDoubleArrayTrie trie(boolean caseSensitive) {
		VarDoubleArrayTrieBuilder builder = new VarDoubleArrayTrieBuilder();
		builder.setCaseSensitive(caseSensitive);
		builder.build((byte) 2, words());
		return builder.toTrie();
	}

	@Test
	void demoMatchesAcrossTheSkippedLetters() throws Exception {
		// The demo prints one match: word 164987, value 9, offset 0 and len 8, so two text chars
		// lie inside the match.
		assertEquals(Arrays.asList("[164987,9,0,8]"), DemoOutput.of(() -> VarDoubleArrayTrieBuilder.main(new String[0])));
	}

	@Test
	void caseSensitiveTrieSearchesAsBuilt() {
		VarDoubleArrayTrie t = trie(true);
		assertEquals(3, t.exactMatchSearch("Hello"));
		// As built, case counts: lowercase hello finds nothing, nor does the longer "abcd".
		assertEquals(-1, t.exactMatchSearch("hello"));
		assertEquals(-1, t.exactMatchSearch("abcd"));
		// Unlike the plain trie's commonPrefixSearch, this one lists both 中国 and 中国人 in "中国人民".
		assertEquals("[中国,1,0,2, 中国人,2,0,3]", t.commonPrefixSearch("中国人民").toString());
		assertEquals("[]", t.commonPrefixSearch("abcd").toString());
		// The '-' is skipped and counted, so 中国 at 2 has len 3.
		assertEquals("中国,1,2,3", t.matchOne("xx中-国yy").toString());
		// 中*国人 gives 中国 and 中国人 at 2, 1-2345 gives 12345 with len 6, and HELLO misses because case
		// counts.
		assertEquals("[中国,1,2,3, 中国人,2,2,4, 12345,5,8,6]", t.matchAll("我是中*国人, 1-2345 HELLO").toString());
	}

	@Test
	void caseInsensitiveTrieFoldsEverySearch() {
		VarDoubleArrayTrie t = trie(false);
		// In the folded trie, upper- or mixed-case text finds the same value, and results show the
		// lowercase word.
		assertEquals(3, t.exactMatchSearch("HELLO"));
		assertEquals("[hello,3,0,5]", t.commonPrefixSearch("HeLLo!").toString());
		assertEquals("hello,3,1,5", t.matchOne(" HELLO").toString());
		assertEquals("[hello,3,0,5, abc,4,6,3]", t.matchAll("HELLO ABC").toString());
		char[] text = "HeLLo".toCharArray();
		assertEquals("hello,3,0,5", t.searchBest(text, 0, text.length).toString());
	}

	@Test
	void gapsFollowTheCharTableAndVarLens() {
		VarDoubleArrayTrie t = trie(true);
		// The two letters between 12 and 345 are skipped, giving len 7. With abc between them
		// instead, abc itself matches at 2.
		assertEquals("[12345,5,0,7]", t.matchAll("12ab345").toString());
		assertEquals("[abc,4,2,3]", t.matchAll("12abc345").toString());
		// One 'a' inside 中国 blocks it, while abc there is found as a word of its own.
		assertEquals("[]", t.matchAll("中a国").toString());
		assertEquals("[abc,4,1,3]", t.matchAll("中abc国").toString());
		// Var lengths {0, 0} allow no skip, so 12ab345 now gives nothing.
		t.setVarLens(new byte[] { 0, 0 });
		assertEquals("[]", t.matchAll("12ab345").toString());
	}

	@Test
	void fileKeepsMatchesCountCaseAndGaps(@TempDir Path dir) throws Exception {
		String file = dir.resolve("v.trie").toString();
		BuildTrie build = new BuildTrie();
		// Both the in-memory build and the file build use the byte argument 1; writing returns 0,
		// and reading back reports all 5 words.
		VarDoubleArrayTrie built = build.builderTrie(words(), (byte) 1);
		assertEquals(0, build.builderTrieToFile(words(), file, (byte) 1));
		VarDoubleArrayTrie read = build.readTreeFile(file);
		assertEquals(5, read.getTotalNum());
		String text = "他是中国人, 1a2345 1ab2345 hello Hello";
		// Offsets: 1a2345 at 7 matches with len 6, 1ab2345 at 14 does not, lowercase hello at 22
		// is missed, and Hello at 28 is found.
		assertEquals("[中国,1,2,2, 中国人,2,2,3, 12345,5,7,6, Hello,3,28,5]", read.matchAll(text).toString());
		assertEquals(built.matchAll(text).toString(), read.matchAll(text).toString());
		String saved = dir.resolve("s.trie").toString();
		// A trie's own save writes a file that readTreeFile also accepts, with the same matches.
		assertTrue(built.save(saved));
		assertEquals(read.matchAll(text).toString(), build.readTreeFile(saved).matchAll(text).toString());
		// A missing file raises IOException.
		assertThrows(IOException.class, () -> build.readTreeFile(dir.resolve("none.trie").toString()));
	}
}
