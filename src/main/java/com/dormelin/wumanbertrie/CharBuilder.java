/*
 * Accumulates chars into a growable array, much like a minimal string builder. Each append copies
 * chars in after the current length, growing the array first when needed. toString and getChars
 * read back only the first length chars.
 */
package com.dormelin.wumanbertrie;

import java.util.Arrays;

public class CharBuilder  {

    private char[] buffer;
    
    /**
     * Count of chars in use; array slots at or past this index are spare capacity.
     */
    int length=0;
    public CharBuilder() {
        buffer = new char[16];
    }
    /**
     * A size of zero or less falls back to the default capacity of 16.
     */
    public CharBuilder(int size) {
    	if(size <= 0){
    		size = 16;
    	}
    	buffer = new char[size];
    }
    public int size(){
    	return length;
    }
    public String toString(){
    	return new String(buffer,0,length);
    }
    /**
     * Returns the backing array itself, whose length may exceed size().
     */
    public char[] getBuffer(){
    	return buffer;
    }
    public void append(String str){
        int length = str.length();
        if(length>0){
            expandCapacity(length+this.length);
            str.getChars(0, length, buffer, this.length);
            this.length+=length;
        }
    }
    public void append(char ch){
    	expandCapacity(length+1);
        buffer[length]=ch;
        length++;
    }
    public void append(CharBuilder str){
        int length = str.size();
        if(length>0){
            expandCapacity(length+this.length);
            str.getChars(0, length, buffer, this.length);
            this.length+=length;
        }
    }

    /**
     * Copies chars [srcBegin, srcEnd) into dst at dstBegin. The bounds checks are against the used
     * length, and overflow of dst is left to System.arraycopy.
     */
    public void getChars(int srcBegin, int srcEnd, char[] dst,
		    int dstBegin){
    	if(srcBegin<0)
    	    throw new StringIndexOutOfBoundsException(srcBegin);
    	if((srcEnd<0)||(srcEnd>length))
    	    throw new StringIndexOutOfBoundsException(srcEnd);
    	if(srcBegin>srcEnd)
    	    throw new StringIndexOutOfBoundsException("srcBegin > srcEnd");
    	System.arraycopy(buffer, srcBegin, dst, dstBegin, srcEnd-srcBegin);
   }
    /**
     * Grows to the larger of (capacity + 1) * 2 and len. For example, capacity 16 needing 40 gives
     * max(34, 40) = 40.
     */
    private void expandCapacity(int len){

    	if(buffer.length<len){
    		 int allocLen = (buffer.length + 1) * 2;
    	     if (allocLen < len ) {
    	            allocLen = len;
    	     }
    	     buffer=Arrays.copyOf(buffer, allocLen);
    	}
    }


}
