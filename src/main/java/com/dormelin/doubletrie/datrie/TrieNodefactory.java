/*
 * Supplies new TrieNode instances, so a builder can choose its node subclass.
 */
package com.dormelin.doubletrie.datrie;

public interface TrieNodefactory {
	public TrieNode makeNode();
}
