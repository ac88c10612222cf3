/*
 * Builds a ten-row ranking of operational devices through a pluggable DeviceRanker, which scores
 * each device for the query key. Scores are sorted highest first and those not above zero are
 * dropped. The list is then padded with blank rows, so the result always holds exactly ten
 * entries, all with status Ok.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.HiVisionModel;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardTop10DataSet;
import hmi.dashboard.model.DashboardValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Top10Provider extends DashboardValueSource
{
	protected interface DeviceRanker
	{
		/**
		 * Returning null leaves the device out of the ranking.
		 */
		RankedItem rankDevice(Device device, DashboardDataKey query);
	}

	protected static class RankedItem
	{
		final int count;
		final String label;

		protected RankedItem(int someCount, String someLabel)
		{
			count = someCount;
			label = someLabel;
		}
	}

	private final DeviceRanker ranker;

	public Top10Provider(DeviceRanker someRanker)
	{
		ranker = someRanker;
	}

	@Override
	public DashboardValue resolveValue(DashboardDataKey tag)
	{
		DashboardTop10DataSet top10 = buildTop10(tag);
		return new DashboardValue<>(top10,DashboardStatus.Ok);
	}

	private DashboardTop10DataSet buildTop10(DashboardDataKey query)
	{
		DashboardTop10DataSet top10 = new DashboardTop10DataSet();
		List<RankedItem> ranked = new ArrayList<RankedItem>();
		int limit = 10;

		for(Device device : HiVisionModel.instance().getProject().getDeviceList())
		{
			if(!device.isOperational())
				continue;
			RankedItem item = ranker.rankDevice(device, query);
			if(item != null)
				ranked.add(item);
		}

		// Sorts by count, highest first, because the comparator subtracts the first count from the
		// second.
		Collections.sort(ranked, new Comparator<RankedItem>()
		{
			public int compareCountDesc(RankedItem arg0, RankedItem arg1)
			{
				return arg1.count - arg0.count;
			}

			@Override
			public int compare(RankedItem arg0, RankedItem arg1)
			{
				return compareCountDesc(arg0, arg1);
			}
		});

		int count = 0;
		for(RankedItem item: ranked)
		{
			// Zero and negative counts are skipped and take no slot.
			if(item.count <= 0)
				continue;
			top10.addEntry(new DashboardTop10DataSet.Top10Entry(item.label,DashboardStatus.Ok, item.count));
			// E.g. with three positive items, three rows are added here and the padding loop below
			// adds seven blanks, while with ten items the break leaves no room for padding.
			if(++count==limit)
				break;
		}

		//pad with empty entries up to 10
		while((count++)<limit)
			top10.addEntry(new DashboardTop10DataSet.Top10Entry("",DashboardStatus.Ok, 0));

		return top10;
	}
}
