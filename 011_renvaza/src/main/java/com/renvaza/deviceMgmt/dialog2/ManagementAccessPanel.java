/*
 * Edits the device's web access scalars as one record at instance 0. Attribute 0 (HTTP on or off)
 * and attribute 1 (HTTP port) share the HTTP frame, and attribute 2 (HTTPS port) sits alone in the
 * HTTPS frame to its right.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Point;

/**
 * Web access to the device: its HTTP server on or off with the HTTP port, and the HTTPS port.
 * Offline the dialog itself offers no load or write.
 */
public class ManagementAccessPanel extends RecordContainer {

    public ManagementAccessPanel(DataPanel dp, WebInterfaceMode mode) {
        super(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.webAccess.frame.http.title"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(0), Integer.valueOf(1)),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.webAccess.frame.https.title"),
                        new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(2)) }));
        setTableName("hm2MgmtAccessWebGroup");
        // Scalar objects are addressed with instance 0, the .0 suffix that SNMP gives every
        // scalar.
        setInstance(new Oid(0));
        setAttributeName(Dialog2Utilities.createElement("hm2WebHttpAdminStatus"),
                Dialog2Utilities.createElement("hm2WebHttpPortNumber"),
                Dialog2Utilities.createElement("hm2WebHttpsPortNumber"));
        // The HTTP admin status, attribute 0, is edited with the operation radio buttons instead
        // of the default editor.
        setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
    }
}
