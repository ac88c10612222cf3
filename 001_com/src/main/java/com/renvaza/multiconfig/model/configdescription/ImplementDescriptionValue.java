/*
 * Describes how one configuration value is implemented: an identifier, free-form string
 * properties, value mappings, joined tables, a data-sheet version history kept in key order by a
 * TreeMap, and optional hooks for formatting or fraction conversion. createFormatter builds a
 * Formatter from a type name. A Formatter is used by first creating a context from a config value
 * id and properties, then calling formatInput or formatOutput with it. ImplValueOperation turns a
 * numerator and denominator into a decimal string, and the private Rational helper turns a decimal
 * back into a pair.
 */
package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.common.utils.collectionstuff.ExactMatchMap;
import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.collectionstuff.ValueMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImplementDescriptionValue {
	public static final String DEFAULT_LOCATOR_GROUP = "";
	
	/** unique identifier */
	public String identifier	= "";
	
	public Map<String,String> properties	= new HashMap<String,String>();
	
	public ExactMatchMap<String,String> mapping	= new ValueMapping<String, String>();
	
	public Map<String, KeyValueMapping> extensionMapping = new HashMap<String, KeyValueMapping>();
	
	public Map<String,String> extendedMapping = new HashMap<String, String>();
		
	public Map<String,ConfigValueItem> configValueViews = new HashMap<String, ConfigValueItem>();
	
	/** Value formatter */
	public Formatter formatter;
	
	/** Special case not applicable for formatter */
	public ImplValueOperation implValOperation;
	
	public final List<JoinedTable> joinedTables = new ArrayList<JoinedTable>();
	
	public static class JoinedTable {
		public String name;
		public final Map<String,String> properties = new HashMap<String,String>();
	}
	
	public final Map<Integer,String> dataSheetVersionHistory = new TreeMap<Integer,String>();

	public ImplementDescriptionValue() {
	}

	/**
	 * Returns the "joinedtable" property when present and otherwise the empty default group, so
	 * all values without that property share one group.
	 */
	public String getLocatorGroup() {
		String joinedTable = properties.get("joinedtable");

		return joinedTable != null ? joinedTable : DEFAULT_LOCATOR_GROUP;
	}
	
	/**
	 * A missing property gives false. Any present value other than a case-insensitive "false"
	 * gives true, so "", "0" and "no" all count as true.
	 */
	public boolean boolPropertyValue(String propertyName) {
		String pVal = this.properties.get(propertyName);
		return pVal != null && !pVal.equalsIgnoreCase("false");
	}
	
	 public StringBuffer toNestetString( int indentationLevel ) {
	   StringBuffer indentation = new StringBuffer();
	   for (int i = 0; i < indentationLevel; i++)
	     indentation.append("  ");
	   
	   // Properties and mapping each go on one line as key/value pairs, each followed by ", ", the
	   // last one included; the order follows each map's own iteration order.
	   StringBuffer buf = new StringBuffer( indentation )
	            .append("ImplementDescriptionValue:");
	   indentation.insert(0, '\n');
	   buf.append(indentation).append("  identifier = ").append(identifier);

	   buf.append(indentation).append("  properties: ");
	   for( Map.Entry<String, String> prop : properties.entrySet() ) {
	     buf.append(prop.getKey())
	        .append(" = ").append(prop.getValue()).append(", ");
	   }

	   buf.append(indentation).append("  mapping: ");
	   for( Map.Entry<String, String> mapp : mapping.entrySet() ) {
	     buf.append(mapp.getKey()).append("<->").append(mapp.getValue()).append(", ");
	   }
	   
	   return buf;
	 }
    /**
     * Returns only the identifier, unlike toNestetString, so string concatenation of this object
     * shows just the id.
     */
    @Override
    public String toString() {
        return identifier;
    }
	
   public static interface FormatContext {}
   public static interface Formatter {
      String formatInput(FormatContext context);
      String formatOutput(FormatContext context);
      FormatContext createContext(String configvalueId, Map<String, String> properties);
   }
   
   
   /**
    * FormatterType.valueOf runs before the switch and rejects an unknown type name with
    * IllegalArgumentException and null with NullPointerException. The separator and
    * contextObjProperty go to the chosen formatter's constructor.
    */
   public static ImplementDescriptionValue.Formatter createFormatter(String type, String separator, String contextObjProperty) {
      FormatterType t = FormatterType.valueOf(type);
      switch(t){
      case ModulePortPerModuleIndex:
         return new ModulePortPerModuleIndexFormatter(separator, contextObjProperty);
      case ModulePortFirstIfIndex:
         return new ModulePortFirstIndexFormatter(separator, contextObjProperty);
      }
      throw new IllegalArgumentException("Invalid type: " + type);
   }
   
   private static enum FormatterType {
      ModulePortPerModuleIndex,
      ModulePortFirstIfIndex
   }
   
   public static class ImplValueOperation {
      final String numerator;
      final String denominator;
      
      public ImplValueOperation(String numerator, String denominator){
         this.numerator = numerator;
         this.denominator = denominator;
      }
      
      public String getNumerator() {
         return numerator;
      }

      public String getDenominator() {
         return denominator;
      }
      
      /**
       * Uses its own arguments, not the stored numerator and denominator fields. "1" and "4" give
       * "0.25". A "0" denominator gives "Infinity" or "NaN" under double division, and non-numeric
       * text throws NumberFormatException.
       */
      public String calculateInput(String numerator, String denominator){
         Double fraction = Double.valueOf(numerator)/Double.valueOf(denominator);
         return fraction.toString();
      }

      /**
       * Parses the decimal and converts it with eight digits of precision. The pair is not
       * reduced, so "0.25" returns {"225", "900"}.
       */
      public String[] calculateOutput(String fraction){
         Rational r = Rational.toRational(Double.valueOf(fraction));
         return new String[]{Integer.toString(r.num), Integer.toString(r.denom)};
      }
   }
   
   private static class Rational {
       private final int num;
       private final int denom;
       /**
        * Multiplies by ten once for each digit after the point in the double's string form, so
        * 0.25 has two digits and gives 25/100.
        */
       public Rational(double d) {
           String s = String.valueOf(d);
           int digitsDec = s.length() - 1 - s.indexOf('.');
           int denom = 1;
           for (int i = 0; i < digitsDec; i++) {
               d *= 10;
               denom *= 10;
           }
           int num = (int) Math.round(d);
           this.num = num;
           this.denom = denom;
       }
       public Rational(int num, int denom) {
          this.num = num;
          this.denom = denom;
      }
       
       @Override
       public String toString() {
         return String.valueOf(num) + "/" + String.valueOf(denom);
      }
       
       static Rational toRational(double number) {
           return toRational(number, 8);
       }
       
       /**
        * Searches powers of ten a > b for which number × (a − b) is whole to within 10^-(n+1).
        * That whole value over a − b becomes the result, unreduced. A negative input is processed
        * as its absolute value.
        */
       static Rational toRational(double number, int largestRightOfDecimal) {
           long sign = 1;
           if (number < 0) {
               number = -number;
               sign = -1;
           }
           final long SECOND_MULTIPLIER_MAX = (long) Math.pow(10, largestRightOfDecimal-1);
           final long FIRST_MULTIPLIER_MAX = 10 * SECOND_MULTIPLIER_MAX;
           final double ERROR = Math.pow(10, -largestRightOfDecimal - 1);
           long firstMultiplier = 1L;
           long secondMultiplier = 1L;
           boolean notIntOrIrrational = false;
           long truncatedNumber = (long) number;
           // Fallback when no pair is found: the value scaled to 10^8, truncated toward zero, over
           // 10^8. Whole numbers skip the search, so 2.0 gives 200000000/100000000. Values too large
           // for that scale use the truncated value over 1.
           Rational rationalNumber = (number * FIRST_MULTIPLIER_MAX <= Integer.MAX_VALUE)
                   ? new Rational((int)((sign * number) * FIRST_MULTIPLIER_MAX),(int) FIRST_MULTIPLIER_MAX)
                   : new Rational((int)(sign * truncatedNumber), 1);
           double error = number - truncatedNumber;
           // Trace for 0.25: at first multiplier 1000 and second 100, 250 − 25 = 225 has no
           // fraction, so the result is 225/(1000 − 100) = 225/900. For 25.5, 2550 − 255 = 2295
           // gives 2295/90. If no pair qualifies before the first multiplier passes 10^8, the
           // fallback stands.
           while (error >= ERROR && firstMultiplier <= FIRST_MULTIPLIER_MAX) {
               secondMultiplier = 1L;
               firstMultiplier *= 10L;
               while (secondMultiplier <= SECOND_MULTIPLIER_MAX && secondMultiplier < firstMultiplier) {
                   double difference = (number * firstMultiplier) - (number * secondMultiplier);
                   truncatedNumber = (long) difference;
                   error = difference - truncatedNumber;
                   if (error < ERROR) {
                       notIntOrIrrational = true;
                       break;
                   }
                   secondMultiplier *= 10;
               }
           }
           // The sign goes back on the numerator only; the denominator is always positive because
           // firstMultiplier exceeds secondMultiplier.
           if (notIntOrIrrational) { rationalNumber = new Rational((int)(sign * truncatedNumber ), (int)(firstMultiplier-secondMultiplier));}
           return rationalNumber;
       }
      }
}
