package com.renvaza.ihivision.model;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import org.hibernate.cfg.Configuration;

/**
 * Adapter definition that acts as central factory for database related functions.
 * <p>
 * This adapter is responsible for specific database actions such as loading and saving.
 */
public abstract class DBAdapter {
    /** The logger for database adapter. */
    protected static final Logger LOGGER = Logger.getLogger(DBAdapter.class.getName());

    /**
     * Set only by initialise(Configuration) and null until then.
     */
    private Configuration configuration;

    /**
     * Initialize the adapter, containing a valid configuration.
     *
     * @param configuration model configuration
     */
    public final synchronized void initialise(Configuration configuration) {
        // The configuration is stored before the subclass hook runs, so initialise() can already
        // read it through getConfiguration(). Final and synchronized keep this order and stop two
        // callers from interleaving.
        this.configuration = configuration;
        initialise();
    }

    /**
     * @return current configuration
     */
    protected Configuration getConfiguration() {
        // Returns null if initialise(Configuration) has not run yet.
        return configuration;
    }

    /**
     * Save a data model to the given filename.
     *
     * @param filename      the name of the data file
     * @param readOnlyFiles files that must not be modified during save operation
     * @throws IOException if saving fails
     */
    public abstract void saveAs(String filename, List<String> readOnlyFiles) throws IOException;

    public abstract void checkpoint();

    /**
     * Loads a ModelState with the given filename.
     *
     * @param filename The name of the file containing the data file.
     * @param customPostLoadRunner runner called after the model has been loaded into database, but before it is
     * handled like an iHiVision model
     * @param readOnlyFiles files that must not be modified during load operation
     * @param logFileContent log file content
     * @param readOnly whether the model is loaded read-only
     * @return {@code false} if the loaded model is incompatible with the current version
     * @throws IOException If an I/O error occurs during loading.
     */
    public abstract boolean load(String filename,
                                 Runnable customPostLoadRunner,
                                 List<String> readOnlyFiles,
                                 List<String> logFileContent,
                                 boolean readOnly) throws IOException;

    /**
     * This method is called before a new database of this type is created.
     */
    public abstract void setup();

    /** This method is called after the database of this type is closed and deleted. */
    public abstract void deleteDB();

    /**
     * Initializes the database server.
     * This method is called only once for an uninitialized adapter, before the first load or save call.
     */
    protected abstract void initialise();

    /**
     * This method is called when iHiVision shuts down.
     */
    protected abstract void shutdown();

    /**
     * Shuts the database down quickly, e.g. in case of problems with the database server.
     */
    protected abstract void shutdownfast();

}
