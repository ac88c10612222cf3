/*
 * Collects CORBA servants together with the names they should be bound under, and on initCorba
 * binds each one through the naming helper once the name service is reached. It also takes part in
 * a release tree: release goes to a ReleaseSupport whose parent is set and cleared by the add and
 * remove notifications, and then wakes any thread parked in testBlocked. Servants must be added
 * before initCorba, because only the servants in the set at that time are bound.
 */
package com.renvaza.ihivision.service.ihvservice;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.ReleaseSupport;
import com.renvaza.common.utils.releasablestuff.Releaser;
import com.renvaza.common.utils.releasablestuff.ReleaserDelegator;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.Servant;

public class IndHiVisionServiceImpl implements Releasable, ReleaserDelegator
{
   protected static final Logger logger = Logger.getLogger(IndHiVisionServiceImpl.class.getName());
   /**
    * Monitor shared by testBlocked and release; threads waiting on it are woken only by release.
    */
   private final Object testBlocker = new Object();

   protected final ReleaseSupport releaseSupport = new ReleaseSupport(this);
   protected final Set<ServiceServant> serviceServants = new ArraySet<>();
   
   public IndHiVisionServiceImpl(String[] args)
   {
   }
   
   public void addServant(Servant servant, String cosName)
   {
      // Equality uses cosName only, so the set treats a second servant under a name it already
      // holds as a duplicate.
      serviceServants.add(new ServiceServant(servant, cosName));
   }
   
   public void initCorba() throws Exception
   {
      ORB orb = CosNamingHelper.getORB();
      // Without an ORB nothing is bound and the call returns quietly.
      if (orb == null)
      {
         return;
      }
      CosNamingHelper.waitForNameService(orb, 0L);
      for (ServiceServant ss : serviceServants)
      {
         CosNamingHelper.provideObject(orb, ss.servant, ss.cosName);
      }
   }
   
   @Override
   public void release(ReleaseContext releaseContext)
   {
      releaseSupport.release(releaseContext);
      synchronized (testBlocker)
      {
         testBlocker.notifyAll();
      }
   }

   @Override
   public void notifyAddedToParent(Releaser parentReleaser)
   {
      releaseSupport.setParentReleaser(parentReleaser);
   }

   @Override
   public void notifyRemovedFromParent(Releaser parentReleaser)
   {
      releaseSupport.setParentReleaser(null);
   }

   /**
    * When testingFlag is true, the caller blocks until release runs notifyAll; an interrupt ends
    * the wait without rethrowing.
    */
   protected void testBlocked(boolean testingFlag)
   {
      if (testingFlag)
      {
         try
         {
            synchronized (testBlocker)
            {
               testBlocker.wait();
            }
         }
         catch (InterruptedException ex)
         {
         }
      }
   }
   
   
   protected class ServiceServant 
   {
      Servant servant;
      String cosName;

      public ServiceServant(Servant servant, String cosName)
      {
         this.servant = servant;
         this.cosName = cosName;
      } 

      @Override
      public int hashCode() {
         // The hash depends only on cosName: a null name gives 83 * 5 + 0 = 415.
         int hash = 5;
         hash = 83 * hash + Objects.hashCode(this.cosName);
         return hash;
      }

      @Override
      public boolean equals(Object obj) {
         if (obj == null) {
            return false;
         }
         if (getClass() != obj.getClass()) {
            return false;
         }
         final ServiceServant other = (ServiceServant) obj;
         return Objects.equals(this.cosName, other.cosName);
      }
      
   }
}
