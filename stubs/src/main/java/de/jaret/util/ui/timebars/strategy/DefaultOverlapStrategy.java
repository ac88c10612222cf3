/*
 * Stand-in for the overlap strategy of the jaret timebars library (no registry serves it). The
 * intervals of a row are grouped where they overlap; within a group each interval, in order of
 * its begin, takes the lowest slot that no overlapping interval holds. Results are cached per row.
 */
package de.jaret.util.ui.timebars.strategy;

import de.jaret.util.date.Interval;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.model.TimeBarRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultOverlapStrategy {

    protected TimeBarViewerDelegate _delegate;

    protected Map<TimeBarRow, Map<Interval, OverlapInfo>> _oiRowCache = new HashMap<>();

    public DefaultOverlapStrategy(TimeBarViewerDelegate delegate) {
        _delegate = delegate;
    }

    /** The overlap infos of the row, from the cache or computed. */
    public Map<Interval, OverlapInfo> getOverlapInfos(TimeBarRow row) {
        Map<Interval, OverlapInfo> infos = _oiRowCache.get(row);
        return infos != null ? infos : updateOICache(row);
    }

    public Map<Interval, OverlapInfo> updateOICache(TimeBarRow row) {
        List<Interval> sorted = new ArrayList<>(_delegate.filterIntervals(row.getIntervals()));
        sorted.sort((a, b) -> a.getBegin().compareTo(b.getBegin()));
        Map<Interval, OverlapInfo> result = new HashMap<>();
        List<OverlapInfo> group = new ArrayList<>();
        Interval groupEnd = null;
        for (Interval interval : sorted) {
            if (groupEnd != null && interval.getBegin().compareTo(groupEnd.getEnd()) >= 0) {
                closeGroup(group);
                group.clear();
                groupEnd = null;
            }
            OverlapInfo oi = new OverlapInfo();
            oi.interval = interval;
            oi.pos = 0;
            boolean taken = true;
            while (taken) {
                taken = false;
                for (OverlapInfo other : group) {
                    if (other.pos == oi.pos && other.interval.intersects(interval)) {
                        oi.pos++;
                        taken = true;
                        break;
                    }
                }
            }
            group.add(oi);
            result.put(interval, oi);
            if (groupEnd == null || interval.getEnd().compareTo(groupEnd.getEnd()) > 0) {
                groupEnd = interval;
            }
        }
        closeGroup(group);
        _oiRowCache.put(row, result);
        return result;
    }

    private static void closeGroup(List<OverlapInfo> group) {
        int slots = 0;
        for (OverlapInfo oi : group) {
            slots = Math.max(slots, oi.pos + 1);
        }
        for (OverlapInfo oi : group) {
            oi.maxOverlapping = slots;
            oi.overlappingCount = group.size();
        }
    }

    /** Forgets the cached infos of one row whose intervals changed. */
    public void rowChanged(TimeBarRow row) {
        _oiRowCache.remove(row);
    }

    public void clearCachedData() {
        _oiRowCache.clear();
    }

    public void dispose() {
        _delegate = null;
        _oiRowCache = null;
    }
}
