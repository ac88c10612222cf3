package hmi.dashboard.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One choice of an enumeration parameter of a widget: the label that is shown and
 * that the kernel uses to find the value, and the value itself.
 */
public class DashboardConfigParamEnum implements Serializable {

	public final String label;

	public final String value;

	public DashboardConfigParamEnum(String label, String value) {
		this.label = label;
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DashboardConfigParamEnum)) {
			return false;
		}
		DashboardConfigParamEnum e = (DashboardConfigParamEnum) o;
		return Objects.equals(label, e.label) && Objects.equals(value, e.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(label, value);
	}

	@Override
	public String toString() {
		return label;
	}
}
