package com.renvaza.common.utils;

import com.renvaza.common.utils.translation.TranslationProvider;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Image file chooser
 */
public class ImageFileChooser {

    /**
     * Static, so every instance shares it. It is built with the first translation provider, and
     * later providers are not used for the description.
     */
    private static ImageFileFilter fileFilter = null;

    /**
     * Let's the user select an image file
     *
     * @param parent	          - the parent component
     * @param dialogTitle         - the dialog title
     * @param translationProvider - provides the translated filter description
     * @return the selected file or null if no file is selected (or the action
     * is canceled)
     */
    public File selectImage(Component parent, String dialogTitle, TranslationProvider translationProvider) {
	String lastPath = getLastDir();

	com.renvaza.common.components.filechooser.ImageFileChooser fileDialog =
		new com.renvaza.common.components.filechooser.ImageFileChooser(false, false);
	// With no saved directory the chooser starts in its own default.
	if (lastPath != null) {
	    fileDialog.setCurrentDirectory(new File(lastPath));
	}
	fileDialog.setDialogTitle(dialogTitle);
	if (fileFilter == null) {
	    fileFilter = new ImageFileFilter(translationProvider);
	}
	fileDialog.addChoosableFileFilter(fileFilter);

	Window window = SwingUtilities.getWindowAncestor(parent);

	try {
	    int state = fileDialog.showOpenDialog(window);
	    if (state != JFileChooser.APPROVE_OPTION) {
		return null;
	    }

	    File result = fileDialog.getSelectedFile();
	    // The parent directory is handed to saveLastDir so the next call can start there.
	    saveLastDir(result.getParentFile().getAbsolutePath());
	    return result;
	} catch (Exception e) {
	    // Any failure is treated like a cancel.
	    return null;
	}
    }

    static class ImageFileFilter extends CustomFileFilter {

	/**
         * Filter for common image file extensions
         * @param translationProvider
         */
	public ImageFileFilter(TranslationProvider translationProvider) {
	    // Extensions are given without a leading dot; the description comes from the "IMAGE_FILES"
	    // key.
	    super(new String[] { "jpg", "jpeg", "gif", "tif", "tiff", "png", "bmp", "ico" },
		    translationProvider.getTranslation("IMAGE_FILES"));
	}
    }

    /**
     *
     * @param currDir
     */
    protected void saveLastDir(String currDir) {
	// to be overwritten by derived classes.
    }

    /**
     *
     * @return Last dir
     */
    protected String getLastDir() {
	// to be overwritten by derived classes. 
	return null;
    }
}
