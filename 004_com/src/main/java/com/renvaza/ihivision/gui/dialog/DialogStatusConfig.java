/*
 * Opens the status configuration dialog that fits an SNMP variable type by handing the call on to
 * one of four dialog classes. Codes 1–3 go to the string-value dialog, 4 to the enum dialog, 5–6
 * to the float/int dialog and 8 to the string-list dialog. Any other code opens nothing.
 */
package com.renvaza.ihivision.gui.dialog;

import java.awt.Dialog;

public class DialogStatusConfig {

    /**
     * Nothing opens when dataType is negative, and the same dataType is passed on unchanged to the
     * chosen dialog.
     */
    public static void openDialog(Dialog parent, int dataType, int varType,
            String deviceAddress, IhvDialogContext ctx, DialogStatusConfigBackend backend) {
        if (dataType >= 0) {
            // varType is the SNMP variable type code
            switch (varType) {
                case 1:
                case 2:
                case 3:
                    DialogStatusConfigStringValue.openDialog(parent, dataType, deviceAddress, ctx, backend);
                    break;
                case 4:
                    DialogStatusConfigEnumValue.openDialog(parent, dataType, deviceAddress, ctx, backend);
                    break;
                case 5:
                case 6:
                    DialogStatusConfigFloatIntValue.openDialog(parent, dataType, deviceAddress, ctx, backend);
                    break;
                case 8:
                    DialogStatusConfigStringList.openDialog(parent, dataType, deviceAddress, ctx, backend);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Uses the same type mapping as openDialog but with no dataType check, and it forwards the
     * device type before the MIB variable, which is the reverse of the order this method takes
     * them in.
     */
    public static void openDefaultStatusConfigDialog(Dialog parent, int varType, long[] deviceIds, String mibvar, String deviceType,
            IhvDialogContext ctx, DialogStatusConfigBackend backend) {
        switch (varType) {
            case 1:
            case 2:
            case 3:
                DialogStatusConfigStringValue.openDefaultStatusConfigDialog(parent, deviceIds, deviceType, mibvar, ctx, backend);
                break;
            case 4:
                DialogStatusConfigEnumValue.openDefaultStatusConfigDialog(parent, deviceIds, deviceType, mibvar, ctx, backend);
                break;
            case 5:
            case 6:
                DialogStatusConfigFloatIntValue.openDefaultStatusConfigDialog(parent, deviceIds, deviceType, mibvar, ctx, backend);
                break;
            case 8:
                DialogStatusConfigStringList.openDefaultStatusConfigDialog(parent, deviceIds, deviceType, mibvar, ctx, backend);
                break;
            default:
                break;
        }
    }
}
