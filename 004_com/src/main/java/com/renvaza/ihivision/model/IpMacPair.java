/*
 * Value object pairing an IP and a MAC address with an IpMacPairType. Full equality and hashing
 * cover all three fields, while keyEquals compares only the IP address. So two pairs with the same
 * IP but a different MAC or type are key-equal yet not equal.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

public class IpMacPair implements KeyComparable {
  public static enum IpMacPairType {EXISTENT, USR_GEN, EXCEPTED};
  private String IPAddress = "";
  private String MACAddress = "";
  /**
   * Pairs built with the no-argument constructor default to USR_GEN.
   */
  private IpMacPairType type = IpMacPairType.USR_GEN;
  
  public IpMacPair() {
  }
  
  public IpMacPair(String IPAddress, String MACAddress, IpMacPairType type) {
    this.IPAddress = IPAddress;
    this.MACAddress = MACAddress;
    this.type = type;
  }

  /**
   * @return the IPAddress
   */
  public String getIPAddress() {
    return IPAddress;
  }

  /**
   * @param IPAddress the IPAddress to set
   */
  public void setIPAddress(String IPAddress) {
    this.IPAddress = IPAddress;
  }

  /**
   * @return the MACAddress
   */
  public String getMACAddress() {
    return MACAddress;
  }

  /**
   * @param MACAddress the MACAddress to set
   */
  public void setMACAddress(String MACAddress) {
    this.MACAddress = MACAddress;
  }

  /**
   * @return the type
   */
  public IpMacPairType getType() {
    return type;
  }

  /**
   * @param type the type to set
   */
  public void setType(IpMacPairType type) {
    this.type = type;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Folds the three fields with the usual 31 multiplier, null fields adding 0, matching the
    // fields equals compares.
    result = prime * result
            + ((IPAddress == null) ? 0 : IPAddress.hashCode());
    result = prime * result
            + ((MACAddress == null) ? 0 : MACAddress.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing classes means an instance of a subclass never equals an IpMacPair.
    if (getClass() != obj.getClass())
      return false;
    IpMacPair other = (IpMacPair) obj;
    if (IPAddress == null) {
      if (other.IPAddress != null)
        return false;
    } else if (!IPAddress.equals(other.IPAddress))
      return false;
    if (MACAddress == null) {
      if (other.MACAddress != null)
        return false;
    } else if (!MACAddress.equals(other.MACAddress))
      return false;
    if (type != other.type)
      return false;
    return true;
  }

  @Override
  public boolean keyEquals(KeyComparable o) {
    boolean result = false;
    try{
      // A non-IpMacPair argument makes the cast throw, and a null argument or null IPAddress
      // throws on the field access; both are caught, so the result is false.
      IpMacPair other = (IpMacPair) o;
      if(IPAddress.equals(other.IPAddress)) {
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }

  @Override
  public String toString() {
    return "IpMacPair{" + "IPAddress=" + IPAddress + ", MACAddress=" + MACAddress + ", type=" + type + '}';
  }
  
  @Override
  public IpMacPair clone() {
    // The copy shares the same String and enum references, which are immutable.
    return new IpMacPair(IPAddress, MACAddress, type);
  }

}
