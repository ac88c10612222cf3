/*
 * A read-write lock named ProjectLock whose custom check flags a thread requesting the write side
 * while holding the database connection's lock.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.logging.Logger;

public class ProjectLock extends HiVisionReadWriteLock
{
  private DbConnection dbConnection;
  private final static Logger LOGGER = Logger.getLogger("com.renvaza.ihivision.model.ProjectLock");
  
  public ProjectLock(DbConnection dbConnection)
  {
    super("ProjectLock");
    this.dbConnection = dbConnection;
  }

  @Override
  protected void performCustomChecks(boolean write)
  {
    // Read requests pass; a write request under the DB lock is only reported, never refused.
    if (dbConnection.isLockHeldByCurrentThread() && write)
    {
      String msg = this.getName() + ": Thread " + Thread.currentThread().getName() + " requests " + this.getName()
          + " WriteLock while holding DB lock";
      LOGGER.warning(msg + ":\n" + this.getStack());
      EventManager.instance().addEvent(Severity.ES_ERROR, Category.EC_APP_INFO, "kernel", "kernel", "", msg);
    }
  }
}
