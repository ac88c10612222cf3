/*
 * Entry point for the domain service. main gives the shared startup routine a factory that builds
 * a DomainServiceMain, whose constructor creates a DomainServiceImpl and installs it with
 * initServiceImpl.
 */
package com.renvaza.ihivision.service.domain;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class DomainServiceMain extends IndHiVisionServiceMain
{
    public static void main(final String[] args) throws Exception 
    {
        main(args, new ServiceMainFactory()
        {

            @Override
            public IndHiVisionServiceMain createServiceMain() throws Exception
            {
                return new DomainServiceMain(args);
            }
        });
    }
    
    public DomainServiceMain(String[] args) throws Exception
    {
        initServiceImpl(new DomainServiceImpl(args));
    }

    
}
