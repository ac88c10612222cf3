package com.renvaza.network.ethernet;

import com.renvaza.common.utils.MacAddress;

/**
 * The CaptureDevice represents a physical ethernet-adapter used to capture
 * ethernet packets.
 */
public class CaptureDevice
{
    /** The name of the CaptureDevice */
    protected String name;
    /** The description of the CaptureDevice */
    protected String description;
    /** Indicates wether if the CaptureDevice is a loopback-device */
    protected boolean loopback;
    /** The MAC-Address assigned to the CaptureDevice */
    protected String macAddress;
    /** The IP-Addresses assigned to the CaptureDevice */
    protected CaptureDeviceAddressInfo[] addresses;

    /**
     * Constructor used by the native library to create a CaptureDevice.
     */
    private CaptureDevice()
    {
    
    }
    
        /**
     * Captures a package for a selected amount of time.
     * 
     * @param filter
     *            The packet filter
     * @param maxDuration
     *            The maximum time for the capture in milli seconds.
     * @param maxPackets
     *            The maximum packet count for this capture.
     * @return EthernetPacket[] The capture package as array.
     * @see EthernetPacket
     * @throws EthernetException
     */
    public EthernetPacket[] capturePackets( String filter, int maxDuration, int maxPackets )
            throws EthernetException
    {
        // Always captures with promiscuous mode off; call EthernetCapture directly to enable it.
        return EthernetCapture.capturePackets( this, filter, maxDuration, maxPackets, false );
    }
    

    /**
     * Returns capture packages
     * 
     * @see EthernetPacket
     * @throws EthernetException
     * @throws NotCapturingEthException
     */
    public EthernetPacket[] getCapturedPackets()
        throws EthernetException
    {
          return EthernetCapture.getCapturePackets(this);
    }

    /**
     * Starts the raw ethernet capturing on this device.
     * 
     * @param filter
     * @throws EthernetException
     * @see EthernetCapture
     */
    public void startCapturing( String filter )
        throws EthernetException
    {
        // Starts without a packet listener and with promiscuous mode off; packets are fetched
        // later through getCapturedPackets().
        EthernetCapture.startCapturing(this, filter, false);
    }

    /**
     * Stops the raw ethernet capturing on this device.
     * 
     * @throws EthernetException
     */
    public void stopCapturing()
        throws EthernetException
    {
        EthernetCapture.stopCapturing(this);
    }

    /**
     * Sends a EthernetPacket on the ethernet adapter
     * 
     * @param destination
     *            The destination Mac address to be set.
     * @param packet
     *            the packet that contains the additional information to be send
     * @see EthernetPacket
     * @throws EthernetException
     */
    public void sendPacket( MacAddress destination, EthernetPacket packet )
        throws EthernetException
    {
        EthernetCapture.sendPacket(this, destination, packet);
    }

    /**
     * Sends a Packet on the ethernet adapter
     * 
     * @param packet
     *            the packet
     * @see EthernetPacket
     * @throws EthernetException
     */
    public void sendPacket( EthernetPacket packet )
        throws EthernetException
    {
        // The destination is built from the packet's own data, so the packet must already carry it
        // before it is sent.
        this.sendPacket(new MacAddress(packet.getPacketData()), packet);
    }

    /**
     * Gets true if the Interface is a loopback interface
     * 
     * @return true if the Interface is a loopback interface
     */
    public boolean isLoopback()
    {
        return loopback;
    }

    /**
     * Gets the name if the Interface
     * 
     * @return The name if the Interface
     */
    public String getName()
    {
        return name;
    }

    /**
     * Gets the description if the Interface
     * 
     * @return The description if the Interface
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Gets the available addresses for the this interface.
     * 
     * @return The available addresses for the this interface.
     * @see CaptureDeviceAddressInfo
     */
    public CaptureDeviceAddressInfo[] getAddresses()
    {
        return addresses;
    }

    /**
     * Returns all available IP-Address for this interface as comma separated
     * string
     * 
     * @return all available IP-Address for this interface as comma separated
     *         string
     */
    public String getIPAddressList()
    {
        // Joins the addresses with a comma and no spaces, so addresses A and B give "A,B" and an
        // empty array gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addresses.length; i++) {
            CaptureDeviceAddressInfo info = addresses[i];
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(info.getAddress());
        }
        return sb.toString();
    }

    /**
     * Gets the MAC-Address if the Interface
     * 
     * @return The MAC-Address if the Interface
     * @see MacAddress
     */
    public MacAddress getMacAddress()
    {
        // A missing or empty stored address yields null rather than a MacAddress. Every other call
        // builds a new MacAddress instance.
        if (macAddress == null || macAddress.length() == 0) {
            return null;
        }
        else {
            return new MacAddress(macAddress);
        }
    }

    /**
     * For convenience, compares the "name" Attribute with those of the
     * Attribute if the passed object
     * 
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object anObject)
    {
        // Equality rests on the device name alone, so instances of the same adapter from separate
        // enumerations are equal.
        if (anObject instanceof CaptureDevice) {
            CaptureDevice anotherCaptureDevice = (CaptureDevice) anObject;
            if (anotherCaptureDevice.name.equals(name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString()
    {
        String s =
            "CaptureDevice: '" + name + "', '" + description + "', Loopback "
                + loopback + ", MacAddress " + macAddress + "\n";

        for (int i = 0; i < addresses.length; i++) {
            s += "   Address " + i + ": " + addresses[i].toString() + "\n";
        }

        return s;
    }
}
