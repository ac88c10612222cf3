/*
 * Computes a parent's compound status as the best status among its forwarding children. It then
 * gathers the reasons of children whose status is 3 or higher and not above that result.
 */
package com.renvaza.ihivision.model;

import java.util.TreeSet;

public class StatusCalculatorBestCase extends StatusCalculator
{
   // Ueber Factory
   StatusCalculatorBestCase()
   {
   }

   @Override
   public void calcCompoundState(StatusComputable sc, boolean sendCBs)
   {
      // Starts at the worst status, so each forwarding child can only improve it. A parent without
      // children gets status 0 and keeps its old reason list.
      int compoundStatus = ModelStatus.getWorstStatus();

      if (sc.getChildList().isEmpty())
      {
         compoundStatus = 0;
      }
      else
      {
         int size = sc.getChildList().size();
         // Propagation of best status
         for (int i = 0; i < size; i++)
         {
            StatusComputable child = sc.getChildList().get(i);
            if (!child.hasAndForwardsStatus())
            {
               continue;
            }
            int childStatus = child.getStatus();
            compoundStatus = ModelStatus.calcBestCaseStatus(compoundStatus, childStatus);
         } // end for(i...)

         // Propagation of the reasons for the status
         TreeSet <StatusReasonEntry> reasons = new TreeSet<StatusReasonEntry>();
         // This second pass needs the finished compound status and checks every child, including
         // those skipped above. For example, with compound 4, children at 3 and 4 contribute
         // reasons; children at 2 or 5 do not.
         for (int i = 0; i < size; i++)
         {
            StatusComputable child = sc.getChildList().get(i);
            int childStatus = child.getStatus();
            if (childStatus >= 3 && childStatus <= compoundStatus)
            {
               for (StatusReasonEntry entry : child.getStatusReasonList())
               {
                  // Each reason moves one level deeper. The TreeSet drops entries whose reason
                  // text equals one already held, and orders the rest with higher status first,
                  // then lower level.
                  reasons.add(entry.copyToNextLevel());
               }
            }
         }
         sc.setStatusReasonList(reasons);
      }

      // Set status of this property to calculated compound status.
      sc.setStatus(compoundStatus, sendCBs);
   }

   @Override
   public String getMethodName()
   {
      return "STATUS_METHOD_BEST_CASE";
   }
}
