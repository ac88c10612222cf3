/*
 * Remote preferences object type: the operations interface combined with CORBA object identity,
 * with no members of its own.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public interface RemoteUserPrefs extends RemoteUserPrefsOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteUserPrefs
