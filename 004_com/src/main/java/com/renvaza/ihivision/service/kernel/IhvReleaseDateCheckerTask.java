/*
 * Timer task that posts an update-reminder info event, checked in order: at least 365 days since
 * the release timestamp, then today being Monday, then no such event since the start of today.
 * Each run evaluates these from scratch. Run repeatedly, it adds at most one reminder per Monday
 * while earlier events remain in the event manager's list.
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

public class IhvReleaseDateCheckerTask extends TimerTask {

    /**
     * Compared against whole elapsed days; below this, run returns without checking anything else.
     */
    private static final long NOTIF_SILENT_PERIOD = 365;    // in days

    private static final int NOTIF_WEEK_DAY = Calendar.MONDAY;
    final static String INSTALL_UPDATES_EVENT_MESSAGE = "EVENT_INSTALL_UPDATE";

    private final String userName;

    protected final static Logger LOGGER = Logger.getLogger(IhvReleaseDateCheckerTask.class.getName());

    public IhvReleaseDateCheckerTask(String userName) {
        super();
        
        this.userName = userName;
    }

    @Override
    public void run() {

        LOGGER.log(Level.FINE, "IhvReleaseDateCheckerTask starts...");
        
        long currentTimeStamp = System.currentTimeMillis();
        long releaseTimeStamp = IndHiVisionConstants.MAJOR_MINOR_RELEASE_TIME_MILLIS.getLong();

        // TimeUnit conversion truncates, so 364.9 elapsed days counts as 364 and is still silent.
        long difInDays = getPassedDays(releaseTimeStamp, currentTimeStamp);
        LOGGER.log(Level.FINE, "Release date: {0}", releaseTimeStamp);
        LOGGER.log(Level.FINE, "Dif(sec): {0}", ((currentTimeStamp - releaseTimeStamp) / 1000));
        LOGGER.log(Level.FINE, "Dif(days): {0}", difInDays);
        
        if (difInDays < NOTIF_SILENT_PERIOD) {
            LOGGER.log(Level.FINE, "Still silent period.");
            return;
        }

        if (!isTodayWeekDay(NOTIF_WEEK_DAY)) {
            LOGGER.log(Level.FINE, "Not week week day for notif.");
            return;
        }
        
        if(isEventAlreayAddedToday(EventManager.instance().getAllEventsList(), currentTimeStamp)) {
            LOGGER.log(Level.FINE, "Event already logged today.");
            return;
        }

        LOGGER.log(Level.INFO, "{0} is outdated. An event about this is generated.", IndHiVisionConstants.IHV_PROGRAM_VERSION);

        EventManager.instance().addEvent(
                Severity.ES_INFO,
                Category.EC_APP_INFO,
                userName,
                "EVENT_KERNEL",
                "",
                INSTALL_UPDATES_EVENT_MESSAGE);
    }

    long getPassedDays(long start, long end) {
        return TimeUnit.DAYS.convert(end - start, TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the current system date in the default time zone, not the timestamp passed to run.
     */
    boolean isTodayWeekDay(int weekDay) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) == weekDay;
    }

    /**
     * Counts only events stamped strictly after local midnight whose message equals the reminder
     * token. An event stamped exactly at midnight is not counted.
     */
    boolean isEventAlreayAddedToday(List<Event> originalEvents, long now) {
        
        long dayBeginTime = getCurrentDayBeginTimestamp(now);

        return originalEvents.stream()
                .filter(event -> event.timestamp > dayBeginTime)
                .filter(event -> INSTALL_UPDATES_EVENT_MESSAGE.equals(event.message))
                .count() > 0L;
    }

    /**
     * Clears the time fields in the default time zone, giving local midnight of the day containing
     * the timestamp.
     */
    long getCurrentDayBeginTimestamp(long currentTimeStamp) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(currentTimeStamp);
        calendar.setTime(date);
        
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
}
