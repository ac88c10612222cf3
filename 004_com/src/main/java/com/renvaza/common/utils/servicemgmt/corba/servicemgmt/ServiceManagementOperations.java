package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;


public interface ServiceManagementOperations
{
  com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter[] getParameters ();
  void setParameter (String priName, String newValue) throws com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException, com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
  void test ();
  void run ();
} // interface ServiceManagementOperations
