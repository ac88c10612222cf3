/*
 * Checks the DISPLAY-HINT parser on octet-string formats (hex with a separator, ASCII, dotted
 * decimal) and on integer formats (implied decimal point, hex). Conversions run both ways, from
 * value to text and from text back to value, and the parse error message is checked too.
 */
package com.renvaza.network.mib.displayHint;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.OctetString;

import org.junit.jupiter.api.Test;

/** The DISPLAY-HINT formats of RFC 2579, read by the display-hint parser. */
class DisplayHintTest {

    @Test
    void formatsOctetStrings() throws Exception {
        // 1x: prints each byte as two hex digits and puts a colon between them, none after the
        // last byte.
        assertEquals("00:01:ab", DisplayHint.parseOctetStringFormat("1x:").convert2String(new OctetString(new byte[] {0, 1, (byte) 0xab})));
        assertEquals("lab", DisplayHint.parseOctetStringFormat("255a").convert2String(new OctetString("lab".getBytes())));
        assertEquals("10.0.0.1", DisplayHint.parseOctetStringFormat("1d.1d.1d.1d").convert2String(new OctetString(new byte[] {10, 0, 0, 1})));
    }

    @Test
    void readsOctetStringsBack() throws Exception {
        assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 2},
                DisplayHint.parseOctetStringFormat("1d.1d.1d.1d").convert2ASN1Object("192.168.1.2").getBytes());
    }

    @Test
    void anAddressReadBackIsFormattedAsGiven() throws Exception {
        // A hint parsed once serves both directions, so text read back must print as the same
        // text; zero bytes print as an empty string.
        DisplayHint.OctetString hint = DisplayHint.parseOctetStringFormat("1d.1d.1d.1d");
        assertEquals("192.168.1.2", hint.convert2String(hint.convert2ASN1Object("192.168.1.2")));
        assertEquals("", hint.convert2String(new OctetString(new byte[0])));
    }

    @Test
    void formatsAndReadsNumbers() throws Exception {
        // d-2 puts a decimal point before the last two digits: 1234 prints as 12.34, and 12.34
        // reads back as 1234.
        assertEquals("12.34", DisplayHint.parseNumberFormat("d-2").convert2String(Integer.valueOf(1234)));
        assertEquals(Integer.valueOf(1234), DisplayHint.parseNumberFormat("d-2").convert2ASN1Object(Integer.class, "12.34"));
        // toLowerCase keeps the check independent of the letter case the formatter uses for hex
        // digits.
        assertEquals("ff", DisplayHint.parseNumberFormat("x").convert2String(Integer.valueOf(255)).toLowerCase());
    }

    @Test
    void aWrongHintGivesTheParseError() {
        ParseException e = assertThrows(ParseException.class, () -> DisplayHint.parseOctetStringFormat("q"));
        // q fails at column 1, where the grammar expects a decimal number; trim drops surrounding
        // whitespace from the message.
        assertEquals("Encountered \"q\" at column 1. Was expecting <DECIMAL>", e.getMessage().trim());
    }
}
