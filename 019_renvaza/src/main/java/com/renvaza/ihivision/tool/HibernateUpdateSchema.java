package com.renvaza.ihivision.tool;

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
        new HibernateUpdateSchema();   
    }
}
