/*
 * Data set that stores response values in a hash map keyed by DashboardDataKey; values are added
 * one at a time and read by full key, by key type, or through read-only views.
 */
package hmi.dashboard.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashboardDataSetKeyValue extends DashboardDataSet {
	private final Map<DashboardDataKey, DashboardValue> responseDataMap = new HashMap<DashboardDataKey, DashboardValue>();

	public DashboardDataSetKeyValue() {
		this(null);
	}

	public DashboardDataSetKeyValue(Object configData) {
		super(configData);
	}

	public Map<DashboardDataKey, DashboardValue> getResponseDataMap() {
		return Collections.unmodifiableMap(responseDataMap);
	}

	public void addResponseValue(DashboardDataKey key, DashboardValue<?> data) {
		responseDataMap.put(key, data);
	}

	public DashboardValue getResponseValue(DashboardDataKey key) {
		return responseDataMap.get(key);
	}

	/**
	 * Returns the value of the first key of that type met while iterating the hash map, so with
	 * several matching keys the choice is unspecified; null if none.
	 */
	public DashboardValue getResponseValue(DashboardDataKey.KeyType keyType) {
		for (DashboardDataKey key : responseDataMap.keySet()) {
			if (key.type == keyType) {
				return responseDataMap.get(key);
			}
		}
		return null;
	}

	public Collection<DashboardDataKey> getResponseDataKeys() {
		return Collections.unmodifiableCollection(responseDataMap.keySet());
	}

	@Override
	public DashboardStatus getWorstResponseStatus() {
		DashboardStatus worstStatus = DashboardStatus.NoStatus;
		for (DashboardValue value : responseDataMap.values()) {
			if (value.status.ordinal() > worstStatus.ordinal()) {
				worstStatus = value.status;
			}
		}
		return worstStatus;
	}

	@Override
	public void clearResponseData() {
		responseDataMap.clear();
	}

	@Override
	public DashboardDataSet cloneValues() {
		// Shallow copy: a new map holding the same value objects and config data; request keys are
		// not copied.
		DashboardDataSetKeyValue ds = new DashboardDataSetKeyValue(getConfigData());
		ds.responseDataMap.putAll(responseDataMap);
		return ds;
	}

	/**
	 * True if any given type matches the type of any request key; no arguments gives false.
	 */
	public boolean containsRequestKey(DashboardDataKey.KeyType... keys) {
		List<DashboardDataKey.KeyType> keyTypes = new ArrayList<DashboardDataKey.KeyType>();

		for (DashboardDataKey key : getRequestKeys()) {
			keyTypes.add(key.type);
		}

		for (DashboardDataKey.KeyType k : keys) {
			if (keyTypes.contains(k)) {
				return true;
			}
		}

		return false;
	}

	public static DashboardValue getPreviousValue(DashboardDataKey key, DashboardDataSetKeyValue previousData,
			DashboardValue currentValue) {
		// Without previous data the current value counts as previous, so a comparison sees no
		// change; otherwise the result is null when the key was absent.
		if (previousData == null) {
			return currentValue;
		}
		return previousData.getResponseValue(key);
	}

	@Override
	public boolean isEmptyResponse() {
		return responseDataMap.isEmpty();
	}
}
