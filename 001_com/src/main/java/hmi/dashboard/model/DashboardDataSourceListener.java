/*
 * Callback listener for data source deliveries of id-tagged data sets.
 */
package hmi.dashboard.model;

import com.renvaza.common.utils.callback.CBDataListener;

public interface DashboardDataSourceListener extends CBDataListener<DashboardDataSetCB> {
}
