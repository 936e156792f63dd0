package com.dormelin.doubletrie.datrie;

import java.io.IOException;
import java.util.List;

/**
 * The searches that every double-array trie offers.
 */
public interface BaseTrie {

	boolean open(String fileName) throws IOException;

	boolean save(String fileName) throws IOException;

	int exactMatchSearch(String key);

	int exactMatchSearch(char[] code, int pos, int end, int nodePos);

	List<TrieResult> commonPrefixSearch(String key);

	List<TrieResult> commonPrefixSearch(char[] code, int pos, int end, int nodePos);

	TrieResult matchOne(String text);

	List<TrieResult> matchAll(String text);

	TrieResult matchOne(char[] code, int offset, int end);

	List<TrieResult> matchAll(char[] code, int offset, int end);

	/**
	 * One match: the matched chars, the stored value, and where it stands in the text. len spans
	 * skipped gap chars too.
	 */
	public static class TrieResult {
		public String word;
		public int value;
		public int offset;
		public int len;

		public void copyFrom(TrieResult other) {
			this.word = other.word;
			this.value = other.value;
			this.offset = other.offset;
			this.len = other.len;
		}

		public String toString() {
			return word + "," + value + "," + offset + "," + len;
		}
	}
}
