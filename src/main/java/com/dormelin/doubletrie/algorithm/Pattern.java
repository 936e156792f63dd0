package com.dormelin.doubletrie.algorithm;

/**
 * 模式结点
 */
public class Pattern
{
	public final String buffer;

	public Pattern(String src)
	{
		this.buffer = src;
	}
	public Pattern(char[] buffer, int off, int len)
	{
		this.buffer = new String(buffer, off, len);
	}
	
	public String getBuffer()
	{
		return buffer;
	}
	
	/**
	 * 判断在一个字符串的尾部有没有本模式
	 */
	public boolean findMatchInString(String str)
	{
		int len = buffer.length();
		if (len > str.length())
			return false;
		
		int beginIndex = str.length() - len;
		for (int i = 0; i < len; i++)
		{
			char c1 = Character.toLowerCase(buffer.charAt(i));
			char c2 = Character.toLowerCase(str.charAt(i + beginIndex));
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
		int len = buffer.length();
		if (len > count)
			return false;
		
		int beginIndex = begin + count - len;
		for (int i = 0; i < len; i++)
		{
			char c1 = Character.toLowerCase(buffer.charAt(i));
			char c2 = Character.toLowerCase(src[beginIndex + i]);
			if (c1 != c2)
				return false;
		}
		
		return true;
	}
	
	/**
	 * Index 0 is the last char. An index at or past the length returns char 0.
	 */
	public char charAtEnd(int index)
	{
		int len = buffer.length();
		
		if (len > index)
			return buffer.charAt(len - index - 1);
		else
			return 0;
	}
	
	public boolean equalsIgnoreCase(String src)
	{
		return buffer.equalsIgnoreCase(src);
	}

	/**
	 * Lengths must be equal. Chars are compared after lowercasing.
	 */
	public boolean equalsIgnoreCase(char[] src, int begin, int count)
	{
		int len = buffer.length();
		if (len != count)
			return false;
		
		for (int i = 0; i < len; i++)
		{
			char c1 = Character.toLowerCase(buffer.charAt(i));
			char c2 = Character.toLowerCase(src[begin + i]);
			if (c1 != c2)
				return false;
		}
		
		return true;
	}
	
	public boolean equalsIgnoreCase(Pattern src)
	{
		return equalsIgnoreCase(src.buffer);
	}
	
	/**
	 * 忽略大小写相等比较
	 */
	public boolean equals(Object src)
	{
        if (src instanceof Pattern)
            return equalsIgnoreCase((Pattern)src);
        else return false;
	}
	
	/**
	 * Folds each char as String.equalsIgnoreCase does, so equal patterns hash alike.
	 */
	public int hashCode()
	{
		int h = 0;
		for (int i = 0; i < buffer.length(); i++)
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(buffer.charAt(i)));
		return h;
	}

}
