/*
 * Starts the help system: it initializes the shared constants, then runs HelpSystemCorba.main with
 * the command-line arguments on the Swing event dispatch thread.
 */
package com.renvaza.ihivision.gui;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.utils.remotewindow.HelpSystemCorba;

import javax.swing.SwingUtilities;

public class IndustrialHiVisionHelpSystem
{
    /**
     * Main
     */
    public static void main(final String[] args) throws Exception
    {
        IndustrialHiVisionInitializer.initConstants();

        // invokeAndWait blocks main until run returns, so main does not end before startup
        // completes.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                HelpSystemCorba.main(args);
            }
        });
    }
}
