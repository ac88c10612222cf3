package com.renvaza.ihivision.tool;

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
        // The project that connectDb builds takes its lock from the model's connection.
        new HiVisionModel(dbConnection);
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
        new DbCreateSchema();
    }

}
