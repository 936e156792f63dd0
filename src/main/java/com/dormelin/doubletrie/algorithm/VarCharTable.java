package com.dormelin.doubletrie.algorithm;

import java.util.HashMap;
import java.util.Map;

/**
 * 变化表
 */
public class VarCharTable
{
	/**
	 * 未知类型
	 */
	public static final int UNKNOWN_TYPE = 0;
	
	/**
	 * 数字类型
	 */
	public static final int NUM_TYPE = 1;
	
	/**
	 * 字母类型
	 */
	public static final int ALPHA_TYPE = 2;
	
	/**
	 * 符号类型
	 */
	public static final int SYM_TYPE = 3;
	
	/**
	 * 中文类型
	 */
	public static final int CHINESE_TYPE = 4;
	
	/**
	 * 特殊类型
	 */
	public static final int SPECIAL_TYPE = 5;
	
	public static final int MAX_TYPE     = 6;
	
	/**
	 * keeptable[pre][cur] tells whether a char of type cur may be skipped after a char of type
	 * pre. Row 0 is all false.
	 */
	private boolean[][] keeptable = new boolean[MAX_TYPE][MAX_TYPE];
	// 数字后连中文时参考的另一个表
	private Map<Character, Integer> chineseMap = new HashMap<Character, Integer>();
	private static VarCharTable defaultTable = new VarCharTable();
	
	static
	{
		defaultTable.init();
	}
	
	public void init()
	{
		// 特殊字符不做判断
		for (int i = 0; i < MAX_TYPE; i++)
		{
			keeptable[UNKNOWN_TYPE][i] = false;
			// Whole rows are set first. The single-cell assignments below override them, so they
			// must stay after this loop.
			keeptable[NUM_TYPE][i] = true;
			keeptable[ALPHA_TYPE][i] = false;
			keeptable[SYM_TYPE][i] = true;
			keeptable[CHINESE_TYPE][i] = false;
			keeptable[SPECIAL_TYPE][i] = true;
		}
		
		// 数字和任何符号都可以合并成变化词，例如 hello2008.46
		for (int i = NUM_TYPE; i < MAX_TYPE; i++)
			keeptable[i][SYM_TYPE] = true;
		
		keeptable[NUM_TYPE][NUM_TYPE] = false;
		
		// 字母后连数字及中文可以合并成变化词，例如 abc123hhh
		// TODO 如果需要区中文的话可以另外再改
		keeptable[ALPHA_TYPE][NUM_TYPE] = true;
		keeptable[ALPHA_TYPE][CHINESE_TYPE] = true;
		keeptable[ALPHA_TYPE][SPECIAL_TYPE] = true;
		
		// 数字后连中文合并成变化词,但是需要参考另一个表
		keeptable[CHINESE_TYPE][SPECIAL_TYPE] = true;
		keeptable[NUM_TYPE][CHINESE_TYPE] = false;
		
		// 参考的另一个表
		chineseMap.put('一', 0);
	}
	
	public static VarCharTable getInstance()
	{
		return defaultTable;
	}
	
	public static int getType(char c)
	{
		// Every char at or below space, char 0 included, is SYM_TYPE. UNKNOWN_TYPE therefore only
		// appears as a caller's starting preType.
		if (c >= '0' && c <= '9')
			return NUM_TYPE;
		else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return ALPHA_TYPE;
		else if (c <= ' ')
			return SYM_TYPE;
		else if (isChinese(c))
			return CHINESE_TYPE;
		else if (c == 0)
			return UNKNOWN_TYPE;
		else
			return SPECIAL_TYPE;
	}

	private static boolean isChinese(char c)
	{
		// CJK Unified Ideographs block plus the CJK Compatibility Ideographs block.
		if (c >= 0x4e00 && c <= 0x9fa5 ||
			c >= 0xf900 && c <= 0xfa2d)
			return true;
		
		return false;
	}
	
	/**
	 * With keepType false, any pair is allowed except after the first char.
	 */
	public boolean shouldVar(boolean keepType, int preType, int curType)
	{
		// 第一个字符,不管什么类型都不可变
		if (preType == UNKNOWN_TYPE)
			return false;
		
		// 对应参数为true,表示考虑类型,这时需要在类型符合的情况下是可变化的
		// 对应参数为false,表示不考虑类型,此时无论怎样都是可变化的
		if (keepType && !keeptable[preType][curType])
			return false;
		
		return true;
	}
	
	public boolean shouldVar(boolean keepType, int preType, int curType, char c)
	{
		// 第一个字符,不管什么类型都不可变
		if (preType == UNKNOWN_TYPE)
			return false;
		
		// 对应参数为false,表示不考虑类型,此时无论怎样都是可变化的
		if (!keepType)
			return true;
		
		// 上一个是数字,当前是一个中文,需要在参考表中判断是否可变化
		// 对于其他类型来说,完全由考虑类型的策略表来决定
		if (curType == CHINESE_TYPE && preType == NUM_TYPE)
		{
			// Only the presence of a key counts. The mapped number is ignored.
			Integer num = chineseMap.get(c);
			if (num != null)
				return true;
			else
				return false;
		}
		
		return keeptable[preType][curType];
	}
	
	public boolean shouldVar(int preType, int curType)
	{
		// 第一个字符,不管什么类型都不可变
		if (preType == UNKNOWN_TYPE)
			return false;
		
		return keeptable[preType][curType];
	}
	
	public static void main(String[] args)
	{
		char space = ' ';
		System.out.println(VarCharTable.getType(space));
	}
}
