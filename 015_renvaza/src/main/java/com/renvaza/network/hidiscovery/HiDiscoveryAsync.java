/*
 * Sends discovery protocol requests through a capture device and reports the replies
 * asynchronously through listeners. Each request method wraps the caller's listener in a PDU
 * listener, builds a PDU and calls performUnicastOp. That method wraps the PDU listener in a
 * PacketTransmitterListener that decodes raw Ethernet replies, then sends one packet through the
 * shared static transmitter. performMulticastOp instead hands the caller's transmitter listener
 * straight through. Several methods turn a missing data set or attribute into null, "", false or
 * -1 rather than failing.
 */
package com.renvaza.network.hidiscovery;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.async.GenericDataListener;
import com.renvaza.network.ethernet.CaptureDevice;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.ethernet.EthernetPacket;
import com.renvaza.network.ethernet.SNAP;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HiDiscoveryAsync {

  static {
    // Runs once when the class loads, so PDU is registered with SNAP before any method here can be
    // called.
    SNAP.register( PDU.class );
  }

  private final static Logger LOGGER = Logger.getLogger( HiDiscoverySync.class.getPackage().getName() );

  /**
   * Shared by every call in this class, so all unicast and multicast requests go through this one
   * instance.
   */
  private static PacketTransmitter packetTransmitter = new ConcurrentPacketTransmitter();

  private HiDiscoveryAsync() {
  }

  /**
   * Checks the wait time and the listener, then sends the PDU as a multicast frame. Raw replies go
   * straight to packetListener, up to maxPackets of them, and maxPackets is not range-checked. The
   * device's own MAC octet string is passed in the slot where unicast passes null.
   */
  public static void performMulticastOp( final PacketTransmitterListener packetListener,
      final CaptureDevice device,
      final PDU pdu,
      final int maxPackets,
      final int maxWaittime ) throws EthernetException {

    if ( maxWaittime <= 0 )
      throw new IllegalArgumentException( "Max wait time must be >0" );

    if ( packetListener == null )
      throw new IllegalArgumentException( "PacketTransmitterListener is null" );

    packetTransmitter.send( packetListener, device, HiDiscoveryUtils.getEthernetMulticastPacket( pdu ),
        maxWaittime, maxPackets, device.getMacAddress().toOctetString(), null );
  }

  public static void performUnicastOp( final GenericDataListener<PDU> pduListener,
      final CaptureDevice device,
      final MacAddress address,
      final PDU pdu,
      final int timeout ) throws EthernetException {

    if ( pduListener == null )
      throw new IllegalArgumentException( "PDU listener is null" );

    // Captured for the anonymous listener, which decodes each reply against this ID and skips
    // packets for which decoding yields null.
    final int serviceID = pdu.getServiceID();

    if ( timeout <= 0 )
      throw new IllegalArgumentException( "Timeout must be >0" );

    // Delivers to pduListener once per packetsReceived call: either the first packet that decodes
    // to a PDU, or null if the list runs out first. Packets are removed from the front as they are
    // tried, so the list passed in is consumed.
    PacketTransmitterListener packetListener = new PacketTransmitterListener() {

      @Override
      public void packetsReceived( final List<EthernetPacket> packetList ) {

        if ( LOGGER.isLoggable( Level.FINEST ) )
          LOGGER.finest( "PacketList.size(): " + packetList.size() );

        while ( packetList.size() > 0 ) {

          EthernetPacket packet = packetList.remove( 0 );

          try {

            PDU pdu = HiDiscoveryUtils.getPacket( serviceID, packet );
            if ( pdu == null )
              continue;

            pduListener.dataReceived( pdu );
            // Stops at the first decoded PDU, and any later packets stay in the list unread.
            return;

          } catch ( IOException ioe ) {

            // A packet that fails to decode is logged and skipped, and the loop moves on to the
            // next one.
            LOGGER.fine( "IOException" );

          } catch ( NegativeArraySizeException e ) {

            /**
             * ignore
             */
            LOGGER.fine( "NegativeArraySizeException" );
          }

        } // while

        // Reached only when no packet produced a PDU, which includes an empty list, so every
        // wrapped listener must cope with null.
        pduListener.dataReceived( null );
      }
    };

    // Sends one packet to address, with 1 in the slot multicast fills with maxPackets, and the
    // address octet string in the last slot.
    packetTransmitter.send( packetListener, device, HiDiscoveryUtils.getEthernetPacket( address, pdu ),
        timeout, 1, null, address.toOctetString() );

  }

  /**
   * Sends a PDU constructed with 6 and reports true only when the reply's signal result is 0. A
   * missing reply gives false, and a null listener makes the call silent instead of rejected.
   */
  public static void signal( final GenericDataListener<Boolean> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    final PDU pdu = new PDU( 6 );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        if ( pdu != null ) {

          if ( listener != null )
            listener.dataReceived( pdu.getSignalResult() == 0 );

        } else {

          if ( listener != null ) {
            listener.dataReceived( false );
          }
        }
      }
    };

    performUnicastOp( l, device, address, pdu, timeout );
  }

  public static void getStationName( final GenericDataListener<String> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    // Rejected up front because the wrapper calls the listener without a null check, unlike signal
    // and the set methods.
    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        // The cast assumes this request's access result is a StationNameDataSet. When there is no
        // data set, the caller gets "" rather than null.
        StationNameDataSet wd = (StationNameDataSet) HiDiscoveryUtils.getAccessResultDataSet( pdu );

        listener.dataReceived( wd != null ? wd.getName() : "" );
      }
    };

    performUnicastOp( l, device, address, new PDU( 3, Integer.valueOf( 6 ) ),
        timeout );
  }

  public static void getMACAddress( final GenericDataListener<String> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        MACAddressDataSet wd = (MACAddressDataSet) HiDiscoveryUtils.getAccessResultDataSet( pdu );
        if ( wd == null ) {
          listener.dataReceived( null );
        } else {
          // Turns the raw MAC from the data set into MacAddress's formatted string. With no data
          // set the caller gets null, not "".
          MacAddress ma = new MacAddress( wd.getMACAddress() );
          listener.dataReceived( ma.toFormattedString() );
        }
      }
    };

    performUnicastOp( l, device, address, new PDU( 3, Integer.valueOf( 1 ) ), timeout );
  }

  public static void getIpParams( final GenericDataListener<String[]> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        IPAddressDataSet ds = (IPAddressDataSet) HiDiscoveryUtils.getAccessResultDataSet( pdu );

        if ( ds == null ) {
          // Always three entries, in the order IP address, subnet mask, gateway, so callers can
          // index without checking. Empty strings mean there was no data set.
          listener.dataReceived( new String[] { "", "", "" } );
        } else {
          listener.dataReceived( new String[] { ds.getIPAddress(), ds.getSubnetMask(), ds.getGatewayAddress() } );
        }
      }
    };

    performUnicastOp( l, device, address, new PDU( 3, Integer.valueOf( 2 ) ), timeout );
  }

  public static void isWritable( final GenericDataListener<Integer> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        try {
          WritableDataSet wd = (WritableDataSet) HiDiscoveryUtils.getAccessResultDataSet( pdu );
          // 1 = writable, 0 = not writable, -1 = no answer
          int ret = wd != null ? wd.getStatus() == 1 ? 1 : 0 : -1;

          if ( LOGGER.isLoggable( Level.FINE ) )
            LOGGER.fine( "MAC-Address " + address + " returns: " + ret );

          listener.dataReceived( ret );

        } catch ( Exception e ) {
          // Any failure while decoding or casting, for example a reply carrying a different data
          // set type, is reported as -1, the same as no answer.
          listener.dataReceived( -1 );
        }
      }
    };

    performUnicastOp( l, device, address, new PDU( 3, Integer.valueOf( 9 ) ), timeout );
  }

  public static void getVendorName( final GenericDataListener<String> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        // Picks the vendor attribute from the reply to a PDU constructed with 5. getProductName
        // sends the same request and picks ProductNameDeviceAttribute instead.
        VendorNameDeviceAttribute da = (VendorNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute( pdu, VendorNameDeviceAttribute.class );
        listener.dataReceived( da != null ? da.getName() : "" );
      }
    };

    performUnicastOp( l, device, address, new PDU( 5 ), timeout );
  }

  public static void getProductName( final GenericDataListener<String> listener,
      final CaptureDevice device,
      final MacAddress address,
      final int timeout ) throws EthernetException {

    if ( listener == null )
      throw new IllegalArgumentException( "Listener is null" );

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        ProductNameDeviceAttribute da = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute( pdu, ProductNameDeviceAttribute.class );
        listener.dataReceived( da != null ? da.getName() : "" );
      }
    };

    performUnicastOp( l, device, address, new PDU( 5 ), timeout );
  }

  public static void setIpParamsAndStationName( final GenericDataListener<Boolean> listener,
      final CaptureDevice device,
      final MacAddress address,
      final String ipAddr,
      final String netMask,
      final String gatewayIpAddr,
      final String stationName,
      final int timeout ) throws EthernetException, UnknownHostException {

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        Integer i1 = null;
        Integer i2 = null;

        if ( pdu == null ) {
          if ( listener != null ) {
            listener.dataReceived( false );
          }
          return;

        }

        List vec = pdu.getAttrList();

        try {
          i1 = (Integer) vec.get( 0 );
          i2 = (Integer) vec.get( 1 );
        } catch ( ArrayIndexOutOfBoundsException e ) {
          LOGGER.warning( "i1: " + i1 );
          LOGGER.warning( "i2: " + i2 );
          if ( listener != null )
            listener.dataReceived( false );
          return;
        }

        // True only when both of the first two attributes equal 0: [0, 0] gives true and [0, 3]
        // gives false.
        if ( listener != null )
          listener.dataReceived( i1.intValue() == 0 && i2.intValue() == 0 );
      }
    };

    // The station name data set is appended to this PDU's attribute list after the IP data set, so
    // one request carries both.
    PDU pdu = new PDU( 4, new IPAddressDataSet( ipAddr, netMask, gatewayIpAddr ) );

    pdu.getAttrList().add( new StationNameDataSet( stationName ) );

    performUnicastOp( l, device, address, pdu, timeout );
  }

  public static void setIpParams( final GenericDataListener<Boolean> listener,
      final CaptureDevice device,
      final MacAddress address,
      final String ipAddr,
      final String netMask,
      final String gatewayIpAddr,
      final int timeout ) throws EthernetException, UnknownHostException {

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        ProductNameDeviceAttribute da = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute( pdu, ProductNameDeviceAttribute.class );

        // Success is whatever checkFirstAttributeForError reports for the reply, and
        // setStationName uses the same check.
        if ( listener != null )
          listener.dataReceived( HiDiscoveryUtils.checkFirstAttributeForError( pdu ) );
      }
    };

    // The UnknownHostException in the signature can only come from building IPAddressDataSet,
    // since performUnicastOp does not declare it. That means it is thrown before anything is sent.
    performUnicastOp( l, device, address, new PDU( 4, new IPAddressDataSet( ipAddr, netMask, gatewayIpAddr ) ), timeout );
  }

  public static void setStationName( final GenericDataListener<Boolean> listener,
      final CaptureDevice device,
      final MacAddress address,
      final String stationName,
      final int timeout ) throws EthernetException {

    GenericDataListener<PDU> l = new GenericDataListener<PDU>() {

      @Override
      public void dataReceived( final PDU pdu ) {

        ProductNameDeviceAttribute da = (ProductNameDeviceAttribute) HiDiscoveryUtils.getDeviceAttribute( pdu, ProductNameDeviceAttribute.class );

        if ( listener != null )
          listener.dataReceived( HiDiscoveryUtils.checkFirstAttributeForError( pdu ) );
      }
    };

    // Unlike setIpParams, this carries only the station name data set, so it declares no
    // UnknownHostException.
    performUnicastOp( l, device, address, new PDU( 4, new StationNameDataSet( stationName ) ), timeout );
  }

}
