/*
 * Resolves a key naming a connection to the display label of one of its two endpoint children,
 * chosen by key type, with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.GuiContainerImpl;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

public class ConnectionStartEndLabelResolver extends AbstractGuiContainerResolver {

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		GuiContainerImpl connGc = getGcForDbId((Long)key.data, AbstractGuiContainerResolver.NodeType.Connection);
		if (connGc != null && connGc.isConnection()){
			try{
				// Index 1 is used for ConnectionEndLabel and index 0 for every other key type. A
				// child list that is too short throws from List.get, and that exception is caught
				// below and returns null.
				GuiContainerImpl endPointGc = connGc.getConnectionChildList().get(key.type == DashboardDataKey.KeyType.ConnectionEndLabel ? 1 : 0);
				if(endPointGc == null){
					return null;
				}
				return new DashboardValue(endPointGc.getDisplayLabel(), DashboardStatus.Ok, new String[0]);
			}catch(Exception e){
				return null;
			}
			
		}
		return null;
	}

}
