/*
 * Opens the properties dialog that matches the kind of GUI container. Invalid containers are
 * rejected. Outside edit mode, only property containers may open; anything else gets an error
 * message. The remaining cases are routed in a fixed order: connection, then property, then IP
 * device, with the generic container dialog as the fallback.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.IndHiVisionGuiActions;
import com.renvaza.ihivision.gui.common.GuiContainerAttributeHelper;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.PollingInfo;

import java.awt.Window;

/**
 * Beschreibung	   : Nimmt Eigenschafts-Dialoge auf.
 */
public class DialogProperty {


  public static void openDialog(final Window frame, final int guiContainer, final PollingInfo pollingInfo,
  	                            final IhvDialogContext context) {
  	// Convenience form for an existing device; it drops the dialog's result.
  	openDialog(frame, guiContainer, pollingInfo, false, context);    
  }


  /**
   * @param parent
   * @param guiContainer
   * @param pollingInfo
   * @param isNewDevice
   * @param context
   * @return Rueckgabewert des geoeffneten Eigenschafts-Dialogs,
   *         <code>false</code> bei ungueltigem Container oder wenn der Dialog
   *         ausserhalb des Edit-Modus nicht geoeffnet werden darf
   */
  public static boolean openDialog(final Window parent, final int guiContainer, final PollingInfo pollingInfo,
  		                               final boolean isNewDevice, final IhvDialogContext context) {
    // A negative container id is treated as invalid, and no dialog opens.
    if (guiContainer < 0) {
      return false;
    }

    boolean editMode = IndHiVisionGuiActions.instance().getEditMode();
    boolean isProperty = GuiContainerAttributeHelper.isProperty(guiContainer);
    boolean drawingElement = GuiContainerAttributeHelper.isDrawingElement(guiContainer);
    Translator tl = Translator.instance();
    if (!editMode && !isProperty) {
      IHVOptionPane.showMessageDialog(parent, tl.getTranslation("NOT_IN_RUN_MODE"), tl.getTranslation("ERROR"),
                                      0);
      return false;
    }

    boolean isConnection = GuiContainerAttributeHelper.isConnection(guiContainer);
    boolean isIpDevice = GuiContainerAttributeHelper.isIpDevice(guiContainer);

    // Connections are checked first, so their dialog wins if a container also matches a later
    // case.
    if (isConnection) {
      return DialogPropertyConnection.openDialog(parent, guiContainer, context);
    }

    // Receives editMode so the property dialog can behave differently in run mode, where it is the
    // only dialog allowed.
    if (isProperty) {
      return DialogPropertyProperty.openDialog(parent, guiContainer, pollingInfo, editMode, context);
    }
    if (isIpDevice) {
      return DialogDevice.openDialog(parent, guiContainer, isNewDevice, context);
    } else {
      // Every container that is not a connection, property or IP device ends up here, with drawing
      // elements flagged.
      return DialogPropertyContainer.openDialog(parent, guiContainer, pollingInfo, drawingElement, context);
    }

  }

}
