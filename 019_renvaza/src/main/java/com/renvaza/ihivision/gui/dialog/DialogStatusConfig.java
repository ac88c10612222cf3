/*
 * Opens the status configuration editor that fits a property type code. Codes 1, 2 and 3 share the
 * string value dialog, 4 uses the enum dialog, 5 and 6 share the float/int dialog, and 8 uses the
 * string list dialog. Any other code opens nothing. One method configures a single GUI container;
 * the other edits the defaults for a set of property type IDs.
 */
package com.renvaza.ihivision.gui.dialog;

import java.awt.Dialog;

public class DialogStatusConfig {

    public static void openDialog(final Dialog parent, final int guiContainer, final int propertyType, final String title, IhvDialogContext context, DialogStatusConfigBackend backend) {
	// A negative container index opens no dialog at all.
	if (guiContainer < 0) {
	    return;
	}
	switch (propertyType) {
	    case 1:
	    case 2:
	    case 3: {
		DialogStatusConfigStringValue.openDialog(parent, guiContainer, title, context, backend);
		break;
	    }
	    case 4: {
		DialogStatusConfigEnumValue.openDialog(parent, guiContainer, title, context, backend);
		break;
	    }
	    case 5: {
		DialogStatusConfigFloatIntValue.openDialog(parent, guiContainer, title, context, backend);
		break;
	    }
	    case 6: {
		DialogStatusConfigFloatIntValue.openDialog(parent, guiContainer, title, context, backend);
		break;
	    }
	    case 8: {
		DialogStatusConfigStringList.openDialog(parent, guiContainer, title, context, backend);
		break;
	    }
	    default:
		break;
	}
    }

    /**
     * Has no container check. Passes propertyName before title, which is the reverse of this
     * method's own parameter order.
     */
    public static void openDefaultStatusConfigDialog(final Dialog parent, final int propertyType, final long[] propertyTypeIds, final String title, final String propertyName, IhvDialogContext context,
	    DialogStatusConfigBackend backend) {
	switch (propertyType) {
	    case 1:
	    case 2:
	    case 3: {
		DialogStatusConfigStringValue.openDefaultStatusConfigDialog(parent, propertyTypeIds, propertyName, title, context, backend);
		break;
	    }
	    case 4: {
		DialogStatusConfigEnumValue.openDefaultStatusConfigDialog(parent, propertyTypeIds, propertyName, title, context, backend);
		break;
	    }
	    case 5: {
		DialogStatusConfigFloatIntValue.openDefaultStatusConfigDialog(parent, propertyTypeIds, propertyName, title, context, backend);
		break;
	    }
	    case 6: {
		DialogStatusConfigFloatIntValue.openDefaultStatusConfigDialog(parent, propertyTypeIds, propertyName, title, context, backend);
		break;
	    }
	    case 8: {
		DialogStatusConfigStringList.openDefaultStatusConfigDialog(parent, propertyTypeIds, propertyName, title, context, backend);
		break;
	    }
	    default:
		break;
	}

    }

}
