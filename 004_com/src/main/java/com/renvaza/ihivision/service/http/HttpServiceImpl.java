/*
 * Holds the model-data client that a remote caller hands in, so the web content handlers can read
 * model data through getModelDataHandler. The constructor creates an inner CORBA servant,
 * registers it for release and binds it, together with the given service-management object, under
 * two naming names. A caller of addIhvServiceClient stores its client in the shared handler field
 * and then stays blocked in that call until release clears the field or the thread is interrupted.
 * The handler field is null before any client is added and again after release.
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
 * implementation of the webservice interface
 * 
 */
public class HttpServiceImpl extends IndHiVisionServiceImpl implements ModelDataHandlerProvider {

    public final static String WEB_SERVICE_NAME = "WebService";
    public final static String COSNAME_WEB_SERVICE = IndHiVisionConstants.COSNAME_PREFIX + WEB_SERVICE_NAME;
    /**
     * With the web service name this yields the common prefix followed by
     * "ServiceManagement.WebService".
     */
    public final static String COSNAME_SERVICEMGMT = IndHiVisionConstants.COSNAME_PREFIX + "ServiceManagement" + "." + WEB_SERVICE_NAME;

    /**
     * Written by the servant on addIhvServiceClient and release and read by getModelDataHandler; a
     * later addIhvServiceClient call replaces the earlier client.
     */
    private ModelDataHandler handler;

    private class HttpServiceServant extends HttpServicePOA implements Releasable {

        public void test() {
            testBlocked(false);
        }

        public void release(ReleaseContext context) {
            logger.info("Httpservice releasing");
            // Clearing the field ends the wait loop in addIhvServiceClient at its next check.
            handler = null;
        }

        @Override
        public void addIhvServiceClient(IhvServiceCorbaClient handler) {
            HttpServiceImpl.this.handler = ModelDataHandlerHelper.narrow(handler);

            // The call only returns once the field is null or the wait is interrupted, so the
            // calling thread is held for as long as this client stays registered.
            while (HttpServiceImpl.this.handler != null) {
                try {
                    // this is suboptimal but currently not critical as
                    // multiple login sessions will not be supported
                    // but at least the webservice may be started without
                    // snmpservice
                    // 10 seconds timeout before refreshing connection status
                    // information
                    synchronized (HttpServiceImpl.this.handler) {
                        // The timed wait makes the loop recheck the field at least every 10
                        // seconds, so a release is seen within about that time.
                        HttpServiceImpl.this.handler.wait(10000);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

    }

    public HttpServiceImpl(String[] args, ServiceManagementImpl serviceMgmt) {
        super(args);

        HttpServiceServant httpService = new HttpServiceServant();
        // Registering here is what lets release reach the servant and clear the handler.
        releaseSupport.addReleasable(httpService);

        addServant(httpService, COSNAME_WEB_SERVICE);
        addServant(serviceMgmt, COSNAME_SERVICEMGMT);
    }

    public ModelDataHandler getModelDataHandler() {
        return handler;
    }

}
