package com.dormelin.common.trie;

import com.dormelin.doubletrie.algorithm.CharBuffer;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 模式结点
 * @param <T> 模式匹配结果ID类型
 */
public class Pattern<T> implements Externalizable, Comparable<Pattern<T>>
{
    public CharBuffer word;
	public CharBuffer path;
    public T value;

    /**
     * Needed by Externalizable. Fields stay null until readExternal fills them.
     */
    public Pattern()
    {

    }

    public Pattern(char[] src, T value)
    {
        this.word = new CharBuffer(src);
		// Non-persisting constructors set path to an empty buffer so hashCode, equals and
		// compareTo can dereference it.
		this.path = CharBuffer.valueOf("");
        this.value = value;
    }
    
    public Pattern(String buffer, T id)
    {
    	this.word = CharBuffer.valueOf(buffer);
		this.path = CharBuffer.valueOf("");
    	this.value = id;
    }

	public Pattern(String buffer, String bpath, T id)
	{
		this.word = CharBuffer.valueOf(buffer);
		this.path = CharBuffer.valueOf(bpath);
		this.value = id;
	}


    public CharBuffer getWord()
    {
        return this.word;
    }

    public T getValue()
    {
        return value;
    }
    
    public CharBuffer getPath() {return path;}

    /**
     * 判断在一个字符串的尾部有没有本模式
     */
    public boolean findMatchInString(String str)
    {
        // Exact, case-sensitive suffix test. Word "ab" matches "xab" but not "abx". A word longer
        // than str never matches.
        int len = word.size();
        if (len > str.length())
            return false;

        char[] buffer = word.getBuffer();
        int beginIndex = str.length() - len;
        
        for (int i = 0; i < len; i++)
        {
        	char c1 = buffer[i];
            char c2 = str.charAt(i + beginIndex);
            if (c1 != c2)
                return false;
        }

        return true;
    }

    /**
     * 判断在一个字符串的指定范围的尾部有没有本模式
     */
    public boolean findMatchInString(char[] src, int begin, int count)
    {
        int len = this.word.size();
        if (len > count)
            return false;

        // Compares against the tail of src[begin, begin + count). With begin 2, count 5 and a word
        // of length 3, it checks src[4..6].
        int beginIndex = begin + count - len;
        char[] buffer = word.getBuffer();

        for (int i = 0; i < len; i++)
        {
        	char c1 = buffer[i];
            char c2 = src[beginIndex + i];
            if (c1 != c2)
                return false;
        }

        return true;
    }

    public int hashCode()
    {
        // Combines the three fields that equals compares.
        return word.hashCode() * 31 + path.hashCode() * 15 + value.hashCode();
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof Pattern<?>)
        {
            Pattern<T> o = (Pattern<T>)obj;
            return word.equals(o.word) && path.equals(o.path) && value.equals(o.value);
        }
        return false;
    }

    /**
     * 依次根据word、path和value排序
     */
    public int compareTo(Pattern<T> o)
    {
        int code = word.compareTo(o.word);
        if (code != 0) return code;

		code = path.compareTo(o.path);
		if (code != 0) return code;

        // When value is not Comparable, patterns with equal word and path order as 0 even if their
        // values differ.
        if (value instanceof Comparable)
        {
            @SuppressWarnings("unchecked")
            Comparable<T> cm = (Comparable<T>)value;
            return cm.compareTo(o.value);
        }

        return 0;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(word.toString()).append(",path=").append(path).append(",id=").append(value);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException
    {
        // Must read in writeExternal's order: word length and chars, path length and chars, then
        // value.
        int size = in.readInt();
        char[] buffer = new char[size];
        
        for (int i = 0; i < size; i++)
            buffer[i] = in.readChar();

		int sizepath = in.readInt();
		char[] bufferpath = new char[sizepath];

		for (int i = 0; i < sizepath; i++)
			bufferpath[i] = in.readChar();

        this.value = (T)in.readObject();

        this.word = new CharBuffer(buffer, size);
		this.path = new CharBuffer(bufferpath, sizepath);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Writes only the first size() chars of each buffer, followed by their count.
        out.writeInt(word.size());
        int size = word.size();
        char[] buffer = word.getBuffer();
        
        for (int i = 0; i < size; i++)
            out.writeChar(buffer[i]);

		out.writeInt(path.size());
		int sizepath = path.size();
		char[] bufferpath = path.getBuffer();

		for (int i = 0; i < sizepath; i++)
			out.writeChar(bufferpath[i]);

        out.writeObject(value);
    }
}
