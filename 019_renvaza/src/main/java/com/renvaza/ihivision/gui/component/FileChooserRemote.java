package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Component;

/**
 * The remote file chooser implementation.
 * This FileChooser uses the RemoteFileChooser
 * as implementation.
 */
public class FileChooserRemote extends FileChooser
{
    /**
     * Passed to every RemoteFileChooser this chooser creates.
     */
    private final KernelControl kernelControl;


    /**
     * Constructor.
     * @param kernelControl The KernelControl instance on the remote side.
     */
    public FileChooserRemote(KernelControl kernelControl)
    {
        this.kernelControl = kernelControl;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String openFileChooser(Component parent, OpenMode mode, String[] acceptedExtensions)
    {
        // A new dialog on each call. Title, folder mode and start directory are read from the
        // inherited fields at call time.
        RemoteFileChooser remoteFileChooser = new RemoteFileChooser(kernelControl);
        remoteFileChooser.setTitle(title);
        remoteFileChooser.setAcceptedExtensions(acceptedExtensions);
        remoteFileChooser.setShowOnlyFolders(showOnlyFolders);

        return remoteFileChooser.showFileDialog(parent, mode, startDir);
    }
}
