/*
 * A static block runs the HiFusion constant setup when the class is initialized, before any
 * instance exists.
 */
package com.renvaza.hifusion.oem;

import com.renvaza.hifusion.HiFusionInitializer;
import com.renvaza.tools.psm.oem.PsmGenOEMConstantsTask;

/**
 * The PSM Generator constants task.
 */
public class PsmGenConstantsTask extends PsmGenOEMConstantsTask {

   static {
      HiFusionInitializer.initConstants();
   }

}
