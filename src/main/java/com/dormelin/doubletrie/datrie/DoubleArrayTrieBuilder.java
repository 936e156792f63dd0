package com.dormelin.doubletrie.datrie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Builds the double array over keys in String order. The child of the node with base b on char c
 * sits at b + c + 1 with check equal to b; a word end sits at b itself, with base -value - 1 and
 * check b. No two nodes share a base, and base[0] is the root's base.
 */
public class DoubleArrayTrieBuilder {

	protected int check[];
	protected int base[];
	protected int size;

	private final TrieNodefactory factory;
	private boolean used[];
	private char keys[][];
	private int values[];
	// leads from a slot to the first free slot at or after it
	private int nextFree[];

	public DoubleArrayTrieBuilder(TrieNodefactory factory) {
		this.factory = factory;
	}

	/**
	 * Returns 0 once the arrays hold every key of inputs.
	 */
	public int build(SortedMap<String, Integer> inputs) {
		keys = new char[inputs.size()][];
		values = new int[inputs.size()];
		int i = 0;
		for (Map.Entry<String, Integer> entry : inputs.entrySet()) {
			keys[i] = entry.getKey().toCharArray();
			values[i++] = entry.getValue();
		}
		check = new int[0];
		base = new int[0];
		used = new boolean[0];
		nextFree = new int[0];
		resize(1024);
		size = 1;
		base[0] = 1;

		TrieNode root = factory.makeNode();
		root.left = 0;
		root.right = keys.length;
		List<TrieNode> siblings = fetch(root);
		if (!siblings.isEmpty()) {
			base[0] = insert(siblings);
		}
		keys = null;
		values = null;
		used = null;
		nextFree = null;
		return 0;
	}

	public DoubleArrayTrie toTrie() {
		DoubleArrayTrie trie = new DoubleArrayTrie();
		trie.attach(check, base, size);
		return trie;
	}

	public void clear() {
		check = null;
		base = null;
		size = 0;
	}

	protected int resize(int newSize) {
		check = Arrays.copyOf(check, newSize);
		base = Arrays.copyOf(base, newSize);
		used = Arrays.copyOf(used, newSize);
		int oldSize = nextFree.length;
		nextFree = Arrays.copyOf(nextFree, newSize);
		for (int i = oldSize; i < newSize; i++) {
			nextFree[i] = i;
		}
		return newSize;
	}

	protected void fixNode(TrieNode first) {
	}

	protected void fixBase(int begin, TrieNode node) {
	}

	/**
	 * The children of parent, one per distinct code at its depth, in rising code order.
	 */
	private List<TrieNode> fetch(TrieNode parent) {
		List<TrieNode> siblings = new ArrayList<TrieNode>();
		TrieNode node = null;
		for (int i = parent.left; i < parent.right; i++) {
			char[] key = keys[i];
			int code = key.length > parent.depth ? key[parent.depth] + 1 : 0;
			if (node == null || node.code != code) {
				if (node != null) {
					node.right = i;
				}
				node = factory.makeNode();
				node.code = code;
				node.depth = parent.depth + 1;
				node.left = i;
				siblings.add(node);
			}
		}
		if (node != null) {
			node.right = parent.right;
		}
		for (TrieNode sibling : siblings) {
			fixNode(sibling);
		}
		return siblings;
	}

	/**
	 * Places the siblings at a free base, then their children below them, and returns that base.
	 */
	private int insert(List<TrieNode> siblings) {
		int first = siblings.get(0).code;
		int last = siblings.get(siblings.size() - 1).code;
		int begin;
		next: for (int pos = first + 1;; pos++) {
			pos = firstFree(pos);
			begin = pos - first;
			if (begin + last >= check.length) {
				resize(Math.max(begin + last + 1, check.length * 2));
			}
			if (used[begin]) {
				continue;
			}
			for (TrieNode node : siblings) {
				if (check[begin + node.code] != 0) {
					continue next;
				}
			}
			break;
		}
		used[begin] = true;
		size = Math.max(size, begin + last + 1);
		for (TrieNode node : siblings) {
			check[begin + node.code] = begin;
			nextFree[begin + node.code] = begin + node.code + 1;
		}
		for (TrieNode node : siblings) {
			if (node.code == 0) {
				base[begin] = -values[node.left] - 1;
			} else {
				// insert may resize base, so the index is stored only once it returns
				int childBase = insert(fetch(node));
				base[begin + node.code] = childBase;
			}
			fixBase(begin, node);
		}
		return begin;
	}

	private int firstFree(int pos) {
		int free = pos;
		while (free < nextFree.length && nextFree[free] != free) {
			free = nextFree[free];
		}
		while (pos != free) {
			int next = nextFree[pos];
			nextFree[pos] = free;
			pos = next;
		}
		return free;
	}
}
