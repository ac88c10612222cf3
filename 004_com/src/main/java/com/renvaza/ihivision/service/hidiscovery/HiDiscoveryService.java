package com.renvaza.ihivision.service.hidiscovery;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

/**
 * Launcher class for the HiDiscovery device application.
 * 
 * 
 */
public class HiDiscoveryService {

    /**
     * Main.
     * 
     * @param args
     *            the program arguments
     * @throws Exception
     *             on startup failure
     */
    public static void main(final String[] args) throws Exception {
        // Constants are initialized first, because COSNAME_HIDISCOVERYSERVICE reads them when
        // HiDiscoveryDeviceImpl is loaded.
        IndustrialHiVisionInitializer.initConstants();
        HiDiscoveryServiceMain.main(args);
    }
}
