package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of the device's LRE (the redundancy entity of PRP or HSR): its two ports A and
 * B, chosen from the device's physical ports, and its speed. The frame is titled PRP or HSR.
 */
public class LREConfigurationPanel extends RecordContainer {

    private final AgentModel agent;

    private List<Integer> ifIndexList = new ArrayList<Integer>();

    public LREConfigurationPanel(boolean hsr, AgentModel agent) {
        super(new FrameLayoutManager(new FrameLayoutManager.Frame(
                Dialog2Utilities.getString(hsr ? "dialog.lreConfiguration.frame.hsr" : "dialog.lreConfiguration.frame.prp"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2))));
        this.agent = agent;
        setTableName("hm2LreInterfaceConfigEntry");
        // the device has one LRE
        setInstance(new Oid(1));
        setAttributeName(Dialog2Utilities.createElement("hm2LreInterfaceA"),
                Dialog2Utilities.createElement("hm2LreInterfaceB"),
                Dialog2Utilities.createElement("hm2LreSpeed"));
    }

    @Override
    public void doAction1(Action action) throws Exception {
        if (action.getOperation().equals(Operation.LOAD)) {
            ifIndexList = Dialog2Utilities.getPhysicalPortList(agent);
        }
        super.doAction1(action);
    }

    @Override
    public void postAction1(Action action) {
        if (action.getOperation().equals(Operation.LOAD)) {
            // ports A and B are chosen among the physical ports
            List<Entry<Integer, String>> ports = L2Dialogs.createPortList(ifIndexList, this);
            setEditor(0, EditorUtilities.createComboBoxEditor(ports));
            setEditor(1, EditorUtilities.createComboBoxEditor(new ArrayList<Entry<Integer, String>>(ports)));
        }
        super.postAction1(action);
    }
}
