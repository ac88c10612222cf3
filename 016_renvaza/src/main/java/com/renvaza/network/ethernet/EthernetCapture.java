package com.renvaza.network.ethernet;

import com.renvaza.common.utils.LibraryHelper;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.async.GenericDataListener;

import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for ethernet packet capture helper to enumerate all available capture
 * devices and methods to capture packets. The capture devices are represented
 * by the class CaptureDevice. Multiple devices can be captured at the same
 * time.<br>
 * The native part of the implementation is a winpcap based wrapper for libpcap
 * (Linux) with some extensions for simple sending packets.<br>
 * Only the enumeration has a static binding to the library. Every access to a
 * CaptureDevice instance will be forwarded to the native library.
 */
public class EthernetCapture
{
    /** Logger instance */
    private static Logger LOGGER = Logger.getLogger(EthernetCapture.class.getName());
    
    /** If the capture and thus the native library is capable of capturing packets  */
    public static final boolean canCapture = loadLibrary();    
 
    /** 
     * NOTE: This thread safe (synchronized) map encapsulates start/stop capturing and therefor must be called for those use cases
     * A boolean value is sufficient as synchronization is accomplished externally.
     */
    private static final Map< String, Boolean > capturing = Collections.synchronizedMap( new HashMap< String, Boolean >() );
    
    /** The synchronization mutex for the synchronized (static) method getCaptureDevices() */
    private static final Object getCaptureDevicesMutex = new Object();
    
    /** The synchronization mutex for the synchronized (static) method capturePackets() */
    private static final Object capturePacketsMutex = new Object();
    
    /** The synchronization mutex for the synchronized (static) method sendPacket() */
    private static final Object sendPacketMutex = new Object();
    
    /** The synchronization mutex for the synchronized (static) method stopCapturing() */
    private static final Object stopCaptureMutex = new Object();    
    
    /**
     * Returns the current re-identification string of the native library. This
     * string contains a descriptive name for the current source base of the
     * native library, the version information and the actual build time.
     * 
     * @return The current re-identification string of the native library
     *         <b>Important:</b> Use this method for reference and bug reports
     *         only.
     */
    public static synchronized String getCaptureLibraryIdentifier()
    {
        // Also called from loadLibrary() during class initialization; if this native function is
        // missing there, canCapture becomes false.
        return getCaptureLibraryIdentifierNative();
    }
    
    /** 
     * Returns the available capture devices (adapters).
     * 
     * @return array with the available capture devices.
     * @throws EthernetException if one ocurred.
     */
    public static CaptureDevice[] getCaptureDevices()
        throws EthernetException
    {
        // Enumeration has its own lock, so it neither waits for nor blocks a running capture or
        // send.
        synchronized (EthernetCapture.getCaptureDevicesMutex)
        {
            LOGGER.fine("getCaptureDevices start");
            
            CaptureDevice[] foo = null;
            try
            {
  	            foo = getCaptureDevicesNative();
            }
            catch(UnsatisfiedLinkError e)
            {
            	LOGGER.warning("unsatisfied LinkError getCaptureDevicesNative (check winpcap/libpcap)");
            	// Only the link error is rewrapped, with a hint appended to its message; an
            	// EthernetException from the native call passes through unchanged.
            	throw new UnsatisfiedLinkError(e.getMessage() + " (check winpcap/libpcap)");
            }
            LOGGER.fine("getCaptureDevices stop");
            return foo;
        } 
    }    
    
    /** 
     * Returns the available capture devices (adapters) without logging or
     * wrapping a link error of the native library.
     * 
     * @return array with the available capture devices.
     * @throws EthernetException if one ocurred.
     * @throws UnsatisfiedLinkError if the native library is not available.
     */
    public static CaptureDevice[] tryGetCaptureDevices()
        throws EthernetException, UnsatisfiedLinkError
    {
        synchronized (EthernetCapture.getCaptureDevicesMutex)
        {
        	// Same lock as getCaptureDevices(), so the two never enumerate concurrently.
        	return getCaptureDevicesNative();
        }
    }


    
    
    /** 
     * Returns a packet data structure with the captured information.
     * Method works in a blocking modus. Therefor it will be left in a controlled way after the number of 
     * packets (maxPackets) are reached or the maximum duration (maxDuration) has been reached. 
     * The parameter maxPackets and maxDuration are redundant. Therefor both must be set, if maxPackets is reached will be 
     * defined by the packet sending interval from the switch. Do not set both values to "0", because this will result in a endless blocking!
     *  
     * @param dev
     *            {@link #getCaptureDevices()}
     * @param filter the filter for this packet capture.
     * @param maxDuration the maximum duration of the capture.
	 * @param maxPackets The maximum amount of captures packets for this capture.
     * @param promiscuousMode true = set the interface into promiscuous mode, otherwise false
     * @return the packet data structure.
     * @throws EthernetException if one ocurred.
     */
    public static EthernetPacket[] capturePackets(CaptureDevice dev, String filter, int maxDuration, int maxPackets, boolean promiscuousMode)
        throws EthernetException
    {
        // One lock covers all devices: a blocking capture on one adapter holds back captures on
        // every other adapter until it returns. Sends and enumeration use other locks and still
        // proceed.
        synchronized (EthernetCapture.capturePacketsMutex)
        {
            EthernetPacket[] foo = null;
            
            // if necessary this code is left out/not entered even for finer()
            long start = 0L;
        	if (LOGGER.isLoggable(Level.FINER))
        	{
        		LOGGER.finer("capturePackets start, filter = " + filter + ", MaxDuration: " + maxDuration + ", MaxPackets: "
                    + maxPackets);
        		// start is only taken when FINER is enabled, which is why the elapsed time below
        		// is logged under the same check.
        		start = System.currentTimeMillis();
        	}
            
         	// The native call never sees a null filter, a negative duration or a packet count
         	// below 1; for example maxDuration -5 and maxPackets 0 become 0 and 1.
         	foo = capturePacketsNative(dev.getName(), filter == null ? "" : filter,
         		maxDuration < 0 ? 0 : maxDuration, maxPackets < 1 ? 1 : maxPackets, promiscuousMode);
         	
         	if (LOGGER.isLoggable(Level.FINER))
            {
         		LOGGER.finer("capturePackets stop, used capturetime (msec): " + 
         			(System.currentTimeMillis()-start) + ", Packets received: " + ((foo!=null) ? foo.length : 0));
            }

         	return foo;
        }
    }
	
    /** 
     * Returns the packets captured so far on the passed device.
     *  
     * @param dev
     *            {@link #getCaptureDevices()}
     * @return the captured packets, or null if no device was passed.
     * @throws EthernetException if one ocurred.
     */
    public static EthernetPacket[] getCapturePackets(CaptureDevice dev)
        throws EthernetException
    {
        EthernetPacket[] foo = null;
        LOGGER.finer("getCapturedPackets start");
        
        // A null device yields null instead of an exception. For a device that is not capturing,
        // the native call may still throw NotCapturingEthException.
        if(dev != null)
        {		
        	foo = getCapturedPackets(dev.getName());
        }
    
        LOGGER.finer("getCapturedPackets stop");
        return foo;
    }
    
    /** 
     * Creates and starts a capturing thread which captures netpackets and, if a
     * PacketListener is provided, calls this listeners packet() method for each
     * received packet.
     *  
     * @param dev
     *            {@link #getCaptureDevices()}
     * @param filter the filter for this packet capture.
     * @param promiscuousMode: true = set the interface into promiscuous mode, otherwise false
     * @param packetListener: the listener that is called for each received packet. may be null.
     * @throws EthernetException if one ocurred.
     */
    public static void startCapturing(CaptureDevice dev, String filter, boolean promiscuousMode, GenericDataListener<EthernetPacket> packetListener)
        throws EthernetException
    {
        if (LOGGER.isLoggable(Level.FINER))
        {
            LOGGER.finer("startCapture start, filter = " + filter);
        }      
        
        // Unlike capturePackets(), this holds no lock and clamps nothing; only a null filter is
        // replaced.
        startCapture(dev.getName(), filter == null ? "" : filter, promiscuousMode, packetListener);
                
        LOGGER.finer("startCapture stop");
    }

    /** 
     * Creates and starts a capturing thread which captures netpackets.
     *  
     * @param dev
     *            {@link #getCaptureDevices()}
     * @param filter the filter for this packet capture.
     * @param promiscuousMode: true = set the interface into promiscuous mode, otherwise false
     * @throws EthernetException if one ocurred.
     */
    public static void startCapturing(CaptureDevice dev, String filter, boolean promiscuousMode)
        throws EthernetException
    {
        startCapturing(dev, filter, promiscuousMode, null);
    }
    
    /** 
     * Stops the packet capturing.
     *  
     * @param dev
     *            {@link #getCaptureDevices()}
     * @throws EthernetException if one ocurred.
     */
    public static void stopCapturing(CaptureDevice dev)
        throws EthernetException
    {
        if(dev != null)
        {
            // Only stops are serialized here; a null device returns without touching the native
            // library.
            synchronized (EthernetCapture.stopCaptureMutex)
            {
                LOGGER.finer("stopCapture start");
                stopCapture(dev.getName());
                LOGGER.finer("stopCapture stop");
            }
        }
    }


    /** 
     * Generates and sends a netpacket based on the given data, using the
     * device's MAC address as source.
     * @param dev the device which shall be used for sending.
     * @param destinationAddress the destination address
     * @param packet the netpacket that shall be sent.
     * @throws EthernetException if one ocurred.
     */
    public static void sendPacket(CaptureDevice dev, MacAddress destinationAddress, EthernetPacket packet)
        throws EthernetException
    {
        // Sending has a lock separate from capturePacketsMutex, so a packet can go out while
        // another thread blocks in capturePackets(). BlockingPacketTransmitter depends on this.
        synchronized (EthernetCapture.sendPacketMutex)
        {
            LOGGER.finer("sendPacket start");
            // The source address is the device's own MAC as returned by getMacAddress().
            sendNative(dev.getName(), dev.getMacAddress().toOctetString().getBytes(), destinationAddress.toOctetString().getBytes(), packet.getPacketData());
            LOGGER.finer("sendPacket stop");
        }
    }

    /** 
     * Generates and sends a netpacket based on the given data.
     * @param dev the device which shall be used for sending.
     * @param sourceAddress the source address
     * @param destinationAddress the destination address
     * @param packet the netpacket that shall be sent.
     * @throws EthernetException if one ocurred.
     */
    public static void sendPacket(CaptureDevice dev, MacAddress sourceAddress, MacAddress destinationAddress, EthernetPacket packet)
        throws EthernetException
    {
        synchronized (EthernetCapture.sendPacketMutex)
        {
            LOGGER.finer("sendPacket start");
            // Here the caller chooses the source address, so it may differ from the adapter's MAC.
            sendNative(dev.getName(), sourceAddress.toOctetString().getBytes(), destinationAddress.toOctetString().getBytes(), packet.getPacketData());
            LOGGER.finer("sendPacket stop");
        }
    }

    /**
     * set the current capturing state for the assigned adapter
     * @param  adapter the device name
     * @param  capturing state, 1 = capturing
     */
    private static void setCapturing(String adapter, int capturing)
    {
        // Only the value 1 records capturing; every other value records not capturing.
        EthernetCapture.capturing.put( adapter, capturing == 1 );
    }
    
    /**
     * Returns true if the assigned adapter is capturing otherwise false.
     * @param  dev {@link #getCaptureDevices()}
     * @return true if the assigned adapter is capturing otherwise false.
     */
    public static boolean isCapturing( CaptureDevice dev )
    {
        if ( dev != null)
        {
            // An adapter that was never recorded counts as not capturing.
            return Optional.ofNullable( EthernetCapture.capturing.get( dev.getName() ) ).orElse( false );
        }
        
        return false;
    }
    
    /** 
     * Generates and sends a netpacket based on the given data from the passed device.
     * The destination address is taken from the packet data.
     * @param  dev the device which shall be used for sending.
     * @param  packet the netpacket that shall be sent.
     * @throws EthernetException if one ocurred.
     */
    public static void sendPacket(CaptureDevice dev, EthernetPacket packet)
        throws EthernetException
    {
        // The destination is built from the packet data. The source is the device's own MAC, via
        // sendPacket(dev, MacAddress, EthernetPacket).
        EthernetCapture.sendPacket(dev, new MacAddress(packet.getPacketData()), packet);
    }
    
    /** 
     * Fetches all capture devices and returns a mapping from their (valid) IP addresses to the assigned MAC addresses.
     * @return Mapping from IPs to MAC addresses
     * @throws EthernetException if one ocurred.
     */
    public static Map< InetAddress, MacAddress > getIpMacAddresses()
        throws EthernetException
    {
        Map< InetAddress, MacAddress > ipMacAddress = new HashMap< InetAddress, MacAddress >();

        // Goes through getCaptureDevices(), so it takes the enumeration lock and gets its
        // link-error handling.
        CaptureDevice[] devs = EthernetCapture.getCaptureDevices();
        for (int i = 0; i < devs.length; i++)
        {        
            CaptureDevice dev = devs[i];
            MacAddress mac = dev.getMacAddress();
            
            // ignore capture devices without mac addresses
            if (mac != null && !mac.isNullAddress())
            {
                // Only devices whose MAC is present and not the null address reach here; their
                // address list may still be null.
                CaptureDeviceAddressInfo[] ips = dev.getAddresses();
                if (ips != null)
                {
                    for (int j = 0; j < ips.length; j++)
                    {
                        CaptureDeviceAddressInfo ip = ips[j];
                        try
                        {
                            // An address that cannot be resolved is skipped silently. An IP found
                            // on several devices keeps the MAC of the last device.
                            InetAddress addr = InetAddress.getByName(ip.getAddress());
                            ipMacAddress.put(addr, mac);
                        }
                        catch (Exception e)
                        {
                            // ignore exception;
                        }
                    }
                }
            }        
        }       
        
        return ipMacAddress;
    }

    /**
     * Builds a pcap filter on the source MAC, which occupies frame bytes 6 to 11. Address bytes
     * 0-3 are compared with ether[6:4] and bytes 4-5 with ether[10:2]. A null src yields an empty
     * string and ignores additional.
     */
    public static String prepareMacAddressFilter(MacAddress src, String additional)
    {
    	StringBuilder filterBuffer = new StringBuilder();
    	
        if (src != null)
        {
            OctetString osSrc = src.toOctetString();
            // An address starting 01-80-63 is matched on the first three source bytes only,
            // against 00 80 63, so any sender with that prefix passes.
            if(osSrc.getInts()[0] == 0x01 && osSrc.getInts()[1] == 0x80 && osSrc.getInts()[2] == 0x63)
            {
            	filterBuffer.append("(ether[6:2]=0x0080) && (ether[8:1]=0x63)");
            }
            else
            {
	            filterBuffer.append("(ether[6:4]=0x");
	            filterBuffer.append(osSrc.toHexValue(0));
	            filterBuffer.append(osSrc.toHexValue(1));
	            filterBuffer.append(osSrc.toHexValue(2));
	            filterBuffer.append(osSrc.toHexValue(3));
	            filterBuffer.append(")");
	            filterBuffer.append(" && ");
	            filterBuffer.append("(ether[10:2]=0x");
	            filterBuffer.append(osSrc.toHexValue(4));
	            filterBuffer.append(osSrc.toHexValue(5));
	            filterBuffer.append(")");
            }
           
            // additional is joined with && unless it is empty.
            if (!additional.equals(""))
            {
                filterBuffer.append(" && ");
                filterBuffer.append(additional);
            }
            
            return filterBuffer.toString();
        }
        
        return "";
    }

    // Native = JNI methods
    /**
     * Native method to get an array of available capture devices (adapters).
     * 
     * @return array with the available capture devices.
     * @throws EthernetException
     */
    private static native CaptureDevice[] getCaptureDevicesNative()
        throws EthernetException;
    
    /** 
     * Returns a packet data structure with the captured information.
     * Method works in a blocking modus. It is left after the number of 
     * packets (maxPackets) or the maximum duration (maxDuration) has been reached.
     * @param filter the filter for this packet capture.
     * @param maxDuration the maximum duration of the capture.
     * @return the packet data structure.
     */
    private static native EthernetPacket[] capturePacketsNative(String deviceName, String filter, int maxDuration, int maxPackets, boolean promiscuousMode)
        throws EthernetException;
        
    
    /**
     * Sends a netpacket on a given network adapter.
     * @param deviceName the network adapter to be used for packet transfer.
     * @param sourceAddress MAC-Address of the source
     * @param destinationAddress MAC-Address of the destination
     * @param data the data that must be send between the source and the destination
     */
    private static native void sendNative(String deviceName, byte[] sourceAddress, byte[] destinationAddress, byte[] data)
            throws EthernetException;

    /**
     * Returns the build date of the native library.
     */
    public static native String getBuildDate();

    /**
     * Starts capturing packets on the passed device until stopCapture() is called.
     */
    public static native void startCapture(String deviceName, String filter, boolean promiscuousMode, GenericDataListener<EthernetPacket> packetListener)
        throws EthernetException;

    /** Method which stops the open capture on the passed devName. */
    public static native void stopCapture(String deviceName)
        throws EthernetException, NotCapturingEthException;

    public static native EthernetPacket[] getCapturedPackets(String deviceName)
        throws EthernetException, NotCapturingEthException;

    /**
     * Native counterpart of getCaptureLibraryIdentifier().
     * 
     * @return see getCaptureLibraryIdentifier()
     */
    private static native String getCaptureLibraryIdentifierNative();
    
    /**
     * Generic method to load the Native library.
     * 
     * If the property "EthernetCapture.library.basename" is set to key, this
     * method tries to load this library first. If it doesn't succeed it tries
     * to load the library with the default name.
     * 
     */
    public static boolean loadLibrary()    
    {
        // Runs from the canCapture initializer, so LOGGER has to stay declared above canCapture or
        // it is still null here.
        try
        {
            String captureLib = System.getProperty("EthernetCapture.library.basename");
            if (captureLib != null)
            {
                try
                {
                    LibraryHelper.loadLibrary(captureLib);
                }
                catch (Throwable e)
                {
                    EthernetCapture.LOGGER.warning(e.toString());
                    // If the configured library fails, the default "capture" is tried. If that
                    // fails too, the outer catch returns false.
                    LibraryHelper.loadLibrary("capture");
                }
            }
            else
            {
                LibraryHelper.loadLibrary("capture");
            }
            
            LOGGER.info("Using capture library: " + EthernetCapture.getCaptureLibraryIdentifier());
            
            return true;
        }
        catch(Throwable e)
        {
            // Any Throwable, including a link error, is logged and turned into false instead of
            // failing class initialization.
            EthernetCapture.LOGGER.severe(e.toString());
            return false;
        }
    }
}
