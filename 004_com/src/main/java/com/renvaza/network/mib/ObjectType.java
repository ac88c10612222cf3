package com.renvaza.network.mib;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class representation for an Object Type / Definition.<br>
 * NOTE that an ObjectType represents either a Node OID or Leaf OID.
 */
public class ObjectType extends MibAttribute
{

  /**
   * Units as defined in the OBJECT type definition
   */
  private String units;

  /**
   * Name of the MibAttribute which can be augmented by this attribute, or null.
   */
  private String augments;

  /**
   * VarValue parsed from SYNTAX-part of the definition.
   */
  private Syntax varValue;

  /**
   * Object which contains a default value.
   */
  private Object defValue;

  /**
   * Indices as referenced by the INDEX part of an attribute.
   */
  private Vector<IndexElement> indexList;

  /**
   * Reads the stored OctetString as an unsigned big-endian number, e.g. bytes 0x01 0x02 give 258.
   * Callers use it only when defValue is an OctetString. With more than eight bytes, the leading
   * bytes are shifted out of the long.
   */
  private long parseDefValueToLong()
  {
    byte[] defValArr;
    long longValue = 0;

    defValArr = ((OctetString)defValue).getBytes();

    for (int i=0; i<defValArr.length; i++)
    {
      // The mask keeps each byte unsigned, so 0xFF adds 255 rather than -1.
      longValue = (longValue << 8) + (defValArr[i] & 0xFF);
    }

    return longValue;
  }

  /**
   * Check whether the other attribute is augmented by this ObjectType.
   *
   * @param attribName name of the other attribute
   * @return    true, if the other object name equals the name which we augment.
   */

  public boolean isAugmented(String attribName)
  {
    return getAugments() != null && getAugments().equals(attribName);
  }

  /**
   * Together with the IndexElement visiting it will define if
   * an element is marked implicit.
   */
  public static class IndexElement
  {
    String name;
    /**
     * The implied flag records whether this index was marked IMPLIED in the INDEX clause.
     */
    public IndexElement( String name, boolean implied )
    {
      this.name = name;
      this.implied = implied;
    }
    boolean implied = false;
    public String getName() { return name; }
    public boolean isImplied() { return implied; }
  };


  /**
   * Constructor fo an ObjectType instance.
   *
   * @param defintion
   *            reference to the MIB/Module containing this MibAttribute definition.
   *
   * @param name
   *            internal name of this definition as is defined in the MIB/Module.
   */
  public ObjectType(final MIBDefinition defintion, final String name)
  {
    super(defintion,name);
    this.setSyntax(new Syntax());
  }

  /**
   * Check if the given object type has a required row status attribute
   * Not very efficient, so use only if you know you must.
   * 
   * @return true if this attribute contains a variable with rowstatus
   */
  public boolean containsRowStatus()
  {
    // Scans every child without stopping at the first match. Children that are not ObjectType
    // instances are ignored.
    List<?> subs = getChildList();
    boolean result=false;
    if (subs!=null)
    {
      for( MibAttribute i: (List<MibAttribute>)subs )
      {
        if (i instanceof ObjectType )
        {
          ObjectType oti=(ObjectType)i;
          Syntax vv = oti.getSyntax();
          if (vv!=null && vv.isRowStatus())
          {
            result = true;
          }
        }
      }
    }

    return result;
  }
  
  /**
   * Returns the first child whose syntax is a row status, or null if there is none.
   */
  public ObjectType getRowStatusAttribute()
  {
    for( MibAttribute i: getChildList() )
    {
      if (!(i instanceof ObjectType))
        continue;
      ObjectType oti=(ObjectType)i;
      Syntax vv = oti.getSyntax();
      if (vv.isRowStatus())
        return oti;
    }
    return null;
  }

  /**
   * Checks if every given attributes is part of the index list.
   *
   * @param attributes
   *          list of attributes that will be checked
   * @return true if every given attributes is part of the index list.
   */
  public boolean areIndexAttributes(List<?> attributes)
  {
    // Membership is decided by name only. An empty list yields true.
    Vector<String> indexNames = getIndexList();
    Iterator<?> it = attributes.iterator();

    while (it.hasNext())
    {
      MibAttribute attrib = (MibAttribute) it.next();

      if (indexNames == null || !indexNames.contains(attrib.getName()))
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean manage(MibAttribute object)
  {
    // A row that augments another has no INDEX clause of its own. It uses the index list of the
    // augmented row, looked up in the global Mib.
    List<?> indexList = null;
    if (getAugments() == null)
    {
      indexList = getIndexList();
    }

    else
    {
      Mib mib = Mib.getMib();
      indexList = mib.getObjectType(getAugments()).getIndexList();
    }

    if (indexList != null && indexList.contains(object.getName()))
    {
      return true;
    }

    else
    {
      return super.manage(object);
    }
  }

  /**
   * get reference to the textual convention associated with this attribute.
   *
   * @return    reference to the {@link TextualConvention} , or null.
   */
  public TextualConvention getTextualConvention()
  {
    // The lookup uses the syntax name within this type's own MIB definition.
    return getMIBDefintion().getTextualConvention( getSyntax().getName());
  }

  /**
   * Add syntax.
   *
   * @param syntax
   *            data type info
   */
  public void setSyntax(final Syntax syntax)
  {
    // Syntax is never null after construction. setOwner links the syntax back to this type.
    if (syntax == null)
    {
      throw new IllegalArgumentException(
          this.getName() + ": Syntax-Argument is null");
    }

    varValue = syntax;
    varValue.setOwner(this);
  }

  /**
   * Return data type information.
   *
   * @return data type information
   */
  public Syntax getSyntax()
  {
    return varValue;
  }

  /**
   * Set value unit.
   *
   * @param u
   *            value unit
   */
  public void setUnits(String u)
  {
    units = u;
  }

  /**
   * Return the unit of the value.
   *
   * @return unit
   */
  public String getUnits()
  {
    return units;
  }

  /**
   * Return default value, converted to expected value.
   *
   * @return an Object of type Integer, Gauge, TimeTicks, OctetString, Oid or an address
   */
  public Object getDefaultValue()
  {
    // Converts the raw parsed default to the Java type the syntax expects. A non-null default that
    // no branch converts raises a RuntimeException carrying this type's name.
    Object content = null;
    Syntax vV = null;

    if (defValue == null)
    {
      return null;
    }

    vV = getSyntax();

    // Each BITS label becomes the bit numbered by its enum value, e.g. labels valued 0 and 3 set
    // bits 0 and 3. An unknown label raises a RuntimeException.
    if (vV.isASN1Type(true,Syntax.PSEUDO_TYPE_BITS))
    {
      if (defValue instanceof List<?>)
      {
        MibEnum me = vV.getKibbles(true);
        List<?> list = (List<?>) defValue;
        OctetString out = new OctetString();
        BitSet bs = new BitSet();

        Iterator<?> it = list.iterator();

        while (it.hasNext())
        {
          try
          {
            bs.set(me.getEnumInt((String) it.next()));
          }
          
          catch (MibException e)
          {
            throw new RuntimeException(e);
          }
        }

        content = new OctetString(bs);
      }

    }
    
    else if (vV.isEncodedAsOctetString())
    {
      if (defValue instanceof String)
      {
        content = OctetString.valueOf((String) defValue);
      } 
      else if (defValue instanceof OctetString)
      {
        content = defValue;
      }
    }
    else if (vV.isEncodedAsGauge())
    {
      if (defValue instanceof Long)
      {
        content = new Gauge(((Long) defValue).longValue());
      }
      else if (defValue instanceof OctetString)
      {
        // An OctetString default is taken as a big-endian number, e.g. bytes 0x00 0x64 give 100.
        content = new Gauge(parseDefValueToLong());
      }
    }
    else if (vV.isEncodedAsTimeTicks())
    {
      if (defValue instanceof Long)
      {
        content = new TimeTicks(((Long) defValue).longValue());
      }
      else if (defValue instanceof OctetString)
      {
        content = new TimeTicks(parseDefValueToLong());
      }
    }
    else if (vV.isEncodedAsIpAddress())
    {
      if (defValue instanceof OctetString)
      {
        content = InetAddressUtility.getAddressFromByte(((OctetString) defValue).getBytes());
      }
      else if (defValue instanceof Long)
      {
        content = InetAddressUtility.getAddressFromLong((Long) defValue);
      }
    }
    else if (vV.isEncodedAsInteger())
    {
      if (defValue instanceof Long)
      {
        // Narrowing to int drops the upper 32 bits of the long.
        content = new Integer((int)((Long) defValue).longValue());
      }
      
      else if (defValue instanceof String && vV.isEnum(true))
      {
        MibEnum me = vV.getEnum();

        try
        {
          // An unknown enum label raises a RuntimeException carrying this type's name.
          content = me.getEnumInt(defValue.toString());
        } 
        
        catch (MibException e)
        {
          throw new RuntimeException(getName(),e);
        }
      }
      
      else if (defValue instanceof OctetString)
      {
        content = (int) parseDefValueToLong();
      }
    }
    else if (vV.isEncodedAsObjectIdentifier())
    {

      if (defValue instanceof Oid)
      {
        content = (Oid) defValue;
      }
      
      else if (defValue instanceof ObjectName)
      {
        Mib mib = Mib.getMib();
        // A symbolic name is resolved through the global Mib, and the default becomes that
        // attribute's OID.
        MibAttribute attrib = mib.getMibAttribute((ObjectName) defValue);
        content = attrib.getObjectId();
      }
      
      else if (defValue instanceof String)
      {
        Mib mib = Mib.getMib();
        MibAttribute attrib = mib.getMibAttribute(new ObjectName((String) defValue));
        content = attrib.getObjectId();
      }
    }
    
    if (content == null)
    {
      throw new RuntimeException(getName());
    }

    return content;
  }

  /**
   * Returns the leaf elements.
   *
   * @return the leaf elements, or the result of the superclass if none exists
   */
  @Override
  public String[] getAccessibleLeafObjects()
  {
    // Collects children that are ObjectType leaves without children and are not index columns. If
    // none qualify, the superclass result is used.
    int i = 0;
    MibAttribute[] attrVec = getSortedList();
    List<String> returnVec = new ArrayList<String>();

    for (i = 0; i < attrVec.length; i++)
    {
      if ( (attrVec[i].getChildList().isEmpty()) &&
           attrVec[i] instanceof ObjectType && !isIndexElement(attrVec[i]))
      {
        returnVec.add(attrVec[i].getName());
      }
    }
    if(returnVec.isEmpty())
    {
      return super.getAccessibleLeafObjects();
    }
    else
    {
      return returnVec.toArray(new String[0]);
    }
  }

  /**
   * checks if given object is part of the index element list
   *
   * @param object element to check
   * @return true if element is part of the index list
   */
  private boolean isIndexElement(MibAttribute object)
  {
    if (indexList != null)
    {
      for (IndexElement element : indexList)
      {
        if (element.getName().equals(object.getName()))
        {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * Sets the default value
   * @param obj Object which contains the default
   */
  public void setDefValue(Object obj) throws IllegalArgumentException
  {
    // Only these raw forms are accepted. They match the branches getDefaultValue can convert.
    if (    (obj instanceof OctetString)
         || (obj instanceof Long)
         || (obj instanceof String)
         || (obj instanceof ObjectName)
         || (obj instanceof List<?>)
         || (obj instanceof Oid))
    {
      this.defValue = obj;
    }
    else
    {
      throw new IllegalArgumentException("Type is invalid: " + obj.getClass().getName());
    }
  }

  /**
   * Checks the stored default's type against the syntax. The first matching branch decides. Plain
   * integers and syntaxes not listed always pass.
   */
  public boolean isDefValueOk()
  {
    if (getSyntax().isEncodedAsIpAddress())
    {
      if (!(defValue instanceof OctetString || defValue instanceof Long))
        return false;
    }
    else if (getSyntax().getName().equals("BITS"))
    {
      if (!(defValue instanceof List<?>))
        return false;
    }
    else if (getSyntax().isEncodedAsInteger())
    {
      if (getSyntax().isEnum(true))
      {
        if (!(defValue instanceof String))
          return false;
      }
    }
    else if (getSyntax().isEncodedAsOctetString())
    {
      if (!(defValue instanceof OctetString || defValue instanceof String))
        return false;
    }
    else if (getSyntax().isEncodedAsObjectIdentifier())
    {
      if (!(defValue instanceof Oid) && !(defValue instanceof ObjectName) && !(defValue instanceof String))
        return false;
    }

    return true;
  }

  /**
   * returns the default value set, a string or Oid or OctetString
   * @return Default value
   */
  public Object getDefValue()
  {
    return defValue;
  }

  public void setAugments(String name)
  {
    this.augments = name;
  }

  public String getAugments()
  {
    return augments;
  }

  /**
   * Stores the given vector itself, so later changes to it affect this type.
   */
  void setIndexList(Vector<IndexElement> indexList)
  {
    this.indexList = indexList;
  }

  /**
   * Copies the array into a fresh Vector.
   */
  void setIndexList(IndexElement[] iea)
  {
    indexList = new Vector<IndexElement>();
    indexList.addAll(Arrays.asList(iea));
  }

  /**
   * Convert the internal index list representation.
   *
   * @return  null if no indices are available.
   */
  public Vector<String> getIndexList()
  {
    // Returns a fresh vector of names only. It is null, not empty, when no INDEX was set.
    Vector<String> list = null;

    if (indexList != null)
    {
      list = new Vector<String>();
      for (IndexElement e : indexList)
      {
        list.add(e.name);
      }
    }
    return list;
  }

  /**
   * Returns the internal vector itself, including the implied flags.
   */
  public Vector<IndexElement> getIndexElementList()
  {
    return indexList;
  }

  public String getDisplayValue(Object value)
  {
    return getSyntax().getDisplayValue(value);
  }

  public String convert2DisplayValue(Object value) throws NotConvertableException
  {
    return getSyntax().convert2DisplayValue(value);
  }

  public String convertValueToEnumString(Integer nr) throws NotConvertableException
  {
    return getSyntax().convertValueToEnumString(nr);
  }

  @Override
  public String toString()
  {
    if(this.getSyntax() != null)
    {
      return super.toString() + ": "+this.getSyntax().toString()+this.getAccess()+"\n";
    }
    else
    {
      return super.toString();
    }
  }
}
