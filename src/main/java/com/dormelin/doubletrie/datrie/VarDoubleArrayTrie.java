/*
 * Adds case folding and a variable-gap search to the double-array trie: after a char of some type
 * is matched, up to varLens[type] following chars may be skipped before the next trie char. When
 * caseSensitive is false, the public lookups lower-case their input and then call the *Direct
 * methods, which all end in searchInternal. searchInternal walks the arrays, and at each step
 * where a gap is allowed it recurses on a branch that skips the current char. Every hit goes
 * through the SearchContext callback. open and save put a header before the base/check pairs: the
 * entry count, the gap lengths and the case flag.
 */
package com.dormelin.doubletrie.datrie;

import com.dormelin.doubletrie.algorithm.CharBuffer;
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

public class VarDoubleArrayTrie extends DoubleArrayTrie {

	private static final int BUF_SIZE = 16384;
	private static final int UNIT_SIZE = 8;

	/**
	 * Receives each hit searchInternal finds; commonPrefixSearchDirect collects them all, while
	 * commonPrefixBestSearchDirect keeps only the longest.
	 */
	private interface SearchCallBack {
		void addResult(TrieResult item);
	}

	/**
	 * Holds the state one search branch starts from: the node base, the gap count left, where the
	 * match began, the type of the previous char, the chars matched so far, and the shared
	 * callback.
	 */
	private class SearchContext {
		int nodepos, varlen;
		int first;
		int preType;
		CharBuffer buffer;
		SearchCallBack callback;
	}

	/**
	 * Gap length for each char type, indexed by the value VarCharTable.getType returns.
	 */
	private byte[] varLens;

	private boolean caseSensitive;

	private int totalNum;

	public int getTotalNum() {
		return totalNum;
	}

	public VarDoubleArrayTrie() {
		// Defaults to a gap of 2 for every type except UNKNOWN_TYPE, and to case-sensitive search.
		this((byte) 2, true);
	}

	public VarDoubleArrayTrie(byte varlen,boolean caseSensitive) {
		super();
		varLens = new byte[VarCharTable.MAX_TYPE];
		for (int i = 0; i < varLens.length; i++) {
			varLens[i] = varlen;
		}
		// varLens is indexed by character type. The UNKNOWN_TYPE slot is forced to 0, so that type
		// never opens a gap.
		varLens[VarCharTable.UNKNOWN_TYPE] = 0;
		this.caseSensitive = caseSensitive;
	}

	public void setVarLens(byte[] varLens) {
		// At most MAX_TYPE entries are copied. A shorter array leaves the higher slots unchanged.
		for (int i = 0; i < varLens.length && i < VarCharTable.MAX_TYPE; i++) {
			this.varLens[i] = varLens[i];
		}
		this.varLens[VarCharTable.UNKNOWN_TYPE] = 0;
	}

	@Override
	public int exactMatchSearch(String key) {
		char[] keyChars = key.toCharArray();
		if (!caseSensitive) {
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = Character.toLowerCase(keyChars[i]);
			}
		}
		// Exact lookups use the inherited walk, so gaps never apply to them.
		return super.exactMatchSearch(keyChars, 0, keyChars.length, 0);
	}

	@Override
	public int exactMatchSearch(char[] chs, int pos, int end, int nodePos) {
		char[] keyChars = chs;
		if (!caseSensitive) {
			// The lowered copy is end long and fills only pos..end-1, so indexes and result
			// offsets still refer to the caller's array.
			keyChars = new char[end];
			for (int i=pos;i<end;i++) {
				keyChars[i] = Character.toLowerCase(chs[i]);
			}
		}
		return super.exactMatchSearch(keyChars, pos, end, nodePos);
	}

	@Override
	public List<TrieResult> commonPrefixSearch(String key) {
		char[] keyChars = key.toCharArray();
		if (!caseSensitive) {
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = Character.toLowerCase(keyChars[i]);
			}
		}
		// Goes to the gap-aware search instead of the inherited walk.
		return commonPrefixSearchDirect(keyChars, 0, keyChars.length, 0);
	}

	@Override
	public List<TrieResult> commonPrefixSearch(char[] key, int pos, int end,
			int nodePos) {
		char[] keyChars = key;
		if (!caseSensitive) {
			keyChars = new char[end];
			for (int i=pos;i<end;i++) {
				keyChars[i] = Character.toLowerCase(key[i]);
			}
		}
		return commonPrefixSearchDirect(keyChars, pos, end, nodePos);
	}

	@Override
	public TrieResult matchOne(String text) {
		char[] keyChars = text.toCharArray();
		if (!caseSensitive) {
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = Character.toLowerCase(keyChars[i]);
			}
		}
		return matchOneDirect(keyChars, 0, keyChars.length);
	}

	@Override
	public TrieResult matchOne(char[] code, int offset, int end) {
		char[] keyChars = code;
		if (!caseSensitive) {
			keyChars = new char[end];
			for (int i=offset;i<end;i++) {
				keyChars[i] = Character.toLowerCase(code[i]);
			}
		}
		return matchOneDirect(keyChars, offset, end);
	}

	@Override
	public List<TrieResult> matchAll(String text) {
		char[] keyChars = text.toCharArray();
		if (!caseSensitive) {
			for (int i = 0; i < keyChars.length; i++) {
				keyChars[i] = Character.toLowerCase(keyChars[i]);
			}
		}
		return matchAllDirect(keyChars, 0, keyChars.length);
	}

	@Override
	public List<TrieResult> matchAll(char[] code, int offset, int end) {
		char[] keyChars = code;
		if (!caseSensitive) {
			keyChars = new char[end];
			for (int i=offset;i<end;i++) {
				keyChars[i] = Character.toLowerCase(code[i]);
			}
		}
		return matchAllDirect(keyChars, offset, end);
	}

	public TrieResult searchBest(char[] code, int offset, int end) {
		char[] keyChars = code;
		if (!caseSensitive) {
			keyChars = new char[end];
			for (int i=offset;i<end;i++) {
				keyChars[i] = Character.toLowerCase(code[i]);
			}
		}
		return commonPrefixBestSearchDirect(keyChars, offset, end, 0);
	}

	/**
	 * Returns the last hit collected at the first start that has any, or null when no start has
	 * one.
	 */
	public TrieResult matchOneDirect(char[] code, int offset, int end) {
		for (int i = offset; i < end;) {
			List<TrieResult> r = commonPrefixSearchDirect(code, i, end, 0);
			if (r != null && r.size() > 0)
				return r.get(r.size() - 1);
			char c0 = code[i];
			int preType = VarCharTable.getType(c0);
			i++;
			// CHINESE_TYPE and SPECIAL_TYPE advance one character at a time instead of skipping
			// their run.
			if (keepType && preType != VarCharTable.CHINESE_TYPE
					&& preType != VarCharTable.SPECIAL_TYPE) {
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

	/**
	 * Steps through start positions as matchOneDirect does, but gathers the hits from every start.
	 */
	public List<TrieResult> matchAllDirect(char[] code, int offset, int end) {
		List<TrieResult> r = new ArrayList<TrieResult>();
		for (int i = offset; i < end;) {
			List<TrieResult> items = commonPrefixSearchDirect(code, i, end, 0);
			if (items != null && items.size() > 0) {
				r.addAll(items);
			}
			char c0 = code[i];
			int preType = VarCharTable.getType(c0);
			i++;
			if (keepType && preType != VarCharTable.CHINESE_TYPE
					&& preType != VarCharTable.SPECIAL_TYPE) {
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

	public List<TrieResult> commonPrefixSearchDirect(char[] key, int pos,
			int end, int nodePos) {
		final List<TrieResult> r = new ArrayList<TrieResult>();
		SearchContext context = new SearchContext();
		context.buffer = new CharBuffer();
		// The walk starts at the root base, base[0], with no gap allowed before the first trie
		// char and the previous type set to UNKNOWN_TYPE.
		context.nodepos = base[0];
		context.varlen = 0;
		context.first = pos;
		context.preType = VarCharTable.UNKNOWN_TYPE;

		context.callback = new SearchCallBack() {
			@Override
			public void addResult(TrieResult item) {
				r.add(item);
			}
		};
		searchInternal(key, pos, end, context);
		return r;
	}

	public TrieResult commonPrefixBestSearchDirect(char[] key, int pos, int end, int nodePos) {
		final TrieResult r = new TrieResult();
		SearchContext context = new SearchContext();
		context.buffer = new CharBuffer();
		context.nodepos = base[0];
		context.varlen = 0;
		context.first = pos;
		context.preType = VarCharTable.UNKNOWN_TYPE;

		context.callback = new SearchCallBack() {
			@Override
			public void addResult(TrieResult item) {
				// Only a strictly longer item replaces the one held, so among hits of equal length
				// the first reported wins; len also counts skipped gap chars.
				if (r.len < item.len) {
					r.copyFrom(item);
				}
			}
		};
		searchInternal(key, pos, end, context);
		// Returns null when nothing was kept.
		return r.len > 0 ? r : null;
	}

	@Override
	public boolean open(String fileName) throws IOException {
		File file = new File(fileName);
		// The header is a 4-byte count, 6 gap bytes and 1 boolean. An 8011-byte file gives 1000
		// units. A file shorter than the header, or none, gives 0 units.
		size = (int) Math.max(0, file.length() - 6 - 1 - 4) / UNIT_SIZE;
		check = new int[size];
		base = new int[size];
		varLens = new byte[VarCharTable.MAX_TYPE];
		boolean ret = true;
		DataInputStream is = null;
		try {
			is = new DataInputStream(new BufferedInputStream(
					new FileInputStream(file), BUF_SIZE));
			// Header order: count int, MAX_TYPE gap bytes, case boolean, then the pairs, the same
			// order save writes.
			totalNum = is.readInt();
			for (int i = 0; i < varLens.length; i++) {
				this.varLens[i] = is.readByte();
			}
			this.caseSensitive = is.readBoolean();
			for (int i = 0; i < size; ++i) {
				base[i] = is.readInt();
				check[i] = is.readInt();
			}
		} catch (Exception e) {
			// varLens was already replaced by a fresh array, so after a failed read the unread
			// slots hold 0.
			ret = false;
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return ret;
	}

	public int save(String fileName, int totalNum) {
		int ret = 0;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(fileName)));
			// Returns 0 on success, -1 when opening or writing throws, and -2 when the close in
			// finally throws.
			out.writeInt(totalNum);
			
			//写入变长信息  6 个
			for (int i = 0; i < varLens.length; i++) {
				out.writeByte(varLens[i]);
			}
			//写入大小写 信息 1 个
			out.writeBoolean(caseSensitive);
			
			//写入 base ，check array size 对 int
			for (int i = 0; i < size; ++i) {
				out.writeInt(base[i]);
				out.writeInt(check[i]);
			}
			out.close();
		} catch (Exception e) {
			ret = -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					ret = -2;
				}
			}
		}
		return ret;
	}

	/**
	 * Writes the header too, with the entry count this trie holds, so open reads the file back.
	 */
	@Override
	public boolean save(String fileName) {
		return save(fileName, totalNum) == 0;
	}

	/**
	 * True when a match may end before the next character: keepType is off, the current type is
	 * neither ALPHA_TYPE nor NUM_TYPE, or the next type differs.
	 */
	private boolean checkMatchOver(boolean keepType, int curType, int nextType) {
		if (!keepType) {
			return true;
		}
		if (curType != VarCharTable.ALPHA_TYPE
				&& curType != VarCharTable.NUM_TYPE) {
			return true;
		}

		if (curType != nextType) {
			return true;
		}

		return false;
	}

	private void searchInternal(char[] code, int offset, int end,
			SearchContext context) {
		// varlen is how many chars may still be skipped; after each matched char it resets to
		// varLens of that char's type.
		int varlen = context.varlen;
		int preType = context.preType;
		int b = context.nodepos;
		char c0 = 0;
		int curType = preType;
		int p;
		for (int i = offset; i < end; i++) {
			c0 = code[i];
			preType = curType;
			curType = VarCharTable.getType(c0);
			// also try the path where the current character is skipped as a variable gap
			if (varlen > 0 && i + 1 < end) {
				// varChars.shouldVar decides from keepType, the previous and current types and c0
				// itself whether c0 may be skipped.
				if (varChars.shouldVar(keepType, preType, curType, c0)) {
					SearchContext newContext = new SearchContext();
					newContext.callback = context.callback;
					newContext.buffer = new CharBuffer();
					newContext.buffer.append(context.buffer);
					newContext.first = context.first;
					newContext.nodepos = b;
					newContext.varlen = varlen - 1;
					newContext.preType = preType;
					searchInternal(code, i + 1, end, newContext);
				}
			}

			p = b + c0 + 1;
			// This break ends only the current branch; any gap branch started earlier has already
			// run to its end.
			if (p >= size || b != check[p])
				break;
			// Also writes context.varlen, so this branch's gap budget resets to the length for the
			// matched char's type.
			varlen = context.varlen = varLens[curType];
			b = base[p];
			p = b;
			// The buffer takes only chars matched in the trie, never skipped ones.
			context.buffer.append(c0);
			int n = base[p];
			if (n < 0) {
				boolean shouldAdd = true;
				if (i + 1 < end
						&& !checkMatchOver(keepType, curType,
								VarCharTable.getType(code[i + 1]))) {
					// A rejected hit is just not reported; the walk goes on, so a longer word can
					// still match.
					shouldAdd = false;
				}
				if (shouldAdd) {
					TrieResult item = new TrieResult();
					item.offset = context.first;
					item.len = i + 1 - item.offset;
					item.word = context.buffer.toString();
					item.value = -n - 1;
					context.callback.addResult(item);
				}
			}
		}
	}

	public static void main(String[] args) {
	}
}
