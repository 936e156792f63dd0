/*
 * Tests WumanberTrie. It covers default case-folded matching that reports prefixes and every
 * occurrence, a case-sensitive build, match_check's narrower result, rebuilding from no patterns,
 * and clear, save and read.
 */
package com.dormelin.wumanbertrie;

import static org.junit.jupiter.api.Assertions.*;

import com.dormelin.DemoOutput;
import com.dormelin.common.trie.MatchPattern;
import com.dormelin.common.trie.Pattern;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WumanberTrieTest {
	/**
	 * Mixed case: AB at 0 and Abc at 18 still match the lowercase results, 中国人 at 13 contains 中国,
	 * and 2 occurs in 12 and in x2A.
	 */
	static final String TEXT = "AB中国xxabc12yy中国人x2Abc";

	static WumanberTrie<Integer> trie() {
		WumanberTrie<Integer> w = new WumanberTrie<Integer>();
		w.build(Arrays.asList(new Pattern<Integer>("中国", 1), new Pattern<Integer>("Abc", 2),
				new Pattern<Integer>("ab", 3), new Pattern<Integer>("2", 4), new Pattern<Integer>("中国人", 5)));
		return w;
	}

	static List<String> found(Set<MatchPattern<Integer>> r) {
		List<String> s = new ArrayList<String>();
		for (MatchPattern<Integer> m : r)
			s.add(m.pattern.word + "@" + m.offset + "/" + m.len);
		return s;
	}

	static List<String> match(WumanberTrie<Integer> w, String text) {
		Set<MatchPattern<Integer>> r = new TreeSet<MatchPattern<Integer>>();
		w.match(text, r);
		return found(r);
	}

	@Test
	void demoListsTheSameTenMatchesBeforeAndAfterSaving() throws Exception {
		List<String> out = DemoOutput.of(() -> WumanberTrie.main(new String[0]));
		// The demo prints 22 lines: hits=10 and ten matches before saving, then the same eleven
		// lines again after reading back.
		assertEquals(22, out.size());
		assertEquals("hits=10", out.get(0));
		assertEquals(out.subList(0, 11), out.subList(11, 22));
		assertTrue(out.contains("pattern=abc,path=,id=5,offset=14,len=3"));
		assertFalse(out.contains("pattern=12,path=,id=4,offset=7,len=2"));
		assertEquals("pattern=法伦共,path=,id=3,offset=79,len=3", out.get(21));
		new File("test.data").delete();
	}

	@Test
	void matchFindsEveryOccurrenceInAnyCasePrefixesIncluded() {
		// Both 中国 and 中国人 are reported at 13; the TreeSet orders by offset, then length.
		assertEquals(Arrays.asList("ab@0/2", "中国@2/2", "ab@6/2", "abc@6/3", "2@10/1", "中国@13/2", "中国人@13/3",
				"2@17/1", "ab@18/2", "abc@18/3"), match(trie(), TEXT));
	}

	@Test
	void caseSensitiveBuildKeepsCase() {
		WumanberTrie<Integer> w = new WumanberTrie<Integer>();
		// With case sensitivity on, Abc matches only at 3 in its own case, and xy misses XY.
		w.setbIfCaseSensitive(true);
		w.build(Arrays.asList(new Pattern<Integer>("Abc", 2), new Pattern<Integer>("xy", 3)));
		assertEquals(Arrays.asList("Abc@3/3"), match(w, "abcAbcXY"));
	}

	@Test
	void matchCheckKeepsOnlyHitsOnWordBoundaries() {
		Set<MatchPattern<Integer>> r = new TreeSet<MatchPattern<Integer>>();
		trie().match_check(TEXT, r);
		// match_check leaves out ab and abc inside xxabc, 2 inside 12, and the ab at 18 that c
		// follows. It keeps ab at the start, 2 between x and A, and abc at the end.
		assertEquals(Arrays.asList("ab@0/2", "中国@2/2", "中国@13/2", "中国人@13/3", "2@17/1", "abc@18/3"), found(r));
	}

	@Test
	@SuppressWarnings("unchecked")
	void rebuildFromAnEmptyArrayKeepsNoOldTable() {
		WumanberTrie<Integer> w = trie();
		// Building from an empty array returns false, and afterwards nothing from the earlier
		// build matches.
		assertFalse(w.build(new Pattern[0]));
		assertEquals(0, match(w, TEXT).size());
	}

	@Test
	void readGivesTheSameMatchesAfterClear(@TempDir Path dir) throws Exception {
		String file = dir.resolve("w.data").toString();
		WumanberTrie<Integer> w = trie();
		w.save(file);
		// After clear nothing matches; read then restores the same results as a new build.
		w.clear();
		assertEquals(0, match(w, TEXT).size());
		w.read(file);
		assertEquals(match(trie(), TEXT), match(w, TEXT));
	}
}
