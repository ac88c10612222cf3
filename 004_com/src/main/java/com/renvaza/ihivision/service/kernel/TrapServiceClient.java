/*
 * A CORBA client for the trap service that hands its superclass the naming and event tokens, the
 * trap service's COS name, narrowing helpers for both stub types, and one listener servant. The
 * servant is the inbound half: the trap service calls `addTrap`, `connected` and the two
 * trap-source setters on it, and each call is forwarded to the `HiVisionModel` or the logger. Trap
 * delivery is timed with an `OperationRating` around the model call.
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
 * The TrapServiceClient is a client that will communicate to the {@link TrapServiceImpl}.
 */
public class TrapServiceClient extends IndHiVisionServiceClient<TrapService> {

    /**
     * Created once with the client, so `getServiceClientServant` returns the same servant object
     * on every call.
     */
    private final TrapListenerImpl trapListener = new TrapListenerImpl();

    /**
     * Constructs a TrapServiceClient object.
     *
     * @param rootPOA the root POA
     * @param orb     the ORB
     */
    public TrapServiceClient(POA rootPOA, ORB orb, final HiVisionModel model) {
        super(rootPOA, orb, null, model);
    }

    @Override
    protected String getNameToken() {
        return "TRAPSERVICE_NAME";
    }

    @Override
    protected String getEventToken() {
        return "EVENT_TRAPSERVICE";
    }

    /**
     * Intentionally empty: this client does no configuration or start-up work of its own here.
     */
    @Override
    public void configureAndStartService() {
    }

    @Override
    protected Servant getServiceClientServant() {
        return trapListener;
    }

    @Override
    protected IhvServiceCorbaClient toIhvServiceClientStub(final org.omg.CORBA.Object corbaReference) {
        // Narrows to the generic Listener stub, which is returned as an `IhvServiceCorbaClient`.
        return ListenerHelper.narrow(corbaReference);
    }

    @Override
    protected TrapService toIhvServiceStub(final org.omg.CORBA.Object corbaReference) {
        // Narrows to the trap service's own stub type, the type parameter of this client.
        return TrapServiceHelper.narrow(corbaReference);
    }

    @Override
    protected String getIhvServiceCosname() {
        return TrapServiceImpl.COSNAME_TRAPSERVICE;
    }

    /**
     * Implementation of the IDL generic Listener.
     */
    class TrapListenerImpl extends ListenerPOA {

        /**
         * Measures how long each trap takes to pass into the model; the constructor names it
         * "trapReceive".
         */
        OperationRating receiveRating = new OperationRating();

        public TrapListenerImpl() {
            super();
            receiveRating.setName("trapReceive");
        }

        @Override
        public void addTrap(final IDL_MessagePacket msg) {
            // The start and done triggers bracket only `model.trapResult`, so the rating measures
            // the model's handling time. If `trapResult` throws, the done trigger is not reached.
            receiveRating.triggerNowOperating();
            model.trapResult(msg);
            receiveRating.triggerDoneOperating(logger);
        }

        @Override
        public void connected() {
            logger.info("trap service connected");
        }

        @Override
        public void setIsTrapSourceSocket(final boolean isTrapSourceSocket, final int slidx) {
            // Passes both values through unchanged; `slidx` is not checked here.
            model.setIsTrapSourceSocket(isTrapSourceSocket, slidx);
        }

        @Override
        public void setIsTrapSourceService(final boolean isTrapSourceService) {
            model.setIsTrapSourceService(isTrapSourceService);
        }

    }
}
