/*
 * Counts the events from EventManager that the subclass's match accepts.
 */
package com.renvaza.ihivision.model.dashboard;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Event;

import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.util.List;

public abstract class AbstractEventCountResolver extends AbstractProjectDashboardDataKeyResolver {
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      int n = 0;
      List<Event> events = EventManager.instance().getAllEventsList();
      for (Event ev : events) {
         if (this.match(ev)) {
            ++n;
         }
      }
      // Any match at all gives Warning; zero matches give Ok.
      return new DashboardValue<Integer>(n, n == 0 ? DashboardStatus.Ok : DashboardStatus.Warning);
   }
   
   protected abstract boolean match(Event ev);
}
