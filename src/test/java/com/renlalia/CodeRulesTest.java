/*
 * Pins down, through the static methods of D2Utility and D3Utility, four things: how a 2D or 3D
 * code expands into numbers (GetDetail), how many numbers it covers (GetQty), which codes are
 * accepted (CheckValidCode, CheckValidCode33), and that GetDesc and GetCodeFromMMDesc round-trip.
 * The user language is set to "Unicode" once before all tests, so every description round-trip
 * runs under that setting.
 */
package com.renlalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

/** The 2D and 3D code rules that every sale rests on. */
public class CodeRulesTest {

    @BeforeClass
    public static void language() {
        Globals.getInstance().setUserLanguage("Unicode");
    }

    @Test
    public void twoDigitCodesExpand() {
        assertEquals(10, D2Utility.GetQty("D"));
        assertEquals(19, D2Utility.GetQty("5A"));
        assertEquals(10, D2Utility.GetQty("5F"));
        assertArrayEquals(new String[]{"12", "21"}, D2Utility.GetDetail("12R"));
        assertEquals(1, D2Utility.GetQty("45"));
        assertTrue(D2Utility.CheckValidCode("5A"));
        assertFalse(D2Utility.CheckValidCode("5Q"));
        // The description must map back to the same code for these checks to pass.
        assertEquals("D", D2Utility.GetCodeFromMMDesc(D2Utility.GetDesc("D")));
        assertEquals("5A", D2Utility.GetCodeFromMMDesc(D2Utility.GetDesc("5A")));
    }

    @Test
    public void threeDigitPermutationsAndStars() {
        // The result is compared as a set, so the order of the six orderings does not matter.
        assertEquals(new HashSet<>(Arrays.asList("123", "132", "213", "231", "312", "321")),
                new HashSet<>(Arrays.asList(D3Utility.GetDetail("123R"))));
        // "112R" has three distinct orderings (112, 121, 211), and "111R" has only one.
        assertEquals(3, D3Utility.GetQty("112R"));
        assertEquals(1, D3Utility.GetQty("111R"));
        assertArrayEquals(new String[]{"000", "111", "222", "333", "444", "555", "666", "777", "888", "999"},
                D3Utility.GetDetail("T"));
        assertEquals(10, D3Utility.GetQty("1*2"));
        // "*5*" covers 10 × 10 = 100 numbers, one per star, while "1*2" with one star covers 10.
        assertEquals(100, D3Utility.GetQty("*5*"));
        assertEquals(271, D3Utility.GetQty("5*"));
        assertEquals(100, D3Utility.GetQty("5B"));
        assertEquals(24, D3Utility.GetQty("1234K"));
        assertEquals(27, D3Utility.GetQty("123KP"));
        for (String code : new String[]{"123R", "5B", "1234K", "5**"}) {
            // For each of these codes, the expansion's length equals GetQty. The next line checks
            // that no number repeats. The first argument is only the failure message.
            assertEquals(code, D3Utility.GetQty(code), D3Utility.GetDetail(code).length);
            assertEquals(D3Utility.GetQty(code), new HashSet<>(Arrays.asList(D3Utility.GetDetail(code))).size());
        }
    }

    @Test
    public void threeDigitKeypadCodesAreCheckedAndDescribed() {
        // GetReplaceCode turns keypad "x" into "*" and leaves codes without it unchanged.
        assertEquals("5**", D3Utility.GetReplaceCode("5xx"));
        assertEquals("123R", D3Utility.GetReplaceCode("123R"));
        for (String code : new String[]{"123", "123R", "T", "12*", "*5*", "5*", "5B", "123K", "12KP"}) {
            assertTrue(code, D3Utility.CheckValidCode(code));
            assertEquals(code, D3Utility.GetCodeFromMMDesc(D3Utility.GetDesc(code)));
        }
        // The empty string, two- and four-digit codes, and the other listed forms are all
        // rejected.
        for (String code : new String[]{"", "12", "1234", "111R", "12K", "***", "5Q"}) {
            assertFalse(code, D3Utility.CheckValidCode(code));
        }
        assertTrue(D3Utility.CheckValidCode33("5*"));
        assertTrue(D3Utility.CheckValidCode33("**5"));
        assertTrue(D3Utility.CheckValidCode33("1*2"));
        assertFalse(D3Utility.CheckValidCode33("123"));
        assertFalse(D3Utility.CheckValidCode33("***"));
    }

    @Test
    public void aBadCodeStandsForItselfOnce() {
        // An unrecognised code expands to itself and counts once, in both 3D and 2D.
        assertArrayEquals(new String[]{"ABC"}, D3Utility.GetDetail("ABC"));
        assertEquals(1, D3Utility.GetQty("ABC"));
        assertEquals(1, D2Utility.GetQty("ZZ"));
    }
}
