package com.renvaza.ihivision.tool;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnectionHibernate;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.SchemaVersion;

import java.util.logging.Logger;

public class DbCreateSchema {

    /* Logger */
    private static final Logger LOGGER = Logger.getLogger(DbCreateSchema.class.getName());

    /**
     * Creates a DbCreateSchema object.
     */
    public DbCreateSchema() {
        // The default constructor closes the connection when done.
        this(true);
    }
    
    /**
     * Creates a DbCreateSchema object.
     */
    public DbCreateSchema(boolean disconnect) {
        // With disconnect set to false, the connection is not closed here.
        LOGGER.info("Init DB: start");
        DbConnectionHibernate dbConnection = new DbConnectionHibernate();
        // A fresh SchemaVersion is written only when connectDb succeeds; after that the log
        // reports the DB as empty.
        if (dbConnection.connectDb(true, 1)) {
            SchemaVersion version = new SchemaVersion();
            dbConnection.writeDbSchemaVersion(version);
            LOGGER.info("Init DB: OK (DB is now empty)");
        } else {
            LOGGER.severe("Init DB: ERROR");
        }
        if (disconnect) {
            dbConnection.disconnectDb();
        }
    }
    
    /**
     * Main routine.
     * 
     * @param args the arguments
     */
    public static void main(String[] args) {
        // the model's persistent classes read the constants and the model when they are created;
        // in the kernel (AbstractDBAdapter.setup) the kernel's own model is there already
        IndustrialHiVisionInitializer.initConstants();
        new HiVisionModel(new DbConnectionHibernate());
        new DbCreateSchema();
        // the model's timer threads would keep the tool running
        System.exit(0);
    }

}
