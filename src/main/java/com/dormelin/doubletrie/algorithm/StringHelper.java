package com.dormelin.doubletrie.algorithm;

import com.dormelin.doubletrie.datrie.BaseTrie;
import com.dormelin.doubletrie.datrie.DoubleArrayTrie;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串变换类
 */
public class StringHelper
{
	/**
	 * Follows replacement chains to their end: a→b and b→c yield a→c. The map must hold no cycle,
	 * or the walk never ends.
	 */
	public static <K> Map<K, K> normalizeTable(Map<K, K> map)
	{
		Map<K, K> r = new HashMap<K, K>();
		
		for (Map.Entry<K, K> entry : map.entrySet())
		{
			K k = entry.getKey();
			K c = entry.getValue();
			K t = c;
			
			while (t != null)
			{
				c = t;
				t = map.get(c);
			}
			 
			r.put(k, c);
		}
		
		return r;
	}
	
	public static String replaceWithTable(String str, Map<Character, Character> map)
	{
		// Null or empty input is returned unchanged.
		int length = str != null ? str.length() : 0;
		if (length == 0)
			return str;
		
		Character c;
		char[] r = str.toCharArray();
		
		for (int i = 0; i < length; i++)
		{
			c = map.get(r[i]);
			if (c != null)
				r[i] = c;
		}
		
		return new String(r);
	}
	
	/**
	 * Greedy and left to right. At each position the longest trie match is replaced by its value.
	 * Otherwise one char is copied and the scan moves on.
	 */
	public static String replaceWithTable(String str, VarTrie<String> tree)
	{
		int length = str != null ? str.length() : 0;
		if (length == 0)
			return str;
		
		VarTrie.VarResult<String> data;
		StringBuilder builder = new StringBuilder();
		char[] r = new char[length];
		str.getChars(0, length, r, 0);
		
		for (int i = 0; i < length;)
		{
			data = tree.searchBest(r, i, length);
			if (data == null)
			{
				builder.append(r[i]);
				i++;
			}
			else
			{
				builder.append(data.value);
				// Jumps past the match, skipped variable chars included.
				i = data.offset + data.len;
			}
		}
		
		return builder.toString();
	}
	
	public static String replaceWithTable(String str, DoubleArrayTrie tree, String[] strValue)
	{
		// Unlike the other overloads, null or empty input yields "".
		int length = str != null ? str.length() : 0;
		if(length==0)
		{
			return "";
		}
		BaseTrie.TrieResult data;
		StringBuilder builder = new StringBuilder();
		char[] r = new char[length];
		str.getChars(0, length, r, 0);
		
		for (int i = 0; i < length;)
		{
			data = tree.searchBest(r, i, length);
			if (data == null)
			{
				builder.append(r[i]);
				i++;
			}
			else
			{
				// data.value is an index into strValue.
				builder.append(strValue[data.value]);
				i = data.offset + data.len;
			}
		}
		
		return builder.toString();
	}
}
