/*
 * Pairs a ToS bits value with its mask. Neither field has a setter, so a value stays fixed after
 * construction, and equals and hashCode both cover the two fields.
 */
package com.renvaza.deviceMgmt.basedialog.data;

public class TOSObject
{
  /**
   *  Octet of ToS.
   */
  private Integer bits;

  /**
   * Mask of ToS.
   */
  private Integer mask;

  /**
   * Konstruktor
   */
  public TOSObject(final Integer bits, final Integer mask)
  {
    this.bits = bits;
    this.mask = mask;
  }

  /**
   * @return the bits
   */
  public Integer getBits()
  {
    return bits;
  }

  /**
   * @return the mask
   */
  public Integer getMask()
  {
    return mask;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof TOSObject)
    {
      TOSObject other = (TOSObject) obj;
      return bits.equals(other.bits) && mask.equals(other.mask);
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int hash = 7;
    // Example: bits 4 and mask 255 give 71*(71*7+4)+255 = 35826.
    hash = 71 * hash + (this.bits != null ? this.bits.hashCode() : 0);
    hash = 71 * hash + (this.mask != null ? this.mask.hashCode() : 0);
    return hash;
  }
}
