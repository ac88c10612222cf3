package com.renvaza.ihivision.service.alarm.corba.alarmservice;


public interface AlarmServiceOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaOperations
{
  void startExecutable (int id, String name, String[] cmd, int retries, int timeout, String triggerName);
} // interface AlarmServiceOperations
