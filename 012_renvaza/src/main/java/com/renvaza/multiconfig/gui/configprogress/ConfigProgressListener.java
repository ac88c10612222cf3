/*
 * Combines the status callback with what a progress view needs: taking the list of objects,
 * refreshing the shown status and exposing its Swing component.
 */
package com.renvaza.multiconfig.gui.configprogress;

import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatusListener;

import java.awt.Component;
import java.util.List;

public interface ConfigProgressListener extends ObjectConfigStatusListener {
	public void setObjList(List<? extends ObjectConfigStatus> objList);
	public void updateStatus();
	public Component getComponent();
}
