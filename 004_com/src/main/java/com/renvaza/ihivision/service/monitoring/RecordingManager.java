package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecordingManager {
	private static RecordingManager scheduleManager = null;
	private static final Map<Long, RecordingInfo> infosMap = new HashMap<Long, RecordingInfo>();
	private Timer timer;
	private static MonitoringServiceImpl monitoringService = null;

	private RecordingManager() {
	}

	public static RecordingManager getInstance() {
		if (scheduleManager == null) {
			scheduleManager = new RecordingManager();
			scheduleManager.setTimer(new Timer(true));
			scheduleManager.getTimer().scheduleAtFixedRate(new ToDoTask(), 1000, 30 * 1000);
			return scheduleManager;
		} else {
			return scheduleManager;
		}
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public void addProperty(MonitoredPropertyCorba property) {
		synchronized (infosMap) {
			// Replaces any earlier entry for the same id with a fresh RecordingInfo.
			infosMap.put(property.monitoredPropertyID, new RecordingInfo(property));
		}
	}

	public void setProperties(MonitoredPropertyCorba[] property) throws SQLException {
		for (MonitoredPropertyCorba prop : property) {
			if (prop.interval == 0) { // if monitoring is set to zero --> delete data for this property
				synchronized (infosMap) {
					infosMap.remove(prop.monitoredPropertyID);
				}
				PersistenceManager.getInstance().delete(prop.monitoredPropertyID);
			} else {
				synchronized (infosMap) {
					infosMap.put(prop.monitoredPropertyID, new RecordingInfo(prop));
				}
			}
		}
	}

	public void setMonitoringService(MonitoringServiceImpl recordingService) {
		this.monitoringService = recordingService;
	}

	static class ToDoTask extends TimerTask {
		private static final int MAX_COLUMN_LENGTH = 255;

		@Override
		public void run() {
			long currentTimestamp = Calendar.getInstance().getTimeInMillis();
			PropertyValue[] values = new PropertyValue[0];
			LinkedList<Long> list = new LinkedList<Long>();
			Collection<RecordingInfo> infos;
			synchronized (infosMap) {
				// Takes a snapshot copy so the loop, the remote request and the database write run
				// without holding the map lock.
				infos = new LinkedList<RecordingInfo>(infosMap.values());
			}
			for (RecordingInfo recInfo : infos) {
				if (!recInfo.getProperty().active)
					continue; // inactive
				// A tick records when the counter reaches interval / 30. With interval 300,
				// recording happens every 10th tick, since the counter restarts at 1.
				if (recInfo.getCounter() >= recInfo.getProperty().interval / 30) {
					// Intervals below 30 give a threshold of 0, so such properties are due on
					// every tick.
					if (recInfo.getProperty().startTime <= currentTimestamp && currentTimestamp <= recInfo.getProperty().stopTime) {
						list.add(recInfo.getProperty().monitoredPropertyID);
						recInfo.setCounter(1);
					} else { // no monitoring for this property in the specified time range
						// Outside the time window the counter keeps growing, so the property
						// records on its first tick back inside the window.
						recInfo.setCounter(recInfo.getCounter() + 1);
					}
				} else {
					recInfo.setCounter(recInfo.getCounter() + 1);
				}
			}
			// With no due property, the tick makes no remote request and no database access.
			if (list.size() == 0) {
				return;
			}
			long[] ids = new long[list.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = list.get(i);
			}
			try {
				// Needs setMonitoringService to have run. If the request fails, values stays empty
				// and the save below inserts nothing.
				values = monitoringService.requestValues(ids);
			} catch (OperationFailedException ex) {
				Logger.getLogger(RecordingManager.class.getName()).log(Level.SEVERE, null, ex);
			}
			try {
				// save values
				truncateValues(values);
				PersistenceManager.getInstance().save(values);
			} catch (SQLException ex) {
				ex.printStackTrace();
				// A failed save is reported to the event listener rather than ending the timer
				// task, so later ticks still run.
				monitoringService.fireEvent(MonitoringEventType.MET_MONITORING_FAILED, 0, "EVENT_DATABASE_EXCEPTION");
			}
		}

		private void truncateValues(PropertyValue[] values) {
			for (PropertyValue value : values) {
				// 255 matches the width of the value column in the propertyvalue table.
				if (value.value.length() > MAX_COLUMN_LENGTH) {
					value.value = value.value.substring(0, MAX_COLUMN_LENGTH);
				}
			}
		}
	}
}
