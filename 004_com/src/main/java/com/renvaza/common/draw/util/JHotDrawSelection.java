/*
 * Wraps a FigureSelection as a clipboard Transferable that offers one data flavor: a
 * serialized-object flavor for FigureSelection, built lazily and shared by all instances.
 */
package com.renvaza.common.draw.util;

import com.renvaza.common.draw.framework.FigureSelection;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class JHotDrawSelection implements Transferable {
	public FigureSelection contents;
	private static DataFlavor flavor;

	public JHotDrawSelection(FigureSelection contents) {
		this.contents = contents;
	}

	/**
	 * Get a data flavor for the application/x-java-serialized-object with Class = FigureSelection
	 * 
	 * @return a data flavor for the application/x-java-serialized-object with Class = FigureSelection
	 */
	public static DataFlavor getFlavor() {
		try {
			// Built on first call only; if construction throws, the error is printed, null is
			// returned and the next call tries again.
			if (flavor == null) {

				flavor = new DataFlavor(
						"application/x-java-serialized-object;" + "class=com.renvaza.common.draw.framework.FigureSelection");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return flavor;
	}

	@Override
	public Object getTransferData(DataFlavor fl) throws UnsupportedFlavorException, IOException {
		// Returns the contents whatever flavor is passed in.
		return contents;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] dfl = new DataFlavor[1];
		dfl[0] = getFlavor();
		return dfl;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor fl) {
		// Identity comparison: only the shared instance from getFlavor matches, not an equal
		// flavor built elsewhere.
		return fl == flavor;
	}
}
