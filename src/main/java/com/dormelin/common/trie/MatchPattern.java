package com.dormelin.common.trie;

/**
 * 匹配给定子串得到的匹配项
 * @param <T> 模式匹配结果ID类型
 */
public class MatchPattern<T> implements Comparable<MatchPattern<T>>
{
    public Pattern<T> pattern;
    public int offset;
    public int len;

    public MatchPattern(Pattern<T> pattern, int offset, int len)
    {
        this.pattern = pattern;
        this.offset = offset;
        this.len = len;
    }

    /**
     * Shares the source's Pattern reference instead of copying it.
     */
    public void copyFrom(MatchPattern<T> v)
    {
        this.pattern = v.pattern;
        this.offset = v.offset;
        this.len = v.len;
    }

    public int hashCode()
    {
        // Hashes the same three fields that equals compares, so equal matches share a hash.
        return (pattern.hashCode() * 31 + offset) * 31 + len;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof MatchPattern<?>)
        {
            @SuppressWarnings("unchecked")
            MatchPattern<T> o = (MatchPattern<T>)obj;

            return pattern.equals(o.pattern) && offset == o.offset && len == o.len;
        }
        return false;
    }

    /**
     * 将匹配项进行排序,排序规则:先offset越前的越小,再len越小的越小,
     * 都相同时比较模式
     */
    public int compareTo(MatchPattern<T> o)
    {
        if (this == o)
            return 0;

        // The sort key packs offset and len into one int. Offset 3 with len 5 gives 3005, so
        // offset decides first only while len stays below 1000.
        int sortKey1 = offset * 1000 + len;
        int sortKey2 = o.offset * 1000 + o.len;
        
        if (sortKey1 < sortKey2)
            return -1;
        else if (sortKey1 > sortKey2)
            return 1;
        else return pattern.compareTo(o.pattern);
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("pattern=").append(pattern).append(",offset=").append(offset)
                .append(",len=").append(len);

        return sb.toString();
    }
}
