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
 * SwingController whose save action uses the application's translated dialogs and writes the open
 * document to a file the user picks.
 */
public class PdfViewerController extends SwingController
{
	private JDialog parent;
	private static final Logger logger = Logger.getLogger(SwingController.class.toString());

	/**
	 * Owner window for the dialogs shown by saveFile.
	 */
	void setParent(JDialog parent)
		{
			this.parent = parent;
		}
	public void saveFile() {
		// check that modification are allowed, policy may prevent it.
		// In order to save the file, modifications must be allowed.
		if (!havePermissionToModifyDocument()) {
            IHVOptionPane.showMessageDialog(this.parent,
                    Translator.instance().getTranslation("NO_RIGHTS"),
                    Translator.instance().getTranslation("ERROR"),
                    JOptionPane.ERROR_MESSAGE);
			return;
		}
		final JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(Translator.instance().getTranslation("SAVE"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(FileExtensionUtils.getPDFFileFilter());
		chooser.setSelectedFile(null);
		final int returnVal = chooser.showSaveDialog(parent);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File currentFile = chooser.getSelectedFile();
			// get the destination file
			String ext = FileExtensionUtils.getExtension(currentFile);
            // Any extension other than "pdf" is kept and ".pdf" is appended, so "out.txt" becomes
            // "out.txt.pdf".
            if (ext == null || !ext.equals("pdf")) {
				ext = "pdf";
			}
			File actualFile = new File(currentFile.getAbsolutePath());
			if (!currentFile.getAbsolutePath().endsWith("." + ext)) {
				actualFile = new File(
						currentFile.getAbsolutePath() + "." + ext);
			}
			// ask before overwriting an existing file
			if (actualFile.exists()) {
                int overwrite = IHVOptionPane.showConfirmDialog(parent,
                        Translator.instance().getTranslation("SAVE_OVERWRITE_FILE"),
                        Translator.instance().getTranslation("ERROR"),
                        JOptionPane.YES_NO_OPTION);
                // 1 is no, -1 is close dialog
                if (overwrite == 1) {
					// Declining reopens the chooser by calling saveFile again, which adds one
					// stack frame per refusal. A yes (0) falls through to the write.
					saveFile();
					return;
				} else if (overwrite == -1) {
					return;
				}
			}
			writeFile(actualFile);
		}
	}
	/**
	 * Writes the document to the given file
	 * 
	 * @param actualFile file to save stream to
	 */
	private void writeFile(File actualFile)
	{
		try {
			// serialize the document into the file
			FileOutputStream out = new FileOutputStream(actualFile);
			BufferedOutputStream bufferedOut = new BufferedOutputStream(out, 8192);
			getDocument().saveToOutputStream(bufferedOut);
			bufferedOut.flush();
			out.flush();
			bufferedOut.close();
			out.close();
		} catch (MalformedURLException e) {
			// Malformed URL failures are logged at FINE only, and the user sees no message.
			logger.log(Level.FINE, "Malformed URL Exception ", e);
		} catch (IOException e) {
			logger.log(Level.FINE, "IO Exception ", e);
			IHVOptionPane.showMessageDialog(this.parent,
					String.valueOf(e.getLocalizedMessage()),
					Translator.instance().getTranslation("ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
