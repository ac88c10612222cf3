/*
 * Holds one domains event as three public fields: the kind of change, the affected subdomain's
 * info and an addtionalInfo text. The no-argument constructor leaves all three null.
 */
package com.renvaza.ihivision.model.corba.domain;

public final class DomainsEvent implements org.omg.CORBA.portable.IDLEntity {

    public DomainsEventType type = null;
    public SubdomainInfoCorba info = null;
    public String addtionalInfo = null;

    public DomainsEvent() {
        /* already initialised */
    }

    public DomainsEvent(DomainsEventType type, SubdomainInfoCorba info,
            String addtionalInfo) {
        this.type = type;
        this.info = info;
        this.addtionalInfo = addtionalInfo;
    }

} // class DomainsEvent
