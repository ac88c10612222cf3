/*
 * Launches EventMessageBox with the command-line arguments, calling initConstants first so the
 * constants are set up before the application starts.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

public class IndustrialHiVisionEventMessageBoxStarter
{

    /**
     * main method for the EventMessageBox application
     */
    public static void main(String[] args)
    {
        IndustrialHiVisionInitializer.initConstants();

        EventMessageBox.main(args);
    }

}
