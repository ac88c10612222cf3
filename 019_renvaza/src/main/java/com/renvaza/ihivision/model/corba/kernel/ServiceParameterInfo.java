/*
 * Groups a service name, a label and an array of ServiceParameter as public fields, all null after
 * the no-argument constructor. ServiceParameterInfoHelper marshals them in declaration order.
 */
package com.renvaza.ihivision.model.corba.kernel;


public final class ServiceParameterInfo implements org.omg.CORBA.portable.IDLEntity
{
  public String serviceName = null;
  public String serviceLabel = null;
  public com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter[] parameters = null;

  public ServiceParameterInfo ()
  {
  } // ctor

  public ServiceParameterInfo (String _serviceName, String _serviceLabel, com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter[] _parameters)
  {
    serviceName = _serviceName;
    serviceLabel = _serviceLabel;
    parameters = _parameters;
  } // ctor

} // class ServiceParameterInfo
