/*
 * Parses a small data sheet from memory and flattens its sections into a map keyed "Section.Key".
 * The test then checks how each kind of value is typed: string, date, decimal, hex, integer, bare
 * word, and a comma list with empty fields. A missing semicolon is expected to fail with
 * ParseException.
 */
package com.renvaza.common.utils.eds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Reads an electronic data sheet: sections, keywords and their typed values.
 */
class EDSParserTest {

    /**
     * '$' starts a comment both on its own line and after an entry; the Param1 list has empty
     * fields, including one after the last comma.
     */
    private static final String EDS = "$ written for the test\n"
            + "[File]\n"
            + "        DescText = \"Test switch\";\n"
            + "        CreateDate = 04-28-2010;\n"
            + "        Revision = 1.2;       $ file revision\n"
            + "\n"
            + "[Device]\n"
            + "        VendCode = 0x02A3;\n"
            + "        ProdType = 12;\n"
            + "        ProdName = \"Switch\";\n"
            + "        Param1 = 0,,,0x0010, ;\n"
            + "        Flag = Yes;\n";

    /**
     * Walks every section and entry; two entries with the same section and key would overwrite
     * each other in the map.
     */
    private static Map<String, EDSFile.Entry> entries(String text) throws Exception {
        EDSFile file = EDSParser.loadEDSFile(new ByteArrayInputStream(text.getBytes("ASCII")));
        Map<String, EDSFile.Entry> entries = new HashMap<>();
        for (Iterator<EDSFile.Section> sections = file.sections(); sections.hasNext();) {
            EDSFile.Section section = sections.next();
            for (Iterator<EDSFile.Entry> it = section.entries(); it.hasNext();) {
                EDSFile.Entry entry = it.next();
                entries.put(section.name + "." + entry.key, entry);
            }
        }
        return entries;
    }

    @Test
    void readsSectionsWithTypedValues() throws Exception {
        Map<String, EDSFile.Entry> entries = entries(EDS);
        // There are 3 entries in File and 5 in Device, which makes 8; comment lines and blank
        // lines add none.
        assertEquals(8, entries.size());
        assertEquals("Test switch", entries.get("File.DescText").getValue());
        assertEquals(1.2, entries.get("File.Revision").getValue());
        // The date is compared by formatting it back with the parser's own format, not by
        // comparing Date objects.
        assertEquals("04-28-2010", EDSParser.DATE_FORMAT.format(entries.get("File.CreateDate").getValue()));
        // Hex is read as a Long: 0x02A3 = 2 × 256 + 163 = 675.
        assertEquals(0x02A3L, entries.get("Device.VendCode").getValue());
        assertEquals(12L, entries.get("Device.ProdType").getValue());
        assertEquals("Yes", entries.get("Device.Flag").getValue().toString());
        // A bare word is parsed as a Constant, not a String, so only its toString equals "Yes".
        assertTrue(entries.get("Device.Flag").getValue() instanceof EDSFile.Constant);

        EDSFile.Entry param = entries.get("Device.Param1");
        // A list entry has no single value; its fields come from values(). "0,,,0x0010, " gives 0,
        // null, null, 16 and null, since each empty field is null.
        assertNull(param.getValue());
        List<Object> values = new ArrayList<>();
        param.values().forEachRemaining(values::add);
        assertEquals(java.util.Arrays.asList(0L, null, null, 16L, null), values);
    }

    @Test
    void refusesAnEntryWithoutSemicolon() {
        // The entry runs into the next section without ';', which the parser must reject.
        assertThrows(ParseException.class, () -> entries("[File]\n DescText = \"x\"\n[Device]\n"));
    }
}
