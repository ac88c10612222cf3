/*
 * TimeTicks count hundredths of a second, so 6105 ticks are 61.05 s: 1 minute, 1 second and 5
 * hundredths.
 */
package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TimeTicksFormatterTest {

    @Test
    void hundredthsOfASecondAreShownAtTheirValue() {
        // 61.05 s: five hundredths are 50 ms
        assertEquals("01m 01s 50ms", TimeTicksFormatter.interprete(new TimeTicks(6105), true));
        // The 10 ms form shows the same value as h:mm:ss followed by the hundredths, ".05".
        String withMSec = TimeTicksFormatter.interpreteAs10msecString(new TimeTicks(6105), true);
        assertTrue(withMSec.endsWith(", 0:01:01.05"), withMSec);
    }
}
