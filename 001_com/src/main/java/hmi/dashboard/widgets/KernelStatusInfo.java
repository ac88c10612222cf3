/*
 * Text-field panel for kernel service status. initFields declares five labeled fields, each tied
 * to a data key, and getRequest asks for exactly those same five keys in the same order, so each
 * field can be filled from the response.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractTextFieldWidget;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;

public class KernelStatusInfo extends AbstractTextFieldWidget
{
    public KernelStatusInfo()
    {
		super("${SERVICE_STATUS_INFO_TITLE}");
    }


	/**
	 * Each declaration binds a data key to a translation label, a unit suffix, a flag and an
	 * optional format; memory usage is the only field shown with a "%" unit and one decimal place.
	 */
	@Override
	protected void initFields() 
	{
		addFieldDeclaration(DashboardDataKey.KERNEL_UPTIME, "KERNEL_UPTIME", "", false, null);
		addFieldDeclaration(DashboardDataKey.MEMORY_USAGE, "MEMORY_USAGE", "%", true, "%.1f");
		addFieldDeclaration(DashboardDataKey.CONFIGURED_POLLING_OPERATIONS_PER_MINUTE, "POLLING_OPERATIONS_PER_MIN", "", false, null);
		addFieldDeclaration(DashboardDataKey.POLLING_OPERATIONS_LAST_MINUTE, "POLLING_OPERATIONS_LAST_MINUTE", "", true, null);
		addFieldDeclaration(DashboardDataKey.POLLING_OPERATIONS_DROPPED, "POLLING_OPERATIONS_DROPPED", "", true, null);
	}


	/**
	 * Any key added to initFields needs a matching request key here, or that field gets no value.
	 */
	@Override
	public DashboardDataSet getRequest() 
	{
		final DashboardDataSet request = new DashboardDataSetKeyValue();
		request.addRequestKey(DashboardDataKey.KERNEL_UPTIME);
		request.addRequestKey(DashboardDataKey.MEMORY_USAGE);
		request.addRequestKey(DashboardDataKey.CONFIGURED_POLLING_OPERATIONS_PER_MINUTE);
		request.addRequestKey(DashboardDataKey.POLLING_OPERATIONS_LAST_MINUTE);
		request.addRequestKey(DashboardDataKey.POLLING_OPERATIONS_DROPPED);
		return request;
	}
}
