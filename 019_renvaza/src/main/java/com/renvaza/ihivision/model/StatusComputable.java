package com.renvaza.ihivision.model;

import java.util.Collection;
import java.util.List;

/**
 * Node in the status tree; calculators read getChildList by index several times in one call, so it
 * must not change meanwhile, and a child's reason list must not be null when its status is 3 or
 * higher.
 */
public interface StatusComputable
{
   /**
    * Sets the list holding the reasons for the status of the property.
    */
   public void setStatusReasonList(Collection <StatusCalculator.StatusReasonEntry> statusReasonList);

   /**
    * Returns the list of status reason entries.
    *
    * @return List with status reason entries.
    */
   public List <StatusCalculator.StatusReasonEntry> getStatusReasonList();

   /**
    * Returns all children from the argument use for calculation of the compound
    * state (of the argument).
    *
    * @return Alle Kinder,
    */
   public List <? extends StatusComputable> getChildList();

   /**
    * Returns true if this object forwards an own status or status reason to a
    * higher level.
    *
    * @return Whether the status is forwarded.
    */
   public boolean hasAndForwardsStatus();

   /**
    * Liefert den Status des Objekts.
    *
    * @return Status des Objekts.
    */
   public int getStatus();

   /**
    * Sets the status of the object.
    *
    * @param newStatus Status, zu setzen
    * @param sendNotifyEvents Whether client callbacks should be notified about the change.
    */
   public void setStatus(int newStatus, boolean sendNotifyEvents);
}
