/*
 * Object-reference interface combining IhvServiceCorba, the TaskExecutorService operations and
 * IDLEntity.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorba;

public interface TaskExecutorService
	extends IhvServiceCorba, TaskExecutorServiceOperations, org.omg.CORBA.portable.IDLEntity
{
}
