package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.renvaza.common.components.beans.BeanIpAddressTextField;
import com.renvaza.common.components.beans.BeanMacAddressTextField;
import com.renvaza.ihivision.ConstantsOnce;
import com.renvaza.ihivision.model.IpMacPair;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The IP/MAC pair entry (Edit in the IP/MAC address pair security table) works on the table's own
 * row, so an OK that its check refuses must leave that row as it was: Cancel then keeps the data.
 */
class DialogIpMacAddrPairSecurityEntryTest {

    @Test
    void aRefusedOkLeavesTheEditedRowAsItWas() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        ConstantsOnce.init();
        IpMacPair row = new IpMacPair("10.0.0.5", "00:11:22:33:44:55", IpMacPair.IpMacPairType.USR_GEN);
        List<IpMacPair> data = new ArrayList<>(List.of(row));
        SwingUtilities.invokeAndWait(() -> {
            DialogIpMacAddrPairSecurityEntry entry = new DialogIpMacAddrPairSecurityEntry();
            // as the table editor's Edit hands over an existing row
            entry.setData(data, row, null, null);
            for (Component c : entry.getComponents()) {
                if (c instanceof BeanIpAddressTextField) {
                    ((BeanIpAddressTextField) c).setAddress("10.0.0.6");
                } else if (c instanceof BeanMacAddressTextField) {
                    ((BeanMacAddressTextField) c).setAddress("");
                }
            }
            assertFalse(entry.messageOK(false));
        });
        assertEquals("10.0.0.5", row.getIPAddress());
        assertEquals("00:11:22:33:44:55", row.getMACAddress());
    }
}
