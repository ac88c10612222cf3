/*
 * Shows and edits row 1 of mrpDomainEntry as one record. The constructor binds eleven attributes
 * in a fixed order, places them by index into five frames and gives the domain ID a text editor.
 * On a LOAD, doAction1 fetches the physical port list before the record is loaded. postAction1
 * then builds the two ring port combo boxes from that list, so doAction1 must run first for the
 * same action. The delete button destroys the row with a direct set of its row status and then
 * loads the dialog again.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Media redundancy (MRP): the device's MRP domain of the standard MRP MIB (IEC 62439-2), with
 * its role, its two ring ports chosen from the physical ports, the domain ID, VLAN and
 * recovery delay, and the states the device reports. The delete button removes the domain.
 */
public class MRPPanel extends RecordContainer {

    /** The device's one MRP domain. */
    private static final Oid DOMAIN = new Oid(1);

    /**
     * Interface indexes of the physical ports. doAction1 refills it on each LOAD and postAction1
     * reads it; it starts as an empty list.
     */
    private List<Integer> ifIndexList = new ArrayList<Integer>();

    /**
     * The frames hold these attribute indexes. Operation holds 0 (admin role) across two grid
     * columns. Ring port 1 holds 1 and 2, and ring port 2 holds 3 and 4. Configuration holds 5 to
     * 7 (domain ID, VLAN, recovery delay), and information holds 8 to 10 (oper role, state,
     * error).
     */
    public MRPPanel() {
        // the numbers are the indexes of the attributes below
        super(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0),
                        new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Fill.horizontal), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort1.title"),
                        new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal), 1, 2),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.mrp.frame.ringPort2.title"),
                        new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal), 3, 4),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(0, 2),
                        GridBagConstraintsExt.Fill.horizontal), 5, 6, 7),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(new Point(1, 2),
                        GridBagConstraintsExt.Fill.horizontal), 8, 9, 10) }));
        setTableName("mrpDomainEntry");
        setInstance(DOMAIN);
        // The order here fixes the indexes used by the frames above and by setEditor(1),
        // setEditor(3) and setEditor(5); inserting an attribute shifts all of them.
        setAttributeName(
                Dialog2Utilities.createElement("mrpDomainAdminRole"),
                Dialog2Utilities.createElement("mrpDomainRingPort1"),
                Dialog2Utilities.createElement("mrpDomainRingPort1State"),
                Dialog2Utilities.createElement("mrpDomainRingPort2"),
                Dialog2Utilities.createElement("mrpDomainRingPort2State"),
                Dialog2Utilities.createElement("mrpDomainID"),
                Dialog2Utilities.createElement("mrpDomainVlanId"),
                Dialog2Utilities.createElement("mrpDomainRecoveryDelay"),
                Dialog2Utilities.createElement("mrpDomainOperRole"),
                Dialog2Utilities.createElement("mrpDomainState"),
                Dialog2Utilities.createElement("mrpDomainError"));
        // the domain ID is shown and typed as 16 dotted decimal bytes
        setEditor(5, new TextFieldEditor<>(new L2Dialogs.MRPDomainFormat()));
    }

    @Override
    public void doAction1(Action action) throws Exception {
        if (action.getOperation().equals(Operation.LOAD)) {
            // Reads the ports through the agent returned by getAgent(), before super loads the
            // record's values.
            ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
        }
        super.doAction1(action);
    }

    @Override
    public void postAction1(Action action) {
        // The editors are replaced after every load rather than once in the constructor, because
        // the port list is only known once the device has been read.
        if (action.getOperation().equals(Operation.LOAD)) {
            List<Entry<Integer, String>> ports = L2Dialogs.createPortList(ifIndexList, this);
            setEditor(1, EditorUtilities.createComboBoxEditor(ports));
            // Ring port 2 gets its own ArrayList copy of the entries, so the two editors are not
            // built on one list instance.
            setEditor(3, EditorUtilities.createComboBoxEditor(new ArrayList<Entry<Integer, String>>(ports)));
        }
        super.postAction1(action);
    }

    /** A button that deletes the MRP domain and loads the dialog again. */
    public JButton getDeleteButton(final DataPanel dp) {
        JButton button = new JButton(Dialog2Utilities.getString("global.string.delete"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                    @Override
                    public Void doInBackground() throws Exception {
                        // Destroys the row at the same DOMAIN instance the record reads, inside
                        // doInBackground rather than in the click handler itself.
                        MibTableUtilities.setInstanceVariable(dp.getAgent(), "mrpDomainRowStatus", DOMAIN, SNMPv2_TC.RowStatus.DESTROY);
                        return null;
                    }

                    @Override
                    public void done(Void v) {
                        // dp.load() reads the whole dialog again, so the panel shows what the
                        // device holds after the delete.
                        dp.load();
                    }
                });
            }
        });
        return button;
    }
}
