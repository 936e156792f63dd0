package com.dormelin.doubletrie.datrie;

import java.io.IOException;
import java.util.Map;

public class BuildTrie {
	
	/**
	 * 将trie树结构保存到磁盘
	 * 
	 * @param bitMap
	 * @param strFileName
	 * @return
	 * @throws IOException 
	 */
	public int builderTrieToFile(Map<String, Integer> bitMap, String strFileName,byte valueLen) throws IOException {
		/**
		 * VarDoubleArrayTrie的文件保存结果为 保存结果如下:
		 * 词典大小,int[1] + 变长数据信息,byte[6] +  caseSensitive 信息, boolean[1] + base check array size 对(int)
		 */
		VarDoubleArrayTrie trie = builderTrie(bitMap,valueLen);
		// Returns 0 on success, -1 if writing failed and -2 if the final close failed. The map
		// size is stored as the entry count at the head of the file.
		return trie.save(strFileName,bitMap.size());

	}

	/**
	 * trie树构建
	 * 
	 * @param bitMap
	 * @param valuelen 哪种值长度
	 * @return
	 */
	public VarDoubleArrayTrie builderTrie(Map<String, Integer> bitMap,byte valuelen) {
		VarDoubleArrayTrieBuilder builder = new VarDoubleArrayTrieBuilder();
		builder.build(valuelen, bitMap);
		VarDoubleArrayTrie trie = builder.toTrie();
		
		builder.clear();
		return trie;
	}

	/**
	 * 读二进制字典文件
	 * 
	 * @param strFileName
	 * @return
	 */
	public VarDoubleArrayTrie readTreeFile(String strFileName) throws IOException{
		VarDoubleArrayTrie trie = new VarDoubleArrayTrie();
		// A failed read, reported by the boolean from open, is passed on as an IOException.
		if (!trie.open(strFileName))
			throw new IOException("cannot read " + strFileName);
		
		return trie;
	}
	
	

}
