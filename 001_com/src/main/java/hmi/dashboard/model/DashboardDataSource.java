/*
 * Source where data sets are subscribed and unsubscribed by string id.
 */
package hmi.dashboard.model;

import com.renvaza.common.utils.callback.CBDataSender;

public interface DashboardDataSource extends CBDataSender<DashboardDataSetCB> {
	public void subscribe(String id, DashboardDataSet data, boolean immediate);

	public void unsubscribe(String id);
}
