/*
 * Computes a parent's compound status as the worst status among its forwarding children. It
 * collects the reasons of every forwarding child whose status is 3 or higher.
 */
package com.renvaza.ihivision.model;

import java.util.TreeSet;

public class StatusCalculatorWorstCase extends StatusCalculator
{
   // Ueber Factory
   StatusCalculatorWorstCase()
   {
   }

   @Override
   public void calcCompoundState(StatusComputable sc, boolean sendCBs)
   {
      // Starts at the best status, so each forwarding child can only worsen it. No children gives
      // status 0 and leaves the reason list unchanged.
      int compoundStatus = ModelStatus.getBestStatus(); // Best status...

      if (sc.getChildList().isEmpty())
      {
         compoundStatus = 0;
      }
      else
      {
         TreeSet <StatusReasonEntry> reasons = new TreeSet<StatusReasonEntry>();
         // Propagation of worst case status and reasons
         int size = sc.getChildList().size();
         for (int i = 0; i < size; i++)
         {
            StatusComputable child = sc.getChildList().get(i);
            if (!child.hasAndForwardsStatus())
            {
               continue;
            }
            int childStatus = child.getStatus();
            compoundStatus = ModelStatus.calcWorstCaseStatus(compoundStatus, childStatus);

            // Not good:
            if (childStatus >= 3)
            {
               for (StatusReasonEntry entry : child.getStatusReasonList())
               {
                  // Reasons are copied one level deeper into a TreeSet, which collapses entries
                  // with identical reason text.
                  reasons.add(entry.copyToNextLevel());
               }
            }
         }
         sc.setStatusReasonList(reasons);
      }

      sc.setStatus(compoundStatus, sendCBs);
   }

   @Override
   public String getMethodName()
   {
      return "STATUS_METHOD_WORST_CASE";
   }
}
