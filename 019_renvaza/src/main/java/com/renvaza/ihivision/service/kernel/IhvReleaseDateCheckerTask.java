/*
 * Timer task that raises an informational event asking users to install updates once the running
 * release is at least 365 days old. Each run computes whole days since the release time constant
 * and stops while still inside the silent period. It then stops if an update event already exists
 * since local midnight; otherwise it adds one event under the user name given at construction. How
 * often it runs is set by whoever schedules it.
 */
package com.renvaza.ihivision.service.kernel;

import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Event;
import com.renvaza.ihivision.model.corba.events.Severity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public class IhvReleaseDateCheckerTask extends TimerTask {

    /**
     * Notification will be generated after a year.
     */
    private static final long NOTIF_SILENT_PERIOD = 365L; //days
    /**
     * Message key that is both written into the new event and matched by isEventAlreayAddedToday,
     * so changing it here changes both sides.
     */
    static final String INSTALL_UPDATES_EVENT_MESSAGE = "EVENT_INSTALL_UPDATE";

    protected static final Logger LOGGER = Logger.getLogger(IhvReleaseDateCheckerTask.class.getName());
    private final String userName;

    public IhvReleaseDateCheckerTask(String userName) {
        this.userName = userName;
    }

    @Override
    public void run() {
        LOGGER.log(Level.FINE, "IhvReleaseDateCheckerTask starts...");

        long now = System.currentTimeMillis();
        long releaseDate = IndHiVisionConstants.MAJOR_MINOR_RELEASE_TIME_MILLIS.getLong();
        long passedDays = getPassedDays(releaseDate, now);
        LOGGER.log(Level.FINE, "Release date: {0}", releaseDate);
        LOGGER.log(Level.FINE, "Dif(sec): {0}", (now - releaseDate) / 1000L);
        LOGGER.log(Level.FINE, "Dif(days): {0}", passedDays);

        // Days are truncated, so the event starts only once 365 full days have passed. A release
        // time in the future gives a count of zero or below and stays silent.
        if (passedDays < NOTIF_SILENT_PERIOD) {
            LOGGER.log(Level.FINE, "Still silent period.");
            return;
        }

        // Limits repeated runs to one update event per local calendar day.
        if (isEventAlreayAddedToday(EventManager.instance().getAllEventsList(), now)) {
            LOGGER.log(Level.FINE, "Event already logged today.");
            return;
        }

        LOGGER.log(Level.INFO, "{0} is outdated. An event about this is generated.", IndHiVisionConstants.IHV_PROGRAM_VERSION);
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, userName, "EVENT_KERNEL", "", INSTALL_UPDATES_EVENT_MESSAGE);
    }

    long getPassedDays(long first, long second) {
        long diff = second - first;
        // convert truncates toward zero. A difference of 400.9 days in milliseconds yields 400,
        // and -0.5 days yields 0.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    boolean isEventAlreayAddedToday(List<Event> events, long timestampInDay) {
        final long dayStart = getCurrentDayBeginTimestamp(timestampInDay);
        Stream<Event> str = events.stream();
        // Event timestamps are compared as milliseconds and must be strictly after midnight, so an
        // event stamped exactly at midnight is not counted.
        return str.filter(i -> i.timestamp > dayStart).
            filter(i -> INSTALL_UPDATES_EVENT_MESSAGE.equals(i.message)).
            count() > 0;
    }

    long getCurrentDayBeginTimestamp(long timestampInDay) {
        // Uses the default time zone, so day boundaries follow the host's local clock. For
        // example, 14:30 local time becomes 00:00:00.000 on the same day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestampInDay));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

}
