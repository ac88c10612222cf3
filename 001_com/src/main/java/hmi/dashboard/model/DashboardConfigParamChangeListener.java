/*
 * Callback receiving a parameter and its new value after a change.
 */
package hmi.dashboard.model;

public interface DashboardConfigParamChangeListener {
	void parameterChanged(DashboardConfigParam<?> param, Object value);
}
