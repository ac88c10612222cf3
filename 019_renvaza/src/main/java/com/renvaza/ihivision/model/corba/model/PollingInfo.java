/*
 * Holds 21 public counters as a CORBA struct value: fifteen int fields and six long fields, all
 * starting at zero. PollingInfoHelper reads and writes them in declaration order, int as a 32-bit
 * long and long as a 64-bit long long. For that reason the declaration order, the constructor's
 * parameter order and the helper must change together.
 */
package com.renvaza.ihivision.model.corba.model;


public final class PollingInfo implements org.omg.CORBA.portable.IDLEntity
{
  public int numDevicesInDiscoveryQueue = 0;
  public int deviceDiscoveryQueueThreadPoolSize = 0;
  public int numPollingProperties = 0;
  public int numHistoryProducingProperties = 0;
  /**
   * One of the six long fields, with numHistoryEntriesConfigured, numHistoryEntriesSystem and the
   * three completedPollTasks fields; every other field is int.
   */
  public long numPollingPropertiesPerDay = (long)0;
  public int numPollingPropertiesLastMin = 0;
  public int numDroppedPollingPropertiesLastMin = 0;
  public long numHistoryEntriesConfigured = (long)0;
  public long numHistoryEntriesSystem = (long)0;
  public int tasksThreadPoolNormal = 0;
  public int tasksThreadPoolUrgent = 0;
  public int tasksThreadPoolReachability = 0;
  public int numPollingQueueActiveNormal = 0;
  public int numPollingQueueActiveUrgent = 0;
  public int numPollingQueueActiveReachability = 0;
  public int numPollingQueueSleepingNormal = 0;
  public int numPollingQueueSleepingUrgent = 0;
  public int numPollingQueueSleepingReachability = 0;
  /**
   * These three longs close the struct, matching the last three long long members in
   * PollingInfoHelper.type().
   */
  public long completedPollTasksNormal = (long)0;
  public long completedPollTasksUrgent = (long)0;
  public long completedPollTasksReachability = (long)0;

  /**
   * Leaves every field at zero; PollingInfoHelper.read starts from this and overwrites all 21
   * fields.
   */
  public PollingInfo ()
  {
  } // ctor

  /**
   * Takes all 21 values in declaration order and copies each underscored parameter into the field
   * of the same name. With this many int parameters in a row, a swapped argument still compiles.
   */
  public PollingInfo (int _numDevicesInDiscoveryQueue, int _deviceDiscoveryQueueThreadPoolSize, int _numPollingProperties, int _numHistoryProducingProperties, long _numPollingPropertiesPerDay, int _numPollingPropertiesLastMin, int _numDroppedPollingPropertiesLastMin, long _numHistoryEntriesConfigured, long _numHistoryEntriesSystem, int _tasksThreadPoolNormal, int _tasksThreadPoolUrgent, int _tasksThreadPoolReachability, int _numPollingQueueActiveNormal, int _numPollingQueueActiveUrgent, int _numPollingQueueActiveReachability, int _numPollingQueueSleepingNormal, int _numPollingQueueSleepingUrgent, int _numPollingQueueSleepingReachability, long _completedPollTasksNormal, long _completedPollTasksUrgent, long _completedPollTasksReachability)
  {
    numDevicesInDiscoveryQueue = _numDevicesInDiscoveryQueue;
    deviceDiscoveryQueueThreadPoolSize = _deviceDiscoveryQueueThreadPoolSize;
    numPollingProperties = _numPollingProperties;
    numHistoryProducingProperties = _numHistoryProducingProperties;
    numPollingPropertiesPerDay = _numPollingPropertiesPerDay;
    numPollingPropertiesLastMin = _numPollingPropertiesLastMin;
    numDroppedPollingPropertiesLastMin = _numDroppedPollingPropertiesLastMin;
    numHistoryEntriesConfigured = _numHistoryEntriesConfigured;
    numHistoryEntriesSystem = _numHistoryEntriesSystem;
    tasksThreadPoolNormal = _tasksThreadPoolNormal;
    tasksThreadPoolUrgent = _tasksThreadPoolUrgent;
    tasksThreadPoolReachability = _tasksThreadPoolReachability;
    numPollingQueueActiveNormal = _numPollingQueueActiveNormal;
    numPollingQueueActiveUrgent = _numPollingQueueActiveUrgent;
    numPollingQueueActiveReachability = _numPollingQueueActiveReachability;
    numPollingQueueSleepingNormal = _numPollingQueueSleepingNormal;
    numPollingQueueSleepingUrgent = _numPollingQueueSleepingUrgent;
    numPollingQueueSleepingReachability = _numPollingQueueSleepingReachability;
    completedPollTasksNormal = _completedPollTasksNormal;
    completedPollTasksUrgent = _completedPollTasksUrgent;
    completedPollTasksReachability = _completedPollTasksReachability;
  } // ctor

} // class PollingInfo
