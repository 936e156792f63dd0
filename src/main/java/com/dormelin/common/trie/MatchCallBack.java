package com.dormelin.common.trie;

/**
 * Trie匹配模式回调函数
 * @param <T> 模式匹配结果ID类型
 */
public interface MatchCallBack<T>
{
    /**
     * 构建一个匹配结果对象
     * @param pattern 模式
     * @param offset 模式对应串匹配的子串起始偏移
     * @param len 匹配的子串长度
     * @return 模式匹配结果对象
     */
    MatchPattern<T> makeMatchResult(Pattern<T> pattern, int offset, int len);
}
