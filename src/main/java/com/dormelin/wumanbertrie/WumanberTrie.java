/*
 * Finds occurrences of a set of patterns in a char array with a Wu-Manber style scan. Patterns of
 * one char go into a direct table indexed by char value. Longer ones feed two structures: a block
 * shift table built over their first minLength chars, and a double-array trie over their full
 * words. At match time a window of minLength chars slides over the text: a positive shift for the
 * block ending the window skips ahead, and a zero shift runs the trie from the window start.
 * build, or read, must fill the tables before matching, and the match_check variants also reject
 * hits whose edges split a run of digits or letters.
 */
package com.dormelin.wumanbertrie;

import com.dormelin.common.trie.MatchCallBack;
import com.dormelin.common.trie.MatchPattern;
import com.dormelin.common.trie.Pattern;
import com.dormelin.doubletrie.algorithm.CharBuffer;

import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class WumanberTrie<T> implements Externalizable{

	/**
	 * Length of the shortest multi-char pattern, used as the window size for the scan.
	 */
	private int minLength = 0;
	/**
	 * Chars hashed per block; never more than minLength after build.
	 */
	private int blockLength=3;
	/**
	 * Indexed by block hash modulo its length, it holds how far the window may move when that
	 * block ends it. It stays null when there are no multi-char patterns.
	 */
	private int[] shiftTable;
	/**
	 * Double-array trie: the child of state b on char c sits at b + c + 1 and is valid only when
	 * check there equals b.
	 */
	private int[] check, base;
	// maps a single char to the index of its one-char pattern, or -1
	private int[] oneHashtable;
	private Pattern<T>[] patterns;
	
	/**
	 * When false, build(Collection) lowercases the pattern words and the String match methods
	 * lowercase the text.
	 */
	private boolean m_bIfCaseSensitive=false;
	public void setbIfCaseSensitive(boolean bIfCaseSensitive){
		m_bIfCaseSensitive = bIfCaseSensitive;
	}
	
	/**
	 * Wraps each hit in a new MatchPattern holding the pattern, start offset and length.
	 */
	protected MatchCallBack<T> defaultCallback=new MatchCallBack<T>(){
		public MatchPattern<T> makeMatchResult(Pattern<T>p,int off,int len){
			return new MatchPattern<T>(p,off,len);
		};
	};
	/**
	 * Returns to the unbuilt state, after which the match methods add nothing because the tables
	 * are null.
	 */
	public void clear(){
		shiftTable=null;
		patterns=null;
		blockLength=3;
		minLength=0;
		check=null;
		base=null;
		oneHashtable=null;
	}
	
	public MatchCallBack<T> getDefaultCallback(){
		return defaultCallback;
	}
	/**
	 * Unless case-sensitive, lowercases the words of the given Pattern objects in place, so the
	 * caller's objects are changed.
	 */
	public boolean build(Collection<Pattern<T>> sets) {
		clear();
		buildPatterns(sets);
		return build();
	}
	/**
	 * Uses the array as given, with no lowercasing, and keeps a reference to it.
	 */
	public boolean build(Pattern<T>[] sets) {
		clear();
		patterns=sets;
		return build();
	}
	// builds the Wu-Manber shift table over blocks of the first minLength chars of each pattern
	protected boolean buildLongTable(Vector<Integer> longPatterns){
		// With no multi-char patterns, shiftTable stays null, which tells both match loops to skip
		// the window scan.
		int patternSize = longPatterns.size();
		if (patternSize == 0) {
			return false;
		}

		// Picks the first prime above the pattern count whose ratio to that count exceeds ten
		// times minLength, falling back to the largest prime. For example, 5 patterns with
		// minLength 2 need a ratio over 20, and 1003 / 5 = 200, so 1003 is picked.
		int[] primes = { 1003, 10007, 100003, 1000003, 10000019, 100000007 };
		int mTableSize = 0;
		int threshold = 10 * minLength;
		for (int i = 0; i < primes.length; ++i) {
			if (primes[i] > patternSize && primes[i] / patternSize > threshold) {
				mTableSize = primes[i];
				break;
			}
		}
		if (mTableSize == 0) {
			System.err
					.println("Warning: amount of pattern is very large, will cost a great amount of memory.");
			mTableSize = primes[5];
		}
		shiftTable = new int[mTableSize];
		// A block seen in no pattern prefix lets the window jump past it entirely, e.g. 4 - 3 + 1
		// = 2 positions for minLength 4 and blockLength 3.
		int defaultValue = minLength - blockLength + 1;
		for (int i = 0; i < shiftTable.length; i++) {
			shiftTable[i] = defaultValue;
		}
		for (Integer pos : longPatterns) {
			Pattern<T> p = patterns[pos];
			char[] buffer = p.word.getBuffer();
			// Each block within the first minLength chars keeps the smallest distance from its end
			// to the window end, and the final block gets 0, which marks a candidate window. With
			// minLength 4 and blockLength 3, block [1,4) gets 0 and block [0,3) gets 1.
			for (int index = minLength; index >= blockLength; --index) {
				int hash = HashCode(buffer, index - blockLength, blockLength)
						% mTableSize;
				if (shiftTable[hash] > minLength - index)
					shiftTable[hash] = minLength - index;
			}
		}
		return true;
	}
	/**
	 * Maps each multi-char word to its index in patterns, builds the trie from them, and copies
	 * only the used size of the builder's arrays.
	 */
	protected boolean buildTrie(Vector<Integer> longPatterns) {
		if (longPatterns.isEmpty())
			return false;
		TrieBuilder builder = new TrieBuilder();
		
		SortedMap<CharBuffer, Integer> inputs = new TreeMap<CharBuffer, Integer>();
		for(Integer pos:longPatterns){
			Pattern<T> p = patterns[pos];
			inputs.put(p.getWord(),pos);
		}
		builder.build(inputs);
		int size = builder.size;
		check = new int[size];
		base = new int[size];
		System.arraycopy(builder.check, 0, check, 0, size);
		System.arraycopy(builder.base, 0, base, 0, size);
		
		builder.clear();
		inputs.clear();

		return true;
	}
	protected boolean build() {
		int patternSize = patterns.length;
		if (patternSize == 0)
			return false;
		
		// One slot per possible char value, where -1 means no one-char pattern; if two one-char
		// patterns share a char, the later index wins.
		oneHashtable = new int[0x10000];
		for (int i = 0; i < oneHashtable.length; i++) {
			oneHashtable[i] = -1;
		}
		Vector<Integer> longPatterns=new Vector<Integer>();
		// A sentinel larger than any word length; it stays when every pattern is one char, and
		// then no shift table or trie is built.
		minLength = 0x100000;
		int lenPattern=0;
		for (int i = 0; i < patternSize; i++) {
			Pattern<T> key = patterns[i];
			lenPattern = key.word.size();
			if (lenPattern == 1) {
				oneHashtable[key.getWord().getBuffer()[0]] = i;
			} else {
				if (lenPattern < minLength)
					minLength = lenPattern;
				longPatterns.add(i);
			}
		}
		
		// A block cannot be longer than the shortest window, so two-char patterns force
		// blockLength 2.
		blockLength = 3;
		if (blockLength > minLength)
			blockLength = minLength;
		buildLongTable(longPatterns);
	
		buildTrie(longPatterns);
		return true;
	}

	/**
	 * Reports every position whose char has a one-char pattern; does nothing before build.
	 */
	protected void matchOnePatterns(char[] text, int off, int end_off,
			MatchCallBack<T> callback, Set<MatchPattern<T>> resultPattern) {
		if(oneHashtable==null)
			return;
		for (int i = off; i < end_off; i++) {
			int code = oneHashtable[text[i]];
			if (code != -1) {
				Pattern<T> p = patterns[code];
				resultPattern.add(callback.makeMatchResult(p, i, 1));
			}
		}
	}

	// walks the double-array trie from pos; a negative base marks the end of a pattern
	protected void matchTrie(char[] code,int pos,int end_off,MatchCallBack<T> callback,Set<MatchPattern<T>> resultPattern){
		// Starts at the root, base[0], and follows one char per step from pos. When base[b] is
		// negative after a step, -n - 1 is the pattern index, e.g. n = -1 gives pattern 0. Each
		// hit starts at pos with the pattern's own length, and the walk stops at the first char
		// without a child.
		int b = base[0];
		int n, p;

		int size = base.length;
		for (int i = pos; i < end_off; i++) {
			char c0 = code[i];
			p = b + c0 + 1;
			if (p < size && b == check[p]) {
				b = base[p];
				p = b;
				n = base[p];
				if (n < 0) {
					Pattern<T> pat = patterns[-n - 1];
					resultPattern.add(callback.makeMatchResult(pat, pos, pat
							.getWord().size()));
				}
			} else
				break;
		}

	}
	/**
	 * Same walk as matchTrie, but a word ending at i counts only if shouldEnd allows a boundary
	 * between code[i] and the next char. Past the last char the right type is UNKNOWN, which
	 * always allows it, so ab followed by c is rejected but ab at the text end is kept.
	 */
	protected void matchTrie_check(char[] code,int pos,int end_off,MatchCallBack<T> callback,Set<MatchPattern<T>> resultPattern){
		int b = base[0], p;
		int end2=end_off-1;

		int size = base.length;

		int curType=0;
		char curChar=code[pos];
		int rightType=CheckCharTable.getType(curChar);

		CheckCharTable table=CheckCharTable.getInstance();
		for (int i = pos; i < end_off; i++) {
			char c0=curChar;
			curType=rightType;

			if(i<end2){
				curChar=code[i+1];
				rightType=CheckCharTable.getType(curChar);
			}
			else{
				curChar=0;
				rightType=CheckCharTable.UNKNOWN_TYPE;
			}
			p = b + c0 + 1;
			if (p < size && b == check[p]) {
				b = base[p];
				p = b;
				int n = base[p];
				if (n < 0
						&& table.shouldEnd(curType, rightType)){
					Pattern<T> pat = patterns[-n - 1];
					resultPattern.add(callback.makeMatchResult(pat, pos,pat.getWord().size()));
				}
			} else
				break;
		}

	}

	/**
	 * The returned count is the total size of resultPattern, including entries already in the set.
	 */
	public int match(String src, Set<MatchPattern<T>> resultPattern) {
		if(m_bIfCaseSensitive ==false )
			src = src.toLowerCase();
		
		return match(src.toCharArray(), 0, src.length(), resultPattern);
	}

	/**
	 * Takes the text as given, so with case-insensitive patterns the caller must pass lowercase
	 * chars.
	 */
	public int match(char[] text, int off, int end_off,
			Set<MatchPattern<T>> resultPattern) {
		return match(text, off, end_off, defaultCallback, resultPattern);
	}
	
	public int match_check(String src, Set<MatchPattern<T>> resultPattern) {
		if(m_bIfCaseSensitive ==false )
			src = src.toLowerCase();
		
		return match_check(src.toCharArray(), 0, src.length(), resultPattern);
	}
	
	public int match_check(char[] text, int off, int end_off,
			Set<MatchPattern<T>> resultPattern) {
		return match_check(text, off, end_off,defaultCallback , resultPattern);
	}

	// like match, but only accepts hits whose boundaries are allowed by CheckCharTable
	public int match_check(char[] text, int off, int end_off,
			MatchCallBack<T> callback, Set<MatchPattern<T>> resultPattern) {
		int len=end_off-off;
		if(len==0)
			return 0;
		// A single char can only match a one-char pattern, and it has UNKNOWN on both sides, so no
		// boundary check is needed.
		if(len==1){
			int code = oneHashtable == null ? -1 : oneHashtable[text[off]];
			if (code != -1) {
				Pattern<T> p = patterns[code];
				resultPattern.add(callback.makeMatchResult(p, off, 1));
			}
			return resultPattern.size();
		}
		
		CheckCharTable table=CheckCharTable.getInstance();
		int end_off2=end_off-1;
		
		// leftType tracks the type of the char before i and starts as UNKNOWN, so the start of the
		// range always allows a match.
		int curType=CheckCharTable.UNKNOWN_TYPE;
		int rightType=CheckCharTable.UNKNOWN_TYPE;
		int leftType=CheckCharTable.UNKNOWN_TYPE;
		char curChar=text[off];
		rightType=CheckCharTable.getType(curChar);
		
		if (oneHashtable != null) {
			for (int i = off; i < end_off; i++) {
				char c0=curChar;
				curType=rightType;
				
				if(i<end_off2){
					curChar=text[i+1];
					rightType=CheckCharTable.getType(curChar);
				}else{
					curChar=0;
					rightType=CheckCharTable.UNKNOWN_TYPE;
				}
				int code = oneHashtable[c0];
				
				if (code != -1) {
					// A one-char hit counts only if both neighbours allow a boundary, so the digit
					// 2 inside 123 is rejected.
					if(table.shouldBegin(leftType, curType)&&table.shouldEnd(curType, rightType)){
						Pattern<T> p = patterns[code];
						resultPattern.add(callback.makeMatchResult(p, i, 1));
					}
				}

				if(curType!=leftType)
					leftType=curType;
			}
		}
		if (shiftTable == null)
			return resultPattern.size();
		// index is the last char of the current window, which covers [index - minLength + 1,
		// index].
		int index = off + minLength - 1;
		final int blockMaxIndex = blockLength - 1;
		final int windowMaxIndex = minLength - 1;
		final int mTableSize = shiftTable.length;

		// Reset because the window scan starts again from off.
		leftType = CheckCharTable.UNKNOWN_TYPE;
		while (index < end_off) {
			final int blockHash =HashCode(text, index - blockMaxIndex,
					blockLength)
					% mTableSize;
			final int shift = shiftTable[blockHash];
			int hashPos = index - windowMaxIndex;
			if (shift > 0) {
				// Walks the skipped chars so that leftType ends as the type of the char just
				// before the new window start.
				for(int k=0;k<shift;k++ ){
					curType=CheckCharTable.getType(text[hashPos+k]);
					if(curType!=leftType)
						leftType=curType;
				}
				index += shift;
				continue;
			}
			
			
			// The trie runs only where the left neighbour allows a word to begin, so not at a
			// letter preceded by a letter.
			curType=CheckCharTable.getType(text[hashPos]);
			if(table.shouldBegin(leftType, curType)){
				matchTrie_check(text,hashPos,end_off,callback,resultPattern);
			}
			
			if(curType!=leftType)
				leftType=curType;
			index++;
		}

		return resultPattern.size();
	}

	public final int match(char[] text, int off, int end_off,
			MatchCallBack<T> callback, Set<MatchPattern<T>> resultPattern) {
		// One-char patterns are kept out of the trie and shift table, so they need this separate
		// full scan.
		matchOnePatterns(text, off, end_off, callback, resultPattern);

		if (shiftTable == null)
			return resultPattern.size();
		// The same sliding window as match_check without boundary checks: skip by the shift, or on
		// a zero shift try the trie at the window start and move one step.
		int index = off + minLength - 1;
		final int blockMaxIndex = blockLength - 1;
		final int windowMaxIndex = minLength - 1;
		final int mTableSize = shiftTable.length;

		while (index < end_off) {
			final int blockHash =HashCode(text, index - blockMaxIndex,
					blockLength)
					% mTableSize;
			int shift = shiftTable[blockHash];
			if (shift > 0) {
				index += shift;
				continue;
			}
			int pos = index - windowMaxIndex;
			matchTrie(text, pos, end_off, callback, resultPattern);

			index++;
		}

		return resultPattern.size();
	}


	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Field order here must match readExternal exactly; the flag is boxed and written as an
		// object.
		out.writeInt(minLength);
		out.writeInt(blockLength);
		out.writeObject(shiftTable);
		out.writeObject(check);
		out.writeObject(base);
		out.writeObject(oneHashtable);
		out.writeObject(patterns);
		out.writeObject(m_bIfCaseSensitive);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		minLength=in.readInt();
		blockLength=in.readInt();
		shiftTable=(int[])in.readObject();
		check=(int[])in.readObject();
		base=(int[])in.readObject();
		oneHashtable=(int[])in.readObject();
		patterns=(Pattern [])in.readObject();
		m_bIfCaseSensitive = (Boolean) in.readObject();
	}
	/**
	 * out is set to null once wrapped, so the finally block closes only oos, which closes the file
	 * stream too. If the ObjectOutputStream constructor throws, out is still set and is closed
	 * directly.
	 */
	public void save(String path) throws IOException {
		ObjectOutputStream oos = null;
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			oos = new ObjectOutputStream(out);
			out = null;
			this.writeExternal(oos);
			oos.close();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
	}
	/**
	 * Replaces all state with what save wrote, so the instance can match without calling build.
	 */
	public void read(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream ios = null;
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ios=new ObjectInputStream(in);
			in = null;
			this.readExternal(ios);
		} finally {
			if (ios != null) {
				try {
					ios.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void buildPatterns(Collection<Pattern<T>> sets){
		if(m_bIfCaseSensitive ==false ){
			for(Pattern<T> p:sets){
				if(p.word!=null){
					p.word=new CharBuffer(p.word.toString().toLowerCase().toCharArray());
				}
			}
		}
		patterns =
				 sets.toArray(new Pattern[sets.size()]);
	}
	
	/**
	 * Polynomial hash with multiplier 131. The mask clears the sign bit, so the caller's modulo by
	 * table size is never negative; build and match must use this same function.
	 */
	int HashCode(char[] str,int offset,int len){
		int hash=0;
		for(int i=0;i<len;i++){
			hash= hash * 131 + str[offset+i];
		}
		return hash  & 0x7fffffff;
	}
	/**
	 * Demo: builds a small pattern set and runs match_check over a sample text. It then saves to
	 * test.data, clears, reloads and matches again, showing that the state survives serialization.
	 */
	public static void main(String[] args) throws IOException, ClassNotFoundException {
		WumanberTrie<Integer> b=new WumanberTrie<Integer>();
		Set<Pattern<Integer>> vKey=new HashSet<Pattern<Integer>>();
		vKey.add(new Pattern<Integer>("法轮功",1));
		vKey.add(new Pattern<Integer>("中国",2));
		vKey.add(new Pattern<Integer>("法伦共",3));
		vKey.add(new Pattern<Integer>("12",4));
		vKey.add(new Pattern<Integer>("Abc",5));
		vKey.add(new Pattern<Integer>("ab",5));
		vKey.add(new Pattern<Integer>("a2",6));
		vKey.add(new Pattern<Integer>("法轮功",7));
		vKey.add(new Pattern<Integer>("X轮功",8));
		vKey.add(new Pattern<Integer>("2",9));
		
		
		b.build(vKey);
		
		Set<MatchPattern<Integer>> r2=new TreeSet<MatchPattern<Integer>>() ;
		 String text = "他a23的a2123法轮功2Abc法a2轮功abcd法轮功cab是a12否在中国共产党中的法轮功123是不是革命党中的A*B*C是不是革命党中的是不是革命B5法伦共";
		int hits=b.match_check(text,r2);
		System.out.println("hits=" + hits);
		for(MatchPattern<Integer> p:r2){
			System.out.println(p);
		}
		
		b.save("test.data");
		b.clear();
		b.read("test.data");
		r2.clear();
		hits=b.match_check(text,r2);
		System.out.println("hits=" + hits);
		for(MatchPattern<Integer> p:r2){
			System.out.println(p);
		}
	}

}
