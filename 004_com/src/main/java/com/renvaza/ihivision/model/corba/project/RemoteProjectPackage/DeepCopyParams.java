/*
 * Plain CORBA struct of five public boolean options for a deep copy, each false by default;
 * DeepCopyParamsHelper marshals them in declared order.
 */
package com.renvaza.ihivision.model.corba.project.RemoteProjectPackage;

public final class DeepCopyParams
	implements org.omg.CORBA.portable.IDLEntity
{

        
    public boolean copyDeviceCredentials = false;
    public boolean copyEventForwarding = false;
    public boolean copyEventActionsAlarms = false;
    public boolean copyTaskDefinitionsAndSchedules = false;
    public boolean scanDevices = false;

    public DeepCopyParams () {
    }

    /**
     * Parameters follow the same order as the fields and the TypeCode members, so a positional
     * call sets the flag that each argument names.
     */
    public DeepCopyParams (boolean copyDeviceCredentials, boolean copyEventForwarding, boolean copyEventActionsAlarms, boolean copyTaskDefinitionsAndSchedules, boolean scanDevices) 
    {
        this.copyDeviceCredentials = copyDeviceCredentials;
        this.copyEventForwarding = copyEventForwarding;
        this.copyEventActionsAlarms = copyEventActionsAlarms;
        this.copyTaskDefinitionsAndSchedules = copyTaskDefinitionsAndSchedules;
        this.scanDevices = scanDevices;
    };
}
