package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Adds a connection to the Reporting function. A connection is reported through the "PortLink"
 * properties of the ports at its two end points, so these properties are handed to
 * {@link DialogAddPropertiesToMonitoring}.
 */
public class DialogAddConnectionToMonitoring {

    private static final Translator tl = Translator.instance();

    private DialogAddConnectionToMonitoring() {
    }

    /**
     * @param parent the parent window
     * @param guiContainer the connection
     * @param context the dialog context
     */
    public static void openDialog(Window parent, int guiContainer, IhvDialogContext context) {
        ProjectCache pc = ProjectCache.instance();
        List<Integer> properties = new ArrayList<Integer>();
        try {
            GuiContainerConnectionInfo ginfo = pc.getRemoteProject().getGuiConnectionInfo(
                    pc.getParentGuiContainer(guiContainer), guiContainer);
            for (int i = 0; i < ginfo.endPoints.length && i < 2; i++) {
                int port = pc.getInfo(ginfo.endPoints[i].endPoint).linkTarget;
                if (port > 0) {
                    properties.add(pc.getRemoteProject().getProperty(port, "PortLink"));
                }
            }
        } catch (NoSuchGuiContainerException ex) {
            Logger.getLogger(DialogAddConnectionToMonitoring.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Both end points must be ports, as for the menu entry that opens this dialog.
        if (properties.size() < 2) {
            IHVOptionPane.showMessageDialog(parent, tl.getTranslation("INVALID_CONTAINER_REFFERED"),
                    tl.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        DialogAddPropertiesToMonitoring.openDialog(parent, properties, context);
    }
}
