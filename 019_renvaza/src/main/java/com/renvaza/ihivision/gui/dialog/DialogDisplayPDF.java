package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;

import org.icepdf.ri.common.SwingViewBuilder;

/**
 * Dialog for viewing PDF documents.
 */
public class DialogDisplayPDF
{
    /**
     * Opens a dialog with a PDF of the supplied data.
     * 
     * @param parent
     *            the parent window
     * @param data
     *            the raw PDF data
     * @param context
     *            the dialog context
     */
    public static synchronized void openDialog(Window parent, byte[] data,
        IhvDialogContext context)
    {
        // Synchronized, so only one thread at a time builds and opens a viewer.
        PdfViewerController controller = new PdfViewerController();
        // builds the viewer components for the controller
        SwingViewBuilder factory = new SwingViewBuilder(controller);
        // The whole array, from offset 0 to data.length, is opened, so data must not be null.
        controller.openDocument(data, 0, data.length, "Report", null);
        
        HPanel innerDialog = new HPanel();
        JPanel panel = factory.buildViewerPanel();
        innerDialog.add(panel);
        
        final OkCancelDialog dialog = new IhvOkCancelDialog(parent, innerDialog, context, false);
        dialog.setOkButtonText(Translator.instance().getTranslation("CLOSE"));
        dialog.setHideCancelButton(true);
        dialog.setHideHelpButton(true);
        String title = "";
        title += Translator.instance().getTranslation("REPORT");
        dialog.setTitle(title);
        // set bounds
        Dimension d = new Dimension(panel.getPreferredSize());
        // The dialog is 50 pixels taller than the viewer panel.
        d.height += 50;
        dialog.setSize(d);
        dialog.centerToOwner();
        
        // pass parent to controller
        controller.setParent(dialog);
        dialog.setVisible(true);
    }
    
    public boolean messageOK(boolean b)
    {
        return true;
    }
}
