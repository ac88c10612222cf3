package com.renvaza.ihivision.model.corba.model;


public final class PollingInfo implements org.omg.CORBA.portable.IDLEntity
{
  public int numDevicesInDiscoveryQueue = (int)0;
  public int deviceDiscoveryQueueThreadPoolSize = (int)0;
  public int numPollingProperties = (int)0;
  public int numHistoryProducingProperties = (int)0;
  public long numPollingPropertiesPerDay = (long)0;
  public int numPollingPropertiesLastMin = (int)0;
  public int numDroppedPollingPropertiesLastMin = (int)0;
  public long numHistoryEntriesConfigured = (long)0;
  public long numHistoryEntriesSystem = (long)0;
  public int tasksThreadPoolNormal = (int)0;
  public int tasksThreadPoolUrgent = (int)0;
  public int tasksThreadPoolReachability = (int)0;
  public int numPollingQueueActiveNormal = (int)0;
  public int numPollingQueueActiveUrgent = (int)0;
  public int numPollingQueueActiveReachability = (int)0;
  public int numPollingQueueSleepingNormal = (int)0;
  public int numPollingQueueSleepingUrgent = (int)0;
  public int numPollingQueueSleepingReachability = (int)0;
  public long completedPollTasksNormal = (long)0;
  public long completedPollTasksUrgent = (long)0;
  public long completedPollTasksReachability = (long)0;

  public PollingInfo ()
  {
  } // ctor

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
