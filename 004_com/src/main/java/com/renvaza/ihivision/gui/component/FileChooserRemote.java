/*
 * Opens a file dialog that browses through the given KernelControl. Each openFileChooser call
 * builds a new RemoteFileChooser, copies the inherited title, folders-only flag and start
 * directory plus the given extensions into it, and returns its result.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.components.beans.FileChooser;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;

import java.awt.Component;

public class FileChooserRemote extends FileChooser
{
	private final KernelControl kernelControl;
	public FileChooserRemote(KernelControl kernelControl)
	{		
		this.kernelControl = kernelControl;
	}

	public String openFileChooser(Component parent, OpenMode openMode, String[] fileExt)
	{		
		final RemoteFileChooser fileChooser = new RemoteFileChooser(kernelControl);

		fileChooser.setTitle(title);		
		fileChooser.setAcceptedExtensions(fileExt);
		fileChooser.setShowOnlyFolders(showOnlyFolders);

		return fileChooser.showFileDialog(parent, openMode, startDir);
	}
}
