/*
 * Process entry point for the reporting service, which runs it through the shared service main.
 */
package com.renvaza.ihivision.service.reporting;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

/**
 * The main class for the reporting service.
 *
 */
public class ReportingServiceMain extends IndHiVisionServiceMain {
    
    public static void main(final String[] args) throws Exception {
        // The factory captures args so that the shared main can create this subclass itself.
        IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new ReportingServiceMain(args);
            }
        });
    }
    
    public ReportingServiceMain(String[] args) throws Exception {
        // The implementation registers its servant in its constructor and is then handed to the
        // base class for initialization.
        ReportingServiceImpl serviceImpl = new ReportingServiceImpl(args);
        initServiceImpl(serviceImpl);
    }
    
}
