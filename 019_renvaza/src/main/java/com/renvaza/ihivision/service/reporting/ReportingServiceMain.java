/*
 * Process entry point for the reporting service: main hands the shared service main a factory for
 * this class, and the constructor builds a ReportingServiceImpl from the command-line arguments
 * and passes it to initServiceImpl.
 */
package com.renvaza.ihivision.service.reporting;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class ReportingServiceMain extends IndHiVisionServiceMain {

    public static void main(final String[] args) throws Exception {
        IndHiVisionServiceMain.main(args, new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new ReportingServiceMain(args);
            }
        });
    }

    public ReportingServiceMain(String[] args) throws Exception {
        super();
        ReportingServiceImpl reportingServiceImpl;
        reportingServiceImpl = new ReportingServiceImpl(args);
        this.initServiceImpl(reportingServiceImpl);
    }
}
