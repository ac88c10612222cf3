/*
 * Shows four project-wide counts as text fields: devices, unmanaged devices, unacknowledged
 * warnings and unacknowledged errors. The base text-field widget does the display.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractTextFieldWidget;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;

public class ProjectStatusInfo extends AbstractTextFieldWidget {

    public ProjectStatusInfo() {
        super("${PROJECT_STATUS_INFO_TITLE}");
    }

    @Override
    protected void initFields() {
        addFieldDeclaration(DashboardDataKey.NUMBER_OF_DEVICES, "TOTAL_DEVICES", "", true, null);
        addFieldDeclaration(DashboardDataKey.NUMBER_OF_UNMANAGED_DEVICES, "DEVICES_UNMANAGED", "", true, null);
        addFieldDeclaration(DashboardDataKey.NUMBER_OF_UNACKNOWLEDGED_WARNINGS, "NUMBER_OF_UNACKNOWLEDGED_WARNINGS", "", true, null);
        addFieldDeclaration(DashboardDataKey.NUMBER_OF_UNACKNOWLEDGED_ERRORS, "NUMBER_OF_UNACKNOWLEDGED_ERRORS", "", true, null);
    }

    @Override
    public DashboardDataSet getRequest() {
        DashboardDataSet request = new DashboardDataSetKeyValue();
        request.addRequestKey(DashboardDataKey.NUMBER_OF_DEVICES);
        request.addRequestKey(DashboardDataKey.NUMBER_OF_UNMANAGED_DEVICES);
        request.addRequestKey(DashboardDataKey.NUMBER_OF_UNACKNOWLEDGED_WARNINGS);
        request.addRequestKey(DashboardDataKey.NUMBER_OF_UNACKNOWLEDGED_ERRORS);
        return request;
    }

}
