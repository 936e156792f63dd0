package com.dormelin.doubletrie.algorithm;

import java.util.Arrays;

/**
 * 字符串缓冲区类
 * 在缓冲区的结构上,其与StringBuilder等同
 */
public class CharBuffer implements Comparable<CharBuffer>
{
    private char[] buffer;
    /**
     * length counts the chars in use. The array from getBuffer can be longer, so read only size()
     * chars of it.
     */
    int length = 0;
	
	public CharBuffer()
	{
		buffer = new char[16];
	}
	
	public CharBuffer(int size)
	{
		// A non-positive size falls back to the default capacity of 16.
		if (size <= 0)
			size = 16;
		buffer = new char[size];
	}

	/**
	 * Wraps src itself, with len chars in use.
	 */
	public CharBuffer(char[] src, int len)
	{
		buffer = src;
		length = len;
	}

	public CharBuffer(char[] src)
	{
		this(src, src.length);
	}

	public static CharBuffer valueOf(String str)
	{
		return new CharBuffer(str.toCharArray());
	}

    public int size()
    {
    	return this.length;
    }
	
	
	public String toString()
	{
		return new String(buffer, 0, length);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof CharBuffer && toString().equals(obj.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}

	/**
	 * String order over the chars in use.
	 */
	public int compareTo(CharBuffer o)
	{
		return toString().compareTo(o.toString());
	}
	
	public char[] getBuffer()
	{
		return buffer;
	}

    public void append(String str)
    {
        int length = str.length();
        
        if (length > 0)
        {
            expandCapacity(length + this.length);
            str.getChars(0, length, buffer, this.length);
            this.length += length;        	
        }
    }

    public void append(char ch)
    {
        expandCapacity(this.length + 1);
        buffer[length++] = ch;
    }

    public void append(CharBuffer other)
    {
        int length = other.size();
        
        if (length > 0)
        {
            expandCapacity(length + this.length);
            other.getChars(0, length, buffer, this.length);
            this.length += length;        	
        }
    }
    
    /**
     * srcEnd is checked against length, not capacity. Bounds in dst are left to System.arraycopy.
     */
    public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin) 
    {
    	if (srcBegin < 0) 
    	{
    	    throw new StringIndexOutOfBoundsException(srcBegin);
    	}
    	if ((srcEnd < 0) || (srcEnd > length)) 
    	{
    	    throw new StringIndexOutOfBoundsException(srcEnd);
    	}
    	if (srcBegin > srcEnd) 
    	{
    	    throw new StringIndexOutOfBoundsException("srcBegin > srcEnd");
    	}
    	System.arraycopy(this.buffer, srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    private void expandCapacity(int len)
    {
        if (buffer.length < len)
        {
            // Grows to twice the old capacity plus 2, for example 16 to 34. If that is still
            // short, it grows to exactly len.
            int allocLen = (buffer.length + 1) * 2;

            if (allocLen < len)
                allocLen = len;

            buffer = Arrays.copyOf(buffer, allocLen);
        }
    }
}
