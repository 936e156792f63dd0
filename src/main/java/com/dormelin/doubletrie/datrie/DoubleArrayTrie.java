/*
 * Holds a double-array trie as two parallel int arrays, base and check, and answers exact, prefix
 * and scanning lookups over them. Moving from a node with base b on char c lands at slot b + c +
 * 1, which is valid only when check at that slot equals b. A word ends where the landed node's
 * base points to a slot whose own base n is negative, and the stored value is -n - 1. open and
 * save move the arrays to and from a file as base/check pairs, and attach installs arrays built
 * elsewhere. matchOne and matchAll slide a start position over the text and call
 * commonPrefixSearch at each start.
 */
package com.dormelin.doubletrie.datrie;

import com.dormelin.doubletrie.algorithm.VarCharTable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DoubleArrayTrie implements BaseTrie {

	private static final int BUF_SIZE = 16384;
	/**
	 * One slot is one base int plus one check int, so 8 bytes; getTotalSize and open's slot count
	 * derive from this.
	 */
	private static final int UNIT_SIZE = 8;

	protected int check[];
	protected int base[];
	protected int size;
	/**
	 * When true, a failed start skips a whole run of same-type non-Chinese chars, and the flag is
	 * passed to varChars.shouldVar to decide if a match may end before the next char.
	 */
	protected boolean keepType;

	protected VarCharTable varChars;

	public DoubleArrayTrie() { // no allocation
		super();
		keepType = true;
		varChars = VarCharTable.getInstance();
		check = null;
		base = null;
		size = 0;
	}

	public void setKeepType(boolean v) {
		this.keepType = v;
	}

	public boolean getKeepType() {
		return keepType;
	}

	public VarCharTable getVarChars() {
		return varChars;
	}

	void clear() {
		check = null;
		base = null;
		size = 0;
	}

	public int getUnitSize() {
		return UNIT_SIZE;
	}

	public int getSize() {
		return size;
	}

	public int getTotalSize() {
		return size * UNIT_SIZE;
	}

	/**
	 * A slot whose check is 0 counts as free.
	 */
	public int getNonzeroSize() {
		int result = 0;
		for (int i = 0; i < size; ++i)
			if (check[i] != 0)
				++result;
		return result;
	}

	/**
	 * The arrays are kept by reference, not copied; size sets how many slots lookups and save
	 * consider.
	 */
	public void attach(int check[], int base[], int size) {
		this.check = check;
		this.base = base;
		this.size = size;
	}

	public int[] getCheck() {
		return this.check;
	}

	public int[] getBase() {
		return this.base;
	}

	@Override
	public boolean open(String fileName) throws IOException {
		File file = new File(fileName);
		// Each 8-byte unit becomes one slot, and trailing bytes under 8 are ignored, so 8004 bytes
		// give 1000 slots.
		size = (int) file.length() / UNIT_SIZE;
		check = new int[size];
		base = new int[size];
		boolean bRet = true;
		DataInputStream is = null;
		try {
			is = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file), BUF_SIZE));
			for (int i = 0; i < size; ++i) {
				// Within each unit base comes before check, read as big-endian ints, the same
				// order save writes.
				base[i] = is.readInt();
				check[i] = is.readInt();
			}
		} catch (Exception e) {
			// Any read error, a truncated file included, turns into false; the arrays stay
			// allocated, holding whatever was read so far.
			bRet = false;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return bRet;
	}

	@Override
	public boolean save(String fileName) throws IOException {
		boolean bRet = true;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(fileName)));
			for (int i = 0; i < size; ++i) {
				out.writeInt(base[i]);
				out.writeInt(check[i]);
			}
			// Closing inside the try flushes the buffer, so a failed flush is reported as false.
			out.close();
		} catch (Exception e) {
			bRet = false;
		} finally {
			if (out != null)
				out.close();
		}
		return bRet;
	}

	@Override
	public int exactMatchSearch(String key) {
		return exactMatchSearch(key.toCharArray(), 0, 0, 0);
	}

	@Override
	public int exactMatchSearch(char[] code, int pos, int end, int nodePos) {
		// An end of 0 or less means the whole array, and a nodePos of 0 or less means the root.
		if (end <= 0)
			end = code.length;
		if (nodePos <= 0)
			nodePos = 0;

		int result = -1;
		char c0 = 0;

		int b = base[nodePos];
		int p;
		for (int i = pos; i < end; i++) {
			c0 = code[i];
			p = b + c0 + 1;
			// Example: with b = 10 and 'a' (97), p is 108, and the step is valid only if
			// check[108] is 10.
			if (p >= size || b != check[p])
				break;
			b = base[p];
			p = b;
			int n = base[p];
			if (n < 0 && i == end - 1) {
				// A base of n = -5 encodes the value 4.
				result = -n - 1;
				// Answers only a word that ends at the key's last char, else -1.
				break;
			}
		}
		return result;
	}

	@Override
	public List<TrieResult> commonPrefixSearch(String key) {
		return commonPrefixSearch(key.toCharArray(), 0, key.length(), 0);
	}

	@Override
	public List<TrieResult> commonPrefixSearch(char[] code, int pos, int end,
			int nodePos) {
		// Gathers every dictionary word that starts at pos and is a prefix of code[pos, end),
		// shortest first.
		List<TrieResult> result = new ArrayList<TrieResult>();
		char c0 = 0;

		int preType = 0, curType = 0;
		int b = base[nodePos];
		int p;
		for (int i = pos; i < end; i++) {
			c0 = code[i];
			preType = curType;
			curType = VarCharTable.getType(c0);
			p = b + c0 + 1;
			if (p >= size || b != check[p])
				break;
			b = base[p];
			p = b;
			int n = base[p];
			if (n < 0) {
				boolean shouldAdd = true;
				// Whether a match may stop before the next char is left to varChars.shouldVar; a
				// match at the last char is always kept.
				if (i + 1 < end) {
					shouldAdd = varChars.shouldVar(keepType, curType,
							VarCharTable.getType(code[i + 1]));
				}
				if (shouldAdd) {
					TrieResult r = new TrieResult();
					r.word = new String(code, pos, i + 1 - pos);
					r.offset = pos;
					r.len = i + 1 - pos;
					r.value = -n - 1;
					result.add(r);
				}
			}
		}
		return result;
	}

	public void dump() {
		for (int i = 0; i < size; ++i)
			System.err.println("i: " + i + " [" + base[i] + ", " + check[i]
					+ "]");
	}

	@Override
	public TrieResult matchOne(String text) {
		return matchOne(text.toCharArray(), 0, text.length());
	}

	@Override
	public List<TrieResult> matchAll(String text) {
		return matchAll(text.toCharArray(), 0, text.length());
	}

	@Override
	public TrieResult matchOne(char[] code, int offset, int end) {
		for (int i = offset; i < end;) {
			List<TrieResult> r = commonPrefixSearch(code, i, end, 0);
			// Results come shortest first, so the last one is the longest at this start.
			if (r != null && r.size() > 0)
				return r.get(r.size() - 1);
			char c0 = code[i];
			int preType = VarCharTable.getType(c0);
			i++;
			// skip the rest of a run of same-type characters
			if (keepType && preType != VarCharTable.CHINESE_TYPE) {
				for (; i < end; i++) {
					c0 = code[i];
					int curType = VarCharTable.getType(c0);
					if (preType != curType) {
						break;
					}
				}
			}
		}
		return null;
	}

	public TrieResult searchBest(char[] code, int offset, int end) {
		return commonPrefixBestSearch(code, offset, end, 0);
	}

	/**
	 * Walks outward from pos and returns the first accepted match, which is the shortest, or null
	 * if none.
	 */
	public TrieResult commonPrefixBestSearch(char[] code, int pos, int end, int nodePos) {
		char c0 = 0;

		int preType = 0, curType = 0;
		int b = base[nodePos];
		int p;
		for (int i = pos; i < end; i++) {
			c0 = code[i];
			preType = curType;
			curType = VarCharTable.getType(c0);
			p = b + c0 + 1;
			if (p >= size || b != check[p])
				break;
			b = base[p];
			p = b;
			int n = base[p];
			if (n < 0) {
				boolean shouldAdd = true;
				if (i + 1 < end) {
					shouldAdd = varChars.shouldVar(keepType, curType, VarCharTable.getType(code[i + 1]));
				}
				if (shouldAdd) {
					TrieResult r = new TrieResult();
					r.word = new String(code, pos, i + 1 - pos);
					r.offset = pos;
					r.len = i + 1 - pos;
					r.value = -n - 1;
					return r;
				}
			}
		}
		return null;
	}

	@Override
	public List<TrieResult> matchAll(char[] code, int offset, int end) {
		List<TrieResult> r = new ArrayList<TrieResult>();
		// Each start adds all its prefix matches and then steps forward by the same rule as
		// matchOne, whatever was found, so the results can overlap.
		for (int i = offset; i < end;) {
			List<TrieResult> items = commonPrefixSearch(code, i, end, 0);
			if (items != null && items.size() > 0) {
				r.addAll(items);
			}
			char c0 = code[i];
			int preType = VarCharTable.getType(c0);
			i++;

			if (keepType && preType != VarCharTable.CHINESE_TYPE) {
				for (; i < end; i++) {
					c0 = code[i];
					int curType = VarCharTable.getType(c0);
					if (preType != curType) {
						break;
					}
				}
			}
		}
		return r;
	}
}
