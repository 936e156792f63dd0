package com.dormelin.doubletrie.datrie;

/**
 * Builder node: the keys [left, right) share the first depth chars, and code is the char at depth
 * plus 1, or 0 where a key ends.
 */
public class TrieNode {
	int code;
	int depth;
	int left;
	int right;
}
