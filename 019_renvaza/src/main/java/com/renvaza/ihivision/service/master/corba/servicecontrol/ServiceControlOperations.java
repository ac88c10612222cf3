/*
 * Declares the three operations that a ServiceControl servant implements and that
 * ServiceControlPOA dispatches incoming requests to.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

/**
 * Interface Definition: ServiceControl
 */
public interface ServiceControlOperations {
    public void servicecontrol_register(String serviceName, ExitCallback exitCallback);
    public void servicecontrol_testCallback(TestCallback testCallback, long interval);
    public void test();
}
