/*
 * Starts a service process and keeps its naming bindings alive. main turns on JMX logging and a GC
 * thread, creates or fetches the local ORB, lets the factory build the concrete service main,
 * reports readiness to MasterService and then stays in run. The factory is expected to call
 * initServiceImpl, which stores the service object that run and release work on.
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

import org.omg.CORBA.ORB;

public class IndHiVisionServiceMain implements Releasable {

    protected static final Logger logger = Logger.getLogger(IndHiVisionServiceMain.class.getName());

    static protected interface ServiceMainFactory {

        IndHiVisionServiceMain createServiceMain() throws Exception;
    }
    private IndHiVisionServiceImpl serviceImpl;

    protected static void main(String[] args, ServiceMainFactory factory) throws Exception {

        // activate JMX logging.
        LogMBeanHelper.registerLogBean();

        MemoryHelper.installGCThread();

        // The ORB exists before the factory runs, so initCorba, reached through initServiceImpl,
        // finds an ORB and binds the servants instead of returning early.
        CosNamingHelper.createLocalORBOrGet(args);
        IndHiVisionServiceMain serviceMain = factory.createServiceMain();
        
        try {
            MasterService.serviceReady(CosNamingHelper.getORB(), args, null);
        } catch (Exception ex) {
        }
      
        serviceMain.run();
    }

    public void release(ReleaseContext context) {
        if (serviceImpl != null) {
            serviceImpl.release(context);
        }
        serviceImpl = null;
    }

    protected void initServiceImpl(IndHiVisionServiceImpl serviceImpl) throws Exception {
        this.serviceImpl = serviceImpl;
        serviceImpl.initCorba();
    }

    /**
     * Polls the name service every 10 seconds; when waitForNameService reports it unavailable, the
     * servants are released and bound again. Any other exception is logged and the loop resumes
     * after 10 seconds, while an interrupt ends it.
     */
    private void run() throws InterruptedException {
        while (true) {
            try {
                while (true) {
                    ORB orb = CosNamingHelper.getORB();
                    boolean nameServiceAvailable = CosNamingHelper.waitForNameService(orb, 1);
                    if (nameServiceAvailable) {
                        Thread.sleep(10000L);
                        continue;
                    }
                    // name service lost: re-register all servants
                    serviceImpl.release(ReleaseContext.NORMAL);
                    serviceImpl.initCorba();
                }
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                logger.log(Level.SEVERE, null, ex);
                Thread.sleep(10000);
            }

        }
    }
}
