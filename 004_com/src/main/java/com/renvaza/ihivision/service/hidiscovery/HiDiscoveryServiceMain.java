package com.renvaza.ihivision.service.hidiscovery;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

/**
 * HiDiscoveryService application.
 * 
 * 
 */
public class HiDiscoveryServiceMain extends IndHiVisionServiceMain {

    /**
     * Main.
     * 
     * @param args
     *            Program arguments
     * @throws Exception
     *             on startup failure
     */
    public static void main(final String[] args) throws Exception {
        // The base main calls the factory to create the instance, so construction runs under the
        // base class's startup handling.
        IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new HiDiscoveryServiceMain(args);
            }
        });
    }

    /**
     * Create the instance.
     * 
     * @param args
     *            the program arguments
     * @throws Exception
     *             on startup failure
     */
    public HiDiscoveryServiceMain(final String[] args) throws Exception {
        // Constructing HiDiscoveryDeviceImpl registers its servant under the service's naming
        // name.
        initServiceImpl(new HiDiscoveryDeviceImpl(args));

    }
}
