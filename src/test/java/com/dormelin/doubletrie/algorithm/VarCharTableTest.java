/*
 * Tests VarCharTable's grouping of chars into types and the answers shouldVar gives for pairs of
 * types, with and without a flag or a char.
 */
package com.dormelin.doubletrie.algorithm;

import static org.junit.jupiter.api.Assertions.*;

import com.dormelin.DemoOutput;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class VarCharTableTest {
	@Test
	void demoPrintsTheTypeOfASpace() throws Exception {
		// The demo main prints a single line, "3".
		assertEquals(Arrays.asList("3"), DemoOutput.of(() -> VarCharTable.main(new String[0])));
	}

	@Test
	void getTypeSortsCharsIntoTheirTypes() {
		// A digit, a Latin letter, the NUL char, a CJK ideograph and '*' give the NUM, ALPHA, SYM,
		// CHINESE and SPECIAL types in turn.
		assertEquals(VarCharTable.NUM_TYPE, VarCharTable.getType('7'));
		assertEquals(VarCharTable.ALPHA_TYPE, VarCharTable.getType('Q'));
		assertEquals(VarCharTable.SYM_TYPE, VarCharTable.getType('\0'));
		assertEquals(VarCharTable.CHINESE_TYPE, VarCharTable.getType('中'));
		assertEquals(VarCharTable.SPECIAL_TYPE, VarCharTable.getType('*'));
	}

	@Test
	void shouldVarRules() {
		VarCharTable table = VarCharTable.getInstance();
		// With the flag false, UNKNOWN before SYM is false and ALPHA next to ALPHA is true. With
		// it true, ALPHA next to ALPHA and NUM next to NUM are false, and ALPHA before NUM is
		// true.
		assertFalse(table.shouldVar(false, VarCharTable.UNKNOWN_TYPE, VarCharTable.SYM_TYPE));
		assertTrue(table.shouldVar(false, VarCharTable.ALPHA_TYPE, VarCharTable.ALPHA_TYPE));
		assertFalse(table.shouldVar(true, VarCharTable.ALPHA_TYPE, VarCharTable.ALPHA_TYPE));
		assertTrue(table.shouldVar(true, VarCharTable.ALPHA_TYPE, VarCharTable.NUM_TYPE));
		assertFalse(table.shouldVar(true, VarCharTable.NUM_TYPE, VarCharTable.NUM_TYPE));
		// The char also counts: NUM before CHINESE is true for '一' but false for '二'. The two-type
		// form gives true for CHINESE before SPECIAL.
		assertTrue(table.shouldVar(true, VarCharTable.NUM_TYPE, VarCharTable.CHINESE_TYPE, '一'));
		assertFalse(table.shouldVar(true, VarCharTable.NUM_TYPE, VarCharTable.CHINESE_TYPE, '二'));
		assertTrue(table.shouldVar(VarCharTable.CHINESE_TYPE, VarCharTable.SPECIAL_TYPE));
	}
}
