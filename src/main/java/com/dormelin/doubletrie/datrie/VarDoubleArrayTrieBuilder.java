/*
 * Builds a VarDoubleArrayTrie from a word-to-value map. Keys are lower-cased if requested, sorted
 * in a TreeMap and passed to the inherited double-array build. toTrie then hands the arrays to a
 * new trie set up with the default gap length and the case flag. Call setCaseSensitive before
 * build for it to fold the keys, and build before toTrie.
 */
package com.dormelin.doubletrie.datrie;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class VarDoubleArrayTrieBuilder extends DoubleArrayTrieBuilder {
	byte defaultVar;
	private boolean caseSensitive = true;

	public VarDoubleArrayTrieBuilder() {
		// The factory makes the builder create VarTrieNode nodes.
		super(VarTrieNode.factory);
	}
	
	public void setCaseSensitive(boolean v) {
		this.caseSensitive = v;
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	protected int resize(int newSize) {
		return super.resize(newSize);
	}

	@Override
	protected void fixNode(TrieNode first) {

	}

	@Override
	protected void fixBase(int begin, TrieNode node) {
	}

	public int build(byte defaultVar, Map<String, Integer> inputs) {
		this.defaultVar = defaultVar;
		SortedMap<String, Integer> keyMap = new TreeMap<String, Integer>();
		if (!caseSensitive) {
			for(Map.Entry<String, Integer> entry:inputs.entrySet()) {
				// Keys are lowered with String.toLowerCase, so two keys equal after lowering
				// collapse into one, and the value iterated later wins.
				keyMap.put(entry.getKey().toLowerCase(), entry.getValue());
			}
		}else {
			keyMap.putAll(inputs);
		}
		return build(keyMap);
	}

	public void toTrie(VarDoubleArrayTrie trie) {
		// The trie shares the builder's arrays by reference.
		trie.attach(check, base, size);
	}

	@Override
	public VarDoubleArrayTrie toTrie() {
		// defaultVar becomes the gap length for every type except UNKNOWN_TYPE.
		VarDoubleArrayTrie trie = new VarDoubleArrayTrie(defaultVar,caseSensitive);
		toTrie(trie);
		return trie;
	}

	/**
	 * Demo: builds a case-insensitive trie with no gaps, then setVarLens copies two entries, so
	 * only type slot 1 gets a gap of 2. It then prints matchAll over a sample string.
	 */
	public static void main(String[] args) throws IOException {
		VarDoubleArrayTrieBuilder builder = new VarDoubleArrayTrieBuilder();
		SortedMap<String, Integer> inputs = new TreeMap<String, Integer>();
		inputs.put("abcd", 1);
		inputs.put("12345", 2);
		inputs.put("123456789", 3);
		inputs.put("123", 4);
		inputs.put("sample-site.example", 6);
		inputs.put("10000000000", 7);
		inputs.put("demo1.host.example", 8);
		inputs.put("164987", 9);

		builder.setCaseSensitive(false);
		builder.build((byte)0, inputs);
		VarDoubleArrayTrie trie = builder.toTrie();
		byte [] bs = new byte [2];
		bs[1] = 2;
		trie.setVarLens(bs);
		builder.clear();
		System.out.println(trie.matchAll("16px4987"));
	}
}
