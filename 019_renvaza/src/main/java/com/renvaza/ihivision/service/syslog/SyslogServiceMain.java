package com.renvaza.ihivision.service.syslog;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class SyslogServiceMain extends IndHiVisionServiceMain
{

    /**
     * Launches the syslog service and terminates when its finished.
     * The service server launches in this JVM and does not return immediately.
     */
    public static void main(final String[] args) throws Exception
    {
        // Startup is delegated to the shared service launcher, which uses the factory to build
        // this main.
        IndHiVisionServiceMain.main(args, new ServiceMainFactory()
        {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception
            {
                return new SyslogServiceMain(args);
            }
        });
    }


    /** Constructor */
    public SyslogServiceMain(final String[] cmdLineArgs) throws Exception
    {
        // Builds the syslog service, which registers its servant under COSNAME_SYSLOGSERVICE.
        initServiceImpl(new SyslogServiceImpl(cmdLineArgs));
    }
}
