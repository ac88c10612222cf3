package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A scan range definition.
 *
 */
public class ScanRange implements KeyComparable, Serializable
{
    /**
     * The first IP.
     */
    private String firstIpAddr = "";
    /**
     * The last IP.
     */
    private String lastIpAddr = "";
    /**
     * The subnet mask applied to the scan range..
     */
    private String netMask = "";
    /**
     * Is this scan range active.
     */
    private boolean active = true;
    /**
     * The ranges name.
     */
    private String name = "";
    /**
     * The default map id.
     */
    private long defaultMapId = -1;

    /**
     * Return the scan range name.
     * @return The scan range name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the scan range name.
     *
     * @param name The scan range name.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @return A string containing the first IP in the range.
     */
    public String getFirstIpAddr()
    {
        return firstIpAddr;
    }

    /**
     * Set the first IP in the range
     *
     * @param firstIpAddr A string containing the first IP address.
     */
    public void setFirstIpAddr(String firstIpAddr)
    {
        this.firstIpAddr = firstIpAddr;
    }

    /**
     * @return A string containing the last IP in the range.
     */
    public String getLastIpAddr()
    {
        return lastIpAddr;
    }

    /**
     * Set the last IP address in the range
     *
     * @param lastIpAddr A string containing the last IP address.
     */
    public void setLastIpAddr(String lastIpAddr)
    {
        this.lastIpAddr = lastIpAddr;
    }

    /**
     * @return The IP subnet mask.
     */
    public String getNetMask()
    {
        return netMask;
    }

    /**
     * Set the IP subnet mask
     *
     * @param netMask The IP subnet mask.
     */
    public void setNetMask(String netMask)
    {
        this.netMask = netMask;
    }

    /**
     * @return if the scan range is active for scanning.
     */
    public boolean isActive()
    {
        return active;
    }

    /**
     * Set the scan range to be activated or deactivated.
     *
     * @param active true=range shall become active.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * @return The default map Id.
     */
    public long getDefaultMapId()
    {
        return defaultMapId;
    }
    
    /**
     * Set the default mapID.
     *
     * @param defaultMapId The default map id.
     */
    public void setDefaultMapId(long defaultMapId)
    {
        this.defaultMapId = defaultMapId;
    }

    @Override
    public Object clone()
    {
        ScanRange newRange = new ScanRange();
        newRange.firstIpAddr = this.firstIpAddr;
        newRange.lastIpAddr = this.lastIpAddr;
        newRange.netMask = this.netMask;
        newRange.active = this.active;
        newRange.name = this.name;
        newRange.defaultMapId = this.defaultMapId;
        
        return newRange;
    }

    @Override
    public boolean keyEquals(KeyComparable obj)
    {
        // Check that the other obj is a ScanRange...
        try
        {
            ScanRange otherObj = (ScanRange) obj;

            // Compare all relevant fields...
            if (!firstIpAddr.equals(otherObj.firstIpAddr))
            {
                return false;
            }
            if (!lastIpAddr.equals(otherObj.lastIpAddr))
            {
                return false;
            }
            if (defaultMapId != otherObj.defaultMapId)
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    
    /**
     * Compares the range data only -> name, active state and default map are not relevant
     * @return If the range data is equal.
     */
    public boolean rangeEquals(ScanRange obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!Objects.equals(this.firstIpAddr, obj.firstIpAddr)) {
            return false;
        }
        if (!Objects.equals(this.lastIpAddr, obj.lastIpAddr)) {
            return false;
        }
        if (!Objects.equals(this.netMask, obj.netMask)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ScanRange other = (ScanRange) obj;
        if (this.active != other.active) {
            return false;
        }
        if (this.defaultMapId != other.defaultMapId) {
            return false;
        }
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (!rangeEquals(other)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ScanRange{");
        sb.append("firstIpAddr=").append(firstIpAddr);
        sb.append(", lastIpAddr=").append(lastIpAddr);
        sb.append(", netMask=").append(netMask);
        sb.append(", active=").append(active);
        sb.append(", name=").append(name);
        sb.append(", defaultMapId=").append(defaultMapId);
        sb.append('}');
        return sb.toString();
    }
}
