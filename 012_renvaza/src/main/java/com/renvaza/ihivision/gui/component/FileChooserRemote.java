/*
 * Opens a file dialog that browses through a KernelControl. Each call builds a new
 * RemoteFileChooser and passes it the inherited title, accepted extensions, folders-only setting
 * and start directory.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Component;

public class FileChooserRemote extends FileChooser {

    private final KernelControl kernelControl;

    public FileChooserRemote(KernelControl kernelControl) {
        this.kernelControl = kernelControl;
    }

    @Override
    public String openFileChooser(Component parent, OpenMode mode, String[] acceptedExtensions) {
        final RemoteFileChooser remoteFileChooser = new RemoteFileChooser(kernelControl);
        remoteFileChooser.setTitle(title);
        remoteFileChooser.setAcceptedExtensions(acceptedExtensions);
        remoteFileChooser.setShowOnlyFolders(showOnlyFolders);

        return remoteFileChooser.showFileDialog(parent, mode, startDir);
    }
}
