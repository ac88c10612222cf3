package com.renvaza.ihivision.tool;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;
import com.renvaza.ihivision.model.DbConnectionHibernate;
import com.renvaza.ihivision.model.HiVisionModel;

import java.util.logging.Logger;

public class HibernateUpdateSchema 
{    
    /* Logger */
    private static Logger LOGGER = Logger.getLogger(HibernateUpdateSchema.class.getName());
    
    public HibernateUpdateSchema()
    {
        HiVisionModel model = new HiVisionModel(new DbConnectionHibernate());
        // Like DbCreateSchema, but with 2 as second argument and no schema version written. It
        // disconnects in both outcomes.
        if (model.getDbConnection().connectDb(true, 2))
        {
            LOGGER.info("Init DB OK: DB updated");
        }
        else
        {
            LOGGER.severe("Init DB: ERROR");
        }
        model.getDbConnection().disconnectDb();
    }
    
    public static void main (String[] args)
    {
        // the model's persistent classes read the constants when they are created
        IndustrialHiVisionInitializer.initConstants();
        new HibernateUpdateSchema();
        // the model's timer threads would keep the tool running
        System.exit(0);   
    }
}
