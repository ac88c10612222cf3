package com.renvaza.ihivision.service.alarm.corba.alarmservice;


public interface ExecutableListener extends ExecutableListenerOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity, com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient
{
} // interface ExecutableListener
