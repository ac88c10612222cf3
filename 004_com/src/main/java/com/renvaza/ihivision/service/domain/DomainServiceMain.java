/*
 * Entry point of the domain service process: it builds a DomainServiceImpl from the command-line
 * arguments and hands it to the shared service startup logic.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class DomainServiceMain extends IndHiVisionServiceMain {

    // Starts the application
    public static void main(final String args[]) throws Exception {
        // The inherited main receives a factory so that it, not this method, decides when the
        // service main is constructed; the factory captures args.
        main(args, new ServiceMainFactory() {
            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception {
                return new DomainServiceMain(args);
            }
        });
    }

    // Creates a new instance
    public DomainServiceMain(String[] args) throws Exception {
        initServiceImpl(new DomainServiceImpl(args));
    }
}
