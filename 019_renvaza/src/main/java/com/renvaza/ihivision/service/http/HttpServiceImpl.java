/*
 * CORBA service that registers two servants under naming-service names: an HTTP service servant
 * and the supplied service-management object. When a client registers through the HTTP servant,
 * its reference is narrowed to a ModelDataHandler and kept for getModelDataHandler. The
 * registering call blocks until release clears that handler.
 */
package com.renvaza.ihivision.service.http;

import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.servicemgmt.ServiceManagementImpl;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.service.http.corba.httpservice.HttpServicePOA;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandler;
import com.renvaza.ihivision.service.http.corba.httpservice.ModelDataHandlerHelper;
import com.renvaza.ihivision.service.ihvservice.IndHiVisionServiceImpl;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

/**
 * Http-Service, der den ModelDataHandler des angemeldeten Clients bereitstellt.
 */
public class HttpServiceImpl extends IndHiVisionServiceImpl implements ModelDataHandlerProvider {

    private ModelDataHandler handler;
    /** der Service-Name auf Registry */
    public static final String WEB_SERVICE_NAME = "WebService";
    /** der Service-Name auf NameService */
    public static final String COSNAME_WEB_SERVICE = IndHiVisionConstants.COSNAME_PREFIX + WEB_SERVICE_NAME;
    /**
     * Resolves to the prefix followed by "ServiceManagement.WebService".
     */
    public static final String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement" + "." + WEB_SERVICE_NAME;


    /**
     * Erstellt einen Http-Service
     * @param args optionale Parameter zum ORB
     * @param serviceMgmt ServiceManagement-Impl für den HttpService
     */
    public HttpServiceImpl(String args[],ServiceManagementImpl serviceMgmt) {
        super(args);

        //HttpService erstellen
        HttpServiceServant httpServiceServant = new HttpServiceServant();
        // Registered for release, so that releasing the service clears the handler and unblocks
        // any pending registration.
        releaseSupport.addReleasable(httpServiceServant);


        this.addServant(httpServiceServant, COSNAME_WEB_SERVICE);
        this.addServant(serviceMgmt, COSNAME_SERVICEMGMT);
    }

    /**
     * Returns null before any client has registered and again after release.
     */
    public ModelDataHandler getModelDataHandler() {
        return handler;
    }

    private class HttpServiceServant extends HttpServicePOA implements Releasable {

        public void test() {
            testBlocked(false);
        }

        /**
         * Clearing the handler is what ends the wait loop in addIhvServiceClient.
         */
        public void release(ReleaseContext context) {
            logger.info("Httpservice releasing");
            handler = null;
        }

        /**
         * A later registration replaces the stored handler.
         */
        public void addIhvServiceClient(IhvServiceCorbaClient serviceClient) {
            handler = ModelDataHandlerHelper.narrow(serviceClient);
            // blockiert, bis der Handler beim Freigeben zurückgesetzt wird
            while(handler != null) {
                try {
                    // Each round waits at most 10000 ms and then rechecks the handler. After
                    // release clears it, the call returns within about ten seconds; an interrupt
                    // ends it at once.
                    synchronized(handler) {
                        handler.wait(10000);
                    }
                } catch(InterruptedException ie) {
                    break;
                }
            }
        }

    }
}
