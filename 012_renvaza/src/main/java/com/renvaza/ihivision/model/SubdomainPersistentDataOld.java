/*
 * Stores the same subdomain settings as SubdomainPersistentData, but with the password as a plain
 * String, and identifies an entry only by ipAddress. equals, hashCode and keyEquals all look only
 * at the address, so changes to other fields never affect matching. clone copies every field
 * through the full constructor, and toString hides the password.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;

import java.util.Objects;

/**Persistent settings of a subdomain in the old format with a plain String password, identified by its IP address.*/
public class SubdomainPersistentDataOld implements KeyComparable
{
  private String ipAddress;
  private String userLabel;
  private String password;
  private int versionInternal;
  private int port;
  private boolean initCompleted;
  private int leasedNodesNo;

  /**
   * Every text field, the password included, starts as an empty string, both numbers as 0, and
   * init as not completed.
   */
  public SubdomainPersistentDataOld()
  {
    this("", "", "", 
            0, 0, false, 0);
  }
  public SubdomainPersistentDataOld(String ipAddress, 
                                 String label, 
                                 String password, 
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
   * Only this setter checks for null; the password and address setters accept null.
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

  public String getPassword()
  {
    return password;
  }
  public void setPassword(String password)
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
   * Returns false instead of throwing: a different type fails the cast, and a null argument or a
   * null ipAddress on this side throws NullPointerException, so two null addresses never match
   * here although equals accepts them.
   */
  @Override
  public boolean keyEquals(KeyComparable object)
  {
    try {
      SubdomainPersistentDataOld comparable = ((SubdomainPersistentDataOld) object);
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
    // Depends only on the address, as equals does; a null ipAddress gives 7 * 47 + 0 = 329.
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
    final SubdomainPersistentDataOld other = (SubdomainPersistentDataOld) obj;
    // Treats two null addresses as equal and a null against a non-null address as different.
    if ((this.ipAddress == null) ? (other.ipAddress != null) : !this.ipAddress.equals(other.ipAddress)) {
      return false;
    }
    return true;
  }

  @Override
  public Object clone()
  {
    // All fields are primitives or immutable Strings, so the copy cannot be changed through the
    // original.
    SubdomainPersistentDataOld result = new SubdomainPersistentDataOld(this.ipAddress,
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
    // The password appears only as asterisks, whatever its value.
    return "SlavePersistentDataOld{" + "ipAddress=" + ipAddress + ", userLabel=" + userLabel
            + ", password=***"
            + ", versionInternal=" + versionInternal + ", port=" + port 
            + ", initCompleted=" + initCompleted + ", leasedNodesNo=" + leasedNodesNo + '}';
  }
}
