/*
 * Turns an SNMP variable binding into display text, choosing the rendering by what the Mib knows
 * about the binding's OID. A binding with no MIB attribute falls back to its own string form,
 * while an accessible object type is converted through its Syntax, with enum and BITS values
 * expanded into names. getValue is static and keeps no state.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.MIBUtils;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.VarBindException;

import java.util.BitSet;

public class SNMPUtilities
{
  /**
   * Private, so the class, which has only static members, cannot be instantiated from outside.
   */
  private SNMPUtilities()
  {
    super();
  }
  
  public static String getValue(VarBind vb, Mib mib)
  {
    Object objValue = vb.getValue();
    MibAttribute mibAttribute = mib.getMibAttribute(vb.getOid());
    String result;
    if (mibAttribute != null) 
    {
      // Default text, which stays the result only for MIB attributes that are not ObjectType.
      result = vb.getValue().toString();
      if ((mibAttribute instanceof ObjectType))
      {
        if (mibAttribute.getAccess() == MibAttribute.Access.NOT_ACCESSIBLE) 
        {
          result = vb.getValueAsString();
        }
        else 
        {
          Syntax type = ((ObjectType)mibAttribute).getSyntax();
          try 
          {
            result = type.convertAsn1Object2String(vb.getValue(), Syntax.Format.displayHintAndEnumFormat, 
              null);
          }
          catch (Exception localException1)
          {
            // A conversion failure becomes this placeholder and is not thrown, and the enum and
            // BITS steps below still run on it.
            result = "<not convertable>";
          }
          // Enums keep the raw value in parentheses after the converted text, so a converted "up"
          // with a raw value of 1 becomes "up (1)".
          if (type.isEnum()) 
          {
            result = new StringBuilder(String.valueOf(result)).append(" (").append(objValue.toString())
              .append(")").toString();
          }
          // For BITS, each set bit i is appended as its enum name and number. With bits 0 and 2
          // set this gives "...: a(0) c(2) ", and a bit with no name shows " ??? (i) ".
          if (type.isASN1Type(true, Syntax.PSEUDO_TYPE_BITS))
          {
            BitSet bits = vb.getOctetStringValue().toBitSet();
            MibEnum enums = type.getKibbles(true);
            if (enums != null) 
            {
              result = new StringBuilder(String.valueOf(result)).append(": ").toString();
              // BitSet.length() is one past the highest set bit, so the loop ends at the last set
              // bit.
              for (int i = 0; i < bits.length(); i++) 
              {
                if (bits.get(i))
                {
                  try 
                  {
                    result = new StringBuilder(String.valueOf(result))
                      .append(enums.getEnumString(i)).append("(").append(i).append(") ").toString();
                  }
                  catch (MibException localMibException)
                  {
                    result = new StringBuilder(String.valueOf(result)).append(" ??? (").append(i).append(") ").toString();
                  }
                  catch (NullPointerException e)
                  {
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }
      }
      // For a known attribute of any kind, an OID value gets its MIB path name appended in
      // parentheses.
      if ((objValue instanceof Oid)) 
      {
        result = new StringBuilder(String.valueOf(result)).append("(")
          .append(MIBUtils.getMibPathNameFromOid(mib, (Oid)objValue)).append(")").toString();
      }
    }
    else 
    {
      try
      {
        // When the OID has no MIB attribute, the binding formats itself, and a VarBindException's
        // message becomes the result text.
        result = vb.getValueAsString();
      }
      catch (VarBindException e)
      {
        result = e.getMessage();
      }
    }
    return result;
  }
}
