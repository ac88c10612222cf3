/*
 * Starts an ORB with an activated root POA serving a local servant, then narrows a stub from the
 * servant's stringified reference, read by a second ORB.init call, so every call goes through a
 * stub and the ORB. One test sends an event and reads it back through receiveEvents. The other
 * asks for an unknown receiver and expects the declared exception with its message. The servant's
 * event list is static, so both tests share it, and the serving ORB is destroyed after all tests.
 */
package com.renvaza.ihivision.model.corba.events;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Calls of the event manager interface go through its stub and the ORB to a servant: events
 * arrive field by field, the answer comes back, and a declared exception comes back typed.
 */
class RemoteEventManagerCorbaTest {

    /**
     * The serving ORB, kept so that it can be destroyed after the tests.
     */
    private static ORB orb;
    private static RemoteEventManager manager;
    /**
     * Static and never cleared, so events added in one test remain visible to later calls of
     * getAllEvents and receiveEvents.
     */
    private static final List<Event> added = new ArrayList<>();

    /** Servant that keeps the added events and answers receiveEvents from them. */
    static class Servant extends RemoteEventManagerPOA {
        /**
         * The operations the tests do not exercise are empty or answer with nothing.
         */
        public void test() {}
        public Event[] getAllEvents() { return added.toArray(new Event[0]); }
        public void addEvent(Severity s, Category c, String u, String t, String l, String m) {}
        public void addEventEvent(Event e) { added.add(e); }
        public void removeEvent(int id) {}
        public void removeEvents(int[] ids) {}
        public void acknowledgeEvent(int id, String u) {}
        public void acknowledgeEvents(int[] ids, String u) {}
        /**
         * Only "gui" is a known receiver; any other id gets the declared unregistered exception.
         * For "gui" it answers with one EA_ADDED response holding every stored event, an int array
         * {0} and event keys {7}.
         */
        public EventResponse[] receiveEvents(String id)
                throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
            if (!id.equals("gui")) {
                throw new CbReceiverUnregisteredCorbaException("unknown receiver " + id);
            }
            return new EventResponse[] { new EventResponse(Action.EA_ADDED, getAllEvents(), new int[] { 0 }, new int[] { 7 }) };
        }
        public void stopEvents(String id) {}
        public void addAuditTrailEvent(Severity s, Category c, String u, String t, String l, String m) {}
        public void addAuditTrailEventEvent(Event e) {}
    }

    @BeforeAll
    static void start() throws Exception {
        orb = ORB.init(new String[0], null);
        POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        // A POA manager starts in the holding state, and activating it lets the root POA dispatch
        // incoming requests to the servant.
        poa.the_POAManager().activate();
        String ior = orb.object_to_string(poa.servant_to_reference(new Servant()));
        // The stub is built from the IOR string alone, as a separate client would build it.
        manager = RemoteEventManagerHelper.narrow(ORB.init(new String[0], null).string_to_object(ior));
    }

    @AfterAll
    static void stop() {
        orb.destroy();
    }

    @Test
    void eventGoesToTheServantAndComesBack() throws Exception {
        // Event with id 42, a warning severity, an application-info category and message "link
        // down"; its last long, 6, is read back as modelContainerId.
        manager.addEventEvent(new Event(false, 42L, 3, Severity.ES_WARNING, Category.EC_APP_INFO, 1000L, "admin",
                "10.0.0.1", "port 1", "link down", "up", "down", false, "", 5L, 6L));

        EventResponse[] responses = manager.receiveEvents("gui");
        Event event = responses[0].events[0];
        assertSame(Action.EA_ADDED, responses[0].action);
        assertEquals(42L, event.eventId);
        assertSame(Severity.ES_WARNING, event.severity);
        assertSame(Category.EC_APP_INFO, event.category);
        assertEquals("link down", event.message);
        // The last constructor argument survives the trip, which checks the field order across the
        // stub and the servant.
        assertEquals(6L, event.modelContainerId);
        assertArrayEquals(new int[] { 7 }, responses[0].eventKeys);
    }

    @Test
    void unknownReceiverGetsTheDeclaredException() {
        CbReceiverUnregisteredCorbaException ex =
                assertThrows(CbReceiverUnregisteredCorbaException.class, () -> manager.receiveEvents("nobody"));
        // The exception arrives typed, and its message field carries the string the servant built.
        assertEquals("unknown receiver nobody", ex.message);
    }
}
