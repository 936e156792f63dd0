/*
 * Turns each CharBuffer key of the input into a String, collects the pairs in a new TreeMap so
 * they are in String order, and builds a variable double-array trie from them. It then keeps that
 * trie's check and base arrays and its size; clear drops all three.
 */
package com.dormelin.wumanbertrie;

import com.dormelin.doubletrie.algorithm.CharBuffer;
import com.dormelin.doubletrie.datrie.DoubleArrayTrie;
import com.dormelin.doubletrie.datrie.VarDoubleArrayTrieBuilder;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Hands the pattern words on to the double-array builder and keeps the arrays it makes.
 */
public class TrieBuilder {
	int[] check, base;
	int size;

	public void build(SortedMap<CharBuffer, Integer> inputs){
		// Two CharBuffer keys with the same text collapse into one String key here, and the value
		// put last wins.
		SortedMap<String, Integer> keys = new TreeMap<String, Integer>();
		for(Map.Entry<CharBuffer, Integer> entry:inputs.entrySet()){
			keys.put(entry.getKey().toString(), entry.getValue());
		}
		VarDoubleArrayTrieBuilder builder = new VarDoubleArrayTrieBuilder();
		builder.build(keys);
		DoubleArrayTrie trie = builder.toTrie();
		check = trie.getCheck();
		base = trie.getBase();
		size = trie.getSize();
	}

	public void clear(){
		check = null;
		base = null;
		size = 0;
	}
}
