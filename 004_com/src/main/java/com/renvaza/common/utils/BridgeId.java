package com.renvaza.common.utils;

/**
 * A bridge identifier (BRIDGE-MIB BridgeId): 8 octets, the bridge priority in the first two,
 * high byte first, and the bridge MAC address in the other six. It is shown as
 * "priority / MAC address", e.g. "32768 / 00 80 63 01 02 03".
 */
public class BridgeId
{
  private static final String SEP = " / ";

  private BridgeId()
  {}

  public static String parseBridgeId( OctetString bridgeId )
  {
    return parsePriorityFromBridgeId( bridgeId ) + SEP + parseMacAddrFromBridgeId( bridgeId );
  }

  /**
   * @throws ArrayIndexOutOfBoundsException if the octet string is shorter than 8 octets
   */
  public static String parsePriorityFromBridgeId( OctetString bridgeId )
  {
    short[] octets = bridgeId.getShorts();
    return Integer.toString( (octets[0] << 8) + octets[1] );
  }

  public static String parseMacAddrFromBridgeId( OctetString bridgeId )
  {
    short[] octets = bridgeId.getShorts();
    if( octets.length < 8 )
    {
      throw new ArrayIndexOutOfBoundsException( octets.length );
    }
    return new MacAddress( octets, 2 ).toString();
  }

  /**
   * The reverse of {@link #parseBridgeId(OctetString)}.
   *
   * @throws IllegalArgumentException if the text is not "priority / MAC address"
   */
  public static OctetString decodeBridgeId( String text ) throws IllegalArgumentException
  {
    int pos = text.indexOf( SEP.trim() );
    if( pos < 0 )
    {
      throw new IllegalArgumentException( "BridgeId without priority: " + text );
    }
    int priority;
    try
    {
      priority = Integer.parseInt( text.substring( 0, pos ).trim() );
    }
    catch( NumberFormatException e )
    {
      throw new IllegalArgumentException( "BridgeId with invalid priority: " + text );
    }
    if( priority < 0 || priority > 0xffff )
    {
      throw new IllegalArgumentException( "BridgeId priority out of range: " + text );
    }
    byte[] mac = new MacAddress( text.substring( pos + 1 ).trim() ).toOctetString().getBytes();
    byte[] octets = new byte[8];
    octets[0] = (byte)(priority >> 8);
    octets[1] = (byte)priority;
    System.arraycopy( mac, 0, octets, 2, 6 );
    return new OctetString( octets );
  }
}
