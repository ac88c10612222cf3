/*
 * Base for a serializable data request: arbitrary configuration data plus a list of keys to fetch,
 * with subclasses defining how response data is held, cleared, cloned and rated.
 */
package hmi.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public abstract class DashboardDataSet implements Serializable {
	private Object configData;
	private final Collection<DashboardDataKey> requestKeys = new ArrayList<DashboardDataKey>();

	public DashboardDataSet(Object configData) {
		this.configData = configData;
	}

	public Object getConfigData() {
		return configData;
	}

	public void setConfigData(Object configData) {
		this.configData = configData;
	}

	public void addRequestKey(DashboardDataKey key) {
		requestKeys.add(key);
	}

	/**
	 * Returns the live list, so changes by the caller alter the request.
	 */
	public Collection<DashboardDataKey> getRequestKeys() {
		return requestKeys;
	}

	public abstract DashboardStatus getWorstResponseStatus();

	public abstract void clearResponseData();

	public abstract boolean isEmptyResponse();

	public abstract DashboardDataSet cloneValues();
}
