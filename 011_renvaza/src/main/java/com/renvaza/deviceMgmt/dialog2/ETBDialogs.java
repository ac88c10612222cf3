/*
 * Builds two Swing panels that show and edit TTDP values on the device agent named by target. The
 * global panel binds nine scalar attributes into three titled frames. The network-and-nodes panel
 * shows a three-column table that supports row status and adds a Create button. On each load, the
 * table container fetches the physical port list before the load runs, then installs a port
 * combo-box editor once the load finishes. The Create button works in four steps: it reads two
 * counts and the ports in the background, asks the user for a new row, writes that row in a second
 * background task, and then reloads asynchronously.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialogs for Train Topology Discovery Protocol (TTDP).
 */
public class ETBDialogs {
    /**
     * Each frame lists the attribute positions from setAttributeName that it holds: position 0 is
     * in the first frame, positions 2 to 8 are in the second, and position 1 is in the third.
     * Reordering the attribute list therefore moves fields between frames and breaks the editor
     * indices used below.
     */
    public static Component createTTDPGlobalDialog(String target) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_BUTTON_SET);
        RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal), 0), new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(
                                new Point(0, 1)), 2, 3, 4, 5, 6, 7, 8), new FrameLayoutManager.Frame(
                        Dialog2Utilities.getString("global.string.information"), new GridBagConstraintsExt(
                                new Point(0, 2), GridBagConstraintsExt.Fill.horizontal), 1)));
        // Instance 0 is the SNMP convention for addressing scalar objects, which all nine
        // attributes here are read and written as.
        rc.setInstance(new Oid(0));
        rc.setAttributeName(/* 0 */Dialog2Utilities.createElementUnvisibleLabel("hm2TtdpAdminState"),
                /* 1 */Dialog2Utilities.createElement("hm2TtdpOperState"),
                /* 2 */Dialog2Utilities.createElement("hm2TtdpCstCnCnt"),
                /* 3 */Dialog2Utilities.createElement("hm2TtdpCstEtbnCnt"),
                /* 4 */Dialog2Utilities.createElement("hm2TtdpCstUuid"),
                /* 5 */Dialog2Utilities.createElement("hm2TtdpCstCurrentEtbnNumber"),
                /* 6 */Dialog2Utilities.createElement("hm2TtdpBackboneId"),
                /* 7 */Dialog2Utilities.createElement("hm2TtdpLocalEtbnInhibit"),
                /* 8 */Dialog2Utilities.createElement("hm2TtdpETBNRole"));

        // The editor index must match the attribute's position, so 0 is the admin state and 4 is
        // the UUID.
        rc.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        // The UUID field is formatted from the display hint of its MIB object and widened to 25
        // columns so the whole value fits.
        TextFieldEditor<?> editor = new TextFieldEditor<>(new TextFieldFormat.DisplayHintFormat("hm2TtdpCstUuid"));
        editor.setColumns(25);

        rc.setEditor(4, editor);

        // Editors are set before applyModel so the panel is built with them in place.
        dp.applyModel(rc);
        return dp;
    }

    public static Component createTTDPNetworkAndNodesDialog(String target) {
        final DataPanel dp = Dialog2Utilities.createDataPanel(target, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
        MtTableModel tm = new MtTableModel();
        tm.setAttributes(/* 0 */Dialog2Utilities.createElement("hm2TtdpCnToEtbnTableIdx"),
                /* 1 */Dialog2Utilities.createElement("hm2TtdpCnToEtbnCnTableIdx"),
                /* 2 */Dialog2Utilities.createElement("hm2TtdpCnToEtbnIntf"));
        // Row status drives row creation and deletion, and changes are written per row.
        tm.setEntryModel(new RowStatusModel(), new MtTableModel.RowBasedWrite(
                new MtTableModel.RowBasedWrite.WriteMode(true, true)));

        final TableContainer tc = new TableContainer(tm) {
            // This list is shared between doAction1 and postAction1 and is only refreshed on LOAD,
            // so the editor built after a load uses the ports fetched during that same load.
            List<Integer> ifIndexList;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // The ports are fetched before super.doAction1 so the list is ready when
                // postAction1 runs for the same operation.
                if (action.getOperation().equals(Operation.LOAD)) {
                    ifIndexList = Dialog2Utilities.getPhysicalPortList(getAgent());
                }
                super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                if (action.getOperation().equals(Operation.LOAD)) {
                    // A new editor is built on every load, so the combo box always reflects the
                    // current port list rather than the one from the first load.
                    ComboBoxCellEditor editor = EditorUtilities.createComboBoxCellPortEditor(L2Dialogs.createPortList(ifIndexList, this), getAgent().getIfIndexConverter());
                    editor.getComponent().setRenderer(new PortListCellRenderer(dp.getAgent()));
                    getTable().getColumnModel().getColumn(0).setCellEditor(editor);
                }
                super.postAction1(action);
            }
        };
        // The first two columns stay fixed while the rest of the table scrolls.
        tc.setFixedColumns(2);
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
        createButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                // The agent is read in the background, and done receives the CreateObject returned
                // by doInBackground.
                dp.runInBackground(new DataPanel.AbstractBackgroundRunner<CreateObject>(dp) {

                    @Override
                    public CreateObject doInBackground() throws Exception {
                        // The results of readScalarVariable are cast to Integer, so a non-integer
                        // result would throw ClassCastException here, before any dialog appears.
                        Integer hm2TtdpCstCnCnt = (Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2TtdpCstCnCnt");
                        Integer hm2TtdpCstEtbnCnt = (Integer) MibTableUtilities.readScalarVariable(dp.getAgent(), "hm2TtdpCstEtbnCnt");

                        List<Integer> ifIndexList = Dialog2Utilities.getPhysicalPortList(dp.getAgent());

                        // The ETBN count is passed first to match the constructor's parameter
                        // order; swapping the arguments would swap the two combo-box ranges.
                        return new CreateObject(hm2TtdpCstEtbnCnt, hm2TtdpCstCnCnt, ifIndexList);
                    }

                    @Override
                    public void done(CreateObject backgroundData) {
                        JPanel p = new JPanel(new FlowLayout());

                        List<Integer> etnbIds = new ArrayList<Integer>();
                        // Choices run from 1 to the count, so a count of 3 gives [1, 2, 3] and a
                        // count of 0 leaves the combo box empty. A null count throws
                        // NullPointerException at intValue.
                        for (int i = 1; i <= backgroundData.hm2TtdpCstEtbnCnt.intValue() ; i++) {
                            etnbIds.add(i);
                        }
                        p.add(new JLabel(Dialog2Utilities.getMibString("hm2TtdpCnToEtbnTableIdx")));
                        final ComboBoxEditor<Integer> etbnId = new ComboBoxEditor<Integer>(etnbIds);
                        p.add(etbnId);

                        p.add(new JLabel(Dialog2Utilities.getMibString("hm2TtdpCnToEtbnCnTableIdx")));
                        List<Integer> cnIds = new ArrayList<Integer>();
                        for (int i = 1; i <= backgroundData.hm2TtdpCstCnCnt.intValue() ; i++) {
                            cnIds.add(i);
                        }
                        final ComboBoxEditor<Integer> cnId = new ComboBoxEditor<Integer>(cnIds);
                        p.add(cnId);

                        p.add(new JLabel(Dialog2Utilities.getMibString("hm2TtdpCnToEtbnIntf")));
                        final ComboBoxEditor<?> port = EditorUtilities.createComboBoxPortEditor(L2Dialogs.createPortList(backgroundData.ifIndexList, tc), dp.getAgent().getIfIndexConverter());
                        p.add(port);

                        // Only OK continues; Cancel or closing the dialog writes nothing and does
                        // not reload.
                        if (JOptionPane.showOptionDialog(dp, p, Dialog2Utilities.getString("global.button.createEntry.text"),
                                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null,
                                null) == JOptionPane.OK_OPTION) {
                            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
                                @Override
                                public Void doInBackground() throws Exception {
                                    try {
                                        // The row index is the two selected ids joined, so an ETBN
                                        // of 2 and a CN of 1 address row 2.1. Row status and
                                        // interface are set in one call, so the row is created
                                        // already carrying its port.
                                        MibTableUtilities.setInstanceVariables(dp.getAgent(),
                                                new String[] {
                                                    "hm2TtdpCnToEtbnRowStatus",
                                                    "hm2TtdpCnToEtbnIntf"
                                                },
                                                new Oid(
                                                        new Oid[] {
                                                            new Oid(((Integer) etbnId.getValue())
                                                                    .intValue()),
                                                            new Oid(((Integer) cnId.getValue())
                                                                    .intValue())
                                                        }),
                                                new Object[] {
                                                    SNMPv2_TC.RowStatus.CREATE_AND_GO,
                                                    port.getValue()
                                                });
                                    } catch (Editor.InvalidValueException e) {
                                        // Only invalid editor values are caught and shown here.
                                        // Other exceptions leave doInBackground and are handled by
                                        // the runner.
                                        BaseDialogUtilities.showExceptionDialog(dp, e);
                                    }
                                    return null;
                                }

                                @Override
                                public void done(Void backgroundData) {
                                    // The asynchronous reload runs even when the value error above
                                    // was shown, so the table is refreshed either way.
                                    dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
                                }
                            });
                        }
                    }
                });
            }
        });
        // The Create button is placed at index 2 among the panel's main buttons.
        dp.getButtonArea().addToMainButtons(createButton, 2);

        dp.applyModel(tc);
        return dp;
    }

    /**
     * Carries the two counts and the port list from the background read to the done handler in a
     * single return value.
     */
    private static class CreateObject {
        final private Integer hm2TtdpCstEtbnCnt;
        final private Integer hm2TtdpCstCnCnt;
        final private List<Integer> ifIndexList;

        public CreateObject(Integer hm2TtdpCstEtbnCnt, Integer hm2TtdpCstCnCnt, List<Integer> ifIndexList) {
            this.hm2TtdpCstEtbnCnt = hm2TtdpCstEtbnCnt;
            this.hm2TtdpCstCnCnt = hm2TtdpCstCnCnt;
            this.ifIndexList = ifIndexList;
        }
    }
}
