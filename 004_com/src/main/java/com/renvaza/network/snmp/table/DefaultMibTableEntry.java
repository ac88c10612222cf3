/*
 * Holds one SNMP table row: column values sit in an array indexed by the owning DefaultMibTable's
 * attribute positions, and index-column values are either decoded from the row's index OID or
 * collected in indexValues and encoded into that OID when it is first needed. Values arrive from
 * SNMP responses through processVarBindList, processVar and setAttributeValue, or from callers
 * through setValue, and are read back through getValue2. Reads, writes, reloads and deletes that
 * go to the device are handed to the table's model or the table itself. Static helpers convert
 * between index OIDs and index values in both directions.
 */
package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.OidException;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

public class DefaultMibTableEntry extends AbstractMibTableEntry
{

  private static final Logger LOGGER = Logger.getLogger(DefaultMibTableEntry.class.getName());
  /**
   * Used only by changeEnterpriseOid; it is public, static and non-final, so assigning null or
   * RENVAZA_OID turns the rewrite off for every caller.
   */
  public static Oid ENTERPRISE_OID = new Oid(248);
  /**
   * One slot per table column, sized from mibTable.getAttributeNames() in the constructors and
   * addressed by mibTable.getIndexForAttributeName or getIndexForAttribute.
   */
  private Object[] values;
  // for the table
  private Object[] indexValues;
  private DefaultMibTable mibTable;
  
  public boolean containsAttributeName(String attributeName)
  {
    return mibTable.containsAttributeName(attributeName);
  }

  /**
   * Builds one VarBind per name/value pair, with the column's object id followed by the given
   * index as its OID; MacAddress values are sent as their OctetString form and all other values go
   * in unchanged; unknown names raise AttributeNotDefinedException from getAttribute.
   */
  public Vector<VarBind> getVarBindList(Oid index, List propertyNames, List propertyValues)
      throws AttributeNotDefinedException, IllegalArgumentException
  {
    Vector result = new Vector();
    int size = propertyNames.size();
    if (size != propertyValues.size())
    {
      throw new IllegalArgumentException("Length of property-list and value-list differ.");
    }

    for (int i = 0; i < size; i++)
    {
      String propertyName = (String) propertyNames.get(i);
      Object value = propertyValues.get(i);
      Oid attributeOid = new Oid(new Oid[]
      {
          mibTable.getAttribute(propertyName).getObjectId(), index
      });
      if (value instanceof MacAddress)
      {
        value = ((MacAddress) value).toOctetString();
      }
      result.add(new VarBind(attributeOid, value));
    }

    return result;
  }

  /**
   * OIDs beginning with RENVAZA_OID_PATH are rewritten through OidBuffer.replace(6, 6,
   * ENTERPRISE_OID). Other OIDs are returned unchanged, and so is every OID while ENTERPRISE_OID
   * is null or equals RENVAZA_OID.
   */
  public static Oid changeEnterpriseOid(Oid oid)
  {
    if (ENTERPRISE_OID == null || ENTERPRISE_OID.equals(RENVAZA_OID))
    {
      return oid;
    }
    if (oid.beginsWith(RENVAZA_OID_PATH))
    {
      OidBuffer buffer = new OidBuffer(oid);
      buffer.replace(6, 6, ENTERPRISE_OID);
      oid = buffer.getOid();
    }
    return oid;
  }

  /**
   * Compares only the column values array element by element with null-safe equality, not the
   * index; the argument must be a DefaultMibTableEntry or the cast fails.
   */
  public boolean isEqual(MibTableEntry entry)
  {
    if (this.values.length != ((DefaultMibTableEntry) entry).values.length)
      return false;
    for (int i = 0; i < this.values.length; i++)
    {
      if (this.equal(this.values[i], ((DefaultMibTableEntry) entry).values[i]) == false)
        return false;
    }

    return true;
  }

  /**
   * Null-safe equality: two nulls are equal, one null is unequal, otherwise Object.equals decides.
   */
  private static boolean equal(Object obj1, Object obj2)
  {
    if (obj1 == null)
    {
      if (obj2 == null)
        return true;
      else
        return false;
    } else
    {
      if (obj2 == null)
        return false;
    }
    return obj1.equals(obj2);
  }

  /**
   * Adds a MODIFIED delta, carrying this entry's value first and the other entry's value second,
   * for each attribute name whose values differ. Attributes the other entry reports as
   * no-such-object or no-such-instance are skipped, a null entry adds nothing, and rows with
   * differently sized value arrays are rejected.
   */
  public void getDifference(List<MibTable.Delta> deltas, MibTableEntry entry)
  {
    DefaultMibTableEntry dmte = (DefaultMibTableEntry) entry;
    if (dmte == null)
      return;

    Object[] valuesOther = dmte.values;
    Object[] valuesThis = this.values;
    if (valuesThis.length != valuesOther.length)
      throw new RuntimeException("Cannot get a difference between these entries");
    for (String attName : this.getMibTable().getAllAttributeNames())
    {
      Object otherValue = null;
      try
      {
        otherValue = dmte.getValue2(attName);
      } catch (VarBindException.NoSuchObjectException e)
      {
        continue;
      } catch (VarBindException.NoSuchInstanceException e)
      {
        continue;
      }
      if (!equal(getValue2(attName), otherValue))
      {
        MibTable.Delta d = new MibTable.Delta(new ObjectName(attName), this.getIndex(), MibTable.Delta.Reason.MODIFIED,
            getValue2(attName), ((DefaultMibTableEntry) entry).getValue2(attName));
        deltas.add(d);
      }

    }

  }

  /**
   * Walks the index attributes in declaration order, cutting each one's value off the front of a
   * buffer over the index OID, so each column is read after the ones before it. It returns as soon
   * as the column name matches; if none matches, the value of the last index column is returned.
   * For example, with two integer index columns and index 5.7, asking for the second column
   * discards 5 and returns 7.
   */
  public static Object getValueFromIndex(String attributeName, Oid index, DefaultMibTable.IndexAttribute[] indices)
  {
    Object value = null;
    OidBuffer buffer = new OidBuffer(index);
    for (int i = 0; i < indices.length; ++i)
    {
      Object tmp = null;
      Syntax syntax = indices[i].getAttribute().getSyntax();
      try
      {
        value = extractValueFromInstance(syntax, buffer, indices[i].isImplied());
      } catch (ArrayIndexOutOfBoundsException e)
      {
        if (syntax == null)
        {
          throw new RuntimeException("Error on extract Value from instance, Attribute is: " + attributeName);
        }
        throw new RuntimeException("No Definition found for <" + syntax.getName() + ">");

      }
      if (value == null)
      {
        if (syntax == null)
        {
          throw new RuntimeException("Error on extract Value from instance, Attribute is: " + attributeName);
        }
        throw new RuntimeException("No Definition found for <" + syntax.getName() + ">");
      }
      if(indices[i].getName().equals(new ObjectName(attributeName).getName()))
      {
        return value;
      }
    }
    return value;
  }

  /**
   * Delegates to the table model, which receives this entry together with the names and values;
   * the method is synchronized on the entry.
   */
  @a
  public synchronized void writeValue(List<String> propertyNames, List<Object> propertyValues, Integer retryCount,
      Integer timeout) throws InterruptedException, TimeoutPduException, AttributeNotDefinedException,
      ErrorPduException, SnmpException, IllegalArgumentException
  {
    this.getMibTable().getModel().writeValue(this, propertyNames, propertyValues, retryCount, timeout);
  }

  /**
   * Same construction as the public overload, but it uses this entry's own index, which getIndex
   * may compute from indexValues first.
   */
  Vector<VarBind> getVarBindList(List propertyNames, List propertyValues) throws AttributeNotDefinedException,
      IllegalArgumentException
  {
    Vector result = new Vector();
    int size = propertyNames.size();
    if (size != propertyValues.size())
    {
      throw new IllegalArgumentException("Length of property-list and value-list differ.");
    }

    for (int i = 0; i < size; i++)
    {
      String propertyName = (String) propertyNames.get(i);
      Object value = propertyValues.get(i);
      Oid attributeOid = new Oid(new Oid[]
      {
          mibTable.getAttribute(propertyName).getObjectId(), getIndex()
      });
      if (value instanceof MacAddress)
      {
        value = ((MacAddress) value).toOctetString();
      }
      result.add(new VarBind(attributeOid, value));
    }

    return result;

  }

  /**
   * Asks the model to re-read one attribute for this entry, then returns the refreshed value
   * through getValue2, so alias and exception-marker handling apply.
   */
  @a
  public Object reloadValue2(String name) throws AttributeNotDefinedException, InterruptedException, TimeoutPduException,
      ErrorPduException, SnmpException
  {
    getMibTable().getModel().reloadValue2(this, name);
    return getValue2(name);
  }

  /**
   * Applies each VarBind in list order; ones whose OID does not end with this entry's index are
   * ignored by processVar.
   */
  void processVarBindList(java.util.List varBinds)
  {
    for (int i = 0; i < varBinds.size(); i++)
    {
      processVar((VarBind) varBinds.get(i));
    }
  }

  public DefaultMibTable getMibTable()
  {
    return mibTable;
  }

  /**
   * Leaves mibTable and values unset, so only the constructors below that assign them give a
   * usable entry.
   */
  DefaultMibTableEntry(Oid index)
  {
    super(index);
  }

  public DefaultMibTableEntry(DefaultMibTable mibTable, Oid index)
  {
    this(index);
    this.mibTable = mibTable;
    values = new Object[mibTable.getAttributeNames().length];
  }

  /**
   * No index is given here; getIndex builds it later from the index values supplied through
   * setValue.
   */
  public DefaultMibTableEntry(DefaultMibTable mibTable)
  {
    this.mibTable = mibTable;
    values = new Object[mibTable.getAttributeNames().length];
  }

  @Override
  public void getInvalidValueElements(List<OIDPath> invalidPathes)
  {
    for (ObjectType attr : mibTable.getAttributes())
    {
      Object value = this.getValue(attr.getName());
      // Special case for inetAddressType. We have to check for the version and need an inetaddress with
      // max. 16 Bytes or a DNSName with max. 255 Bytes
      if (MIBUtils.isInetAddress(attr))
      {
        MibAttribute inetTypeAttr = MIBUtils.getInetAddressDependency(attr);
        if (inetTypeAttr != null && !VarBind.isExceptionValue(value))
        {
          Integer type = this.getIntegerValue(inetTypeAttr.getFullyQualifiedName());
          try
          {
            MIBUtils.checkInetAddressDependencies((OctetString) value, type);
          } catch (ValueOutOfRangeException e)
          {
            invalidPathes.add(new OIDPath(attr.getFullyQualifiedName2(), this.getIndex()));
          }

        }
      }
      // missing or exception values are invalid, others are checked against the column's syntax
      if (value == null || VarBind.isExceptionValue(value))
      {
        invalidPathes.add(new OIDPath(attr.getFullyQualifiedName2(), this.getIndex()));
      } else
      {
        try
        {
          attr.getSyntax().checkValue(value);
        } catch (ValueOutOfRangeException e)
        {
          invalidPathes.add(new OIDPath(attr.getFullyQualifiedName2(), this.getIndex()));
        }
      }
    }
  }

  @a
  public void reload() throws InterruptedException, TimeoutPduException, ErrorPduException, SnmpException
  {

    if (this.getIndex() == null)
    {
      throw new IllegalStateException("Index is NULL");
    }
    this.getMibTable().getModel().reload(this);
  }

  /**
   * An alias is resolved to the first MIB variable it maps to. Index columns are decoded from the
   * index OID, other columns are read from the values array, and the SNMP exception markers
   * noSuchInstance, noSuchObject and endOfMibView are turned into the matching VarBindException
   * instead of being returned.
   */
  public Object getValue2(String attributeName) throws AttributeNotDefinedException
  {
    if (this.getMibTable().isAlias(attributeName))
    {
      AbstractMibTable.Alias alias = this.getMibTable().getAlias(attributeName);
      if (alias != null)
      {
        attributeName = alias.getMibVariables().get(0);
      }

    }
    Object result = null;
    if (mibTable.isIndexAttribute(attributeName))
    {
      result = getValueFromIndex(attributeName, getIndex(), mibTable.indexAttributes);
    } else
    {
      result = values[mibTable.getIndexForAttributeName(attributeName)];
    }

    if (result == VarBind.NO_SUCH_INSTANCE)
    {
      throw new VarBindException.NoSuchInstanceException();
    } else if (result == VarBind.NO_SUCH_OBJECT)
    {
      throw new VarBindException.NoSuchObjectException();
    } else if (result == VarBind.END_OF_MIB_VIEW)
    {
      throw new VarBindException.EndOfMibViewException();
    }
    return result;
  }

  /**
   * Chooses the buffer cut method from the syntax's encoding and returns null when no encoding
   * matches, which the caller reports as a missing definition.
   */
  private static Object extractValueFromInstance(Syntax syntax, OidBuffer buffer, boolean isImplied)
  {
    Object value = null;
    Oid instance = buffer.getOid();
    if (syntax.isEncodedAsCounter())
    {
      value = buffer.cutCounter();
    } else if (syntax.isEncodedAsGauge())
    {
      value = buffer.cutGauge();
    } else if (syntax.isEncodedAsInteger())
    {
      value = buffer.cutInteger();
    } else if (syntax.isEncodedAsIpAddress())
    {
      value = buffer.cutIpAddress();
    } else if (syntax.isEncodedAsObjectIdentifier())
    {
      value = buffer.cutObjectIdentifier(isImplied);
    } else if (syntax.isEncodedAsObjectIdentifier())
    {
      value = buffer.cutObjectIdentifier(isImplied);
    } else if (syntax.isEncodedAsOctetString())
    {
      // A fixed-size OCTET STRING index has no length prefix, so exactly its maximum size is cut;
      // otherwise the isImplied flag tells the buffer whether a length sub-identifier comes first.
      Ranges sizes = syntax.getSize(true);
      if (sizes != null && sizes.hasFixedSize())
      {
        value = buffer.cutOctetString(sizes.getMax().intValue());
      } else
      {
        try
        {
          value = buffer.cutOctetString(isImplied);
        } catch (ArrayIndexOutOfBoundsException e)
        {
          throw new RuntimeException("encoded as OctetString(name=" + syntax.getName() + ",  Implied="
              + (isImplied ? "true" : "false") + "): run out of data, instance is <" + instance + ">");
        }
      }
    } else if (syntax.isEncodedAsTimeTicks())
    {
      value = buffer.cutTimeTicks();
    }
    return value;
  }

  /**
   * Finds the syntax among index attributes first, then among ordinary columns, converts the text
   * with the given format, and stores the result through the Object overload.
   */
  public void setValue(String name, String stringValue, Syntax.Format format) throws NotConvertableException
  {
    Syntax syntax = null;
    if (mibTable.isIndexAttribute(name))
    {
      syntax = mibTable.getIndexAttribute(name).getSyntax();
    } else
    {
      syntax = mibTable.getAttribute(name).getSyntax();
    }

    Object newValue = syntax.convertString2ASN1Object(stringValue, format, null);
    setValue(name, newValue);
  }

  /**
   * Stores the value in the column array when the name is a column. If the name is also an index
   * attribute, or is no column at all (AttributeNotDefinedException), it is recorded in
   * indexValues too, so an index column can be held in both places.
   */
  public void setValue(String indexName, Object value)
  {
    boolean isIndexValue = false;
    try
    {
      setAttributeValue(mibTable.getIndexForAttributeName(indexName), value);
      if (mibTable.isIndexAttribute(indexName))
        isIndexValue = true;
    } catch (AttributeNotDefinedException exc)
    {
      isIndexValue = true;
    }
    // otherwise this is a special index value that is not a column of the table.
    // This special index can be an augments index or a standalone index;
    // here only this special index is initialized
    if (isIndexValue)
    {
      initIndexValues(getIndexList(), indexName, value);
    }
  }

  /**
   * If the row's entry type augments another, its index elements come from the augmented entry in
   * the global Mib; otherwise they are this table's own index attributes.
   */
  List<ObjectType.IndexElement> getIndexList()
  {
    String augments = getAugments();
    List<ObjectType.IndexElement> list;
    if (augments == null)
    {
      list = Arrays.asList((ObjectType.IndexElement[]) getMibTable().getIndexAttributesArray());
    } else
    {
      ObjectType attr = Mib.getMib().getObjectType(augments);
      list = attr.getIndexElementList();
    }
    return list;
  }

  /**
   * Appends each index value's OID encoding in list order and returns the concatenation. A
   * non-implied OctetString or Oid gets a length prefix through createV2Instance, while implied
   * elements, BITS and fixed-size octet strings are written without one. Numbers are parsed from
   * their decimal text, Inet4Address contributes its bytes, and TimeTicks its long value. A null
   * array, a null slot or an unsupported type throws, and the array must have at least as many
   * slots as there are elements.
   */
  static Oid initIndexFromIndexValues(List<ObjectType.IndexElement> indexElems, Object[] indices) throws OidException
  {
    OidBuffer last = new OidBuffer();
    if (indices == null)
    {
      throw new RuntimeException("IndevValues == null");
    }
    for (int i = 0; i < indexElems.size(); i++)
    {
      ObjectType attr = null;
      boolean isInstance = true;
      if (indices[i] == null)
      {
        throw new RuntimeException("Entry, error in indexValues");
      }
      isInstance = indexElems.get(i).isImplied() == false;
      Syntax syntax = null;
      if (indexElems.get(i) instanceof DefaultMibTable.IndexAttribute)
      {
        attr = ((DefaultMibTable.IndexAttribute) indexElems.get(i)).getAttribute();
        syntax = attr.getSyntax();
      }
      // Bits and fixed-size octet strings are not encoded with a length prefix
      if (syntax != null
          && (syntax.isASN1Type(true, Syntax.PSEUDO_TYPE_BITS) || (syntax.isEncodedAsOctetString()
              && syntax.getSize(true) != null && syntax.getSize(true).hasFixedSize())))
      {
        isInstance = false;
      }

      if (indices[i] instanceof OctetString)
      {
        Oid oid = null;
        if (isInstance == true)
        {
          oid = Oid.createV2Instance((OctetString) indices[i]);
        } else
        {
          oid = new Oid(((OctetString) indices[i]).getInts());
        }
        last.add(oid);
      } else if (indices[i] instanceof Oid)
      {
        Oid oid = null;
        if (isInstance == true)
        {
          oid = Oid.createV2Instance((Oid) indices[i]);
        } else
        {
          oid = (Oid) indices[i];
        }
        last.add(oid);
      } else if (indices[i] instanceof Number)
      {
        last.add(new Oid(indices[i].toString()));
      } else if (indices[i] instanceof Oid.NumberValue)
      {
        last.add(((Oid.NumberValue) indices[i]).getValue());
      } else if (indices[i] instanceof TimeTicks)
      {
        last.add(((TimeTicks) indices[i]).longValue());
      } else if (indices[i] instanceof Inet4Address)
      {
        last.add(new Oid(((InetAddress) indices[i]).getAddress()));
      } else
      {
        throw new IllegalArgumentException("Classtype unsupported: " + indices[i].getClass().getName());
      }
    }
    return last.getOid();
  }

  private String getAugments()
  {
    return ((ObjectType) getMibTable().getParentAttribute()).getAugments();
  }

  /**
   * Only the slot whose element name equals the given name is set, after the value's class is
   * checked against the syntax found in the parent's MIB namespace; an unknown name leaves every
   * slot unchanged.
   */
  private void initIndexValues(List<ObjectType.IndexElement> indexElems, String name, Object value)
      throws IllegalArgumentException, ClassCastException
  {
    if (indexValues == null)
      indexValues = new Object[indexElems.size()];
    for (int i = 0; i < indexElems.size(); i++)
    {
      ObjectType.IndexElement ie = indexElems.get(i);
      if (ie.getName().equals(name) == true)
      {
        ObjectType table = (ObjectType) Mib.getMib()
          .getMIBDefinition(getMibTable().getParentAttribute().getNamespace())
          .getMibAttribute(Mib.getMib(), ie.getName());
        if (table == null)
        {
          throw new NullPointerException("No MIB definition found for: "
              + getMibTable().getParentAttribute().getNamespace() + "::" + ie.getName());
        }
        Syntax s = table.getSyntax();
        try
        {
          s.checkClass(value);
        } catch (java.lang.ClassCastException ex)
        {
          throw new java.lang.IllegalArgumentException("For Attribute: " + name + ",  NewValue: " + value + " ("
              + value.getClass().getName() + ") expected class: " + s.getAsn1Class().getSimpleName());
        }
        indexValues[i] = value;
      }
    }
  }

  /**
   * Validates the position, rejects null, and checks the class unless the value is an SNMP
   * exception marker, which may be stored in any column. The value is then stored, and a property
   * change named after the column is fired with the old and new values when change support is
   * present.
   */
  void setAttributeValue(int index, Object value) throws IllegalArgumentException
  {
    Syntax s = null;
    try
    {
      s = mibTable.getAttributes()[index].getSyntax();
    } catch (ArrayIndexOutOfBoundsException e)
    {
      throw new IllegalArgumentException("Index is invalid: " + index, e);
    }
    if (value == null)
    {
      throw new IllegalArgumentException("Value is NULL");
    }
    try
    {
      if (!VarBind.isExceptionValue(value))
      {
        s.checkClass(value);
      }
    } catch (java.lang.ClassCastException ex)
    {
      throw new java.lang.IllegalArgumentException("For Attribute(" + index + "): "
          + mibTable.getAttributes()[index].getName() + " NewValue: " + value + " (" + value.getClass().getName()
          + ") expected class: " + s.getAsn1Class().getName());
    }
    Object oldValue = values[index];
    values[index] = value;
    if (changes != null)
    {
      ObjectName attribute = mibTable.getAttributeNameForIndexPos(index);
      String name = attribute.getName();
      changes.firePropertyChange(name, oldValue, values[index]);
    }
  }

  /**
   * Only checks that the name belongs to the entry; the whole row index is returned whatever the
   * name.
   */
  @Override
  public Oid getIndex(String indexName) throws IllegalArgumentException
  {
    if (this.containsAttributeName(indexName) == false)
      throw new IllegalArgumentException("Attributename is not part of the Entry: " + indexName);
    return this.getIndex();
  }

  /**
   * Returns the index of this entry. If the index is NULL, it will be initialized from the index values.
   * 
   * @return the index of this entry
   * 
   */
  public Oid getIndex()
  {
    // The computed index is stored with setIndex, so later index-value changes do not alter it
    // unless the index is cleared again.
    Oid index = super.getIndex();
    if (index == null)
    {
      index = initIndexFromIndexValues(getIndexList(), indexValues);
      setIndex(index);
    }
    return index;
  }

  /**
   * Strips the index suffix to get the column OID. For example, a varbind OID of 11
   * sub-identifiers with a one-sub-identifier index keeps the first 10 and looks up that column.
   */
  void processVar(VarBind varBind)
  {
    Oid oid = varBind.getOid();
    if (oid.endsWith(getIndex()))
    {
      int length = oid.getSize() - getIndex().getSize();
      oid = oid.getOidFromStart(length);
      try
      {
        setAttributeValue(oid, varBind.getValue());
      } catch (AttributeNotDefinedException exc)
      {
      } catch (IllegalArgumentException e)
      {
        // Invalid values are dropped unless the system property below is set to false, in which
        // case the error is rethrown.
        if (!getIgnoreInvalidValues())
        {
          throw new IllegalArgumentException(e);
        }
      }
    }
  }

  /**
   * Read from the system property on each call; an absent property counts as true.
   */
  private boolean getIgnoreInvalidValues()
  {
    return Boolean.valueOf(System.getProperty("com.renvaza.network.snmp.table.ignoreInvalidValue", "true"));
  }

  /**
   * Maps a column OID to its attribute and then to its array position before storing.
   */
  void setAttributeValue(Oid oid, Object value) throws AttributeNotDefinedException, IllegalArgumentException
  {
    setAttributeValue(mibTable.getIndexForAttribute(mibTable.getAttributeFromOid(oid)), value);
  }

  /**
   * Lists the column values one per line; index values and the index OID are not included.
   */
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < values.length; i++)
    {
      builder.append(values[i]);
      builder.append("\n");
    }
    return builder.toString();
  }

  @a
  public void delete() throws SnmpException, InterruptedException
  {
    this.getMibTable().deleteEntry(this);
  }

}
