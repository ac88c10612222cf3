/*
 * Checks TelnetApplication.negotiate, which maps one received option command and option code to
 * reply bytes or to null, and TerminalArea, which filters device output before showing it.
 */
package com.renvaza.network.telnet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class TelnetApplicationTest {

    /**
     * Builds bytes from ints so protocol values above 127, such as 255, can be written as they
     * appear in the protocol; the cast keeps the low eight bits.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    void refusesOptionsButLetsTheDeviceEcho() {
        // IAC DO TERMINAL-TYPE -> IAC WONT TERMINAL-TYPE
        assertArrayEquals(bytes(255, 252, 24), TelnetApplication.negotiate(253, 24));
        // IAC WILL ECHO / SUPPRESS-GO-AHEAD -> IAC DO, any other -> IAC DONT
        assertArrayEquals(bytes(255, 253, 1), TelnetApplication.negotiate(251, 1));
        assertArrayEquals(bytes(255, 253, 3), TelnetApplication.negotiate(251, 3));
        // Option 31 is neither echo nor suppress-go-ahead, so it is refused with DONT.
        assertArrayEquals(bytes(255, 254, 31), TelnetApplication.negotiate(251, 31));
        // DONT and WONT need no answer
        assertNull(TelnetApplication.negotiate(254, 1));
        assertNull(TelnetApplication.negotiate(252, 1));
    }

    @Test
    void theTerminalDropsEscapeSequencesAndHonoursBackspace() throws Exception {
        TerminalArea terminal = new TerminalArea();
        terminal.show("log\u001b[1;31min: x\b\badmin\r\n");
        terminal.show("\u001b[2J> ");
        // An empty task, waited for with invokeAndWait, runs after any updates show has queued on
        // the event thread, so getText sees all of them.
        SwingUtilities.invokeAndWait(() -> { });
        // The escape sequences vanish, and each backspace removes one character: "in: x" minus two
        // characters leaves "in:", then "admin" follows, and CR LF ends up as one newline.
        assertEquals("login:admin\n> ", terminal.getText());
    }
}
