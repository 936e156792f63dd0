/*
 * Finds occurrences of a set of keyword patterns in a char array. One-char patterns are looked up
 * in a direct table. Longer ones are found by a bad-character skip over a window as wide as the
 * shortest long pattern, then a walk of a first-child/next-sibling trie from each candidate start.
 * build sorts the patterns and compile fills the trie nodes, the per-start-char root table and the
 * shift table; the match methods only read these arrays, so build or read must run first. Hits go
 * through a MatchCallBack that may keep or drop each one, and the compiled state can be saved to
 * and read from a file.
 */
package com.dormelin.ktrie;

import com.dormelin.common.trie.MatchCallBack;
import com.dormelin.common.trie.MatchPattern;
import com.dormelin.common.trie.Pattern;
import com.dormelin.pair.PairEx;

import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class KTrieSearch<T> implements Externalizable{
	/**
	 * 节点
	 * 
	 * 
	 */
	protected static class SearchNode implements Serializable {
		/**
		 * Char this node stands for, compared against text chars; for a root node it is the
		 * pattern's first char.
		 */
		protected int edge = 0;
		/**
		 * Index into nodes of the next alternative at the same depth, or -1; alternatives are
		 * searched one after another.
		 */
		protected int sibling;
		/**
		 * Index into nodes of the first node one char deeper, or -1.
		 */
		protected int child = -1;
		/**
		 * Index into patterns of the first pattern ending at this node, or -1; further patterns
		 * with the same path follow through SearchPattern.mnext.
		 */
		protected int keywords;

		public SearchNode() {
			super();
			sibling = -1;
			keywords = -1;
		}
	}
	/**
	 * 搜索模式
	 * @param <T>
	 */
	public static class SearchPattern<T> implements Serializable {
		protected int mnext; // 同一节点上下一个重复模式的索引
		protected Pattern<T> pattern;
	};

	private char     maxCharValue;  // 最大的字符值
	
	// 模式集合	
	private SearchPattern<T>[] patterns;
	/**
	 * Slots 0 and 1 hold no pattern: their mnext stores the smallest and largest one-char pattern
	 * char. Slot 2 + (ch - smallest) holds the pattern for ch, or null. Length 0 means there are
	 * no one-char patterns, which is why the matchers test length > 2.
	 */
	private SearchPattern<T>[] simplepatterns;
	/**
	 * Trie nodes for patterns of two or more chars, addressed by index through roots, child and
	 * sibling.
	 */
	private SearchNode[] nodes;
	/**
	 * Indexed by char; gives the index of the trie root for patterns starting with that char, or
	 * -1. The prefix matchers treat chars at or above its length as -1.
	 */
	private int[]			   roots;
	/**
	 * Length of the shortest pattern of two or more chars; it stays 0x7FFF when there is none, and
	 * then the window loop in match never runs.
	 */
	private short bcSize;				// Bad Character Shift 长度
	private int duplicates;				// 重复个数	
	/**
	 * One entry per char value. It gives how far the window may move when that char is its last
	 * char; 0 means a pattern could start at the window.
	 */
	private short[] bcShift;			// Bad Character Shift
	

	/**
	 * Afterwards both match methods return at once on the null roots check, giving 0 or null,
	 * until build or read runs again.
	 */
	public void clear() {
		nodes = null;
		bcSize = 0;
		duplicates = 0;
		bcShift = null;
		roots = null;
		patterns = null;
	}


	/**
	 * 构建TRIE树
	 * @param pats
	 */
	public void build(Collection<Pattern<T>> pats) {
		// 找CHAR最大值
		maxCharValue = 0;
		// Only buffers longer than one char are scanned, because roots is indexed only by chars of
		// trie patterns.
		int bufferLen = 0;
		for( Pattern<T> pat: pats) {
			char[] buffer = pat.getWord().getBuffer();
			bufferLen = buffer.length;
			if ( bufferLen > 1 ) {
				for ( char ch: buffer) {
					if ( ch > maxCharValue)
						maxCharValue = ch;
				}
			}
		}
		
		nodes = null;
		// Starts at the largest short value and is lowered below to the length of the shortest
		// trie pattern.
		bcSize = 0x7FFF;
		duplicates = 0;
		// Sized for every possible char, so a text char can index it directly.
		bcShift = new short[0x10000];
		roots = new int[maxCharValue + 1];		
		for ( int i = 0; i < roots.length; i++) 
			roots[i] = -1;
		int totalSize = pats.size();
		ArrayList<SearchPattern<T>> doublepatterns = new ArrayList<SearchPattern<T>>();
		ArrayList<SearchPattern<T>> simplepatterns = new ArrayList<SearchPattern<T>>();
		patterns = new SearchPattern[totalSize];
		char simpleMax = '\0', simpleMin = 0xFFFF;
		for( Pattern<T> pat: pats) {
			SearchPattern<T> searchPattern;
			final int len = pat.getWord().size();
			// Empty patterns are dropped.
			if ( len == 0) continue;
			searchPattern = new SearchPattern<T>();
			searchPattern.mnext = -1;
			searchPattern.pattern = pat;
			if ( len == 1) {
				char ch = pat.getWord().getBuffer()[0];
				if ( simpleMax < ch ) 
					simpleMax = ch;
				if ( simpleMin > ch ) 
					simpleMin = ch;
				simplepatterns.add(searchPattern);
			} else {
				doublepatterns.add(searchPattern);
				if ( bcSize > len)
					bcSize = (short)len;
			}
		}
		if ( simplepatterns.size() != 0) {
			// Two header slots plus one slot per char in [simpleMin, simpleMax]; single patterns
			// "2" and "a" use slots 2 through 2 + ('a' - '2'). A later pattern with the same char
			// overwrites the earlier one in its slot.
			int count = 2+(simpleMax - simpleMin) + 1;
			this.simplepatterns = new SearchPattern[count];
			SearchPattern<T> bound = new SearchPattern<T>();
			bound.mnext = simpleMin;
			this.simplepatterns[0] = bound;
			bound = new SearchPattern<T>();
			bound.mnext = simpleMax;
			this.simplepatterns[1] = bound;
			for( SearchPattern<T> pat: simplepatterns) {
				int ch = pat.pattern.getWord().getBuffer()[0];
				this.simplepatterns[2+ch-simpleMin] = pat;
			}
		} else {
			this.simplepatterns = new SearchPattern[0];
		}

		// Only patterns of two or more chars go into the trie; their positions in this array are
		// the indexes stored in SearchNode.keywords.
		patterns = doublepatterns.toArray(new SearchPattern[doublepatterns.size()]);
		compile();
	}

	public int match(final String src, Set<MatchPattern<T>> resultPattern) {
		char [] buffer = src.toCharArray();
		return match(buffer, 0, buffer.length, resultPattern);
	}
	
	public MatchPattern<T> matchFirst(final String src) {
		char [] buffer = src.toCharArray();
		return matchFirst(buffer, 0, buffer.length);
	}

	public int match(final String src, MatchCallBack<T> matchCallBack, Set<MatchPattern<T>> resultPattern) {
		char [] buffer = src.toCharArray();
		return match(buffer, 0, buffer.length, matchCallBack,  resultPattern);
	}

	/**
	 * Uses defaultCallback, so every hit becomes a MatchPattern.
	 */
	public int match(char[] text, int off, int end_off, Set<MatchPattern<T>> resultPattern) {
		return match(text, off, end_off, defaultCallback,  resultPattern);
	}
    /**
     * 在文本中搜索
	 *
	 * @param text
	 * @param off
	 * @param end_off 截止位置的下一个字节的position
	 * @param callback 回调返回null表示不加入结果集
	 *     end_off 为匹配的终止位置 
	 *                      类似            [start,end_off)
	 *                      其实就是       [start,end_off-1]
	 * @param resultPattern 享元类
	 * @return 匹配个数
     */
	public final int match(char[] text, int off, int end_off, MatchCallBack<T> callback, Collection<MatchPattern<T>> resultPattern) {
		// Local copy; it is decremented below to the offset of the window's last char.
		short bcSize = this.bcSize;
		int nfound = 0;
		int tshift, n;

		int T, TX, BT, TEND;
		SearchPattern<T> pattern;
		if ( roots == null)
			return nfound;
		// One-char pass: each position in range is checked against the table and reported with
		// start i and length 1. It covers the whole range first, so one-char hits reach the
		// callback before any longer hit.
		if ( simplepatterns.length > 2 ) {
			char min = (char) simplepatterns[0].mnext;
			char max = (char) simplepatterns[1].mnext;
			for( int i = off; i < end_off; i++) {
				char ch = text[i];
				if ( ch < min || ch > max ) continue;
				pattern = simplepatterns[ch - min + 2];
				if (pattern == null ) 
					continue;
				MatchPattern<T> r = callback.makeMatchResult(pattern.pattern, i, 1);
				if ( r != null) {
					resultPattern.add(r);
					nfound++;
				}
			}
		}
		T = off;
		TX = off;
		BT = T;
		n = end_off - off;
		// TEND is the last start T whose window of bcSize chars still ends before end_off, so
		// text[T + bcSize - 1] never reads past end_off - 1.
		TEND = T + (n - bcSize);
		--bcSize;
		loop1: while (T <= TEND) {
			do {
				// A shift of 0 means the trie is tried from T and the window moves by one; any
				// other shift skips starts where no trie pattern can begin. With bcSize 2 and
				// patterns "中国" and "12", '国' and '2' give 0, '中' and '1' give 1, and any other
				// char gives 2.
				if ((tshift = bcShift[text[T + bcSize]]) <= 0) {    /* parito' de comparacao. */
					if (T > TEND)
						break loop1;
					// The remaining length end_off - T bounds the trie walk so it never reads past
					// end_off.
					nfound += prefixMatch(text, T, TX, BT, end_off - T, callback, resultPattern);    /* amostra prefixo de texto. */
					--n; ++T; ++TX;
					continue loop1;
				}
				T += tshift;
				TX += tshift;
			} while (T <= TEND);
			break loop1;
		}
		return nfound;
	}
	
	/**
	 * Returns the first one-char match in the range if there is one, even if a longer pattern
	 * starts earlier. Only otherwise does it scan windows, returning the first non-null
	 * prefixMatchFirst result.
	 */
	public final MatchPattern<T> matchFirst(char[] text, int off, int end_off) {
		short bcSize = this.bcSize;
		int T = off;
		int n;
		int tshift;
		int TX, BT, TEND;
		SearchPattern<T> pattern;
		if ( roots == null)
			return null;
		if ( simplepatterns.length > 2 ) {
			char min = (char) simplepatterns[0].mnext;
			char max = (char) simplepatterns[1].mnext;
			for( int i = T; i < end_off; i++) {
				char ch = text[i];
				if ( ch < min || ch > max ) continue;
				pattern = simplepatterns[ch - min + 2];
				if (pattern == null ) 
					continue;
				return defaultCallback.makeMatchResult(pattern.pattern, i, 1);
			}
		}
		TX = T;
		BT = T;
		n = end_off - T;
		TEND = T + (n - bcSize);
		--bcSize;
		MatchPattern<T> ret = null;
		loop1: while (T <= TEND) {
			do {
				if ((tshift = bcShift[text[T + bcSize]]) <= 0) {    /* parito' de comparacao. */
					if (T > TEND)
						break loop1;
					ret = prefixMatchFirst(text, T, TX, BT, end_off - T);    /* amostra prefixo de texto. */
					if (ret != null ) 
						return ret;
					--n; ++T; ++TX;
					continue loop1;
				}
				T += tshift;
				TX += tshift;
			} while (T <= TEND);
			break loop1;
		}
		return ret;
	}
	/**
	 * 前缀匹配
	 * 
	 * @param text
	 * @param T  当前字符位置
	 * @param TC 当前文件位置
	 * @param BT 
	 * @param n  剩余字符数
	 * @return
	 */
	public int prefixMatch(char[] text, int T, int TC, int BT, int n, MatchCallBack<T> callback, Collection<MatchPattern<T>> resultPattern) {
		
		// roots[text[T]] points at a node whose edge is text[T], so the first comparison in the
		// loop succeeds.
		int rootIx; // 根节点的索引
		rootIx = (text[T] >= roots.length ? -1 : roots[text[T]]);
		
		if ( rootIx == -1)
			return 0;
		
		int nfound = 0;                    /* nao achou nenhum elemento. */
	
		SearchNode root;
		root = nodes[rootIx];
		// Moves one level down per matched char and across siblings on a mismatch. It stops when
		// the text runs out, no sibling matches, or the matched node has no child. Patterns ending
		// at every node passed are reported, shortest first, so "法轮" and "法轮功" would both be found
		// at one T.
		while ( n > 0 ) {
			if ( root.edge ==  text[T] ) {
				++T; --n;                  /* elemento achado! */
				SearchPattern<T> pattern;
				int pindex = root.keywords;
				// Follows the chain of patterns sharing this path; each is counted in nfound
				// whether or not the callback keeps it.
				while (pindex != -1) {
					pattern = patterns[pindex];	
					
					int plen = pattern.pattern.getWord().size();
					// T already points past the matched character, so the start is T - plen, an
					// index into text as for single characters. For example, "中国" ending at
					// index 5 gives T=6, plen=2, index=4.
					int index = T - plen;
					++nfound;
					MatchPattern<T> r = callback.makeMatchResult(pattern.pattern, index, plen);
					if (r != null) {
						resultPattern.add(r);
					}
					pindex = pattern.mnext;
				}

				if ((n > 0) && (root.child != -1) ) {
					root = nodes[root.child];
					continue;
				}
				break;    /* nao ha' proximos filhos na lista. */
			}
			if ( root.sibling != -1 ) {
				root = nodes[root.sibling];
			} else {
				break;
			}
		}
		return nfound;                     /* retorna quantidade de matches encontrados. */
	}

	/**
	 * Same walk as prefixMatch, but it takes only the head of each node's chain and overwrites ret
	 * at deeper nodes. It therefore returns the longest pattern starting at T, or null.
	 */
	public MatchPattern<T> prefixMatchFirst(char[] text, int T, int TC, int BT, int n) {
		
		int rootIx; // 根节点的索引
		rootIx = (text[T] >= roots.length ? -1 : roots[text[T]]);
		
		if ( rootIx == -1)
			return null;
		
	
		SearchNode root;
		root = nodes[rootIx];
		MatchPattern<T> ret = null;
		while ( n > 0 ) {
			if ( root.edge ==  text[T] ) {
				++T; --n;                  /* elemento achado! */
				SearchPattern<T> pattern;
				int pindex = root.keywords;
				if (pindex != -1) {
					pattern = patterns[pindex];	
					
					int plen = pattern.pattern.getWord().size();
					int index = T - plen;
					ret = defaultCallback.makeMatchResult(pattern.pattern, index, plen);
				}
				if ((n > 0) && (root.child != -1) ) {
					root = nodes[root.child];
					continue;
				}
				break;    /* nao ha' proximos filhos na lista. */
			}
			if ( root.sibling != -1 ) {
				root = nodes[root.sibling];
			} else {
				break;
			}
		}
		return ret;
	}


	/**
	 * The write order here must match the read order in readExternal.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeChar(this.maxCharValue);
		out.writeObject(this.patterns);
		out.writeObject(this.simplepatterns);
		out.writeObject(this.nodes);
		out.writeObject(this.roots);
		out.writeShort(this.bcSize);
		out.writeInt(this.duplicates);
		out.writeObject(this.bcShift);
	}

	/**
	 * Restores every field writeExternal stored; defaultCallback is not stored and comes from this
	 * instance's field initializer.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		maxCharValue = in.readChar();
		patterns = (SearchPattern<T>[]) in.readObject();
		simplepatterns =  (SearchPattern<T>[]) in.readObject();
		nodes = (SearchNode[]) in.readObject();
		roots = (int[]) in.readObject();
		bcSize = in.readShort();
		duplicates = in.readInt();
		bcShift = (short[]) in.readObject();
	}
	
	public void save( final String path ) throws IOException {
		ObjectOutputStream oos = null;
		OutputStream out = null;
		
		try {
			out = new FileOutputStream(path);
			oos = new ObjectOutputStream(out);
			// Once the object stream wraps the file stream, out is cleared so finally closes only
			// oos, which closes the file too. If the ObjectOutputStream constructor throws, out is
			// still set and is closed directly.
			out = null;			
			writeExternal(oos);
			oos.close();
		} finally {
			if ( oos != null)
				try {
					oos.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			if ( out != null)
				try {
					out.close();
				}catch (IOException e) {
					e.printStackTrace();
				}			
		}
		
	}
	
	public void read( final String path ) throws IOException, ClassNotFoundException {
		ObjectInputStream ios = null;
		InputStream in = null;
		
		try {
			in = new FileInputStream(path);
			// The file stream is dropped from in once wrapped, so finally closes it directly only
			// when this constructor failed.
			ios = new ObjectInputStream(in);
			in = null;			
			readExternal(ios);
		} finally {
			if ( ios != null)
				try {
					ios.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
			if ( in != null)
				try {
					in.close();
				}catch (IOException e) {
					e.printStackTrace();
				}			
		}
		
	}
	
	// 内部函数
	private PairEx<SearchNode, Integer> createNode(List<SearchNode> totalNodes) {
		// The index is the list size before adding, which becomes the node's position in nodes
		// when compile copies the list.
		int i = totalNodes.size();
		SearchNode node = new SearchNode();
		totalNodes.add(node);
		return new PairEx<SearchNode, Integer>(node, i);
	}
	
	/**
	 * Inserts one pattern into the trie, reusing nodes for its longest stored prefix, and records
	 * index i at the node of its last char.
	 */
	private void compilePattern(List<SearchNode> totalNodes, SearchPattern<T> pat, int i) {
		Pattern<T> pattern = pat.pattern;
		char[] buffer = pattern.getWord().getBuffer();
		int len = pattern.getWord().size();
		final int type_nofind = 0;
		final int type_diffchar = 1;
		char ch = buffer[0];
		int type = type_nofind;
		SearchNode root;
		if ( roots[ch] == -1) {
			// 添加根节点
			PairEx<SearchNode, Integer> pair = createNode(totalNodes);
			root = pair.first;
			root.edge = ch;
			roots[ch] = pair.second;			
		} else {
			root = totalNodes.get(roots[ch]);
		}
		int k = 0;
		
		// With "法轮功" stored and "法伦共" added: root 法 matches, its child 轮 differs from 伦 and has no
		// sibling, so type becomes diffchar. A sibling 伦 is created, and 共 is appended below it.
		while (len > 0)   {
         
			if (root.edge == buffer[k]) {
				++k;
				// Ends as nofind either when the whole word matched existing nodes (len 0, only
				// the keyword is attached) or when the matched node has no child (the rest goes
				// below it).
				if ((--len <= 0) || (root.child == -1))  {
					type = type_nofind;
					break;
				}
				root = totalNodes.get(root.child);  /* olha proxima lista pra vêr se acha...  */
			} else {
				if ( root.sibling == -1) {                        /* verificara se o 'sibling-next' eh nil. ( NOTA: irah inserir um     */
					type = type_diffchar;
					break;    /* novo treenode na lista de siblings.                              */
				}         
				root = totalNodes.get(root.sibling);  /* tenta achar algum sibling que comece c/ mesmo edge. */
			}
		}
		// A new node is needed only if chars remain; nofind links it as child of the last matched
		// node, diffchar as sibling of the last node tried.
		if ( len > 0 || 
				  type == type_diffchar 
				  ) {
			if (type == type_nofind) {                   /* faz 'child-next' apontar pra lista no final desta fita de char. */
				PairEx<SearchNode, Integer> pair = createNode(totalNodes);
				root.child = pair.second;
				
				root = pair.first;	
				root.edge = buffer[k++];
				len--;
			}
			else {
				PairEx<SearchNode, Integer> pair = createNode(totalNodes);
				root.sibling = pair.second;
				
				root = pair.first;	
				root.edge = buffer[k++];
				len--;
			}
		}
		
		// The remaining chars form one child chain with no siblings.
		for (; len > 0; len--)  {
			// 后面所有字符加入到链上
			PairEx<SearchNode, Integer> pair = createNode(totalNodes);
			root.child = pair.second;
			root = pair.first;
			root.edge = buffer[k++];
		} 

		
		// A pattern whose path already ends in a keyword is pushed at the head of the chain, so
		// the last inserted is reported first.
		if ( root.keywords != -1) {
			pat.mnext = root.keywords;
			root.keywords = i;
			duplicates++;
		} else {
			root.keywords = i;
		}

	}
	
	private void build_Bad_Character_Shifts() {
		// 构造 Bad_Character_Shifts 表
		for ( int i = 0; i < bcShift.length; i++) {
			// Every char starts with the full window width, the shift for a char absent from every
			// pattern's first bcSize chars.
			bcShift[i] = bcSize;    /* preenche 1o' tabela de shift com valor unico. */
		}

		for (int i = 0; i < patterns.length; ++i) {    /* varre todos os patterns... */
			SearchPattern<T> pat = patterns[i];
			char [] buffer = pat.pattern.getWord().getBuffer();
			// Only the first bcSize chars of each pattern count, since patterns are tried from the
			// window start. A char nearer position bcSize - 1 gets a smaller shift, and the
			// smallest over all patterns wins.
			for (int k = 0; k < bcSize; ++k) {    /* atualiza tabela de shift para o pattern em uso. */
				int shift = bcSize - 1 - k;
				int cindex = buffer[k];
				if (shift < bcShift[cindex])
					bcShift[cindex] = (short) shift;
			}
		}			
	}

	protected void compile() {
		// 构建多关键字查找树		
		List<SearchNode> totalNodes = new ArrayList<SearchNode>();
		// Patterns are inserted in array order, so each i is the position in patterns that the
		// matchers use.
		for( int i = 0; i < patterns.length; ++i) {
			SearchPattern<T> pat = patterns[i];
			compilePattern( totalNodes, pat, i );
		}
		
		build_Bad_Character_Shifts(); // 生成Bad_Character_Shifts 表
		
		nodes = totalNodes.toArray(new SearchNode[totalNodes.size()]);
	}

	/**
	 * Used by the overloads without a callback and by both matchFirst methods; marked transient
	 * because the initializer rebuilds it.
	 */
	protected transient MatchCallBack<T> defaultCallback = new MatchCallBack<T>() {
		public MatchPattern<T> makeMatchResult(Pattern<T> pattern, int off, int len) {
			return new MatchPattern<T>(pattern, off, len);
		}
	};	

	/**
	 * Builds a sample mixing one-char and longer patterns and prints the hits. It then saves to
	 * test.data, clears, reads the file back and matches again to show the round trip.
	 */
	public static void main(String [] args) throws IOException, ClassNotFoundException {
		KTrieSearch<Integer> b = new KTrieSearch<Integer>();
		Set<Pattern<Integer>> vKey = new HashSet<Pattern<Integer>>();

		
		vKey.add(new Pattern<Integer>("法轮功", 1));
		vKey.add(new Pattern<Integer>("中国", 2));
		vKey.add(new Pattern<Integer>("法伦共", 3));
		vKey.add(new Pattern<Integer>("12", 4));
		vKey.add(new Pattern<Integer>("Abc", 5));
		vKey.add(new Pattern<Integer>("ab", 5));
		vKey.add(new Pattern<Integer>("a", 6));
		vKey.add(new Pattern<Integer>("法轮功", 7));
		vKey.add(new Pattern<Integer>("X轮功", 8));
		vKey.add(new Pattern<Integer>("2", 9));
		
		b.build(vKey);
		
		Set<MatchPattern<Integer>> r2 = new TreeSet<MatchPattern<Integer>>(); // 返回结果集
		String text = "他a23的a2123法轮功2Abc法a2轮功abcd法轮功cab是a12否在中国共产党中的法轮功123是不是革命党中的A*B*C是不是革命党中的是不是革命B5法伦共";
		int hits = b.match(text, r2);
		System.out.println("hits=" + hits);
		for ( MatchPattern<Integer> p : r2 )
			System.out.println(p);
		

		
		b.save("test.data");
		
		b.clear();
		
		b.read("test.data");
		
		r2.clear();
		
		hits = b.match(text, r2);
		System.out.println("hits=" + hits);
		for ( MatchPattern<Integer> p : r2 )
			System.out.println(p);
		
	}

	/**
	 * Each line of the file becomes a pattern whose value is its line number, starting at 1; build
	 * drops the empty patterns that blank lines produce.
	 */
	public static KTrieSearch<Integer> loadConfigFile(final String file) {
		KTrieSearch<Integer> searcher = new KTrieSearch<Integer>();
		BufferedReader reader = null;
		Set<Pattern<Integer>> lines = new HashSet<Pattern<Integer>>();		
        try
        {

             // This reads with the platform default charset. An IOException is passed on as an
             // UncheckedIOException, and nothing is built.
             reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
             // 读取文本
             String line = null;
             int id = 1;
             while( (line = reader.readLine()) !=null )
             {
            	 Pattern<Integer> pat = new Pattern<Integer>(line, id++);
            	 lines.add(pat);
             }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        finally
        {
             if ( reader != null )
            	try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}        }
        searcher.build(lines);
        lines.clear();
		return searcher;
	}
	/**
	 * Maps each start offset to the matched text. The callback returns null, so the null
	 * collection passed below is never touched. A later hit at the same offset replaces an earlier
	 * one, so a longer trie pattern overrides a one-char hit or a shorter trie pattern there.
	 */
	public TreeMap<Integer, String> match(String content) {
		final TreeMap<Integer, String> patterns = new TreeMap<Integer, String>();
		
		try { 
			match(content, new MatchCallBack<T>(){
				public MatchPattern<T> makeMatchResult(Pattern<T> pattern, int off,
						int len) {
					patterns.put(off, pattern.word.toString());
					return null; // Don't use this result
				}
			
			}, null);
		} catch ( ArrayIndexOutOfBoundsException e){
			e.printStackTrace();
		}
		return patterns;
	}

};
