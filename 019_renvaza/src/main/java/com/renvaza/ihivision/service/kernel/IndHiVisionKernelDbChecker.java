/*
 * Runs the DB kernel as a one-shot database checker: after the normal startup it runs four model
 * and DB checks and ends the JVM with an exit code for the result. Startup failures also end the
 * process, with EXIT_DATABASE_LOAD_ERR when Hibernate can't load data and EXIT_KERNEL_ERR for
 * other exceptions. Log output also goes to a CheckDb log file when the services log folder is
 * found.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.HiVisionModelChecker;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.hibernate.LazyInitializationException;

public class IndHiVisionKernelDbChecker extends IndHiVisionKernelDb {

    /**
     * Process exit codes: 0 when all checks pass, and a distinct negative value for each kind of
     * failure.
     */
    public final static int EXIT_SUCCESS = 0;
    public final static int EXIT_DATABASE_INCONSISTENCY = -1;
    public final static int EXIT_DATABASE_LOAD_ERR = -2;
    public final static int EXIT_KERNEL_ERR = -3;
    /**
     * Hides the superclass LOGGER, so log calls in this class, and the file handler, use this
     * logger.
     */
    protected final static Logger LOGGER = Logger.getLogger(IndHiVisionKernelDbChecker.class.getName());


    protected void initAndRun(final String[] aArgs) throws Exception {
        EventManager.createInstance();

        // The file handler is attached before startup, so the startup failures caught below reach
        // the log file too.
        startLogger();

        try {
            super.initAndRun(aArgs);
        } catch (final LazyInitializationException liex) {
             // With corrupted Database Hibernate is not able to load any more data
            LOGGER.severe("Database can't be loaded! \n" + new HiVisionModelChecker(model).checkHibernateLoadProblem());
            System.exit(EXIT_DATABASE_LOAD_ERR);
        } catch (final Exception ex) {
            LOGGER.log(Level.SEVERE,"Exception ex:{0}",ex.getMessage());
            System.exit(EXIT_KERNEL_ERR);
        }
    }

    protected void run(String[] aArgs) throws Exception {
        super.run(aArgs);
        // runDbCheck always ends in System.exit, so run never returns normally in this class.
        runDbCheck();
    }

    protected void runDbCheck() {
        HiVisionModelChecker modelChecker = new HiVisionModelChecker(model);

        // All four checks run even after one fails, so each problem gets logged; a null or empty
        // message counts as a pass.
        boolean dbStatusOk = true;

        LOGGER.log(Level.INFO, "START THE DATABASE CHECK");
        String message = null;

        message = modelChecker.checkDoubleIpAddrs();
        if (message != null && !message.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Double ip Check: {0}", message);
            dbStatusOk = false;
        }

        message = modelChecker.checkModelConsistency(false, false);
        if (message != null && !message.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Model Consistency check: {0}", message);
            dbStatusOk = false;
        }

        message = modelChecker.checkDbIds();
        if (message != null && !message.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Database Ids check: {0}", message);
            dbStatusOk = false;
        }

        message = modelChecker.checkModelAndDb();
        if (message != null && !message.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Database Model and DB check: {0}", message);
            dbStatusOk = false;
        }

        if (dbStatusOk) {
            LOGGER.log(Level.INFO, "Database OK!");
            System.exit(EXIT_SUCCESS);
        } else {
            LOGGER.info("Database contains errors!");
            System.exit(EXIT_DATABASE_INCONSISTENCY);
        }
    }

    public static void main(String[] aArgs) throws Exception {
        new IndHiVisionKernelDbChecker().run(aArgs);
    }

    private void startLogger() {
        // The folder is looked up by a relative path. If it isn't found, no file handler is added
        // and only the default handlers apply.
        File pathInfo = FileSystemHelper.findFile("../../log/services");
        if (pathInfo != null) {
            String logBaseName = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");

            // For example, with the property set to ABC the log is <folder>/ABCCheckDb.log, and
            // the handler appends to an existing file.
            String completeFileName = pathInfo.getAbsolutePath() + "/" + logBaseName + "CheckDb.log";
            FileHandler fh;
            try {
                fh = new FileHandler(completeFileName, true);
                fh.setFormatter(new SimpleFormatter());
                LOGGER.addHandler(fh);
                LOGGER.setLevel(Level.ALL);
            } catch (IOException ex) {
                Logger.getLogger(IndHiVisionKernelDbChecker.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SecurityException ex) {
                Logger.getLogger(IndHiVisionKernelDbChecker.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
