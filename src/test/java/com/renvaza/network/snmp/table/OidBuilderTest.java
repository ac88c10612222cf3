/*
 * Checks OidBuilder.evaluate on expressions in reverse Polish notation. Plus adds two unquoted
 * numbers but joins the operands as text when one is quoted, and the word null yields null. An
 * unknown token, a missing operand or a leftover operand each end in a RuntimeException.
 */
package com.renvaza.network.snmp.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.Oid;

import org.junit.jupiter.api.Test;

class OidBuilderTest {

    @Test
    void buildsAnOidFromAnRpnExpression() {
        // The two quoted parts are joined as text, so "1.3" and ".6" give 1.3.6.
        assertEquals(new Oid("1.3.6"), OidBuilder.evaluate("\"1.3\" \".6\" +", null));
    }

    @Test
    void addsUnquotedNumbersAndConcatenatesQuotedOnes() {
        assertEquals(new Oid("2"), OidBuilder.evaluate("1 1 +", null));
        // A quoted operand makes plus join as text, so 1 and "1" give 11 instead of 2.
        assertEquals(new Oid("11"), OidBuilder.evaluate("1 \"1\" +", null));
        assertNull(OidBuilder.evaluate("null", null));
    }

    @Test
    void rejectsMalformedExpressions() {
        assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("a \"1\" +", null));
        assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("1 +", null));
        assertThrows(RuntimeException.class, () -> OidBuilder.evaluate("1 2", null));
    }
}
