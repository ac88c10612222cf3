/*
 * Lays out overlapping events inside rows of the time bar viewer. For rows whose header is marked
 * as a user row, events are grouped by session id and each group is reduced to one spanning
 * interval. The spans are then packed greedily into sub rows, so no two spans in a sub row
 * intersect, and each sub row gets two lanes: one for simple events and one for period events.
 * Layouts are cached per row and reused while the row's filtered interval set is unchanged, and
 * all other rows use the default strategy. updateOICache records the sub row counts that
 * updateRowHeights reads, so heights are set after a row has been laid out.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OverlapStrategy extends DefaultOverlapStrategy {
    /**
     * The last filtered interval set seen for each user row, compared on each update to decide
     * whether the cached layout still holds.
     */
    private Map<TimeBarRow,Set<Interval>> userIntervals;
    /**
     * The layout built for each user row, returned unchanged while its interval set matches the
     * one in userIntervals.
     */
    private Map<TimeBarRow,Map<Interval,OverlapInfo>> userCache;
    /**
     * The number of sub rows found for each user row in its last layout, read when row heights are
     * set.
     */
    private Map<TimeBarRow,Integer> nrOrSubrowsInRow;

    
    /**
     * Constructor.
     * 
     * @param delegate
     *            the TimeBarViewerDelegate which will use the strategy
     */
    public OverlapStrategy(TimeBarViewerDelegate delegate) {
        super(delegate);
        userIntervals = new HashMap<>();
        userCache = new HashMap<>();
        nrOrSubrowsInRow = new HashMap<>();
    }

  
      /**
     * Update the cache of the OverlapInformation. This method is not part of the API.
     * 
     * @param aRow
     *            TimeBarRow to update
     * @return Map of overlapping information
     */
    @Override
    public Map<Interval, OverlapInfo> updateOICache(final TimeBarRow aRow) {

        // Only user rows get the session-based layout; the cast requires every row header to be a
        // RowHeader.
        if(((RowHeader)aRow.getRowHeader()).isUserRow()){
            List<Interval> intevals = _delegate.filterIntervals(aRow.getIntervals());
            // Sets are compared, so a change of order in the filtered list keeps the cache, but
            // any added or removed interval forces a new layout.
            if(!userIntervals.containsKey(aRow) || !userIntervals.get(aRow).equals(new HashSet<>(intevals))){
                userIntervals.put(aRow,new HashSet<>(intevals));
            }else{
             // When the input is unchanged, the earlier map is returned without touching
             // _oiRowCache or the sub row counts.
             return  userCache.get(aRow);
            }

            
            // the data structure to fill
            final Map<Interval, OverlapInfo> userCacheMap = new HashMap<>();
            final List<Interval> intervalsFiltered = intevals;
            
            List<List<Interval>> sameSubRows = new ArrayList<>();
            // Keys are one spanning interval per session, and values are that session's events.
            Map<Interval,List<Interval>> combinedIntervals = createCombinedIntervalsMap(intervalsFiltered);
            List<Interval> copy = new ArrayList<>(combinedIntervals.keySet());
            // Sorting by begin makes each pass place the earliest remaining spans first.
            Collections.sort(copy, (i1, i2) -> i1.getBegin().compareTo(i2.getBegin())); 
            
            // distribute the combined intervals into sub rows without intersections
            while(!copy.isEmpty()){
                ArrayList<Interval> listSub = new ArrayList<>();
                // Each pass scans the remaining spans in order and keeps those that intersect
                // nothing already kept. The sequential stream adds each kept span to listSub
                // before the next span is tested. Example: spans A 0-10, B 5-15 and C 12-20 give
                // the sub rows [A, C] and [B].
                copy.stream()
                    .filter(interval1 -> listSub.stream()
                            .noneMatch(interval2 -> interval1.intersects(interval2)))
                    .forEachOrdered(interval-> listSub.add(interval));
                sameSubRows.add(listSub);
                // Each pass makes progress, because the first remaining span meets an empty
                // listSub and is always kept.
                copy.removeAll(listSub);
            }
            
            int pos = 0;
            for(List<Interval> list : sameSubRows){
                for(Interval interval : list){
                        for(Interval timeInerval: combinedIntervals.get(interval)){
                            // create a new info element
                            final OverlapInfo oi = new OverlapInfo();
                            oi.interval = timeInerval;
                            // There are two lanes per sub row, so with 2 sub rows every event
                            // reports 4 as both its maximum and its count.
                            oi.maxOverlapping = sameSubRows.size()*2;
                            oi.overlappingCount = sameSubRows.size()*2;
                            
                            // Simple events take the sub row's first lane and period events take
                            // the second; with pos 2, a simple event sits in lane 2 and a period
                            // event in lane 3.
                            if(timeInerval instanceof JaretSimpleEvent){
                                oi.pos =  pos;
                            }else{
                                oi.pos =  pos + 1; 
                            }
                            
                            userCacheMap.put(timeInerval,oi);
                    }
                }
                // Moves to the next pair of lanes for the next sub row.
                pos = pos + 2;
            }
            
            // Stored for updateRowHeight; a row with no intervals records zero sub rows.
            nrOrSubrowsInRow.put(aRow, sameSubRows.size());
            // add this data to the cache map for the given TimeBarRow
            _oiRowCache.put(aRow, userCacheMap);
            userCache.put(aRow,userCacheMap);
            // return the map
            return userCacheMap;
        }else{
            return super.updateOICache(aRow);
        }
    }

    

    
  
    /**
     * Applies the recorded sub row count to every row laid out since the last clear.
     */
    public void updateRowHeights(){
        nrOrSubrowsInRow.entrySet().forEach((entry) -> {
            updateRowHeight(entry.getKey(), entry.getValue());
        });
    }
    public void updateRowHeight(TimeBarRow row){
        updateRowHeight(row,nrOrSubrowsInRow.get(row));
    }
    
    /**
     * An expanded user row gets two base row heights per sub row, so 3 sub rows at row height 20
     * give 120 pixels; a collapsed user row gets a single base row height.
     */
    private void updateRowHeight(TimeBarRow row, int pos){
        if(((RowHeader)row.getRowHeader()).isUserRowExpanded()){
            _delegate.getTimeBarViewState().setRowHeight(row, pos*_delegate.getRowHeight()*2);
        }else {
            _delegate.getTimeBarViewState().setRowHeight(row, _delegate.getRowHeight()); 
        }
        
    }
    
    /**
     * Groups the intervals by session id, then maps one interval, running from each group's
     * earliest begin to its latest end, onto that group's events. Every interval is expected to be
     * a simple event or a status period event, and any other type fails the cast.
     */
    private Map<Interval,List<Interval>> createCombinedIntervalsMap(List<Interval> intervals){
       Map<String,List<Interval>> map1 = new HashMap<>(); 
        intervals.stream().forEach(interval -> {
            if(interval instanceof JaretSimpleEvent){
                JaretSimpleEvent e = (JaretSimpleEvent)interval;
                if(!map1.containsKey(e.getSessionId())){
                  map1.put(e.getSessionId(), new ArrayList<>());
                }
                map1.get(e.getSessionId()).add(e);
            }else{
                JaretStatusPeriodEvent e = (JaretStatusPeriodEvent)interval;
                if(!map1.containsKey(e.getSessionId())){
                  map1.put(e.getSessionId(), new ArrayList<>());
                }
                map1.get(e.getSessionId()).add(e);
            }
        });
        
        
        Map<Interval,List<Interval>> map2 = new HashMap<>();
        map1.keySet().stream().forEach((t) -> {
            List<Interval> existingEvents = map1.get(t);
            // Starts from the first event and widens the bounds; for example, events 3-5 and 1-4
            // give the span 1-5.
            JaretDate begin = existingEvents.get(0).getBegin();
            JaretDate end = existingEvents.get(0).getEnd();
            for(Interval i : existingEvents){
              if(i.getBegin().compareTo(begin)<0){
                  begin = i.getBegin();
              }
              if(i.getEnd().compareTo(end)>0){
                  end = i.getEnd();
              }
            }
            map2.put(new IntervalImpl(begin,end),existingEvents);
        });
        return map2;
    }

    @Override
    public void clearCachedData() {
            super.clearCachedData();
            // Clearing the local caches along with the base ones makes the next updateOICache
            // rebuild every user row.
            userCache.clear();
            userIntervals.clear();
            nrOrSubrowsInRow.clear();
    }

    @Override
    public void dispose() {
            super.dispose();
            // After dispose the maps are gone, so the strategy must not be used again.
            userCache = null;
            userIntervals = null;
            nrOrSubrowsInRow = null;
    }


    
    


   
}
