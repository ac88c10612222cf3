package com.renvaza.ihivision.license;

import com.renvaza.ihivision.model.Licensable;

import java.util.List;

public interface LicenseListener
{
   /**
    * Called with the licensables whose licenses are no longer present.
    */
   public void licensesLost(List<Licensable> lostLicensables);

   /**
    * Tell Observers that more licenses are present now.
    */
   public void licensesGained();
}
