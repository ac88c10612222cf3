package com.renvaza.ihivision.service.alarm.corba.alarmservice;


public interface ExecutableListenerOperations extends com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientOperations
{
  void executableFinished (int id, String name, com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus status, int exitcode, String triggerName);
} // interface ExecutableListenerOperations
