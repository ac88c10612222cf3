/*
 * Builds a ten-row ranking of operational devices, using the integer value the supplied
 * DeviceValueResolver gives each device for the key. The rows are sorted high to low and
 * non-positive values are dropped. The result is padded with blank rows so it always holds exactly
 * ten entries, each with Ok status.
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
   /**
    * Supplies one value and description per device; it returns null for devices that should not
    * appear.
    */
   private final DeviceValueResolver resolver;
   
   public AbstractTop10Resolver(DeviceValueResolver resolver) {
      this.resolver = resolver;
   }
   
   @Override
   public DashboardValue resolveValue(DashboardDataKey dk) {
      DashboardTop10DataSet top10 = getTop10Values(dk);
      return new DashboardValue<DashboardTop10DataSet>(top10, DashboardStatus.Ok);
   }
   
   private DashboardTop10DataSet getTop10Values(DashboardDataKey dk) {
      DashboardTop10DataSet top10 = new DashboardTop10DataSet();
      List<IntegerValueHolder> top10List = new ArrayList<IntegerValueHolder>();
      Project project = HiVisionModel.instance().getProject();
      for (Device dev : project.getDeviceList()) {
         if (!dev.isOperational()) {
            continue;
         }
         IntegerValueHolder value = this.resolver.resolve(dev, dk);
         if (value == null) {
            continue;
         }
         top10List.add(value);
      }
      // The comparator subtracts first from second, so the list is in descending order of value.
      Collections.sort(top10List, new Comparator<IntegerValueHolder>() {
         @Override
         public int compare(IntegerValueHolder arg0, IntegerValueHolder arg1) {
            return arg1.value - arg0.value;
         }
      });
      // i counts the rows added. For example, with values 7, 3, 0 and 5, the sort gives 7, 5, 3,
      // 0; three rows are added, the 0 is skipped, and the padding then adds seven blank rows.
      int i = 0;
      for (IntegerValueHolder top10entry : top10List) {
         // Sorting puts every non-positive value after all the positive ones, so skipping them
         // cannot leave a gap among the ranked rows.
         if (top10entry.value <= 0) {
            continue;
         }
         top10.addEntry(new DashboardTop10DataSet.Top10Entry(top10entry.descr, DashboardStatus.Ok, top10entry.value));
         // Stops once ten rows are filled, so the padding loop adds nothing.
         if (++i == 10) {
            break;
         }
      }
      // pad the data set with empty entries up to ten
      while (i++ < 10) {
         top10.addEntry(new DashboardTop10DataSet.Top10Entry("", DashboardStatus.Ok, 0.0));
      }
      return top10;
   }
   
   /**
    * Lets each subclass decide which per-device number is ranked and how it is labelled.
    */
   protected static interface DeviceValueResolver {
      public IntegerValueHolder resolve(Device device, DashboardDataKey key);
   }
   
   /**
    * Immutable pair of the ranked number and the text shown for the row.
    */
   protected static class IntegerValueHolder {
      final int value;
      final String descr;
      
      protected IntegerValueHolder(int value, String descr) {
         this.value = value;
         this.descr = descr;
      }
   }
}
