package com.renvaza.apps.snmpbrowser;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.network.mib.Mib;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The MIB manager of the SNMP browser loads the built-in MIBs listed in data/mibdata. */
class MibManagerHiVisionTest {

    @Test
    void loadsTheBuiltInMibs() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Mib mib = new Mib();
        JFrame owner = new JFrame();
        try {
            MibManagerHiVision manager = new MibManagerHiVision(owner, false);
            manager.setMib(mib);
            manager.setDynamicInternalMibData();
            manager.loadAllInternalMIBs();
            assertTrue(mib.isMibLoaded("SNMPv2-MIB"));
            assertTrue(mib.isMibLoaded("SNMP-VIEW-BASED-ACM-MIB"));
            assertTrue(mib.isMibLoaded("SNMP-USER-BASED-SM-MIB"));
            assertTrue(mib.isMibLoaded("IF-MIB"));
            manager.dispose();
        } finally {
            owner.dispose();
        }
    }
}
