/*
 * Runs the DB kernel once, checks the loaded model, and turns the outcome into the process exit
 * code. main calls run, which starts the inherited kernel and then runDbCheck. initAndRun first
 * creates the EventManager and a file logger, then maps Hibernate load failures to
 * EXIT_DATABASE_LOAD_ERR and other exceptions to EXIT_KERNEL_ERR. Both branches at the end of
 * runDbCheck call System.exit, ending with EXIT_SUCCESS or EXIT_DATABASE_INCONSISTENCY.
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

/**
 * Start the IndHiVisionKernelDb for check a database and return code is
 * based on result.
 *
 */
public class IndHiVisionKernelDbChecker extends IndHiVisionKernelDb {
    /**
     * On Unix-like systems a negative code reaches the shell as its low eight bits: for example,
     * -1 appears as 255 and -3 as 253.
     */
    public static final int EXIT_SUCCESS = 0;
    public static final int EXIT_DATABASE_INCONSISTENCY = -1;
    public static final int EXIT_DATABASE_LOAD_ERR = -2;
    public static final int EXIT_KERNEL_ERR = -3;

    /**
     * Logger for this class
     */
    protected static final Logger LOGGER = Logger.getLogger(IndHiVisionKernelDbChecker.class.getName());

    /**
     * The EventManager and the file logger are set up before the inherited startup runs.
     */
    protected void initAndRun(String[] args) throws Exception {
        EventManager.createInstance();
        startLogger();
        try {
            super.initAndRun(args);
        } catch (LazyInitializationException e) {
            // LazyInitializationException is Hibernate's signal that a lazily loaded association
            // could not be fetched. HiVisionModelChecker describes the load problem before the
            // process exits with -2.
            LOGGER.severe("Database can't be loaded! \n" + new HiVisionModelChecker(model).checkHibernateLoadProblem());
            System.exit(EXIT_DATABASE_LOAD_ERR);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception ex:{0}", ex.getMessage());
            System.exit(EXIT_KERNEL_ERR);
        }
    }

    /**
     * runDbCheck is reached only if super.run returns without throwing.
     */
    protected void run(final String[] args) throws Exception {
        super.run(args);
        runDbCheck();
    }

    /**
     * All four checks run even after one fails: each non-empty result is logged as SEVERE and
     * clears printOk. A null or empty result counts as passed.
     */
    protected void runDbCheck() {
        HiVisionModelChecker checker = new HiVisionModelChecker(model);
        boolean printOk = true;
        LOGGER.log(Level.INFO, "START THE DATABASE CHECK");

        //check the data in the project model object for double ip addresses
        String result = null;
        result = checker.checkDoubleIpAddrs();
        if (result != null && !result.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Double ip Check: {0}", result);
            printOk = false;
        }

        //check subdomains, domains, devices, ports, subnets, ...
        result = checker.checkModelConsistency(false, false);
        if (result != null && !result.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Model Consistency check: {0}", result);
            printOk = false;
        }
        
        result = checker.checkDbIds();
        if (result != null && !result.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Database Ids check: {0}", result);
            printOk = false;
        }

        //Check: Do all model objects have a corresponding DB-Object?
        result = checker.checkModelAndDb();
        if (result != null && !result.isEmpty()) {
            LOGGER.log(Level.SEVERE, "Database Model and DB check: {0}", result);
            printOk = false;
        }

        if (printOk) {
            LOGGER.log(Level.INFO, "Database OK!");
            System.exit(EXIT_SUCCESS);
        } else {
            LOGGER.info("Database contains errors!");
            System.exit(EXIT_DATABASE_INCONSISTENCY);
        }
    }

    public static void main(final String[] args) throws Exception {
        new IndHiVisionKernelDbChecker().run(args);
    }

    /**
     * Appends to <dir>/<compact product name>CheckDb.log when the relative path ../../log/services
     * is found; otherwise no file handler is added. Because LOGGER hides the inherited logger,
     * only messages logged through this class's LOGGER reach the file.
     */
    private void startLogger() {
        File dir = FileSystemHelper.findFile("../../log/services");
        if (dir != null) {
            String productname = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_COMPACT");
            String filepath = dir.getAbsolutePath() + "/" + productname + "CheckDb.log";
            FileHandler fileHandler = null;
            try {
                fileHandler = new FileHandler(filepath, true);
                fileHandler.setFormatter(new SimpleFormatter());
                LOGGER.addHandler(fileHandler ); //handler is a Logger-handler
                LOGGER.setLevel(Level.ALL);
            } catch (IOException ex) {
                Logger.getLogger(IndHiVisionKernelDbChecker.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SecurityException ex) {
                Logger.getLogger(IndHiVisionKernelDbChecker.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
