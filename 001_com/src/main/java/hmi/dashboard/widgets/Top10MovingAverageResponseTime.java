/*
 * Lists the ten devices with the highest moving-average response time for a selectable protocol.
 * The protocol parameter offers Ping, SNMP V1 and SNMP V3 and defaults to Ping. Changing it clears
 * the shown data and re-subscribes, so the next request carries the new choice.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.widget.AbstractTop10Widget;
import hmi.dashboard.model.DashboardConfigParam;
import hmi.dashboard.model.DashboardConfigParamEnum;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;

import java.awt.Color;

public class Top10MovingAverageResponseTime extends AbstractTop10Widget {

	private final DashboardConfigParamEnum Ping = new DashboardConfigParamEnum("Ping", "Ping");
	private final DashboardConfigParamEnum SnmpV1 = new DashboardConfigParamEnum("SNMP V1", "SnmpV1");
	private final DashboardConfigParamEnum SnmpV3 = new DashboardConfigParamEnum("SNMP V3", "SnmpV3");
	protected DashboardConfigParam<DashboardConfigParamEnum> protocol = addConfigurationParameter(new DashboardConfigParam<DashboardConfigParamEnum>(DashboardConfigParam.ParamType.Enum,
			"PROTOCOL", this, false, 0), Ping);
	
    public Top10MovingAverageResponseTime() {
        super("TOP10_MOVING_AVERAGE_RESPONSE_TIME", "ms", Color.BLUE);

        protocol.addEnumValue(Ping);
        protocol.addEnumValue(SnmpV1);
        protocol.addEnumValue(SnmpV3);
    }

	@Override
	@SuppressWarnings("rawtypes")
	public void parameterChanged(DashboardConfigParam param, Object value) {
		if (param == protocol) {
			// The data is reset first, then unsubscribing and subscribing again picks up
			// getRequest with the new protocol before the refresh. Changes to other parameters are
			// ignored here.
			reset();
			unsubscribe();
			subscribe();
			fireDirty(true);
			refresh();
		}
	}

	@Override
	public DashboardDataSet getRequest() {
		DashboardDataSetKeyValue dataSet = new DashboardDataSetKeyValue();
		// The key carries the selected protocol, so one key type serves all three protocols.
		dataSet.addRequestKey(new DashboardDataKey(DashboardDataKey.KeyType.Top10ResponseTime, protocol.getValue()));
		return dataSet;
	}

	@Override
	protected String getXAxisLabel() {
		// The label is the translated text, then the selected protocol, then " [ms]".
		return getLanguageTranslator().getTranslation("MOVING_AVG_RESPONSE_TIME") + ": " + protocol.getValue()
				+ " [ms]";
	}

}
