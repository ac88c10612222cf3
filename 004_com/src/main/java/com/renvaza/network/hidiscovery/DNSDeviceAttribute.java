/*
 * Holds a single 16-bit value, syntaxId, as a device attribute. The stream constructor reads two
 * bytes and ignores the given length, and buildInternal writes the header with length 4 followed
 * by those two bytes, returning 4. Equality and hash depend on syntaxId alone.
 */
package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * DNS ... Domain Name System.
 */
public class DNSDeviceAttribute extends DeviceAttribute {

  private int syntaxId;

  DNSDeviceAttribute(int len, DataInputStream dis) throws IOException {
    syntaxId = dis.readUnsignedShort();
  }

  public void setDNSDeviceAttribute(int dns) {
    syntaxId = dns;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("DNS: ");
    sb.append(syntaxId);
    return sb.toString();
  }

  protected int buildInternal(DataOutputStream dos) throws IOException {
    int len = 4;
    buildHeader(dos, len);
    dos.writeShort(syntaxId);
    return len;
  }

  public boolean equals(Object o) {
    boolean equal = false;
    if ((o != null) && (o instanceof DNSDeviceAttribute)) {
      DNSDeviceAttribute o2 = (DNSDeviceAttribute) o;
      if (syntaxId == o2.syntaxId) {
        equal = true;
      }
    }
    return equal;
  }

  public int hashCode() {
    int result = 7;
    result = 29 * result + syntaxId;
    return result;
  }
}
