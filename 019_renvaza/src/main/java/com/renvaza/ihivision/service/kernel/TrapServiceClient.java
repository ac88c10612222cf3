/*
 * Receives trap callbacks from the kernel trap service over CORBA and passes them to the model.
 * The client registers a listener servant with the service; each incoming message packet is handed
 * to model.trapResult, with the time it takes measured by an OperationRating. The service can also
 * switch the model's trap sources between a socket on a given port and the service itself. Nothing
 * is configured when the service starts.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.common.utils.OperationRating;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;
import com.renvaza.ihivision.service.trap.TrapServiceImpl;
import com.renvaza.ihivision.service.trap.corba.trapservice.IDL_MessagePacket;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerHelper;
import com.renvaza.ihivision.service.trap.corba.trapservice.ListenerPOA;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapService;
import com.renvaza.ihivision.service.trap.corba.trapservice.TrapServiceHelper;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * An IDL TrapService client.
 * 
 * Calls are received from the IDL trap service and transferred to java UI's model trap handling.
 */
public class TrapServiceClient extends IndHiVisionServiceClient<TrapService> {
    
    /**
     * Servant returned by getServiceClientServant; the trap service calls its methods.
     */
    private final TrapListenerImpl trapListener = new TrapListenerImpl();

    public TrapServiceClient(final POA rootPoa, final ORB orb, final HiVisionModel model) {
        super(rootPoa, orb, null, model);
    }

    @Override
    public void configureAndStartService() {
        // do nothing
    }

    @Override
    protected String getNameToken() {
        return "TRAPSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_TRAPSERVICE";
    }

    @Override
    protected Servant getServiceClientServant() {
        return trapListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object serviceClientReference) {
        return ListenerHelper.narrow(serviceClientReference);
    }

    @Override
    protected TrapService toIhvServiceStub(final org.omg.CORBA.Object serviceStub) {
        return TrapServiceHelper.narrow(serviceStub);
    }

    @Override
    protected String getIhvServiceCosname() {
        return TrapServiceImpl.COSNAME_TRAPSERVICE;
    }
    
    class TrapListenerImpl extends ListenerPOA {

        /**
         * Measures how long each trap takes to handle, under the name "trapReceive".
         */
        OperationRating receiveRating = new OperationRating();
        public TrapListenerImpl() {
            receiveRating.setName("trapReceive");
        }

        @Override
        public void addTrap(IDL_MessagePacket idl_mp) {
            // The rating is started before the model handles the packet and finished afterwards,
            // so the measurement covers model.trapResult.
            receiveRating.triggerNowOperating();
            model.trapResult(idl_mp);

            receiveRating.triggerDoneOperating(logger);
        }

        @Override
        public void connected() {
            logger.info("trap service connected");
        }

        @Override
        public void setIsTrapSourceSocket(boolean enable, int port) {
            // The enable flag and port are passed to the model unchanged.
            model.setIsTrapSourceSocket(enable, port);
        }

        @Override
        public void setIsTrapSourceService(boolean enable) {
            model.setIsTrapSourceService(enable);
        }
    }
}
