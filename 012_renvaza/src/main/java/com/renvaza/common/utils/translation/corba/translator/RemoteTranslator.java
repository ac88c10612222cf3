/*
 * Joins the translator operations with the CORBA object type for references.
 */
package com.renvaza.common.utils.translation.corba.translator;


public interface RemoteTranslator extends RemoteTranslatorOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface RemoteTranslator
