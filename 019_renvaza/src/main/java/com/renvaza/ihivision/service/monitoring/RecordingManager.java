package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType;
import com.renvaza.ihivision.service.monitoring.corba.monitoringservice.PropertyValue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RecordingManager
{
	private static RecordingManager scheduleManager = null;

	/**
	 * Static and shared between the manager and the timer task, so every read or write of it
	 * synchronizes on the map itself.
	 */
	private static final Map<Long, RecordingInfo> infosMap = new HashMap<Long, RecordingInfo>();

	private Timer timer;

	private static MonitoringServiceImpl monitoringService = null;

	private RecordingManager()
	{

	}

	public static RecordingManager getInstance()
	{
		if( scheduleManager == null )
		{
			scheduleManager = new RecordingManager();
			scheduleManager.setTimer( new Timer( true ) );
			scheduleManager.getTimer().scheduleAtFixedRate( new ToDoTask(), 1000, 30000 );

			return scheduleManager;
		}
		else
		{
			return scheduleManager;
		}
	}

	public Timer getTimer()
	{
		return timer;
	}

	public void setTimer( Timer timer )
	{
		this.timer = timer;
	}

	public void addProperty( MonitoredPropertyCorba property )
	{
		synchronized( (Object) infosMap )
		{
			infosMap.put( property.monitoredPropertyID, new RecordingInfo( property ) );
		}
	}

	/**
	 * An interval of 0 removes the property from the table and deletes its stored data, and any
	 * other interval replaces its entry with a fresh RecordingInfo. If the delete throws
	 * SQLException, properties earlier in the array have already been applied.
	 */
	public void setProperties( MonitoredPropertyCorba[] properties ) throws SQLException
	{
		for( MonitoredPropertyCorba property : properties )
		{
			if( property.interval == 0 )
			{
				synchronized( (Object) infosMap )
				{
					infosMap.remove( property.monitoredPropertyID );
				}
				PersistenceManager.getInstance().delete( property.monitoredPropertyID );
			}
			else
			{
				synchronized( (Object) infosMap )
				{
					infosMap.put( property.monitoredPropertyID, new RecordingInfo( property ) );
				}
			}
		}
	}

	public void setMonitoringService( MonitoringServiceImpl monitoringService )
	{
		RecordingManager.monitoringService = monitoringService;
	}

	static class ToDoTask extends TimerTask
	{
		private static final int MAX_COLUMN_LENGTH = 255;

		public void run()
		{
			long currentTime = Calendar.getInstance().getTimeInMillis();
			LinkedList<Long> idsList = new LinkedList<Long>();

			Collection<RecordingInfo> infos;

			synchronizedGetInfosMap:
			{
				synchronized( (Object) infosMap )
				{
					// snapshot, so the map may change while iterating below
					infos = new ArrayList<RecordingInfo>( infosMap.values() );
				}
			}

			for( RecordingInfo info : infos )
			{
				if( info.getProperty().active == false )
				{
					continue;
				}

				// A property is due when its counter has reached interval/30 ticks and the current
				// time lies in [startTime, stopTime]. For interval 120 the threshold is 4: after a
				// reset to 1 the counter goes 2, 3, 4 and fires on the fourth tick, once every 120
				// s. Below 30 s the threshold is 0, so the property fires on every tick inside its
				// window.
				if( info.getCounter() >= info.getProperty().interval / 30
					&& info.getProperty().startTime <= currentTime && currentTime <= info.getProperty().stopTime )
				{
					idsList.add( info.getProperty().monitoredPropertyID );
					info.setCounter( 1 );
				}
				else
				{
					int counter = info.getCounter();
					info.setCounter( ++counter );
				}
			}

			if( idsList.size() == 0 ) // nothing to collect
			{
				return;
			}

			long[] idsArray = new long[idsList.size()];
			for( int i = 0; i < idsArray.length; i++ )
			{
				idsArray[i] = (long) idsList.get( i );
			}

			// If requestValues throws, the error is logged and this empty array still goes through
			// truncation and save.
			PropertyValue[] values = new PropertyValue[0];
			try
			{
				values = RecordingManager.monitoringService.requestValues( idsArray );
			}
			catch( OperationFailedException ex )
			{
				Logger.getLogger( RecordingManager.class.getName() ).log( Level.SEVERE,
					null,
					ex );
			}

			try
			{
				truncateValues( values );
				// save to DB
				PersistenceManager.getInstance().save( values );
			}
			catch( SQLException ex )
			{
				ex.printStackTrace();
				// A database failure reaches clients as a monitoring-failed event with ID 0.
				RecordingManager.monitoringService.fireEvent( MonitoringEventType.MET_MONITORING_FAILED,
					0L,
					"EVENT_DATABASE_EXCEPTION" );
			}
		}

		/**
		 * Shortens each value in place to at most 255 characters before it is saved.
		 */
		private void truncateValues( PropertyValue[] values )
		{
			for( PropertyValue pv : values )
			{
				if( pv.value.length() > MAX_COLUMN_LENGTH )
					pv.value = pv.value.substring( 0, MAX_COLUMN_LENGTH );
			}
		}
	}

}
