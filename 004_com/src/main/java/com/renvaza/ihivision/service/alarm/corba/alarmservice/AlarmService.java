package com.renvaza.ihivision.service.alarm.corba.alarmservice;


public interface AlarmService extends AlarmServiceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba
{
} // interface AlarmService
