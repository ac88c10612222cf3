/*
 * Holds one status rule: a reference value, a comparison operator code, and the status assigned
 * when the rule matches. conditionIsTrue tests a String, Long or other Number against the
 * reference value using the operator. getOperatorStr and getOperatorInt convert between operator
 * codes and display symbols. getStatusReason, toPrintableString and toTranslatableString render
 * the rule as text and leave ${...} placeholders for translation. Persistence goes through
 * AbstractPersistable, with statusConfigEntryId as the DB id.
 */
package com.renvaza.ihivision.model;

import java.util.Vector;

public class StatusConfigEntry extends AbstractPersistable
{
   public static final int    SC_OP_EQUAL               = 1;
   public static final int    SC_OP_NOT_EQUAL           = 2;
   public static final int    SC_OP_GREATER             = 3;
   public static final int    SC_OP_GREATER_OR_EQUAL    = 4;
   public static final int    SC_OP_SMALLER             = 5;
   public static final int    SC_OP_SMALLER_OR_EQUAL    = 6;
   public static final int    SC_OP_LIST_CONTAINS       = 7;
   public static final int    SC_OP_LIST_CONTAINS_NOT   = 8;

   /**
    * Upper bound for every loop over operator codes, which run contiguously from SC_OP_EQUAL. A
    * new operator must be numbered after the current last one, and this constant moved to it.
    */
   public static final int    SC_LAST_OP                = SC_OP_LIST_CONTAINS_NOT;
   
   /**
    * This value of refValue represents the negation of all well-defined
    * refValues, which means any cases that are not listed in the configuration.
    */
   public static final String SC_OTHER_VALUE            = "OTHER_VALUE";
   
   private static final String LINE_SEPARATOR            = "\n";

   /**
    * Value triple compared field by field in equals. getData hands out one shared instance per
    * distinct triple.
    */
   private static class Data
   {
      private String refValue = "";
      private int    operator = 0;
      private int    status   = 0;

      private Data(String refValue, int operator, int status)
      {
         this.refValue = refValue;
         this.operator = operator;
         this.status = status;
      }

      @Override
      public boolean equals(Object anObject)
      {
         if (anObject instanceof Data)
         {
            Data compareData = (Data) anObject;
            return refValue.equals(compareData.refValue) && operator == compareData.operator && status == compareData.status;
         }
         return false;
      }
   }

   private long                            statusConfigEntryId = 0;
   private String                          refValue            = "";
   private int                             operator            = 0;
   private int                             status              = 0;
   /**
    * Static, so one pool is shared by all entries; it grows by one Data for each distinct triple
    * passed to getData.
    */
   private static transient Vector <Data>  dataPool            = new Vector <Data>();
   private Data                            data;

   // Unused flag
   private final static boolean            USE_CACHE           = false;

   private String                          refValueLabel       = "";

   private StatusConfigEntry()
   {
   }

   public StatusConfigEntry(String refValue, int operator, int status)
   {
      this.refValue = refValue;
      this.operator = operator;
      this.status = status;
   }

   /**
    * Searches the pool linearly for an equal triple and returns the first match. Otherwise it
    * appends the newly built triple and returns it.
    */
   private static Data getData(String refValue, int operator, int status)
   {
      Data newData = new Data(refValue, operator, status);
      Data ret = null;
      for (Data d : dataPool)
      {
         if (d.equals(newData))
         {
            ret = d;
            break;
         }
      }
      if (ret == null)
      {
         dataPool.add(newData);
         ret = newData;
      }
      return ret;
   }

   /**
    * Copies only the rule fields, so the clone has DB id 0 and an empty refValueLabel.
    */
   @Override
   public Object clone()
   {
      StatusConfigEntry sce = new StatusConfigEntry(refValue, operator, status);
      return sce;
   }

   public String getRefValue()
   {
      return refValue;
   }

   public void setRefValue(String refValue)
   {
      this.refValue = refValue;
   }

   public int getOperator()
   {
      return operator;
   }

   /**
    * Any code outside 1 to 8, including the default 0, yields "-". The two list operators return
    * placeholders padded with spaces.
    */
   public static String getOperatorStr(int operator)
   {
      switch (operator)
      {
         case SC_OP_EQUAL:
            return "=";
         case SC_OP_NOT_EQUAL:
            return "!=";
         case SC_OP_GREATER:
            return ">";
         case SC_OP_GREATER_OR_EQUAL:
            return ">=";
         case SC_OP_SMALLER:
            return "<";
         case SC_OP_SMALLER_OR_EQUAL:
            return "<=";
         case SC_OP_LIST_CONTAINS:
            return " ${CONTAINS} ";
         case SC_OP_LIST_CONTAINS_NOT:
            return " ${CONTAINS_NOT} ";
      }
      return "-";
   }

   /**
    * Inverse of getOperatorStr, trying codes 1 through SC_LAST_OP. The input must match exactly,
    * spaces included: ">=" gives 4, while "=>" gives 0.
    */
   public static int getOperatorInt(String operator)
   {
      for (int status = SC_OP_EQUAL; status <= SC_LAST_OP; status++)
      {
         if (getOperatorStr(status).equals(operator))
            return status;
      }
      return 0;
   }

   public void setOperator(int operator)
   {
      this.operator = operator;
   }

   public int getStatus()
   {
      return status;
   }

   public void setStatus(int status)
   {
      this.status = status;
   }

   /**
    * Whether the given value satisfies the condition of this entry.
    */
   public boolean conditionIsTrue(Object value)
   {
      // Strings compare lexicographically; for example, value "b" against refValue "a" with
      // SC_OP_GREATER is true.
      if (value instanceof String)
      {
         int compare = ((String) value).compareTo(getRefValue());
         switch (getOperator())
         {
            case SC_OP_EQUAL:
               return compare == 0;
            case SC_OP_NOT_EQUAL:
               return compare != 0;
            case SC_OP_GREATER:
               return compare > 0;
            case SC_OP_GREATER_OR_EQUAL:
               return compare >= 0;
            case SC_OP_SMALLER:
               return compare < 0;
            case SC_OP_SMALLER_OR_EQUAL:
               return compare <= 0;
            // List operators and unknown codes are not evaluated and return false in every branch.
            case SC_OP_LIST_CONTAINS:
            case SC_OP_LIST_CONTAINS_NOT:
            default:
               return false;
         }
      }
      else if (value instanceof Long)
      {
         // refValue is parsed as a long, so a non-numeric value such as SC_OTHER_VALUE throws
         // NumberFormatException. For example, value 12L against "10" with SC_OP_SMALLER_OR_EQUAL
         // is false.
         Number refVal = new Long(getRefValue());
         switch (getOperator())
         {
            case SC_OP_EQUAL:
               return ((Number) value).longValue() == refVal.longValue();
            case SC_OP_NOT_EQUAL:
               return ((Number) value).longValue() != refVal.longValue();
            case SC_OP_GREATER:
               return ((Number) value).longValue() >  refVal.longValue();
            case SC_OP_GREATER_OR_EQUAL:
               return ((Number) value).longValue() >= refVal.longValue();
            case SC_OP_SMALLER:
               return ((Number) value).longValue() <  refVal.longValue();
            case SC_OP_SMALLER_OR_EQUAL:
               return ((Number) value).longValue() <= refVal.longValue();
            case SC_OP_LIST_CONTAINS:
            case SC_OP_LIST_CONTAINS_NOT:
            default:
               return false;
         }
      }
      else if (value instanceof Number)
      {
         // Every other Number type, such as Integer or Double, is compared as a double against
         // refValue parsed as a double; Integer 5 against "5" with SC_OP_EQUAL is true.
         Number refVal = new Double(getRefValue());
         switch (getOperator())
         {
            case SC_OP_EQUAL:
               return ((Number) value).doubleValue() == refVal.doubleValue();
            case SC_OP_NOT_EQUAL:
               return ((Number) value).doubleValue() != refVal.doubleValue();
            case SC_OP_GREATER:
               return ((Number) value).doubleValue() >  refVal.doubleValue();
            case SC_OP_GREATER_OR_EQUAL:
               return ((Number) value).doubleValue() >= refVal.doubleValue();
            case SC_OP_SMALLER:
               return ((Number) value).doubleValue() <  refVal.doubleValue();
            case SC_OP_SMALLER_OR_EQUAL:
               return ((Number) value).doubleValue() <= refVal.doubleValue();
            case SC_OP_LIST_CONTAINS:
            case SC_OP_LIST_CONTAINS_NOT:
            default:
               return false;
         }
      }
      else
      {
         // null and any value that is neither String nor Number end up here.
         throw new IllegalArgumentException();
      }
   }

   /**
    * "operator refValue"
    */
   public String getStatusReason(PropertyType pt)
   {
      // Builds the operator symbol followed by the reference text; for example, SC_OP_GREATER with
      // "80" gives ">80". List types quote the value first, and SC_OTHER_VALUE becomes a
      // placeholder.
      String op = getOperatorStr(getOperator());
      String rv = getRefValue();
      if (rv.equals(SC_OTHER_VALUE))
      {
         rv = "${OTHER_VALUE}";
      }
      else if (pt.isList())
      {
         rv = "\"" + rv + "\"";
      }

      // Enum types return here, looking up the label of rv after any quoting or placeholder
      // substitution above.
      if (pt.isEnumType())
         return op + LabelUtils.getTranslatableLabel(pt.getEnumLabel(rv));

      // Multi-line reference values are not printed. SC_OP_EQUAL reports a match placeholder, and
      // every other operator a mismatch placeholder.
      if (rv.contains(LINE_SEPARATOR) && getOperator() != SC_OP_EQUAL)
      {
         return " ${CONFIG_MISMATCH}";
      }
      else if (rv.contains(LINE_SEPARATOR) && getOperator() == SC_OP_EQUAL)
      {
         return " ${CONFIG_MATCH}";
      }
      else
      {
         return op + rv;
      }

   }

   public String toPrintableString()
   {
      String ret = "";
      ret += "RefValue: " + getRefValue();
      ret += ", Operator: " + getOperatorStr(getOperator());
      ret += ", Status: " + ModelStatusUtils.getStatusLabel(getStatus());
      return ret;
   }

   /**
    * Produces "<operator><value>: <status label>" and omits "=" for SC_OP_EQUAL. For example,
    * SC_OP_SMALLER with "5" gives "<5: " plus the translated status label, and an empty value
    * prints ''.
    */
   public String toTranslatableString(PropertyType pt)
   {
      StringBuilder ret = new StringBuilder();
      if (getOperator() != SC_OP_EQUAL)
         ret.append(getOperatorStr(getOperator()));

      String refVal = getRefValue();
      if (refVal.length() == 0)
      {
         ret.append("''");
      }
      else
      {
         // Type code 4 has its value passed through getEnumLabel and translated; every other type
         // prints the raw value.
         if (pt.getType() == 4)
         {
            ret.append(LabelUtils.getTranslatableLabel(pt.getEnumLabel(refValue)));
         }
         else
         {
            ret.append(refValue);
         }

      }
      ret.append(": ");
      ret.append(LabelUtils.getTranslatableLabel(ModelStatusUtils.getStatusLabel(getStatus())));

      return ret.toString();
   }

   /**
    * returns a vector of labels of all possible operators which refer to a list
    * => used in gui
    */
   public static Vector <String> getListOperatorLabelsVector()
   {
      Vector <String> ret = new Vector <String>();
      // Covers only codes 7 and 8, so the vector holds the contains and contains-not labels in
      // that order.
      for (int i = SC_OP_LIST_CONTAINS; i <= SC_OP_LIST_CONTAINS_NOT; i++)
         ret.add(getOperatorStr(i));
      return ret;
   }

   /**
    * returns a vector of all labels of all possible operators => used in gui
    */
   public static Vector <String> getAllListOperatorLabelsVector()
   {
      // Covers codes 1 to SC_LAST_OP in order, so index i holds the label of operator code i + 1.
      Vector <String> ret = new Vector <String>();
      for (int i = SC_OP_EQUAL; i <= SC_LAST_OP; i++)
         ret.add(getOperatorStr(i));
      return ret;
   }

   /**
    * The DB id is stored in statusConfigEntryId and stays 0 until setDbId assigns one.
    */
   @Override
   public long getDbId()
   {
      return statusConfigEntryId;
   }

   @Override
   public void setDbId(long dbId)
   {
      this.statusConfigEntryId = dbId;
   }
}
