/*
 * Shows a Swing JFileChooser and returns the chosen file's absolute path, or null when the dialog
 * is cancelled. One chooser is built lazily and then reused, so startDir applies only on the first
 * call, and the chooser keeps its filter and current folder between calls.
 */
package com.renvaza.common.components.beans;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public class FileChooserStandard extends FileChooser {

    private JFileChooser fileChooser;

    @Override
    public String openFileChooser(Component parent, OpenMode mode, String[] aExt) {
        String fileName = null;

        if (fileChooser == null) {
            fileChooser = new JFileChooser(startDir);
        }

        // A null fileFilter leaves in place whatever filter the reused chooser already had.
        if (fileFilter != null) {
            fileChooser.setFileFilter(fileFilter);
        }
        if (parent != null) {
            fileChooser.applyComponentOrientation(parent.getComponentOrientation());
        }

        switch (mode) {
            case Open:
            case SelectDir:
                // Directories only when the mode is SelectDir or showOnlyFolders is set; otherwise
                // Open is restricted to files.
                fileChooser.setFileSelectionMode(mode == OpenMode.SelectDir || (showOnlyFolders) ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
                final int res = fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(parent));
                if (res == JFileChooser.APPROVE_OPTION) {
                    fileName = fileChooser.getSelectedFile().getAbsolutePath();
                }
                break;
            case Save:
                final int res2 = fileChooser.showSaveDialog(SwingUtilities.getWindowAncestor(parent));
                if (res2 == JFileChooser.APPROVE_OPTION) {
                    fileName = fileChooser.getSelectedFile().getAbsolutePath();
                }
                break;
        }
        return fileName;
    }
}
