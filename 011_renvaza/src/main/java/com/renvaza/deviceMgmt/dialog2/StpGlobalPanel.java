/*
 * Shows the single scalar row of dot1dStp (instance 0) as one record split into two frames side by
 * side. The constructor's attribute list and createLayout must agree index by index: the first
 * five or six elements go to configuration and the next five to information. Both therefore take
 * the same flag, and adding or reordering an element means changing both.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Global spanning tree settings of the bridge from the standard bridge MIBs: protocol version,
 * bridge priority and timers (with the feature of the flag also the transmit hold count) under
 * configuration, and the root bridge, root port and cost and the topology changes under
 * information.
 */
public class StpGlobalPanel extends RecordContainer {

    public StpGlobalPanel(boolean withTxHoldCount) {
        // createLayout is static because it runs as the argument of the super call, before the
        // instance exists.
        super(createLayout(withTxHoldCount));
        setTableName("dot1dStp");
        setInstance(new Oid(0));
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("dot1dStpVersion"));
        elements.add(Dialog2Utilities.createElement("dot1dStpPriority"));
        elements.add(Dialog2Utilities.createElement("dot1dStpBridgeMaxAge"));
        elements.add(Dialog2Utilities.createElement("dot1dStpBridgeHelloTime"));
        elements.add(Dialog2Utilities.createElement("dot1dStpBridgeForwardDelay"));
        // The optional element shifts every information element up by one index; createLayout
        // applies the same shift.
        if (withTxHoldCount) {
            elements.add(Dialog2Utilities.createElement("dot1dStpTxHoldCount"));
        }
        // The five information elements follow from here, matching the fixed length of the
        // information array.
        elements.add(Dialog2Utilities.createElement("dot1dStpDesignatedRoot"));
        elements.add(Dialog2Utilities.createElement("dot1dStpRootPort"));
        elements.add(Dialog2Utilities.createElement("dot1dStpRootCost"));
        elements.add(Dialog2Utilities.createElement("dot1dStpTopChanges"));
        elements.add(Dialog2Utilities.createElement("dot1dStpTimeSinceTopologyChange"));
        setAttributeName(elements.toArray(new BaseElement[0]));
    }

    private static FrameLayoutManager createLayout(boolean withTxHoldCount) {
        // With the flag, configuration gets indices 0 to 5 and information 6 to 10 (eleven
        // elements). Without it, configuration gets 0 to 4 and information 5 to 9 (ten elements).
        int configured = withTxHoldCount ? 6 : 5;
        Integer[] configuration = new Integer[configured];
        Integer[] information = new Integer[5];
        for (int i = 0; i < configured; i++) {
            configuration[i] = Integer.valueOf(i);
        }
        for (int i = 0; i < information.length; i++) {
            information[i] = Integer.valueOf(configured + i);
        }
        // Configuration sits at column 0 and information at column 1 of the same row.
        return new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), configuration),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
                        new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal), information) });
    }
}
