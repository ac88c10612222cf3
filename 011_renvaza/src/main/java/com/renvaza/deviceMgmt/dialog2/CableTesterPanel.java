package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;

import java.awt.Point;

/**
 * The head of the cable diagnosis dialog: the state of the device's cable tester, shown above
 * the table of the tested cable pairs.
 */
public class CableTesterPanel extends RecordContainer {

    public CableTesterPanel() {
        super(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), Integer.valueOf(0))));
        // a scalar, so instance 0
        setInstance(new Oid(0));
        setAttributeName(Dialog2Utilities.createElement("hm2DiagCableTesterStatus"));
    }
}
