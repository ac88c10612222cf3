package com.renvaza.common.utils;

/**
 * Base64 encoding (RFC 2045) of byte arrays, on top of java.util.Base64.
 */
public class Base64
{
  private Base64()
  {}

  /**
   * @param lineSep true to break the text into lines of 76 characters, separated by CR LF
   */
  public static String encodeToString( byte[] sArr, boolean lineSep )
  {
    return (lineSep ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString( sArr );
  }

  /**
   * Decodes text that may hold line breaks and other characters outside the Base64 alphabet; they
   * are skipped.
   */
  public static byte[] decode( String str )
  {
    return java.util.Base64.getMimeDecoder().decode( str );
  }

  /**
   * Decodes well formed Base64 text, such as an HTTP Basic authorization value.
   *
   * @throws IllegalArgumentException if the text is no Base64
   */
  public static byte[] decodeFast( String s )
  {
    return java.util.Base64.getMimeDecoder().decode( s.trim() );
  }
}
