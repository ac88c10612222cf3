package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;


public interface ServiceManagement extends ServiceManagementOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ServiceManagement
