package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.common.utils.collectionstuff.ExactMatchMap;
import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.collectionstuff.ValueMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds a value from an interface table from a block description.
 */
public class ImplementDescriptionValue {

    /**
     * This locator group is used for values that have no "joinedtable" property.
     */
    public static final String DEFAULT_LOCATOR_GROUP = "";
    public String identifier = "";
    // key->value string pairs of properties for this value
    public Map<String, String> properties = new HashMap<String, String>();
    public ExactMatchMap<String, String> mapping = new ValueMapping<String, String>();
    public Map<String, KeyValueMapping> extensionMapping = new HashMap<String, KeyValueMapping>();
    public Map<String, String> extendedMapping = new HashMap<String, String>();
    public Map<String, ConfigValueItem> configValueViews = new HashMap<String, ConfigValueItem>();
    public Formatter formatter;
    public ImplValueOperation implValOperation;
    public final List<JoinedTable> joinedTables = new ArrayList<JoinedTable>();
    public final Map<Integer, String> dataSheetVersionHistory = new TreeMap<>();

    public interface Formatter {

        FormatContext createContext(String value, Map<String, String> properties);

        String formatInput(FormatContext context);

        String formatOutput(FormatContext context);
    }

    public interface FormatContext {
    }

    public static class JoinedTable {
        public String name;

        public final Map<String, String> properties = new HashMap<>();
    }

    private enum FormatterType {
        ModulePortPerModuleIndex, ModulePortFirstIfIndex, RegexInputReplacer
    }

    public static Formatter createFormatter(final String type, final String separator, final String contextObjProperty,
        final String replacePattern, final String replaceWith) {

        // valueOf runs before the switch. An unknown type name throws IllegalArgumentException and
        // null throws NullPointerException, so the default branch is reached only for a constant
        // that has no case.
        switch (FormatterType.valueOf(type)) {
        case ModulePortPerModuleIndex:
            return new ModulePortPerModuleIndexFormatter(separator, contextObjProperty);
        case ModulePortFirstIfIndex:
            return new ModulePortFirstIndexFormatter(separator, contextObjProperty);
        case RegexInputReplacer:
            // Only this formatter uses replacePattern and replaceWith. The two module formatters
            // use separator and contextObjProperty instead.
            return new RegexInputReplacerFormatter(replacePattern, replaceWith);
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Returns the locator group of this.
     *
     * @return locatorGroup
     */
    public String getLocatorGroup() {
        final String joinedTable = this.properties.get("joinedtable");
        // The "joinedtable" property, when present, doubles as the locator group.
        return (joinedTable != null) ? joinedTable : DEFAULT_LOCATOR_GROUP;
    }

    /**
     * Checks for a boolean property, that evaluated not with false.
     *
     * @param propertyName for checking
     * @return true if evaluated property value
     */
    public boolean boolPropertyValue(final String propertyName) {
        final String pVal = this.properties.get(propertyName);
        // Any present value other than "false" (in any case) counts as true, including "0" or
        // "no".
        return (pVal != null) && (!pVal.equalsIgnoreCase("false"));
    }

    /**
     * Generates for this object the its value and all its sub members.
     *
     * @param indentationLevel a value
     * @return the initialized StringBuffer instance.
     */
    public StringBuffer toNestetString(final int indentationLevel) {
        final StringBuffer indentation = new StringBuffer();
        for (int i = 0; i < indentationLevel; i++) {
            indentation.append("  ");
        }
        final StringBuffer buf = new StringBuffer(indentation).append("ImplementDescriptionValue:");
        indentation.insert(0, '\n');
        buf.append(indentation).append("  identifier = ").append(this.identifier);
        buf.append(indentation).append("  properties: ");
        for (final Map.Entry<String, String> prop : this.properties.entrySet()) {
            buf.append(prop.getKey()).append(" = ").append(prop.getValue()).append(", ");
        }
        buf.append(indentation).append("  mapping: ");
        // Each mapping pair is printed as key<->value, followed by ", ".
        for (final Map.Entry<String, String> mapp : this.mapping.entrySet()) {
            buf.append(mapp.getKey()).append("<->").append(mapp.getValue()).append(", ");
        }
        return buf;
    }

    @Override
    public String toString() {
        // Returns only the identifier, not the nested dump from toNestetString.
        return this.identifier;
    }

    public static class ImplValueOperation {
        final String numerator;
        final String denominator;

        public ImplValueOperation(final String numerator, final String denominator) {
            this.numerator = numerator;
            this.denominator = denominator;
        }

        /**
         * Method returns the expression in the numerator.
         *
         * @return the numerator
         */
        public String getNumerator() {
            return this.numerator;
        }

        /**
         * Method returns the expression in the denominator.
         *
         * @return the denominator
         */
        public String getDenominator() {
            return this.denominator;
        }

        /**
         * Method returns the decimal value for the incoming value via formula (numerator value /
         * denominator value )
         *
         * @param numerator to calculate the value for
         *
         * @param denominator to calculate the value for
         *
         * @return the decimal fraction
         */
        public String calculateInput(final String numerator, final String denominator) {
            // Uses the arguments, not the fields with the same names. Example: "3" and "4" give
            // "0.75". Non-numeric text throws NumberFormatException, and a zero denominator gives
            // Infinity or NaN instead of throwing.
            final Double fraction = Double.valueOf(numerator) / Double.valueOf(denominator);
            return fraction.toString();
        }

        /**
         * Method returns an array with numerator and denominator for the incoming fraction.
         *
         * @param fraction for which the numerator and denominator should be calculated for.
         * @return array with numerator and denominator
         */
        public String[] calculateOutput(final String fraction) {
            // The fraction is not reduced. Example: "0.75" gives {"675", "900"}, and a whole
            // number such as "2" gives {"200000000", "100000000"}.
            final Rational r = Rational.toRational(Double.valueOf(fraction).doubleValue());
            return new String[] { Integer.toString(r.num), Integer.toString(r.denom) };
        }
    }

    /**
     * Class to determine the rational of double fraction.
     */
    private static class Rational {
        private final int num;
        private final int denom;

        /**
         * Constructor that accepts double number to break down.
         *
         * @param d : The double value to break down.
         */
        public Rational(double d) {
            // To translate d into a ratio v/d we need to know how many digits
            // there are to the right of the decimal
            final String s = String.valueOf(d);
            // Counts the digits after the '.' in the decimal text. Example: "0.25" gives 2, so num
            // 25 and denom 100.
            final int digitsDec = s.length() - 1 - s.indexOf('.');
            // Note that this length need not match the precision of this data
            // type. ie. 1.100000002 is accurate enough for us even though it is
            // has more digits than can be handled by a float

            // Note that 10^digitsDec is the amount by which we will need to
            // multiply our original value in order to get it into the num
            int denom = 1;
            final int num;
            // Now we multiply and increase our multiplier until we get what we
            // need.
            for (int i = 0; i < digitsDec; i++) {
                d *= 10;
                denom *= 10;
            }
            // Now just need to round it
            num = (int) Math.round(d);
            this.num = num;
            this.denom = denom;
        }

        /**
         * Constructor that accepts numerator and denominator.
         *
         * @param num :- numerator.
         * @param denom :- denominator.
         */
        public Rational(final int num, final int denom) {
            this.num = num;
            this.denom = denom;
        }

        /**
         * Returns the string representation of Rational object. e.g. "num/denom"
         *
         * @return String represents object parameter.
         */
        @Override
        public String toString() {
            // Formats as "num/denom", for example "3/9".
            return String.valueOf(this.num) + "/" + String.valueOf(this.denom);
        }

        /**
         * Change the number to rational number.
         *
         * @param number to change
         *
         * @return number to rational number
         */
        static Rational toRational(final double number) {
            // Just solve using the assumption that there's no more than 8 nums
            // RHS of decimal
            return toRational(number, 8);
        }

        /**
         * Change the number to rational number.
         *
         * @param number to change
         *
         * @param largestRightOfDecimal assumption of the largest numbers RHS of decimal; defines
         *            error term in number comparisons
         *
         * @return number to rational number
         */
        static Rational toRational(double number, final int largestRightOfDecimal) {
            // differences smaller than ERROR are treated as 0
            long sign = 1;
            // The search works on the absolute value. The sign is put back on the numerator only.
            if (number < 0) {
                number = -number;
                sign = -1;
            }

            // With the default of 8 digits, the second multiplier goes up to 10^7, the first up to
            // 10^8, and ERROR is 1e-9.
            final long SECOND_MULTIPLIER_MAX = (long) Math.pow(10.0, largestRightOfDecimal - 1);
            final long FIRST_MULTIPLIER_MAX = SECOND_MULTIPLIER_MAX * 10;
            final double ERROR = Math.pow(10.0, -largestRightOfDecimal - 1);

            // starting values
            long firstMultiplier = 1;
            long secondMultiplier = 1;
            long truncatedNumber;
            boolean notIntOrIrrational = false;

            // default case: number is a whole number
            truncatedNumber = (long) number;
            // This is the fractional part. For a whole number it is 0, so the search loop is
            // skipped and the fallback below is returned.
            double error = number - truncatedNumber;
            // Fallback when no pattern is found: the number scaled by 10^8 over 10^8, or by a smaller
            // power of ten when the scaled value would not fit in an int.
            long fallbackMultiplier = FIRST_MULTIPLIER_MAX;
            while ((fallbackMultiplier > 1) && ((number * fallbackMultiplier) > Integer.MAX_VALUE)) {
                fallbackMultiplier /= 10;
            }
            Rational rationalNumber = new Rational((int) (sign * number * fallbackMultiplier),
                (int) fallbackMultiplier);

            // Looks for powers a > b where number*10^a - number*10^b is a whole number k. Then
            // number = k / (10^a - 10^b). Example: 1/3 with a=10, b=1 gives 3.33.. - 0.33.. = 3,
            // so 3/9.
            while ((error >= ERROR) && (firstMultiplier <= FIRST_MULTIPLIER_MAX)) {
                secondMultiplier = 1;
                firstMultiplier *= 10;
                // Keeping secondMultiplier below firstMultiplier keeps the denominator positive.
                while ((secondMultiplier <= SECOND_MULTIPLIER_MAX) && (secondMultiplier < firstMultiplier)) {
                    final double difference = (number * firstMultiplier) - (number * secondMultiplier);
                    truncatedNumber = (long) difference;
                    error = difference - truncatedNumber;

                    // found (approximate) rational number
                    if (error < ERROR) {
                        notIntOrIrrational = true;
                        break;
                    }

                    secondMultiplier *= 10;
                }
            }

            // truncatedNumber and the two multipliers still hold the values from the matching
            // step.
            if (notIntOrIrrational && (truncatedNumber <= Integer.MAX_VALUE)) {
                // we have a rational number
                // make new fraction out of the two multipliers
                rationalNumber = new Rational((int) (sign * truncatedNumber),
                    (int) (firstMultiplier - secondMultiplier));
            }

            return rationalNumber;
        }
    }
}
