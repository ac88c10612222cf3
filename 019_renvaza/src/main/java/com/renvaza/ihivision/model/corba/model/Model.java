/*
 * Joins the remote operations with CORBA object identity, giving the reference type that clients
 * call.
 */
package com.renvaza.ihivision.model.corba.model;

public interface Model
    extends ModelOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface Model
