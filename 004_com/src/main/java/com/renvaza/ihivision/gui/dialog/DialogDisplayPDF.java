/*
 * Shows a PDF held in memory in an embedded viewer inside a dialog with a single Close button.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.HPanel;
import com.renvaza.common.components.OkCancelDialog;
import com.renvaza.common.utils.translation.Translator;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JPanel;

import org.icepdf.ri.common.SwingViewBuilder;

public class DialogDisplayPDF
{

    /**
     * All the bytes are opened as one document named "Report". The dialog height is the viewer's
     * preferred height plus 50, so 600 becomes 650. The controller's parent is set once the dialog
     * exists. Being static synchronized, the method runs for one caller at a time.
     */
    public  static synchronized void openDialog(Window parent, byte[] pdf,IhvDialogContext ihvDialogContext)
    {

        PdfViewerController pdfViewerController = new PdfViewerController();
        SwingViewBuilder factory = new SwingViewBuilder(pdfViewerController);
        pdfViewerController.openDocument(pdf, 0, pdf.length, "Report", null);

        HPanel panel = new HPanel();
        JPanel viewPanel = factory.buildViewerPanel();
        panel.add(viewPanel);

        OkCancelDialog dlg = new IhvOkCancelDialog(parent, panel,ihvDialogContext, false);
        dlg.setOkButtonText(Translator.instance().getTranslation("CLOSE"));
        dlg.setHideCancelButton(true);
        dlg.setHideHelpButton(true);
        dlg.setTitle(""+Translator.instance().getTranslation("REPORT"));
        Dimension dim = new Dimension(viewPanel.getPreferredSize());
        dim.height += 50;
        dlg.setSize(dim);
        dlg.centerToOwner();
        pdfViewerController.setParent(dlg);
        dlg.setVisible(true);

    }

    /**
     * Returns true for every argument.
     */
    public boolean messageOK(boolean ok)
    {
        return true;
    }

}
