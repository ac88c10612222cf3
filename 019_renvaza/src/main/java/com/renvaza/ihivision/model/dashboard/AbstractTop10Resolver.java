/*
 * Builds a ten-row ranking for the dashboard. The injected DeviceValueResolver supplies an
 * optional value and description for each operational device, and the entries are sorted by value.
 * The positive values fill up to ten rows, blank rows pad the rest, and the data set is returned
 * with an Ok status.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Project;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardTop10DataSet;
import hmi.dashboard.model.DashboardValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AbstractTop10Resolver extends AbstractProjectDashboardDataKeyResolver {

	protected interface DeviceValueResolver {
		IntegerValueHolder resolve(Device device, DashboardDataKey key);
	}

	protected static class IntegerValueHolder {
		final int value;
		final String descr;

		protected IntegerValueHolder(int value, String descr) {
			super();
			this.value = value;
			this.descr = descr;
		}

	}

	private final DeviceValueResolver resolver;

	public AbstractTop10Resolver(DeviceValueResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public DashboardValue resolveValue(DashboardDataKey key) {
		DashboardTop10DataSet top10 = getTop10Values(key);
		return new DashboardValue(top10, DashboardStatus.Ok);
	}

	private DashboardTop10DataSet getTop10Values(DashboardDataKey key) {
		DashboardTop10DataSet top10 = new DashboardTop10DataSet();
		List<IntegerValueHolder> top10List = new ArrayList<AbstractTop10Resolver.IntegerValueHolder>();
		Project project = HiVisionModel.instance().getProject();

		for (Device device : project.getDeviceList()) {
			if (!device.isOperational())
			    continue;
			IntegerValueHolder value = resolver.resolve(device, key);
			if (value != null) {
				top10List.add(value);
			}
		}

		// Sorts in descending order of value, so the largest values come first.
		Collections.sort(top10List, new Comparator<IntegerValueHolder>() {

			@Override
			public int compare(IntegerValueHolder o1, IntegerValueHolder o2) {
				return o2.value - o1.value;
			}
		});
		
		// Counts rows that have been added. With 3 positive values, the table gets those 3 rows
		// and the padding loop adds 7 blank ones. After a break at 10, i is already 10 and no
		// padding is added.
		int i=0;
		for ( IntegerValueHolder top10entry : top10List) {
			if (top10entry.value <= 0) 
				continue;
			top10.addEntry(new DashboardTop10DataSet.Top10Entry(top10entry.descr, DashboardStatus.Ok, top10entry.value));
			if (++i==10)
				break;
		}
		// pad the list with empty entries up to ten
		while (i++ < 10) {
			top10.addEntry(new DashboardTop10DataSet.Top10Entry("", DashboardStatus.Ok, 0.0));
		}


		return top10;

	}

}
