package com.renvaza.ihivision.gui.component;

/**
 * Implemented by components that can be shown in a panner.
 */
public interface Pannable {
	/**
	 * Set the state whether this view is painted into a
	 * Panner or not.
	 * 
	 * @param inPannerDraw true if this view is painted into the panner
	 */
	public void setInPannerDraw(boolean inPannerDraw);

	/**
	 * Check whether this view is painted into a panner.
	 * 
	 * @return true if this view is painted into a panner, otherwise false
	 */
	public boolean isInPannerDraw();
	
	/**
	 * Called when the zoom factor changed and the view
	 * needs an update.
	 */
	public void zoomChanged();
}
