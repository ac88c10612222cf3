/*
 * Starts the DB kernel and then opens a Swing window showing the loaded project. Unlike the
 * checker, it keeps running after a Hibernate load failure, logging the diagnosis instead of
 * exiting.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionModelChecker;
import com.renvaza.ihivision.service.kernel.ui.HiVisionModelPanel;

import javax.swing.JFrame;

import org.hibernate.LazyInitializationException;

public class IndHiVisionKernelDebug extends IndHiVisionKernelDb {

    protected void initAndRun(final String[] aArgs) throws Exception {
        EventManager.createInstance();
        try {
            super.initAndRun(aArgs);
        } catch (final LazyInitializationException liex) {
            // With corrupted Database Hibernate is not able to load any more data
            LOGGER.severe("Database can't be loaded " + new HiVisionModelChecker(model).checkHibernateLoadProblem());
        }
    }

    protected void run(String[] aArgs) throws Exception {
        super.run(aArgs);
        boolean fullGui = false;
        // -fullGui anywhere in the arguments selects the full panel and a 1000x900 frame instead
        // of 300x230.
        for (int i = 0; i<aArgs.length; i++) {
            if (aArgs[i].equals("-fullGui")) {
                fullGui = true;
            }
        }
        openGui(fullGui);
    }

    private void openGui(boolean fullGui) {
        JFrame f = new JFrame("Kernel");
        // Reads the project from the HiVisionModel singleton rather than from the model field.
        HiVisionModelPanel hmp = new HiVisionModelPanel(HiVisionModel.instance().getProject(), fullGui);
        f.setContentPane(hmp);
        if (fullGui) {
            f.setSize(1000, 900);
        } else {
            f.setSize(300, 230);
        }
        // Closing the window ends the JVM, which also runs the shutdown hook installed by the
        // superclass constructor.
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
    }

    public static void main(String[] aArgs) throws Exception {
        new IndHiVisionKernelDebug().run(aArgs);
    }
}
