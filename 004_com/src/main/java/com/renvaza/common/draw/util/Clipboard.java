package com.renvaza.common.draw.util;

import com.renvaza.common.draw.framework.FigureSelection;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * The clipboard of the drawing framework. Copied figures also go to the system clipboard, and
 * images that other programs put there can be read from it.
 */
public class Clipboard {

	private static final Clipboard fgClipboard = new Clipboard();

	private Object fContents;

	private Clipboard() {
	}

	public static Clipboard getClipboard() {
		return fgClipboard;
	}

	/**
	 * Keeps the contents here; a figure selection is also offered on the system clipboard.
	 */
	public void setContents(Object contents) {
		fContents = contents;
		if (contents instanceof FigureSelection) {
			java.awt.datatransfer.Clipboard system = systemClipboard();
			if (system != null) {
				system.setContents(new JHotDrawSelection((FigureSelection) contents), null);
			}
		}
	}

	/**
	 * @return the figure selection or image on the system clipboard, else the contents set here
	 */
	public Object getContents() {
		java.awt.datatransfer.Clipboard system = systemClipboard();
		if (system != null) {
			try {
				Transferable t = system.getContents(null);
				if (t != null) {
					if (t.isDataFlavorSupported(JHotDrawSelection.getFlavor())) {
						return t.getTransferData(JHotDrawSelection.getFlavor());
					}
					if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
						return t.getTransferData(DataFlavor.imageFlavor);
					}
				}
			}
			catch (Exception e) {
				// the system clipboard is busy or its data is gone: use our own contents
			}
		}
		return fContents;
	}

	private static java.awt.datatransfer.Clipboard systemClipboard() {
		try {
			return Toolkit.getDefaultToolkit().getSystemClipboard();
		}
		catch (Exception e) {
			// headless or no access
			return null;
		}
	}
}
