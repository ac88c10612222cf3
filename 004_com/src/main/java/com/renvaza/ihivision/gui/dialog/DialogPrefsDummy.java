/*
 * A preferences panel with no controls: it only returns the help tag given to its constructor and
 * accepts OK without storing anything.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.components.IHVPanel;

public class DialogPrefsDummy  extends IHVPanel {
    String helpTag = "";

    public DialogPrefsDummy(String helpTag, IhvDialogContext context) {
        super(context);
        this.helpTag = helpTag;
    }

    @Override
    public boolean messageOK(boolean autoLayout) {
        return true;
    }

    @Override
    public String getHelpTag () {
        return helpTag;
    }

}
