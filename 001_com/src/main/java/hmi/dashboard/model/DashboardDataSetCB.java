/*
 * Serializable pair of an id and a data set, the type carried by the data source callbacks.
 */
package hmi.dashboard.model;

import java.io.Serializable;

public class DashboardDataSetCB implements Serializable {
	public final String id;
	public final DashboardDataSet data;

	public DashboardDataSetCB(String id, DashboardDataSet data) {
		this.id = id;
		this.data = data;
	}
}
