/*
 * Converts a management-API status config entry into a model StatusConfigEntry, turning the
 * operator symbol and status label strings into integer codes.
 */
package com.renvaza.ihivision.model;

import cmf.psm.mgmtif.dto.StatusConfigEntryMgmt;

public class StatusConfigEntryUtils
{

   // Factory
   /**
    * Returns <code>StatusConfigEntry</code> representation of the module management
    * API StatusConfigEntryMgmt object.
    */
   public static StatusConfigEntry convertFromMgmt(StatusConfigEntryMgmt statusConfigEntry)
   {
      // An operator string that getOperatorInt does not recognise becomes code 0.
      return new StatusConfigEntry(statusConfigEntry.getRefValue(),
                  StatusConfigEntry.getOperatorInt(statusConfigEntry.getOperator()),
                  ModelStatusUtils.getStatusLabelInt(statusConfigEntry.getStatus()));
   }

}
