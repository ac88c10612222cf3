/*
 * Static helpers: one opens the test event panel in its view-only form inside a close-only dialog,
 * and the other returns the last segment of a slash-separated path.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.WindowHelper;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Window;

public class DialogTestEventUtils {

    static void openTestEventDialog(IhvDialogContext ihvDialogContext, HPanel panel) {
        Window top = WindowHelper.getWindowAncestor(panel);
        // configContext is true and there is no import tab, so the panel passes nothing back.
        DialogTestEvent ted = new DialogTestEvent(ihvDialogContext, true, null);
        OkCancelDialog dialog = new IhvOkCancelDialog(top, ted, ihvDialogContext, true);
        // A single CLOSE button takes the place of the OK/Cancel pair.
        dialog.setOkButtonText("CLOSE");
        dialog.setHideCancelButton(true);
        dialog.removeScrollPane();
        dialog.setTitle("TEST_EVENTS");
        Translator.instance().localizeComponent(dialog);
        dialog.pack();
        dialog.centerToOwner();
        dialog.setVisible(true);
    }

    static String getLabelFromPath(String compName) {
        if (compName == null) {
            return "";
        }
        if (compName.isEmpty()) {
            return "";
        }
        // Returns the text after the last '/': for example, "a/b/c" gives "c". Without a slash the
        // whole string comes back, and split drops trailing empty segments, so "a/b/" gives "b".
        String[] components = compName.split("/");
        return components[components.length - 1];
    }
}
