package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.gui.component.IHVOptionPane;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.icepdf.ri.common.FileExtensionUtils;
import org.icepdf.ri.common.SwingController;

/**
 * PDF viewer controller whose save action uses translated dialogs
 * shown on the given parent dialog.
 */
public class PdfViewerController extends SwingController
{
	private JDialog parent;
	
    /**
     * Named via Class.toString on the superclass, so the logger name is "class
     * org.icepdf.ri.common.SwingController". Level settings must target that exact string.
     */
    private static final Logger logger =
            Logger.getLogger(SwingController.class.toString());
    
    
    /**
     * Sets the dialog used as parent for the shown dialogs.
     */
    void setParent( JDialog parent ) {
        // Until this is called, the dialogs below are shown with a null parent.
        this.parent = parent;
        
    }
    
    /**
     * Shows a file chooser dialog from which the user can select a location to save
     * the document.
     */
    public void saveFile() {
        // Checked before the chooser opens, so a document without modify rights never reaches
        // writeFile.
        if (!havePermissionToModifyDocument()) {
            IHVOptionPane.showMessageDialog(parent,
                    Translator.instance().getTranslation("NO_RIGHTS"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(Translator.instance().getTranslation("SAVE"));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());
        fileChooser.setSelectedFile(null);
        int returnVal = fileChooser.showSaveDialog(parent);
        // the select save directory, make it is be pdf extension.  If the
        // user doesn't type it in, force it.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            String extension = FileExtensionUtils.getExtension(file);
            if (extension == null || !extension.equals("pdf")) {
                extension = "pdf";
            }
            File fileCheck = new File(file.getAbsolutePath());
            // Any other extension gets ".pdf" appended: "report" becomes "report.pdf",
            // "report.txt" becomes "report.txt.pdf", and "report.pdf" stays as it is.
            if (!file.getAbsolutePath().endsWith("." + extension)) {
                fileCheck = new File(file.getAbsolutePath() + "." + extension);
            }
            // check for overwrite, if so prompt user; "no" lets the user choose again.
            if (fileCheck.exists()) {
                int override = IHVOptionPane.showConfirmDialog(parent,
                        Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.YES_NO_OPTION);
                // "No" reopens a fresh chooser by recursion, and each refusal adds a stack frame.
                if (override == JOptionPane.NO_OPTION) {
                    saveFile();
                    return;
                }
                // Closing the dialog abandons the save. Only "yes" falls through to writeFile.
                if (override == JOptionPane.CLOSED_OPTION) {
                    return;
                }
            }
            // save the file.
            writeFile(fileCheck);
        }
    }
    
    /**
     * Writes the current document to the given file.
     *
     * @param tmpFile file to write the pdf document to
     */
    private void writeFile(File tmpFile) {
        // A write failure is shown to the user; a malformed URL is only logged at FINE.
        // MalformedURLException subclasses IOException, so it must be caught first.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(tmpFile);
            BufferedOutputStream buf = new BufferedOutputStream(fileOutputStream, 8192);
            // write the pdf document to the outputstream
            getDocument().saveToOutputStream(buf);
            buf.flush();
            fileOutputStream.flush();
            buf.close();
            fileOutputStream.close();
        }
        // some sort of IO error
        catch (MalformedURLException e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "Malformed URL Exception ", e);
            }
        } catch (IOException e) {
            if (logger.isLoggable(Level.FINE)) {
                logger.log(Level.FINE, "IO Exception ", e);
            }
            IHVOptionPane.showMessageDialog(parent,
                    String.valueOf(e.getLocalizedMessage()),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
