package com.renvaza.ihivision.service.ping;

import com.renvaza.ihivision.IndustrialHiVisionInitializer;

/**
 * Additional entry point of PingService. Initializes the constants and starts the PingService.
 */
public class IndustrialHiVisionPingService {
    /**
     * Runs this tool.
     * 
     * @param args The command line args.
     * @throws Exception May interrupt the startup
     */
    public static void main(String[] args) throws Exception {
        // init constants
        IndustrialHiVisionInitializer.initConstants();
        // start service
        PingService.main(args);
    } // main()

} // class IndustrialHiVisionPingService
