/*
 * IDL struct value holding one service's number, name, active flag, status, exit code and
 * stoppable flag; ServiceInfoHelper marshals these public fields in declaration order.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

import org.omg.CORBA.portable.IDLEntity;

/**
 * Defined at: IDL:servicecontrol/ServiceInfo:1.0
 */
public final class ServiceInfo implements IDLEntity {
    public int nr = 0;
    public String name = null;
    public boolean active = false;
    public ServiceStatus status = null;
    public int exitCode = 0;
    public boolean stoppable = false;

    /**
     * Leaves name and status null, the numbers zero and the flags false.
     */
    public ServiceInfo() {
    }

    public ServiceInfo(int nr, String name, boolean active, ServiceStatus status, int exitCode, boolean stoppable) {
        this.nr = nr;
        this.name = name;
        this.active = active;
        this.status = status;
        this.exitCode = exitCode;
        this.stoppable = stoppable;
    }
  }
