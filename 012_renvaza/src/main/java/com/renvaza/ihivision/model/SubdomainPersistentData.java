/*
 * Holds the stored settings of one subdomain in mutable fields and treats its IP address as its
 * identity. equals, hashCode and keyEquals compare only ipAddress, so entries that differ in
 * label, port or password still match. clone builds a new object through the full constructor, and
 * toString masks the password.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**Persistent settings of a subdomain, identified by its IP address.*/
public class SubdomainPersistentData implements KeyComparable
{
  private String ipAddress;
  private String userLabel;
  private PasswordString password;
  private int versionInternal;
  private int port;
  private boolean initCompleted;
  private int leasedNodesNo;

  /**
   * Defaults: empty address and label, a PasswordString made from an empty string, zero numbers
   * and init not completed.
   */
  public SubdomainPersistentData()
  {
    this("", "", new PasswordString(""), 
            0, 0, false, 0);
  }
  public SubdomainPersistentData(String ipAddress, 
                                 String label, 
                                 PasswordString password, 
                                 int versionInternal, 
                                 int port, 
                                 boolean initCompleted, 
                                 int leasedNodesNo)
  {
    this.ipAddress = ipAddress;
    this.userLabel = label;
    this.password = password;
    this.versionInternal = versionInternal;
    this.port = port;
    this.initCompleted = initCompleted;
    this.leasedNodesNo = leasedNodesNo;
  } 

  public String getUserLabel()
  {
    return userLabel;
  }

  public String getIpAddress()
  {
    return ipAddress;
  }
  public void setIpAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  /**
   * Only the label setter rejects null; the other setters store any value.
   */
  public void setUserLabel(String userLabel)
  {
    if (userLabel == null)
    {
      throw new IllegalArgumentException("userLabel must not be null.");
    }
    this.userLabel = userLabel;
  }

  public int getVersionInternal()
  {
    return versionInternal;
  }
  public void setVersionInternal(int versionInternal)
  {
    this.versionInternal = versionInternal;
  }

  public int getPort()
  {
    return port;
  }
  public void setPort(int port)
  {
    this.port = port;
  }

  public PasswordString getPassword()
  {
    return password;
  }
  public void setPassword(PasswordString password)
  {
    this.password = password;
  }

  public boolean isInitCompleted()
  {
    return initCompleted;
  }
  public void setInitCompleted(boolean initCompleted)
  {
    this.initCompleted = initCompleted;
  }

  public int getLeasedNodesNo()
  {
    return leasedNodesNo;
  }
  public void setLeasedNodesNo(int leasedNodesNo)
  {
    this.leasedNodesNo = leasedNodesNo;
  }

  /**
   * Any exception counts as not equal: another type fails the cast, and a null argument or a null
   * ipAddress on this side throws NullPointerException. Unlike equals, two null addresses
   * therefore do not match here.
   */
  @Override
  public boolean keyEquals(KeyComparable object)
  {
    try {
      SubdomainPersistentData comparable = ((SubdomainPersistentData) object);
      if (!ipAddress.equals(comparable.ipAddress))
        return false;
      
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    // Uses only ipAddress, matching equals; a null address gives 7 * 47 + 0 = 329.
    int hash = 7;
    hash = 47 * hash + Objects.hashCode(this.ipAddress);
    return hash;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final SubdomainPersistentData other = (SubdomainPersistentData) obj;
    // Null-safe: two null addresses are equal.
    if ((this.ipAddress == null) ? (other.ipAddress != null) : !this.ipAddress.equals(other.ipAddress)) {
      return false;
    }
    return true;
  }

  @Override
  public Object clone()
  {
    // The constructor stores references, so the copy shares the same PasswordString object with
    // the original.
    SubdomainPersistentData result = new SubdomainPersistentData(this.ipAddress,
                                                                 this.userLabel,
                                                                 this.password,
                                                                 this.versionInternal,
                                                                 this.port,
                                                                 this.initCompleted,
                                                                 this.leasedNodesNo);
    return result;
  }

  @Override
  public String toString()
  {
    // The password is always shown as asterisks and never printed.
    return "SlavePersistentData{" + "ipAddress=" + ipAddress + ", userLabel=" + userLabel + ", password=********, versionInternal=" 
            + versionInternal + ", port=" + port + ", initCompleted=" + initCompleted + ", leasedNodesNo=" + leasedNodesNo + '}';
  }
}
