/*
 * Typed configuration parameter for a dashboard widget, holding its kind, title, optional label,
 * node limit and, for enum kinds, the allowed values. setValue stores a new value and tells the
 * listener only when the value actually changes.
 */
package hmi.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardConfigParam<T extends Serializable> {
	public enum ParamType {
		Duration, DeviceIds, ConnectionIds, NumericPropertyIds, Flag, String, Enum, PortIds;
	}

	public final ParamType type;

	public final List<DashboardConfigParamEnum> enumValues = new ArrayList<DashboardConfigParamEnum>();

	public final String label;

	public final String title;

	public final int maxNodeCount;

	private T value;

	public final DashboardConfigParamChangeListener listener;

	public final boolean isDropConfigurable;

	public DashboardConfigParam(ParamType type, String title, DashboardConfigParamChangeListener listener,
								boolean isDropConfigurable, int maxNodeCount) {
		this(type, title, null, listener, isDropConfigurable, maxNodeCount);
	}

	public DashboardConfigParam(ParamType type, String title, String label,
								DashboardConfigParamChangeListener listener, boolean isDropConfigurable,
								int maxNodeCount) {
		this.type = type;
		this.title = title;
		this.label = label;
		this.listener = listener;
		this.isDropConfigurable = isDropConfigurable;
		this.maxNodeCount = maxNodeCount;
	}

	public void addEnumValue(DashboardConfigParamEnum enumValue) {
		enumValues.add(enumValue);
	}

	/**
	 * Read-only view; additions go through addEnumValue.
	 */
	public List<DashboardConfigParamEnum> getEnumValues() {
		return Collections.unmodifiableList(enumValues);
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		// Change test by equals with null handled: null to null or "a" to "a" stays silent, while
		// "a" to null or null to "a" notifies.
		boolean changed = (this.value == null ? value != null : !this.value.equals(value));
		this.value = value;
		if (changed && listener != null) {
			listener.parameterChanged(this, value);
		}
	}

	/**
	 * The cast is erased at run time, so a value of the wrong type is stored here without error.
	 */
	@SuppressWarnings("unchecked")
	public void setObjectValue(Object value) {
		setValue((T) value);
	}
}
