package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

/**
 * The I/O modules of the device: every module slot with its product code, description and
 * version, its admin state (written with the dialog's write button) and, online, its status.
 * The project names no objects of the modules' inputs and outputs, so only the module table
 * is shown.
 */
public class IOModulePanel extends TableContainer {

    public IOModulePanel(WebInterfaceMode mode) {
        MtTableModel tm = new MtTableModel();
        tm.setTableName("hm2ModuleEntry");
        if (mode.isOnline()) {
            tm.setAttributes(Dialog2Utilities.createElement("hm2ModuleIndex"),
                    Dialog2Utilities.createElement("hm2ModuleAdminState"),
                    Dialog2Utilities.createElement("hm2ModuleProductCode"),
                    Dialog2Utilities.createElement("hm2ModuleDescription"),
                    Dialog2Utilities.createElement("hm2ModuleVersion"),
                    Dialog2Utilities.createElement("hm2ModuleStatus"));
        } else {
            tm.setAttributes(Dialog2Utilities.createElement("hm2ModuleIndex"),
                    Dialog2Utilities.createElement("hm2ModuleAdminState"),
                    Dialog2Utilities.createElement("hm2ModuleProductCode"),
                    Dialog2Utilities.createElement("hm2ModuleDescription"),
                    Dialog2Utilities.createElement("hm2ModuleVersion"));
        }
        tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
        setModel(tm);
        setFixedColumns(1);
        setDefaultMibEditors();
    }
}
