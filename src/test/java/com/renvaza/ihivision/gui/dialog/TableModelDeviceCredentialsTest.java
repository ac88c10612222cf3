package com.renvaza.ihivision.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.PasswordString;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The device credentials table of the preferences (DialogPrefsDeviceCredentials): one column per
 * width the dialog sets, and the web and CLI passwords shown or masked as the dialog's check box
 * says.
 */
class TableModelDeviceCredentialsTest {

    @Test
    void passwordsAreMaskedOnlyWhenHidden() {
        DeviceCredentials credentials = new DeviceCredentials();
        credentials.setWebUserName("admin");
        credentials.setWebPassword(new PasswordString("private"));
        credentials.setCliUserName("");
        credentials.setCliPassword(new PasswordString(""));
        Vector<DeviceCredentials> rows = new Vector<>();
        rows.add(credentials);

        TableModelDeviceCredentials shown = new TableModelDeviceCredentials(rows, false);
        // IP address, version, access, advanced, v3 trap, web user, web password, CLI user, CLI password
        assertEquals(9, shown.getColumnCount());
        assertEquals("admin", shown.getValueAt(0, 5));
        assertEquals("private", shown.getValueAt(0, 6));
        assertEquals("-", shown.getValueAt(0, 7));
        assertEquals("-", shown.getValueAt(0, 8));

        TableModelDeviceCredentials hidden = new TableModelDeviceCredentials(rows, true);
        assertEquals("\u25CF".repeat(7), hidden.getValueAt(0, 6));
        assertEquals("-", hidden.getValueAt(0, 8));
    }
}
