package com.renvaza.hifusion.gui;

import com.renvaza.hifusion.HiFusionInitializer;
import com.renvaza.tools.psm.gui.PsmGeneratorGUI;

/**
 * The PSM Generator GUI.
 */
public class HiFusion {

   /**
    * Main.
    * 
    * @param args the parameter
    */
   public static void main(String[] args) {
      // Constants are set before the GUI is started with args.
      HiFusionInitializer.initConstants();
      PsmGeneratorGUI.main(args);
   }

}
