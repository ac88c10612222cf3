package com.renvaza.ihivision.service.hidiscovery;

import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceMain;

public class HiDiscoveryServiceMain extends IndHiVisionServiceMain {

        /**
         * Main for the discovery 
         * 
         * @param args startup arguments
         * @throws Exception any exception
         */
        public static void main(final String[] args) throws Exception {
                // The shared main receives a factory instead of an instance, so it decides when
                // the service main is created; args is captured by the anonymous class.
                IndHiVisionServiceMain.main(args, new IndHiVisionServiceMain.ServiceMainFactory() {
                        @Override
                        public IndHiVisionServiceMain createServiceMain() throws Exception {
                                return new HiDiscoveryServiceMain(args);
                        }
                });
        }
        
        /**
         * Creates the service main with the HiDiscovery device implementation
         */
        public HiDiscoveryServiceMain(String[] args) throws Exception {
                initServiceImpl(new HiDiscoveryDeviceImpl(args));
        }
}
