package com.renvaza.ihivision.model;

import java.util.List;

/**
 * Strategy for folding the children's statuses into a parent's status; instances come from
 * StatusCalculatorFactory.
 */
public abstract class StatusCalculator
{
   // Maximale Anzahl von Status-Begründungen
   public static final int MAX_NUM_STATUS_REASONS = 20;

   /**
    * Type codes accepted by StatusCalculatorFactory.getStatusCalculator.
    */
   public static final int CALCULATOR_WORST_CASE  = 0;
   public static final int CALCULATOR_BEST_CASE   = 1;
   public static final int CALCULATOR_UNITY       = 2;

   /**
    * Returns the name of the status calculation method (for translation).
    *
    * @return Methode
    */
   public abstract String getMethodName();

   /**
    * Computes the compound state of the argument (taking all states of the
    * children into consideration).
    *
    * NOTE: "children" refers to all direct children within a certain range (see
    * {@link StatusComputable#getChildList()} for more information).
    *
    * @param sc Object whose compound state is computed.
    * @param sendCBs Whether client callbacks should be notified about the change.
    */
   public abstract void calcCompoundState(StatusComputable sc, boolean sendCBs);

   /**
    * Overload that always notifies client callbacks.
    */
   public void calcCompoundState(StatusComputable sc)
   {
      calcCompoundState(sc, true);
   }

   /**
    * Eintrag einer Status-Begruendung.
    */
   public static class StatusReasonEntry implements Comparable
   {
      public final int    level;
      public final int    status;
      public final String reason;
      public final int    category;

      public StatusReasonEntry(int levelValue, int statusValue, String reasonValue, int category)
      {
         level = levelValue;
         status = statusValue;
         reason = reasonValue;
         this.category = category;
      }

      /**
       * Erzeugt neue Status-Begruendung mit um 1 erhöhtem level
       * @return Neue Status-Begruendung
       */
      public StatusReasonEntry copyToNextLevel(){
    	  // The calculators copy child reasons one level up, so level counts how often a reason
    	  // has been propagated.
    	  return new StatusReasonEntry(level + 1, status, reason, category);
      }
      
      @Override
      public String toString()
      {
         String categoryString = "";
         // Category 0 gets no label; any other value must be a valid index into CATEGORY_LABEL.
         if (category != 0)
         {
            categoryString = " (${" + PropertyTypeConstants.CATEGORY_LABEL[category] + "})";
         }
         return LabelUtils.getTranslatableLabel(ModelStatusUtils.getStatusLabel(status))+ categoryString+": " + reason + "\n" ;
      }

      /*
       * Bei equality zweier Objekte, wird das immer im Rahmen einer
       * status-reason-list in einem bestimmten status-level gemacht, so daß
       * level von keiner Bedeutung ist.
       */
      public int compareTo(Object o)
      {
         // Ordering for the calculators' TreeSet: entries with equal reason text compare as 0 and
         // are kept only once, whatever their status or level; otherwise the higher status sorts
         // first, then the lower level, then the reason text.
         if (!(o instanceof StatusReasonEntry))
         {
            return -1;
         }

         StatusReasonEntry s = (StatusReasonEntry) o;
         int stringCompare = 0;
         if (reason == null)
         {
            if (s.reason == null)
               return 0;
            stringCompare = -1;
         }
         else if (s.reason == null)
         {
            stringCompare = 1;
         }
         else
         {
            stringCompare = reason.compareTo(s.reason);
            if (stringCompare == 0)
            {
               return 0;
            }
         }

         if (status < s.status)
            return 1;
         if (status > s.status)
            return -1;
         if (level < s.level)
            return -1;
         if (level > s.level)
            return 1;
         return stringCompare;
      }
   }

   /**
    * Combines all status reasons of child properties to a multi-line string.
    *
    * @return Multi-line string of status reasons
    */
   public static String getStatusReason(List<StatusReasonEntry> statusReasonList)
   {
      StringBuilder statusReason = new StringBuilder();
      int numReasons = statusReasonList.size();
      // Only the first 20 entries are printed; e.g. 25 entries give 20 reasons followed by "\n...5
      // ${REASONS_MISSING}".
      int max = Math.min(numReasons, MAX_NUM_STATUS_REASONS);
      for (int i = 0; i < max; i++)
      {
         StatusReasonEntry entry = statusReasonList.get(i);
         // Null entries print as "<null>" instead of failing.
         statusReason.append(entry != null ? entry.toString() : "<null>");
      }
      int missingReasons = numReasons - max;
      if (missingReasons > 0)
      {
         statusReason.append("\n...").append(missingReasons).append(" ${REASONS_MISSING}");
      }
      return statusReason.toString();
   }

}
