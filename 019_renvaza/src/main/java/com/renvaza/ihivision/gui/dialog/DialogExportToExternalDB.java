/*
 * Keeps a single export dialog: openDialog builds the panel, loads its values and wraps it in an
 * OK/Cancel dialog only when none is held, and otherwise just shows the existing dialog again.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Window;

/**
 * This dialog shows and configures the Automatic Export Policy.
 */
public class DialogExportToExternalDB
{

	private static OkCancelDialog dialog = null; // single dialog instance

	public static void openDialog(Window parent, IhvDialogContext context)
	{
		if (dialog == null)
		{
			DialogExportInner innerDialog = new DialogExportInner(parent, context);
			innerDialog.displayValues();
			dialog = new IhvOkCancelDialog(parent, innerDialog, context, true)
			{
				@Override
				public void dialogClosing(boolean cancelled)
				{
					// Clearing the static reference makes the next openDialog build a fresh panel
					// and reload the categories.
					DialogExportToExternalDB.closeDialog();
					super.dialogClosing(cancelled);
				}
			};
			dialog.removeScrollPane();
			dialog.setTitle("EXPORT_TO_EXTERNAL_DB");
			dialog.setHideCancelButton(false);
			Translator.instance().localizeComponent(dialog);
			dialog.setSize(1000, 270);
			dialog.centerToOwner();
		}
		dialog.setVisible(true);
	}

	public static void closeDialog()
	{
		dialog = null;
	}

} // eof class
