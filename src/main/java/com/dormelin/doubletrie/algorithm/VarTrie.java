package com.dormelin.doubletrie.algorithm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变化词Trie类
 * @param <T>
 */
public class VarTrie<T>
{
	/**
	 * A match may skip text chars as variable chars. varLens[t] bounds how many chars in a row may
	 * be skipped after a matched char of type t.
	 */
	private final TrieNode root;
	private boolean keepType;
	private boolean caseSensitive;
	private VarCharTable varChars;
	private byte[] varLens;
	
	public VarTrie()
	{
		this((byte)2);
	}
	
	public VarTrie(byte varlen)
	{
		this.root = new TrieNode();
		this.varChars = VarCharTable.getInstance();
		this.varLens = new byte[VarCharTable.MAX_TYPE];
		
		for (int i = 0; i < this.varLens.length; i++)
			this.varLens[i] = varlen;
		
		// Slot 0 is UNKNOWN_TYPE, the state before any char matches, so no skip is allowed ahead
		// of the first matched char.
		this.varLens[VarCharTable.UNKNOWN_TYPE] = 0;
		this.keepType = true;
		this.caseSensitive = true;
	}
	
	public void setKeepType(boolean v)
	{
		this.keepType = v;
	}
	
	public void setCaseSensitive(boolean v)
	{
		this.caseSensitive = v;
	}
	
	public void setVarLens(byte[] varLens)
	{
		for (int i = 0; i < this.varLens.length && i < varLens.length; i++)
			this.varLens[i] = varLens[i];
		
		this.varLens[VarCharTable.UNKNOWN_TYPE] = 0;
	}
	
	/**
	 * 添加一个模式到变化树里面
	 * @param src   模式字符串值
	 * @param value 和模式相关的用户数据
	 */
	public void addWord(String src, T value)
	{
		TrieNode tstNode = root;
		char[] string = src.toCharArray();
		
	    for (int i = 0; i < string.length; i++)
	    {
	        char c0 = string[i];
	        if (!caseSensitive)
	        	c0 = Character.toLowerCase(c0);
	        
	        TrieNode tmpNode = tstNode.children.get(c0);
	        // Reuses an existing child so words with a shared prefix share nodes.
	        if (tmpNode == null)
	            tmpNode = new TrieNode();
	        
	        // The value sits only on the last char's node. Re-adding a word overwrites it, and an
	        // empty word stores nothing.
	        if (i == string.length - 1)
	            tmpNode.value = value;

	        tstNode.children.put(c0, tmpNode);
	        tstNode = tmpNode;
	    }
	}
	
	/**
	 * 获取指定的字符串模式的最长匹配
	 */
	public VarResult<T> searchBest(String code)
	{
		char[] text = code.toCharArray();
		if (!caseSensitive)
		{
			for (int i = 0; i < text.length; i++)
				text[i] = Character.toLowerCase(text[i]);
		}
			
		return searchBestDirect(text, 0, text.length);
	}
	
	/**
	 * 获取指定的字符串模式的最长匹配
	 */
	public VarResult<T> searchBest(char[] code, int offset, int end)
	{
		char[] text = code;
		if (!caseSensitive)
		{
			// Lowercases into a copy of size end. Slots below offset stay 0 and are never read.
			text = new char[end];
			for (int i = offset; i < end; i++)
				text[i] = Character.toLowerCase(code[i]);
		}
			
		return searchBestDirect(text, offset, end);
	}

	/**
	 * 获取指定的字符串模式的最长匹配
	 */
	public VarResult<T> searchBestDirect(char[] code, int offset, int end)
	{
		final VarResult<T> r = new VarResult<T>();
		SearchContext context = new SearchContext();
		context.buffer = new CharBuffer();
		context.tstNode = root;
		context.varlen = varLens[VarCharTable.UNKNOWN_TYPE];
		context.first = offset;
        context.preType = VarCharTable.UNKNOWN_TYPE;
        context.callback = new SearchCallBack<T>()
		{
			public void addResult(VarResult<T> item)
			{
				// Strict < keeps the first of several equally long results.
				if (r.len < item.len)
					r.copyFrom(item);
			}
		};
		
		searchInternal(code, offset, end, context);
		// A recorded result always has len at least 1, so 0 means no match.
		return r.len > 0 ? r : null;
	}

	/**
	 * 获取指定的字符串模式的所有匹配候选
	 */
	public List<VarResult<T>> searchAll(String code)
	{
		char[] text = code.toCharArray();
		if (!caseSensitive)
		{
			for (int i = 0; i < text.length; i++)
				text[i] = Character.toLowerCase(text[i]);
		}
			
		return searchAllDirect(text, 0, text.length);
	}

	/**
	 * 获取指定的字符串模式的所有匹配候选
	 */
	public List<VarResult<T>> searchAll(char[] code, int offset, int end)
	{
		char[] text = code;
		if (!caseSensitive)
		{
			text = new char[end];
			for (int i = offset; i < end; i++)
				text[i] = Character.toLowerCase(code[i]);
		}
			
		return searchAllDirect(text, offset, end);
	}
	
	/**
	 * 获取指定的字符串模式的所有匹配候选
	 */
	public List<VarResult<T>> searchAllDirect(char[] code, int offset, int end)
	{
		final SearchContext context = new SearchContext();
		final List<VarResult<T>> r = new ArrayList<VarResult<T>>();
		context.buffer = new CharBuffer();
		context.tstNode = root;
		context.first = offset;
		context.varlen = 0;
        context.preType = VarCharTable.UNKNOWN_TYPE;
        context.callback = new SearchCallBack<T>()
		{
			public void addResult(VarResult<T> item)
			{
				r.add(item);
			}
		};
		
		searchInternal(code, offset, end, context);
		return r;
	}
	
	/**
	 * 返回第一个能匹配上的汉字/字符串 
	 */
	public VarResult<T> matchOne(char[] code, int offset, int end)
	{
		char[] text = code;
		if (!caseSensitive)
		{
			text = new char[end];
			for (int i = offset; i < end; i++)
				text[i] = Character.toLowerCase(code[i]);
		}
		
		int i = offset;
		while (i < end)
		{
			// Retries from each start position until one matches.
			VarResult<T> r = searchBestDirect(text, i, end);
			if (r != null) return r;
			
		    // 跳过当前字符
			char c0 = text[i];
	        int preType = VarCharTable.getType(c0);
	        i++;
	        
	        // 如果类型非汉字,会将非汉字的字符组成一个串后再去查找
	        if (keepType && preType != VarCharTable.CHINESE_TYPE)
	        {
	        	while (i < end)
	        	{
	        		c0 = text[i];
	        		int curType = VarCharTable.getType(c0);
	        		if (preType != curType)
	        			break;
	        		else
	        			i++;
	        	}
	        }
		}
		
		return null;
	}
	
	/**
	 * 返回指定字符串里面的所有匹配项
	 */
	public List<VarResult<T>> matchAll(char[] code, int offset, int end)
	{
		char[] text = code;
		if (!caseSensitive)
		{
			text = new char[end];
			for (int i = offset; i < end; i++)
				text[i] = Character.toLowerCase(code[i]);
		}
		
		List<VarResult<T>> r = new ArrayList<VarResult<T>>();
		int i = offset;
		while (i < end)
		{
			List<VarResult<T>> item = searchAllDirect(text, i, end);
			if (item != null)
			{
				// addAll copies the references, so clearing item leaves r intact.
				r.addAll(item);
				item.clear();
			}
			
		    // 跳过当前字符
			char c0 = text[i];
	        int preType = VarCharTable.getType(c0);
	        i++;
	        
	        // 如果类型非汉字,会将非汉字的字符组成一个串后再去查找
	        if (keepType && preType != VarCharTable.CHINESE_TYPE)
	        {
	        	while (i < end)
	        	{
	        		c0 = text[i];
	        		int curType = VarCharTable.getType(c0);
	        		if (preType != curType)
	        			break;
	        		else
	        			i++;
	        	}
	        }
		}
		
		return r;
	}
	
	/**
	 * 判断是不是可以变化
	 */
	private boolean shouldVar(int preType, int curType)
	{
		return varChars.shouldVar(keepType, preType, curType);
	}
	
	/**
	 * 树的内部搜索算法
	 */
	private void searchInternal(char[] code, int offset, int end, SearchContext context)
	{
		TrieNode tstNode = context.tstNode;
		int varlen = context.varlen;
		int preType = context.preType;
		
		for (int i = offset; i < end; i++)
		{
			char c0 = code[i];
			int curType = VarCharTable.getType(c0);
			
			// 如果允许变化次数大于0,且有下个字符,且变化规则表判断出能变化,就能开始判断是否可变化了
			// 如果这个字符不可以进入子树,那这路分支就断开
			if (varlen > 0 && i + 1 < end && shouldVar(preType, curType))
			{
				SearchContext newContext = new SearchContext();
				newContext.callback = context.callback;
				newContext.buffer = new CharBuffer();
				// Each branch gets its own buffer, so matched text from one branch never leaks
				// into another.
				newContext.buffer.append(context.buffer);
				newContext.tstNode = tstNode;
				newContext.first = context.first;
				newContext.varlen = varlen - 1;
				newContext.preType = preType;
				searchInternal(code, i + 1, end, newContext);
			}

		    // 开始调用子树获取匹配
			TrieNode node = tstNode.children.get(c0);
		    // No child for this char ends this path. Branches already forked continue on their
		    // own.
		    if (node == null)
		        break;

		    context.buffer.append(c0);
		    
	        // 是否要保存当前匹配的结点的值
            // 例如源串为 nbconbc
            // 匹配的模式中有 nbc,conbc
            // 为了匹配conbc,而最后的c为变化字符 ,构成了变化词nbconbc
            // 但是在匹配nbc时数据已被消耗了,所以我们在这里就要记录当时的值
	        // 判断规则 node.value != null && (varlen == varLens[preType] || shouldVar(preType, curType))
            // 
	        // 例如源串为 tel,ma3这种模型的换字话串的情况,只会存储最后一个字符为字母数字的串
	        // 不是变换字的字符串存储 node.value != null && shouldVar(preType, curType) 规则
	        // 例如源串为 yjGQ,hhc 手机 这种名称不变换的情况,存储下名称
	        
	        boolean shouldAdd = false;
	        if (node.value != null)
	        {
	        	// Record only if no skip was used since the last matched char, or if the current
	        	// type may follow preType as a variable.
	        	if (varlen == varLens[preType])
	        		shouldAdd = true;
	        	else if (shouldVar(preType, curType))
	        		shouldAdd = true;
	        }
	        if (shouldAdd)
	        {
                VarResult<T> item = new VarResult<T>();
                // len spans the skipped chars too, while word holds only matched chars. Pattern
                // "a1" on text "a-1" gives offset 0, len 3, word "a1".
                item.offset = context.first;
                item.len = i + 1 - item.offset;
                item.word = context.buffer.toString();
                item.value = node.value;
                context.callback.addResult(item);
	        }
	        
	        preType = curType;
	        tstNode = node;
	        // Each matched char resets the skip budget to the limit for its own type.
	        varlen = varLens[preType];
		}
	}
	
	private final class TrieNode
	{
		private T value;
		private Map<Character, TrieNode> children;
		
		private TrieNode()
		{
			this.children = new HashMap<Character, TrieNode>(2, 0.5f);
		}
	}
    
    public static class VarResult<K>
    {
    	public String word;
        public K value;
        public int offset;
        public int len;
        
        public void copyFrom(VarResult<K> other)
        {
        	this.word = other.word;
        	this.value = other.value;
        	this.offset = other.offset;
        	this.len = other.len;
        }
        
        public String toString()
        {
        	return word + "," + value + "," + offset + "," + len;
        }
    }
    
    /**
     * State carried into one search branch. Each fork gets a fresh copy.
     */
    private class SearchContext
    {
    	CharBuffer buffer;
    	TrieNode tstNode; 
    	int first;
    	int varlen;
    	int preType;
    	SearchCallBack<T> callback;
    }
    
    private interface SearchCallBack<K>
    {
    	/**
    	 * 搜索回调函数
    	 * @param item 添加的结果
    	 */
    	void addResult(VarResult<K> item);
    }
}
