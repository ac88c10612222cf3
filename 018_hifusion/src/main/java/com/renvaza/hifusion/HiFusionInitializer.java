package com.renvaza.hifusion;

import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.tools.psm.oem.PsmGenOEMConstants;
import com.renvaza.utils.Constants;

import java.util.Properties;

public class HiFusionInitializer implements Constants {

   /**
    * Initializes the Industrial HiVision constants, then loads the HiFusion OEM
    * properties and freezes the OEM constants.
    */
   public static void initConstants() {
      // Runs before the loads below, because the last load reads
      // IndHiVisionConstants.IHV_OEM_PROPERTIES.
      IndustrialHiVisionInitializer.initConstants();

      final Properties fileProperties = new Properties();
      PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/utils/Constants.properties");
      PropertyFileHelper.loadResourceProperties(fileProperties, "/com/renvaza/hifusion/Constants.properties");
      PropertyFileHelper.loadResourceProperties(fileProperties,
            "/com/renvaza/tools/psm/oem/constantspatterns.properties");
      PropertyFileHelper.loadResourceProperties(fileProperties, IndHiVisionConstants.IHV_OEM_PROPERTIES
            .getProperties());
      PsmGenOEMConstants.OEM_PROPERTIES.set(fileProperties);
      PsmGenOEMConstants.OEM_INSTANCE.set(PsmGenOEMConstants.OemInstance.HiFusion);
      PsmGenOEMConstants.PSMGEN_PRODUCT_COPYRIGHT_FROM.set("2013");
      PsmGenOEMConstants.PROGRAM_TITLE_ICON.set("/com/renvaza/hifusion/resources/icons/appicon_16x16.gif");
      // Called only after each OEM constant above has been set.
      PsmGenOEMConstants.freezeConstants();
   }

   /**
    * Main.
    * 
    * @param args the parameter
    */
   public static void main(String[] args) {
      initConstants();
      PsmGenOEMConstants.systemout(args);
   }

}
