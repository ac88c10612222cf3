/*
 * Routes a property request for a GUI element id to the matching editor dialog and returns that
 * dialog's result. The element kind is looked up through GuiContainerAttributeHelper. Outside edit
 * mode only property ids are let through, and any other id gets a translated error message. The
 * checks run in the order connection, property, IP device, with the container dialog as the
 * fallback, so an id matching several kinds goes to the first that matches.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.awt.Window;

import javax.swing.JOptionPane;

public class DialogProperty
{

	/**
	 * DialogProperty::openDialog - opens the correct dialog
	 * 
	 * @param owner Parent dialog
	 * @param guiId guiInfo.guiId
	 * @param pi PollingInfo. Necessary for set polling values.
	 * @param context IhvDialogContext
	 */
	public static void openDialog(Window owner, int guiId, PollingInfo pi, IhvDialogContext context) 
	{
		// Delegates with showDefaultTab false and discards the dialog's boolean result.
		openDialog(owner, guiId, pi, false, context);
	}
	 
	public static boolean openDialog(Window owner, int guiId, PollingInfo pi, boolean showDefaultTab, IhvDialogContext context) 
	{
		boolean result = false;
		
		// A negative id opens no dialog.
		if ( guiId < 0)
		{
			return false;
		}
		
		boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
		boolean isProperty = GuiContainerAttributeHelper.isProperty(guiId);
		boolean isContainer = GuiContainerAttributeHelper.isDrawingElement(guiId);
	
		if (!editMode && !isProperty) {			
			Translator t = Translator.instance();
			IHVOptionPane.showMessageDialog(owner, t.getTranslation("NOT_IN_RUN_MODE"), t.getTranslation( "ERROR"), JOptionPane.ERROR_MESSAGE);
			return result;
		}

		boolean isConnection = GuiContainerAttributeHelper.isConnection(guiId);
		boolean isIpDevice = GuiContainerAttributeHelper.isIpDevice(guiId);
		
		if (isConnection) {
			result = DialogPropertyConnection.openDialog(owner, guiId, context);
		}
		else if (isProperty) {
			result = DialogPropertyProperty.openDialog(owner, guiId, pi, editMode, context);
		}
		else if(isIpDevice) {
			result = DialogDevice.openDialog(owner, guiId, showDefaultTab, context);
		}
		else
		{
			// isContainer tells the container dialog whether the id is a drawing element.
			result = DialogPropertyContainer.openDialog(owner, guiId, pi, isContainer, context);
		}
		return result;
	}
}
