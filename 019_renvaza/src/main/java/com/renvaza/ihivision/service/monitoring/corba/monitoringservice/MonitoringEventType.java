package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

/**
	 *  Possible monitoring event types. The corresponding events are fired
	 *  when one of these types occures.<BR>
	 */


public class MonitoringEventType implements org.omg.CORBA.portable.IDLEntity
{
  private        int __value;
  private static int __size = 3;
  /**
   * Filled by the constructor as each constant is created, so __size and __array must be declared
   * before the constants.
   */
  private static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType[] __array = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType [__size];

         /**
		  * When this event is fired, all callbacks (interfaces of type EventListener)
		  * was registered.
		  */

  public static final int _MET_MONITORING_CALLBACKS_REGISTERED = 0;
  public static final com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType MET_MONITORING_CALLBACKS_REGISTERED = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType(_MET_MONITORING_CALLBACKS_REGISTERED);

         /**
		  * All monitoring results (until this event) are incomplete because
		  * one or more errors occured.
		  */

  public static final int _MET_MONITORING_FAILED = 1;
  public static final com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType MET_MONITORING_FAILED = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType(_MET_MONITORING_FAILED);

         /**
		  * When this event is fired, it must be assumed that there is a more severe
		  * error in the monitoring service.
		  */

  public static final int _MET_MONITORING_SERVICE_MALFUNCTION = 2;
  public static final com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType MET_MONITORING_SERVICE_MALFUNCTION = new com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType(_MET_MONITORING_SERVICE_MALFUNCTION);

  public int value ()
  {
    return __value;
  }

  public static com.renvaza.ihivision.service.monitoring.corba.monitoringservice.MonitoringEventType from_int (int value)
  {
    // Valid codes are 0 to 2; any other value raises BAD_PARAM.
    if (value >= 0 && value < __size)
      return __array[value];
    else
      throw new org.omg.CORBA.BAD_PARAM ();
  }

  /**
   * Requires 0 <= value < 3, or the array store throws; a second instance with the same code
   * replaces the one registered first.
   */
  protected MonitoringEventType (int value)
  {
    __value = value;
    // Each constant registers itself, so from_int returns the same instance; for example,
    // from_int(1) is MET_MONITORING_FAILED.
    __array[__value] = this;
  }
}
