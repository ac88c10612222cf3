/*
 * Status-count summary for connections: it passes its title key to the summary base class and
 * builds a key-value request that asks for the connection status count once for each of the key
 * arguments 2, 3 and 4.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractStatusSummaryWidget;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;

/*
This widget shows the connection status summary
*/
public class ConnectionSummary extends AbstractStatusSummaryWidget
{
	public ConnectionSummary() 
	{
		super("${CONNECTIONS}");
	}


    @Override
    public DashboardDataSet getRequest()
    {
        DashboardDataSet request = new DashboardDataSetKeyValue();
        // Each key pairs the same count type with a different Integer argument, so one request
        // asks for three counts.
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.ConnectionStatusCount, Integer.valueOf(2)));
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.ConnectionStatusCount, Integer.valueOf(3)));
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.ConnectionStatusCount, Integer.valueOf(4)));
		return request;
    }
}
