/*
 * Joins the listener operations to the CORBA object reference type, adding no members of its own.
 */
package com.renvaza.ihivision.model.corba.opcserver;

import org.omg.CORBA.portable.IDLEntity;

public interface OpcServiceListener
    extends OpcServiceListenerOperations,
            org.omg.CORBA.Object,
            IDLEntity
{
} // interface OpcServiceListener
