package com.renvaza.ihivision.gui.eventhistory.jaret.renderers;

import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretSimpleEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.JaretStatusPeriodEvent;
import com.renvaza.ihivision.gui.eventhistory.jaret.model.RowHeader;

import de.jaret.util.date.Interval;
import de.jaret.util.date.IntervalImpl;
import de.jaret.util.date.JaretDate;
import de.jaret.util.ui.timebars.TimeBarViewerDelegate;
import de.jaret.util.ui.timebars.model.TimeBarRow;
import de.jaret.util.ui.timebars.strategy.DefaultOverlapStrategy;
import de.jaret.util.ui.timebars.strategy.OverlapInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overlap strategy. Sorts intervals to rows according to their begin and end times.
 */
public class OverlapStrategy extends DefaultOverlapStrategy {
    /**
     * A cache to save the intervals of the last user rows (rows that can expand). Using this cache the performance (
     * especially scrolling) is a lot faster.
     */
    private Map<TimeBarRow, Set<Interval>> userIntervals = new HashMap<>();

    /**
     * Cache. Saves the OverlapInfo-data for fast access when re-rendering some events (scrolling).
     */
    private Map<TimeBarRow, Map<Interval, OverlapInfo>> userCache = new HashMap<>();

    /**
     * Saves how many subrows this row has.
     */
    private Map<TimeBarRow, Integer> nrOrSubrowsInRow = new HashMap<>();

    /**
     * Standard Constructor.
     * @param timeBarViewerDelegate Delegate of the TimeBarViewer
     */
    public OverlapStrategy(TimeBarViewerDelegate timeBarViewerDelegate) {
        super(timeBarViewerDelegate);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<Interval, OverlapInfo> updateOICache(TimeBarRow row) {
        // Every row header must be a RowHeader, or this cast throws ClassCastException.
        RowHeader rowHeader = (RowHeader) row.getRowHeader();
        if (rowHeader.isUserRow()) {
            List<Interval> filteredIntervals = _delegate.filterIntervals(row.getIntervals());

            // We need to recalculate the sub rows if the listed events have changed in any way
            if (userIntervals.containsKey(row) && userIntervals.get(row).equals(new HashSet<>(filteredIntervals))) {
                return userCache.get(row);
            } else {
                // The new set is stored before the layout is computed, so it must stay in step
                // with userCache, which is written below.
                userIntervals.put(row, new HashSet<>(filteredIntervals));
            }

            Map<Interval, OverlapInfo> result = new HashMap<>();

            List<List<Interval>> subRowsWithIntervals = new ArrayList<>();

            // Combine the intervals of each session into one interval
            Map<Interval, List<Interval>> combinedIntervalMap = createCombinedIntervalsMap(filteredIntervals);

            // Transferring the combined intervals to a list to sort them by their begin
            List<Interval> initialList = new ArrayList<>(combinedIntervalMap.keySet());

            // Sorting by begin is required for the packing below to fill each sub-row from left to
            // right.
            Collections.sort(initialList, (a, b) -> a.getBegin().compareTo(b.getBegin()));

            // Each pass takes, in begin order, every session interval that intersects none already
            // taken in that pass; this forms one sub-row. The loop always ends, because the first
            // remaining interval is always taken. Example: sessions A 1-5, B 3-8 and C 6-9 give
            // sub-rows [A, C] and [B]. The filter sees the additions made by forEachOrdered only
            // because the stream is sequential.
            while (!initialList.isEmpty()) {
                List<Interval> subRows = new ArrayList<>();

                initialList.stream()
                        .filter(a -> {
                            return subRows.stream().noneMatch(b -> a.intersects(b));
                        })
                        .forEachOrdered(a -> subRows.add(a));
                subRowsWithIntervals.add(subRows);
                initialList.removeAll(subRows);
            }

            // Determine position for each sub-row
            int position = 0;
            for (List<Interval> intervalList : subRowsWithIntervals) {
                for (Interval combinerInterval : intervalList) {
                    for (Interval interval : combinedIntervalMap.get(combinerInterval)) {
                        OverlapInfo oi = new OverlapInfo();

                        // Every event is its own interval
                        oi.interval = interval;

                        // Each sub-row has two levels, so with 3 sub-rows the row is split into 6
                        // equal slots. Every interval gets the same count.
                        oi.maxOverlapping = subRowsWithIntervals.size() * 2;
                        oi.overlappingCount = subRowsWithIntervals.size() * 2;

                        // JaretSimpleEvents take the upper level of the sub-row, period events the lower one
                        if (interval instanceof JaretSimpleEvent) {
                            // Sub-row n uses slot 2n for simple events and slot 2n+1 for period
                            // events.
                            oi.pos = position;
                        } else {
                            oi.pos = position + 1;
                        }
                        result.put(interval, oi);
                    }
                }
                position += 2;
            }

            // Kept for updateRowHeight. Without it, a cache hit would leave no sub-row count.
            nrOrSubrowsInRow.put(row, subRowsWithIntervals.size());

            // Both the superclass cache and the cache for user rows get the same map.
            _oiRowCache.put(row, result);
            userCache.put(row, result);

            return result;
        } else {
            // Rows that are not user rows keep the default overlap layout.
            return super.updateOICache(row);
        }
    }

    /**
     * Updates the heights of all known rows according to their number of sub-rows.
     */
    public void updateRowHeights() {
        // Only rows that went through updateOICache since the last clear are in the map.
        nrOrSubrowsInRow.entrySet()
                .forEach(map -> updateRowHeight(map.getKey(), map.getValue()));
    }

    /**
     * Updates the row height according to its number of sub-rows.
     * @param row The row to be updated
     */
    public void updateRowHeight(TimeBarRow row) {
        // The row must have passed through updateOICache since the last clear. Otherwise get
        // returns null, and unboxing it to int throws NullPointerException.
        updateRowHeight(row, nrOrSubrowsInRow.get(row));
    }

    /**
     * Sets the row height: expanded rows get room for all sub-rows, collapsed rows the default height.
     * @param row The row to be updated
     * @param subRowAmount Amount of sub-rows
     */
    private void updateRowHeight(TimeBarRow row, int subRowAmount) {
        if (((RowHeader) row.getRowHeader()).isUserRowExpanded()) {
            // There are two levels of subRows
            _delegate.getTimeBarViewState().setRowHeight(row, subRowAmount * _delegate.getRowHeight() * 2);
        } else {
            _delegate.getTimeBarViewState().setRowHeight(row, _delegate.getRowHeight());
        }
    }

    /**
     * Groups the intervals by their session-Ids and combines each group into one interval spanning all of them.
     * @param originalIntervals The intervals to be sorted into
     * @return A Map of sessions with their begin and end times and the containing intervals
     */
    private Map<Interval, List<Interval>> createCombinedIntervalsMap(List<Interval> originalIntervals) {
        // Every interval must be a JaretSimpleEvent or a JaretStatusPeriodEvent, or the cast
        // throws. Events whose session id is null form one group of their own.
        Map<String, List<Interval>> sessionIdIntervals = new HashMap<>();

        originalIntervals.stream()
                .forEach((Interval interval) -> {
                    if (interval instanceof JaretSimpleEvent) {
                        JaretSimpleEvent jaretSimpleEvent = (JaretSimpleEvent) interval;

                        if (!sessionIdIntervals.containsKey(jaretSimpleEvent.getSessionId())) {
                            sessionIdIntervals.put(jaretSimpleEvent.getSessionId(), new ArrayList<>());
                        }

                        sessionIdIntervals.get(jaretSimpleEvent.getSessionId()).add(jaretSimpleEvent);
                    } else {
                        JaretStatusPeriodEvent jaretStatusPeriodEvent = (JaretStatusPeriodEvent) interval;

                        if (!sessionIdIntervals.containsKey(jaretStatusPeriodEvent.getSessionId())) {
                            sessionIdIntervals.put(jaretStatusPeriodEvent.getSessionId(), new ArrayList<>());
                        }

                        sessionIdIntervals.get(jaretStatusPeriodEvent.getSessionId()).add(jaretStatusPeriodEvent);
                    }
                });
        // Each group holds at least one interval, because a list is only created when an interval
        // is added to it.
        Map<Interval, List<Interval>> combinedIntervalsMap = new HashMap<>();

        sessionIdIntervals.keySet()
                .stream()
                .forEach((sessionId) -> {
                    List<Interval> intervalList = sessionIdIntervals.get(sessionId);
                    // Determining begin and end of the combined interval
                    JaretDate begin = intervalList.get(0).getBegin();
                    JaretDate end = intervalList.get(0).getEnd();

                    for (Interval interval : intervalList) {
                        if (interval.getBegin().compareTo(begin) < 0) {
                            begin = interval.getBegin();
                        }

                        if (interval.getEnd().compareTo(end) > 0) {
                            end = interval.getEnd();
                        }
                    }

                    // The combined interval is the key; the events in its list are laid out
                    // individually later.
                    combinedIntervalsMap.put(new IntervalImpl(begin, end), intervalList);
                });

        return combinedIntervalsMap;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearCachedData() {
        // All three maps are cleared together, because a cache hit returns userCache based on
        // userIntervals.
        super.clearCachedData();
        userCache.clear();
        userIntervals.clear();
        nrOrSubrowsInRow.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        super.dispose();
        // After dispose, any further call to updateOICache or updateRowHeight throws
        // NullPointerException.
        userCache = null;
        userIntervals = null;
        nrOrSubrowsInRow = null;
    }
}
