/*
 * Checks TreeEventModel against hand-built event lists: each test files events under
 * slash-separated paths, calls setUp with a time filter and then buildModel, and walks the
 * resulting node tree. The event helper gives each event a path and message, and the child helper
 * navigates one tree level at a time. The assertions fix the order of the top-level nodes and the
 * start of the timeline. They also fix how status changes and logins become periods.
 */
package hmi.eventhistory.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.tablefilter.TimeFilterData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The event history's model, as the GUI's event history builds it from the kernel's events before
 * the time bar view shows it.
 */
class TreeEventModelTest {

    /**
     * Both setters are reached through a cast, so every event passed here must extend
     * AbstractEvent or the test fails with a ClassCastException.
     */
    private static Event event(Event e, String path) {
        ((AbstractEvent) e).setPath(path);
        ((AbstractEvent) e).setMessage("msg");
        return e;
    }

    /**
     * Looks only at direct children and compares identifiers exactly, so chained calls both
     * navigate and assert that each level exists; a miss fails the test with both identifiers in
     * the message.
     */
    private static TreeEventNode child(TreeEventNode node, String id) {
        for (TreeEventNode c : node.getChildren()) {
            if (c.getIdentif().equals(id)) {
                return c;
            }
        }
        throw new AssertionError(id + " not below " + node.getIdentif());
    }

    @Test
    void statusChangesBecomePeriodsAndTopLevelsAreOrdered() {
        List<Event> events = new ArrayList<>();
        // The events are out of time order: a trap at 15, status changes at 10, 20 and 30, then a
        // user event at 12.
        events.add(event(new SimpleEvent(15, new IhvAdditionalInfoImpl(1), Severity.INFO, Category.TRAP), "CONNECTIONS/c1"));
        for (long t : new long[] {10, 20, 30}) {
            events.add(event(new StatusChangeEvent(t, new IhvAdditionalInfoImpl(t), Severity.WARNING, Category.STATUS_WORSE),
                    "DEVICES/10.0.0.1"));
        }
        events.add(event(new UserEvent(12, new IhvAdditionalInfoImpl(2), Severity.INFO, Category.USER_ACTIVITY), "APPLICATION/USERS/admin"));

        TreeEventModel model = new TreeEventModel();
        // With no filter start, the model's start must come from the events; the filter end of 100
        // closes the last open period.
        model.setUp(events, new TimeFilterData(null, new Date(100)));
        model.buildModel();

        // The earliest event is the status change at 10, not the first event in the list.
        assertEquals(10, model.getStartTimestamp());
        List<String> top = new ArrayList<>();
        model.getRoot().getChildren().forEach(n -> top.add(n.getIdentif()));
        // This is neither insertion order (CONNECTIONS was added first) nor alphabetical, so the
        // model imposes its own order on top-level nodes.
        assertEquals(List.of("APPLICATION", "DEVICES", "CONNECTIONS"), top);

        List<String> periods = new ArrayList<>();
        for (Event e : child(child(model.getRoot(), "DEVICES"), "10.0.0.1").getEvents()) {
            StatusPeriodEvent p = (StatusPeriodEvent) e;
            periods.add(p.getTimestamp() + "-" + p.getEndTimestamp());
        }
        // Each status change lasts until the next one on the same device, and the last one lasts
        // until the filter end: 30 to 100.
        assertEquals(List.of("10-20", "20-30", "30-100"), periods);
    }

    @Test
    void aLogoutAfterAKernelStopStartsItsPeriodAtTheStart() {
        List<Event> events = new ArrayList<>();
        // Login at 20, kernel stop at 30, logout at 40, with login and logout sharing session s1.
        Event login = event(new UserEvent(20, new IhvAdditionalInfoImpl(1), Severity.INFO, Category.USER_ACTIVITY), "APPLICATION/USERS/admin");
        ((AbstractEvent) login).setMessage("${OEM_IHV_PRODUCT_NAME_DISPLAY} Login");
        ((UserEvent) login).setSessionId("s1");
        events.add(login);
        Event stop = event(new SimpleEvent(30, new IhvAdditionalInfoImpl(2), Severity.INFO, Category.APPLICATION_INFO), "APPLICATION");
        ((AbstractEvent) stop).setMessage("KERNEL_STOPPED");
        events.add(stop);
        Event logout = event(new UserEvent(40, new IhvAdditionalInfoImpl(3), Severity.INFO, Category.USER_ACTIVITY), "APPLICATION/USERS/admin");
        ((AbstractEvent) logout).setMessage("${OEM_IHV_PRODUCT_NAME_DISPLAY} Logout");
        ((UserEvent) logout).setSessionId("s1");
        events.add(logout);

        TreeEventModel model = new TreeEventModel();
        model.setUp(events, new TimeFilterData(new Date(5), new Date(100)));
        model.buildModel();

        List<String> periods = new ArrayList<>();
        for (Event e : child(child(child(model.getRoot(), "APPLICATION"), "USERS"), "admin").getEvents()) {
            if (e instanceof UserLoginPeriod) {
                periods.add(((UserLoginPeriod) e).getStartTimestamp() + "-" + ((UserLoginPeriod) e).getEndTimestamp());
            }
        }
        // The logout, seen after a kernel stop, gets a period from the filter start 5 to its own
        // time 40. The login's period is cut at the stop, giving 20-30; the logout's period is
        // listed first.
        assertEquals(List.of("5-40", "20-30"), periods);
    }

    @Test
    void anApplicationEventBesideNoUsersStillBuildsTheModel() {
        List<Event> events = new ArrayList<>();
        // Only an APPLICATION event is given, with no USERS branch, so the login-period handling
        // must cope with the absent node.
        events.add(event(new SimpleEvent(10, new IhvAdditionalInfoImpl(1), Severity.INFO, Category.APPLICATION_INFO), "APPLICATION/Kernel"));

        TreeEventModel model = new TreeEventModel();
        model.setUp(events, new TimeFilterData(null, new Date(100)));
        model.buildModel();

        assertEquals(1, child(child(model.getRoot(), "APPLICATION"), "Kernel").getEvents().size());
    }
}
