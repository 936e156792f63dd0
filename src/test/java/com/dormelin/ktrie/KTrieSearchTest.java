/*
 * Tests KTrieSearch: every occurrence in a text, a callback that can drop hits, matchFirst, a save
 * and read round trip, and keywords loaded from a text file. It also checks that the demo main's
 * output repeats itself after saving.
 */
package com.dormelin.ktrie;

import static org.junit.jupiter.api.Assertions.*;

import com.dormelin.DemoOutput;
import com.dormelin.common.trie.MatchPattern;
import com.dormelin.common.trie.Pattern;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KTrieSearchTest {
	/**
	 * ab occurs alone at 0 and inside abc at 6 and 16; 2 occurs inside 12 at 10; 中国 occurs at 2
	 * and at 13, there as the start of 中国人.
	 */
	static final String TEXT = "ab中国xxabc12yy中国人abc";

	static KTrieSearch<Integer> searcher() {
		KTrieSearch<Integer> k = new KTrieSearch<Integer>();
		k.build(Arrays.asList(new Pattern<Integer>("中国", 1), new Pattern<Integer>("abc", 2),
				new Pattern<Integer>("ab", 3), new Pattern<Integer>("2", 4)));
		return k;
	}

	static List<String> found(KTrieSearch<Integer> k, String text) {
		Set<MatchPattern<Integer>> r = new TreeSet<MatchPattern<Integer>>();
		k.match(text, r);
		List<String> s = new ArrayList<String>();
		for (MatchPattern<Integer> m : r)
			s.add(m.pattern.word + "@" + m.offset + "/" + m.len);
		return s;
	}

	@Test
	void demoListsTheSameMatchesBeforeAndAfterSaving() throws Exception {
		List<String> out = DemoOutput.of(() -> KTrieSearch.main(new String[0]));
		// "hits=27" opens the output and opens its second half again. Both halves must match, and
		// the last line is the final match.
		int second = out.lastIndexOf("hits=27");
		assertEquals("hits=27", out.get(0));
		assertEquals(out.subList(0, second), out.subList(second, out.size()));
		assertEquals("pattern=法伦共,path=,id=3,offset=79,len=3", out.get(out.size() - 1));
		new File("test.data").delete();
	}

	@Test
	void matchFindsEveryOccurrenceToTheEndOfTheText() {
		// The TreeSet orders by offset, then length, so ab comes before abc at 6 and 16. At 13
		// only 中国 is reported, as 中国人 is no pattern here.
		assertEquals(Arrays.asList("ab@0/2", "中国@2/2", "ab@6/2", "abc@6/3", "2@10/1", "中国@13/2",
				"ab@16/2", "abc@16/3"), found(searcher(), TEXT));
	}

	@Test
	void callbackReturningNullAddsNothing() {
		Set<MatchPattern<Integer>> r = new TreeSet<MatchPattern<Integer>>();
		// Returning null drops the hit: the one-char match 2 at 10 is left out, so 7 of the 8
		// remain.
		searcher().match(TEXT, (p, off, len) -> len == 1 ? null : new MatchPattern<Integer>(p, off, len), r);
		assertEquals(7, r.size());
		assertTrue(r.stream().allMatch(m -> m.len > 1));
	}

	@Test
	void matchFirstGivesTheFirstHitOrNull() {
		KTrieSearch<Integer> k = new KTrieSearch<Integer>();
		k.build(Arrays.asList(new Pattern<Integer>("中国", 1), new Pattern<Integer>("abc", 2)));
		MatchPattern<Integer> first = k.matchFirst("xx中国abc");
		assertEquals("中国", first.pattern.word.toString());
		assertEquals(2, first.offset);
		// The ab at 10 is no pattern in this searcher, so 中国 at 12 is the first hit; text with no
		// pattern gives null.
		assertEquals(12, k.matchFirst("xxxxxxxxxxab中国").offset);
		assertNull(k.matchFirst("xxxxabxx"));
	}

	@Test
	void readGivesTheSameMatchesAsBeforeSaving(@TempDir Path dir) throws Exception {
		String file = dir.resolve("k.data").toString();
		// A file written by save and loaded by read must give the same list as a freshly built
		// searcher.
		searcher().save(file);
		KTrieSearch<Integer> read = new KTrieSearch<Integer>();
		read.read(file);
		assertEquals(found(searcher(), TEXT), found(read, TEXT));
	}

	@Test
	void loadConfigFileMapsOffsetsToKeywords(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("words.txt");
		// Each line is a keyword, and the empty line adds no match; the expected map holds q at 0,
		// abc at 3 and xyz at 9.
		Files.write(file, Arrays.asList("abc", "", "xyz", "q"));
		TreeMap<Integer, String> expected = new TreeMap<Integer, String>();
		expected.put(0, "q");
		expected.put(3, "abc");
		expected.put(9, "xyz");
		// Map equality compares entries, so both the offsets and the keywords must agree.
		assertEquals(expected, KTrieSearch.loadConfigFile(file.toString()).match("q--abc---xyz"));
	}
}
