package com.renvaza.common.userauthorization.protocols;

/**
 * The protocols a user can be checked with, each with the backend that does it. The order is the
 * order of the remote interface's protocols.
 */
public enum AuthorizationProtocols
{
    LDAP, RADIUS, LOCAL;

    private IAuthorizationBackend service;

    /** @return the translation key of the protocol's name */
    public String getLabel()
    {
        return name();
    }

    public IAuthorizationBackend getService()
    {
        return service;
    }

    public void setService(IAuthorizationBackend service)
    {
        this.service = service;
    }
}
