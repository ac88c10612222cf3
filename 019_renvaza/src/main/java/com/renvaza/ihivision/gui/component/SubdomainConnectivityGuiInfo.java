/*
 * Immutable value describing how to reach a subdomain: the IP address text, the internal version
 * and the port. The constructor rejects a null address, a null version and an empty address; the
 * port is stored unchecked. Equality and hashing use all three fields, so equal instances can
 * serve as the same map key.
 */
package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

import java.util.Objects;

/***
 * Container class for Subdomain connectivity
 * 
 */
public class SubdomainConnectivityGuiInfo
{
    private final String ipAddress;
    private final MajorMinorBugfixVersion versionInternal;
    private final int port;
    
    public static final String DEFAULT_IP_ADDR = "0.0.0.0";
    public static final MajorMinorBugfixVersion DEFAULT_VERSION =new MajorMinorBugfixVersion(0);
    public static final int DEFAULT_PORT = 0;
    
    /**
     * Declared after the three defaults because static fields are initialised in source order. If
     * it came earlier, DEFAULT_VERSION would still be null and the constructor's null check would
     * throw.
     */
    public static final SubdomainConnectivityGuiInfo DEFAULT_CONN_GUI_INFO = new SubdomainConnectivityGuiInfo(DEFAULT_IP_ADDR , DEFAULT_VERSION, DEFAULT_PORT);
    
    public SubdomainConnectivityGuiInfo(String ipAddress, MajorMinorBugfixVersion versionInternal, int port)
    {
        this.ipAddress = Objects.requireNonNull(ipAddress, "ipAddress must not be null");
        this.versionInternal = Objects.requireNonNull(versionInternal, "versionInternal must not be null");
        this.port=port;
        
        // Runs after requireNonNull, so a null address fails with NullPointerException first; only
        // a non-null empty string reaches this IllegalArgumentException.
        if (ipAddress.isEmpty())
        {
            throw new IllegalArgumentException("Invalid (empty) IP Address");
        }
    }
    
    public String getIpAddress()
    {
        return ipAddress;
    }

    public MajorMinorBugfixVersion getVersionInternal()
    {
        return versionInternal;
    }
    
    public int getPort()
    {
        return port;
    }


    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 23 * hash + Objects.hashCode(this.ipAddress);
        hash = 23 * hash + Objects.hashCode(this.versionInternal);
        // Objects.hashCode boxes the int port, whose hash is the port value itself.
        hash = 23 * hash + Objects.hashCode(this.port);
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SubdomainConnectivityGuiInfo other = (SubdomainConnectivityGuiInfo) obj;
        if (!Objects.equals(this.ipAddress, other.ipAddress))
        {
            return false;
        }
        if (!Objects.equals(this.versionInternal, other.versionInternal))
        {
            return false;
        }
                if (!Objects.equals(this.port, other.port))
        {
            return false;
        }
        return true;
    }
    
}
