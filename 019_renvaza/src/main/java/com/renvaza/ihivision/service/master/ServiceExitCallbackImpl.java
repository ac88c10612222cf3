/*
 * Receives the exit request sent to a service over CORBA. It logs the service name, runs the
 * optional onExit hook, then ends the whole JVM with status 0.
 */
package com.renvaza.ihivision.service.master;

import com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallbackPOA;

import java.util.logging.Level;
import java.util.logging.Logger;

class ServiceExitCallbackImpl extends ExitCallbackPOA {
    final Logger logger;
    Runnable onExit;
    String name;
    
    public ServiceExitCallbackImpl(String name, Runnable onExit, Logger logger) {
        this.onExit= onExit;
        this.logger= logger;
        this.name= name;
    }

    @Override
    public void servicecontrol_exitCB() {
        logger.log(Level.INFO,"Service {0} exiting on request", name); //$NON-NLS-1$
        if(onExit!=null) {
            onExit.run();
        }
        System.exit(0);
    }
}
