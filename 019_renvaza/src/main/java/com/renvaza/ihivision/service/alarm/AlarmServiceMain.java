/*
 * Entry point that has the shared service startup create an AlarmServiceMain, whose constructor
 * installs an AlarmServiceImpl built from the command-line arguments.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class AlarmServiceMain extends IndHiVisionServiceMain {

    public AlarmServiceMain(String[] args) throws Exception {
        super();
        initServiceImpl(new AlarmServiceImpl(args));
    }

    public static void main(String[] args) throws Exception {
        IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                // args is the main parameter, captured by the anonymous factory.
                return new AlarmServiceMain(args);
            }
        });
    }

}
