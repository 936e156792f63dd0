/*
 * Holds two public, mutable values of independent types; nothing else.
 */
package com.dormelin.pair;

public class PairEx<K, V> {
	public K first;
    public V second;

    public PairEx(K first, V second) {
        this.first = first;
        this.second = second;
    }
}
