/*
 * Decides whether a MibTableEntry is filtered by evaluating a reverse-Polish expression over its
 * attribute values. A set of prebuilt expressions compares the ifType column with IANA interface
 * type constants. test and isFiltered return true when the expression holds, and include returns
 * the negation.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Characteristic;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.constants.IANAifType_MIB;

import java.util.Collection;

public class EntryFilter extends Characteristic<MibTableEntry>
{
  /**
   * Pushes the entry's ifType value; the trailing space lets constants be concatenated straight
   * after it.
   */
  private final static String IFTYPE_VALUE = "\"ifType\" getValue ";
  private static final String NON_PHYSICAL_PORT = IFTYPE_VALUE + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != ";
  private static final String NON_CPU_PORT = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER + " != ";
  private static final String CPU_PORT = IFTYPE_VALUE + IANAifType_MIB.IANAifType.OTHER + " == ";

  /**
   * In postfix order, for example, ifType ethernetCsmacd != ifType l2vlan != && is true only when
   * ifType is neither type, so such entries are filtered and include returns false for them.
   */
  private static final String NON_PHYSICAL_AND_NON_VLAN_PORT = IFTYPE_VALUE
      + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN
      + " !=  && ";
  private static final String NON_PHYSICAL_AND_NON_LAG_PORT = IFTYPE_VALUE
      + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG
      + " !=  && ";
  private static final String NON_PHYSICAL_AND_NON_LAG_AND_NON_VLAN_PORT = IFTYPE_VALUE
      + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG
      + " !=  && " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.L2VLAN + " !=  && ";
  private static final String NON_PHYSICAL_AND_NON_LRE_PORT = IFTYPE_VALUE
      + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.LINEGROUP
      + " !=  && ";
  private static final String NON_PHYSICAL_AND_NON_LAG_AND_NON_LRE_PORT = IFTYPE_VALUE
      + IANAifType_MIB.IANAifType.ETHERNET_CSMACD + " != " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.IEEE8023_ADLAG
      + " !=  && " + IFTYPE_VALUE + IANAifType_MIB.IANAifType.LINEGROUP + " !=  && ";

  public static String getNonPhysicalPortFilter()
  {
    return NON_PHYSICAL_PORT;
  }

  public static String getNonPhysicalAndNonVlanPortFilter()
  {
    return NON_PHYSICAL_AND_NON_VLAN_PORT;
  }

  public static String getNonPhysicalAndNonLagPortFilter()
  {
    return NON_PHYSICAL_AND_NON_LAG_PORT;
  }

  public static String getNonPhysicalAndNonLagAndNonVlanPortFilter()
  {
    return NON_PHYSICAL_AND_NON_LAG_AND_NON_VLAN_PORT;
  }

  public static String getNonPhysicalAndNonLREPortFilter()
  {
    return NON_PHYSICAL_AND_NON_LRE_PORT;
  }

  public static String getNonPhysicalAndNonLREAndNonLagPortFilter()
  {
    return NON_PHYSICAL_AND_NON_LAG_AND_NON_LRE_PORT;
  }
  public static String getNonCPUPortFilter()
  {
    return NON_CPU_PORT;
  }

  public static String getCPUPortFilter()
  {
    return CPU_PORT;
  }

  /**
   * Built once per filter; its required attributes are what getFilterNames reports.
   */
  private final RPNEntryExpression upnExpression;

  public EntryFilter(String rpnExpression)
  {
    if (rpnExpression == null)
    {
      // A null expression becomes "false", so no entry is filtered and include returns true for
      // every entry.
      rpnExpression = "false";
    }
    upnExpression = new RPNEntryExpression(rpnExpression);
  }

  public Collection<String> getFilterNames()
  {
    return upnExpression.getRequiredAttributes();
  }

  public boolean include(MibTableEntry entry)
      throws AttributeNotDefinedException, RPNExpression.InvalidRPNException
  {
    return !isFiltered(entry);
  }

  @Override
  public boolean test(MibTableEntry entry) throws AttributeNotDefinedException
  {
    try
    {
      return isFiltered(entry);
    }
    catch (RPNExpression.InvalidRPNException exc)
    {
      throw new RuntimeException(exc);
    }
  }

  public boolean isFiltered(MibTableEntry entry)
      throws AttributeNotDefinedException, RPNExpression.InvalidRPNException
  {
    return upnExpression.isTrue(entry);
  }
}
