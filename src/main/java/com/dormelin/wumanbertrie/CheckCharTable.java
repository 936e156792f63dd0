/*
 * Sorts chars into coarse types and decides whether a match may begin or end between two
 * neighbouring types. The shared default table forbids a boundary only between two digits or
 * between two ASCII letters, so a pattern cannot start or stop inside a run of digits or a run of
 * letters.
 */
package com.dormelin.wumanbertrie;

public class CheckCharTable {
	public static final int UNKNOWN_TYPE=0;
	public static final int NUM_TYPE=1;
	public static final int ALPHA_TYPE=2;
	public static final int SYM_TYPE=3;
	public static final int CHINESE_TYPE=4;
	public static final int SPECIAL_TYPE=5;
	public static final int MAX_TYPE=6;

	// keeptable[a][b] tells whether a word boundary is allowed between a char of type a and one of type b
	private boolean [][]keeptable=new boolean[MAX_TYPE][MAX_TYPE];
	
	/**
	 * The static block runs after this field is set, so getInstance returns an initialized table.
	 */
	private static CheckCharTable defaultTable=new CheckCharTable();

	static{
		defaultTable.init();
	}
	public void init (){
		for (int i = 0; i < MAX_TYPE; i++) {
			for (int j = 0; j < MAX_TYPE; j++) {
				keeptable[i][j]=true;
			}
		}
		keeptable[NUM_TYPE][NUM_TYPE]=false;
		keeptable[ALPHA_TYPE][ALPHA_TYPE]=false;
	}
	public static CheckCharTable getInstance(){
		return defaultTable;
	}

	/**
	 * Zero maps to UNKNOWN. Any other char at or below space is SYM, since digits and letters are
	 * tested first. Non-ASCII chars outside the two ideograph ranges are SPECIAL.
	 */
	public static int getType(char c){
		if(c==0)
			return 0;
		else if(c>='0'&&c<='9'){
			return NUM_TYPE;
		}else if(c>='a'&&c<='z'||c>='A'&&c<='Z'){
			return ALPHA_TYPE;
		}else if(c<=' '){
			return SYM_TYPE;
		}else if(isChinese(c)){
			return CHINESE_TYPE;
		}
		return SPECIAL_TYPE;
	}
	
	private static boolean isChinese(char c ){
		if (( c >= 0x4e00)&&(c <= 0x9fa5)){
			return true;
		}else if( (c>=0xf900)&&(c<=0xfa2d)) {
			return true;
		}
		return false;
	}
	/**
	 * An UNKNOWN left neighbour, as at the start of the text, always allows a start; shouldEnd
	 * treats an UNKNOWN right neighbour the same way.
	 */
	public boolean shouldBegin(int preType,int curType){
		if(preType==UNKNOWN_TYPE)
			return true;
		
		return keeptable[preType][curType];
	}
	public boolean shouldEnd(int curType,int nextType){
		if(nextType==UNKNOWN_TYPE)
			return true;
		
		return keeptable[curType][nextType];
	}
}
