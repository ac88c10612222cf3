/*
 * Joins the service operations to the CORBA object reference type, adding no members of its own.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public interface OpcService
    extends OpcServiceOperations,
            org.omg.CORBA.Object,
            IDLEntity
{
} // interface OpcService
