/*
 * Entry point that initialises the shared constants before passing its arguments to
 * MasterService.main.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionMasterService
{

   public static void main(String[] args)
   {
      IndustrialHiVisionInitializer.initConstants();
      MasterService.main(args);
   }

}
