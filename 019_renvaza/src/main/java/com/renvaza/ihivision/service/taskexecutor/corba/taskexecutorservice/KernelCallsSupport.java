/*
 * Remote type that joins the KernelCallsSupport operations with the IhvServiceCorbaClient contract
 * as one IDL entity.
 */
package com.renvaza.ihivision.service.taskexecutor.corba.taskexecutorservice;

import com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient;

import org.omg.CORBA.portable.IDLEntity;

public interface KernelCallsSupport extends KernelCallsSupportOperations,
        IhvServiceCorbaClient, IDLEntity {
}
