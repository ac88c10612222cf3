/*
 * Bootstraps a service process. main registers logging support, starts the memory helper's thread,
 * creates or reuses the local ORB, builds the concrete main through the factory, reports readiness
 * to the master service and then enters run. run checks the name service every 10 seconds, and
 * when it is lost it releases the service and calls initCorba again so that the servants are bound
 * anew.
 */
package com.renvaza.ihivision.service.ihvservice;

import com.renvaza.common.utils.MemoryHelper;
import com.renvaza.common.utils.logging15.LogMBeanHelper;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.ihivision.service.master.MasterService;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class IndHiVisionServiceMain implements Releasable
{
   protected static final Logger logger = Logger.getLogger(IndHiVisionServiceMain.class.getName());

   private IndHiVisionServiceImpl serviceImpl;
   
   protected static void main(String[] args, ServiceMainFactory factory) throws Exception
   {
      LogMBeanHelper.registerLogBean();
   	MemoryHelper.installGCThread();
	   CosNamingHelper.createLocalORBOrGet(args);
   	IndHiVisionServiceMain main = factory.createServiceMain();	
   	try {
   		// A failed readiness report is ignored, so the service still enters its watch loop.
   		MasterService.serviceReady(CosNamingHelper.getORB(), args, null);
   	}
   	catch (Exception e) {
   	}
   	main.run();
   }
   
   @Override
   public void release(ReleaseContext releaseContext)
   {
      if (serviceImpl != null)
         serviceImpl.release(releaseContext);
      serviceImpl = null;
   }
   
   protected void initServiceImpl(IndHiVisionServiceImpl serviceImpl) throws Exception
   {
      this.serviceImpl = serviceImpl;
      serviceImpl.initCorba();
   }
   
   /**
    * run dereferences serviceImpl, so initServiceImpl must have been called before main reaches
    * this point; only an interrupt ends the loop.
    */
   private void run() throws InterruptedException
   {
         while (true)
         {
   		try
   		{
   			if (CosNamingHelper.waitForNameService(CosNamingHelper.getORB(), 1L))
   			{
   				Thread.sleep(10000);
   			}
   			else
   			{
   				serviceImpl.release(ReleaseContext.NORMAL);
				serviceImpl.initCorba();
   			}
   		}
   		catch (InterruptedException e)
                {
                   break;
                }
                catch (Exception e)
		{
			logger.log(Level.SEVERE, null, e);
			// Any other failure is logged and retried after the same 10 second pause.
			Thread.sleep(10000);
		}
    }
   }
   
   protected interface ServiceMainFactory
   {
      IndHiVisionServiceMain createServiceMain() throws Exception;
   }
}
