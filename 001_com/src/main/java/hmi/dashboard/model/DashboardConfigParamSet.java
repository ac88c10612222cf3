/*
 * Ordered list of configuration parameters grouped under one help tag; parameters are appended
 * with addParam and exposed only as a read-only view.
 */
package hmi.dashboard.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardConfigParamSet {
	/** Help tag of this parameter set. */
	public final String helpTag;

	private final List<DashboardConfigParam<?>> params = new ArrayList<DashboardConfigParam<?>>();

	public DashboardConfigParamSet(String helpTag) {
		this.helpTag = helpTag;
	}

	public void addParam(DashboardConfigParam<?> param) {
		params.add(param);
	}

	public List<DashboardConfigParam<?>> getParameters() {
		return Collections.unmodifiableList(params);
	}
}
