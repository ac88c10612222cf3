package com.renvaza.ihivision.service.master;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ExitCallbackHelper;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceControlHelper;
import com.renvaza.ihivision.service.master.corba.servicecontrol.ServiceInfo;
import com.renvaza.ihivision.utils.CosNamingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.omg.CORBA.ORB;

/**
 * The master service: reads the service configuration (services.xml), provides the CORBA name
 * service, serves the ServiceControl interface, starts each enabled service in the configured order
 * and stops them all again when it ends.
 */
public class MasterService
{
    public static final String COSNAME_SERVICECONTROL = IndHiVisionConstants.COSNAME_PREFIX + "ServiceControl";

    private static final Logger LOGGER = LogHelper.getMyLogger(MasterService.class);

    private final ServiceConfig serviceConfig;
    private ORB orb;
    private ServiceControlImpl serviceControl;

    public MasterService(ServiceConfig serviceConfig)
    {
        this.serviceConfig = serviceConfig;
    }

    public static void main(String[] args)
    {
        try
        {
            ServiceConfig serviceConfig = new ServiceConfig();
            new ServiceConfigReader(serviceConfig);
            final MasterService masterService = new MasterService(serviceConfig);
            // services in this VM (main-class), the kernel's among them, run on this VM's ORB: TLS
            // before the ORB is created; a kernel process answers over TLS itself
            for (String name : serviceConfig.getServiceList()) {
                if (serviceConfig.getService(name).mainClass != null) {
                    IndHiVisionKernel.initSSL(Integer.parseInt(serviceConfig.getInitialPort()));
                    break;
                }
            }
            // registered before the start, so that a Ctrl-C while the services start stops those started
            Runtime.getRuntime().addShutdownHook(new Thread("MasterService.shutdown")
            {
                @Override
                public void run()
                {
                    masterService.stop();
                }
            });
            masterService.start();
            masterService.orb.run();
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Master service failed", e);
            abort(e.getMessage());
        }
    }

    public ServiceConfig getServiceConfig()
    {
        return serviceConfig;
    }

    public void setOrb(ORB orb)
    {
        this.orb = orb;
    }

    /**
     * The name service comes first: the orbd process as system service at the head of the list, or
     * the name server inside this VM. Then the ServiceControl servant is bound and the services are
     * started; a service that is not enabled stays inactive.
     */
    public void start() throws Exception
    {
        if (serviceConfig.getInitialPortUnsecure() != null)
        {
            // the unsecure name service of the kernel in this VM
            CosNamingHelper.setORBDPortUnsecure(Integer.parseInt(serviceConfig.getInitialPortUnsecure()));
        }
        CosNamingService cosNaming = new CosNamingService(this);
        serviceConfig.setSystemService(0, cosNaming.getName(), cosNaming);
        cosNaming.startService();
        String[] orbArgs = { "-ORBInitialPort", serviceConfig.getInitialPort() };
        if (orb == null && serviceConfig.isNameServiceInternal()
            && !CosNamingHelper.startCosNamingServiceLocal(orbArgs))
        {
            throw new IllegalStateException("CORBA name service could not be started");
        }
        if (orb == null)
        {
            orb = CosNamingHelper.createORBOrGet(orbArgs, !serviceConfig.isAllowRemoteIors());
        }
        serviceControl = new ServiceControlImpl(this);
        CosNamingHelper.provideObject(orb, serviceControl, COSNAME_SERVICECONTROL);
        serviceControl.startServices();
        for (ServiceInfo info : serviceControl.getServiceInfoList())
        {
            LOGGER.log(Level.INFO, "Service {0}: {1}", new Object[]
            { info.name, Service.getStatusString(info.status) });
        }
    }

    /**
     * Stops the services in reverse order, the name service last.
     */
    public void stop()
    {
        if (serviceControl != null)
        {
            serviceControl.shutdown();
        }
    }

    public static void abort(String message)
    {
        LOGGER.log(Level.SEVERE, "Master service aborted: {0}", message);
        System.exit(1);
    }

    /**
     * Called by a service process when it is up: registers its exit callback under the name given
     * with -servicename, which moves it to running. Does nothing when the master did not start it.
     */
    public static void serviceReady(ORB orb, String[] args, Runnable onExit) throws Exception
    {
        String name = Service.getServiceName(args);
        if (name == null)
        {
            return;
        }
        ServiceExitCallbackImpl exitCallback = new ServiceExitCallbackImpl(name, onExit, LOGGER);
        ServiceControlHelper.narrow(CosNamingHelper.resolveObjectUncaught(orb, COSNAME_SERVICECONTROL))
            .servicecontrol_register(name, ExitCallbackHelper.narrow(
                CosNamingHelper.getRootPOA(orb).servant_to_reference(exitCallback)));
    }
}
