/*
 * Status-count summary for devices: it passes its title key to the summary base class and builds a
 * key-value request that asks for the device status count once for each of the key arguments 2, 3
 * and 4.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractStatusSummaryWidget;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;

/*
This widget shows the device status summary
*/
public class DeviceSummary extends AbstractStatusSummaryWidget
{
	public DeviceSummary() 
	{
		super("${DEVICES}");
	}


    @Override
    public DashboardDataSet getRequest()
    {
        DashboardDataSet request = new DashboardDataSetKeyValue();
        // The three keys share one count type and differ only in their Integer argument.
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.DeviceStatusCount, Integer.valueOf(2)));
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.DeviceStatusCount, Integer.valueOf(3)));
        request.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.DeviceStatusCount, Integer.valueOf(4)));
		return request;
    }
}
