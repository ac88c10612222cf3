package com.renvaza.deviceMgmt.basedialog.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConverterTest {

    @Test
    void aDecimalValueIsReadBackAsTheValueItShows() throws Exception {
        // As the port utilization thresholds are shown and edited: hundredths with two digits.
        final Converter.DecimalConverter converter = new Converter.DecimalConverter(100, 1, 2, 2);
        assertEquals(235, converter.convert2ASN1Object(converter.convert2String(235)));
    }
}
