package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

/**
 * MonitoringService main java class. This class instantiates the
 * MonitoringServiceImpl object and initialises the service.
 */
public class MonitoringServiceMain
        extends IndHiVisionServiceMain {

    /**
     * Main method. Initialises the MonitoringService
     *
     * @param args command line arguments
     * @throws Exception on error
     */
    public static void main(final String[] args) throws Exception {

        // args is captured by the anonymous factory, so it must stay final.
        IndHiVisionServiceMain.main(args, new ServiceMainFactory() {

            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new MonitoringServiceMain(args);
            }
        });

    }

    /**
     * Constructor
     *
     * @param args command line arguments
     */
    public MonitoringServiceMain(String[] args)
            throws Exception {
        // Constructing MonitoringServiceImpl creates its servant and registers it under
        // COSNAME_MONITORINGSERVICE.
        initServiceImpl(new MonitoringServiceImpl(args));
    }
}
