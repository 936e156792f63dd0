/*
 * Trie node with a byte varlen; its static factory hands builders fresh VarTrieNode instances.
 */
package com.dormelin.doubletrie.datrie;

public class VarTrieNode extends TrieNode {
    byte varlen;
    
    static TrieNodefactory factory = new TrieNodefactory() {

        @Override
        public TrieNode makeNode() {
            return new VarTrieNode();
        }
    };
}
