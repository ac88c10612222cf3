/*
 * Declares the hook that launches an alarm for a matching event, or runs one action directly.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.events.Event;

import java.util.List;

/**
 * Interface for launcing actions from alarms
 */
public interface AlarmLauncher
{
	public void launchAlarm( Alarm alarm, Event event );
	
	public void launchAction( String userName, String absolutePath, String parameters, List<EventAction> envSessionKeys, boolean isForTest );
}
