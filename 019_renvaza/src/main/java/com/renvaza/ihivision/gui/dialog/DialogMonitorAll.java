/*
 * Keeps at most one monitor dialog: openDialog builds it on first use and only shows it again
 * while it exists. Closing it clears the static reference, so the next call builds a new one.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Window;

public class DialogMonitorAll {

    private static OkCancelDialog dialog = null ;

    public static void openDialog(Window parent, int gc, IhvDialogContext context)
    {
        if (dialog == null) {
            DialogPropertyContainerChildren innerDialog = new DialogPropertyContainerChildren(context);
            // gc is applied only when the dialog is built; a later call with another gc shows the
            // existing dialog unchanged.
            innerDialog.displayValues(gc, true);
            dialog = new IhvOkCancelDialog(parent, innerDialog, context, false) {

                @Override
                public void dialogClosing(boolean cancelled)
                {
                    // Clears the static reference before the normal closing handling runs.
                    DialogMonitorAll.closeDialog();
                    super.dialogClosing(cancelled);
                }
            };
            dialog.removeScrollPane();
            dialog.setTitle("MONITOR");
            dialog.setHideCancelButton(true);
            Translator.instance().localizeComponent(dialog);
            dialog.setSize(900, 600);
            dialog.centerToOwner();
        }
        dialog.setVisible(true);
    }

    public static void closeDialog()
    {
        dialog = null;
    }
}
