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

/**
 * Logs an update notification event.
 * <p>The event is skipped when:
 * <ul>
 * <li>the release is still in the silent period</li>
 * <li>today is not the notification week day</li>
 * <li>the event was already added today</li>
 * </ul>
 */
public class IhvReleaseDateCheckerTask extends TimerTask {

	/** silent period in days */
	private static final long NOTIF_SILENT_PERIOD = 365;

	/** week day of the notification */
	private static final int NOTIF_WEEK_DAY = Calendar.MONDAY;

	/** the info event message id */
	static final String INSTALL_UPDATES_EVENT_MESSAGE = "EVENT_INSTALL_UPDATE";

	protected static final Logger LOGGER = Logger.getLogger(IhvReleaseDateCheckerTask.class.getName());

	//user name the event is added for
	private final String userName;

	public IhvReleaseDateCheckerTask(String userName) {
		this.userName = userName;
	}

	/** {@inheritDoc} */
	@Override
	public void run() {

		LOGGER.log(Level.FINE, "IhvReleaseDateCheckerTask starts...");

		long now = System.currentTimeMillis();
		long releaseDate = IndHiVisionConstants.MAJOR_MINOR_RELEASE_TIME_MILLIS.getLong();
		long passedDays = getPassedDays(releaseDate, now);

		LOGGER.log(Level.FINE, "Release date: {0}", releaseDate);
		LOGGER.log(Level.FINE, "Dif(sec): {0}", (now - releaseDate) / 1000);
		LOGGER.log(Level.FINE, "Dif(days): {0}", passedDays);

		//check the silent period
		if (passedDays < NOTIF_SILENT_PERIOD) {
			LOGGER.log(Level.FINE, "Still silent period.");
			return;
		}

		//check notification week day
		if (!isTodayWeekDay(NOTIF_WEEK_DAY)) {
			LOGGER.log(Level.FINE, "Not week week day for notif.");
			return;
		}

		// avoid multiple updates event
		if (isEventAlreayAddedToday(EventManager.instance().getAllEventsList(), now)) {
			LOGGER.log(Level.FINE, "Event already logged today.");
			return;
		}

		LOGGER.log(Level.INFO, "{0} is outdated. An event about this is generated.", IndHiVisionConstants.IHV_PROGRAM_VERSION);

		EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, this.userName, "EVENT_KERNEL", "", INSTALL_UPDATES_EVENT_MESSAGE);
	}

	/**
	 * Determine the difference between 2 timestamps in days
	 *
	 * @return the total number of days between the 2 timestamps
	 */
	long getPassedDays(long first, long second) {
		long diff = second - first;
		return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
	}

	/**
	 * Check if today is a specific day of the week
	 *
	 * @param weekDay  Defined by Calendar.DAY_OF_WEEK
	 * @return  true/false
	 */
	boolean isTodayWeekDay(int weekDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		return cal.get(Calendar.DAY_OF_WEEK) == weekDay;
	}

	/**
	 * Checks if the event is already added today
	 */
	boolean isEventAlreayAddedToday(List<Event> events, long timestampInDay) {
		long dayStart = getCurrentDayBeginTimestamp(timestampInDay);
		Stream<Event> eventStream = events.stream();
		return eventStream.filter(i -> i.timestamp > dayStart).filter(i -> INSTALL_UPDATES_EVENT_MESSAGE.equals(i.message)).count() > 0;
	}

	/**
	 * Get the current day begin timestamp
	 */
	long getCurrentDayBeginTimestamp(long timestampInDay) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timestampInDay));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
