/*
 * Tracks whether a figure belongs to the selected VLAN, and asks the figure to refresh when that
 * membership flips. The cached flag is recomputed whenever the ID list or the selection changes. A
 * negative selection means no filter, so every figure counts as a member, and the figure's
 * changed() call is queued on the Swing event thread.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.common.draw.framework.Figure;

import javax.swing.SwingUtilities;

public class VlanHelper {
	private int[] vlanIds;
	private int selectedVlanId = -1;
	private boolean inSelectedVlan;
	final private Figure owner;

	public VlanHelper(Figure f, int[] vlanIds) {
		this.vlanIds = vlanIds;
		this.owner = f;
		// With the default selection of -1, the cached flag goes from false to true here, so one
		// changed() notification is queued for the owner.
		setSelectedVlan(selectedVlanId);
	}

	public static boolean isInSelectedVlan(int[] vlanIds, int selectedVlanId) {
		if (selectedVlanId < 0)
			return true;
		for (int v : vlanIds)
			if (v == selectedVlanId)
				return true;
		return false;
	}

	public void setVlanIds(int[] vlanIds) {
		boolean wasInSelectedVlan = isInSelectedVlan();
		this.vlanIds = vlanIds;
		inSelectedVlan = isInSelectedVlan(getVlanIds(), selectedVlanId);
		if (wasInSelectedVlan != isInSelectedVlan()) {
			Runnable notifyFigure = new Runnable() {
				@Override
				public void run() {
					owner.changed();
				}
			};
			SwingUtilities.invokeLater(notifyFigure);
		}
	}

	final public void setSelectedVlan(int vlanId) {
		boolean wasInSelectedVlan = inSelectedVlan;
		this.selectedVlanId = vlanId;
		inSelectedVlan = isInSelectedVlan(getVlanIds(), selectedVlanId);
		if (wasInSelectedVlan != isInSelectedVlan()) {
			Runnable notifyFigure = new Runnable() {
				@Override
				public void run() {
					owner.changed();
				}
			};
			SwingUtilities.invokeLater(notifyFigure);
		}
	}

	public int[] getVlanIds() {
		return vlanIds;
	}

	public int getSelectedVlanId() {
		return selectedVlanId;
	}

	public boolean isInSelectedVlan() {
		return inSelectedVlan;
	}
}
