/*
 * Holds one status rule: a reference value, an operator code from 1 to 8 and a status number.
 * conditionIsTrue compares a String or Number against the reference value using that operator.
 * getStatusReason, toPrintableString and toTranslatableString turn the rule into text.
 * getOperatorStr and getOperatorInt convert operator codes to and from their text form. A static
 * pool of shared Data triples is read and written only when USE_CACHE is true; with the constant
 * false, every accessor uses the plain refValue, operator and status fields.
 */
package com.renvaza.ihivision.model;

import java.util.Vector;

public class StatusConfigEntry extends AbstractPersistable
{
    public static final int SC_OP_EQUAL               = 1; // =
    public static final int SC_OP_NOT_EQUAL           = 2; // !=
    public static final int SC_OP_GREATER             = 3; // >
    public static final int SC_OP_GREATER_OR_EQUAL    = 4; // >=
    public static final int SC_OP_SMALLER             = 5; // <
    public static final int SC_OP_SMALLER_OR_EQUAL    = 6; // <=
    public static final int SC_OP_LIST_CONTAINS       = 7; // list contains
    public static final int SC_OP_LIST_CONTAINS_NOT   = 8; // list contains not
    /**
     * Loops over operators, such as getOperatorInt, run from 1 up to this value, so a new operator
     * must come after it and this must point to it.
     */
    public static final int SC_LAST_OP                = SC_OP_LIST_CONTAINS_NOT; // last valid operator

    /**
     * Sentinel reference value for list rules: it stands for any list item not covered by another
     * entry's reference value, and getStatusReason shows it as a placeholder instead of the raw
     * text.
     */
    public static final String SC_OTHER_VALUE         = "OTHER_VALUE";
    
    private static final String LINE_SEPARATOR        = "\n";

    /**
     * Immutable triple kept in dataPool so that entries with equal contents can share one
     * instance.
     */
    private static class Data
    {
        private String refValue = "";
        private int    operator = 0;
        private int    status   = 0;

        private Data( String refValue, int operator, int status )
        {
            this.refValue = refValue;
            this.operator = operator;
            this.status   = status;
        }

        /**
         * Two Data objects are equal when all three fields match; getData relies on this to find a
         * pooled instance.
         */
        public boolean equals( Object obj )
        {
            if( obj instanceof Data )
            {
                Data data = (Data)obj;
                return refValue.equals( data.refValue ) && ( operator == data.operator ) && ( status == data.status );
            }
            else
                return false;
        }
    }

    private long statusConfigEntryId                = 0;
    private String refValue                         = "";
    private int operator                            = 0;
    private int status                              = 0;
    /**
     * Static and shared by every entry; getData appends to it and never removes anything.
     */
    private static transient Vector<Data> dataPool  = new Vector<Data>();
    private Data data;
    /**
     * Compile-time switch: when false, the data field is never assigned and the getters and
     * setters go through the plain fields.
     */
    private static final boolean USE_CACHE          = false;

    private String refValueLabel = "";

    /**
     * Leaves an entry with an empty reference value, operator 0 and status 0; callers outside the
     * class must pass all three values.
     */
    private StatusConfigEntry()
    {
    }

    public StatusConfigEntry( String refValue, int operator, int status )
    {
        this.refValue = refValue;
        this.operator = operator;
        this.status   = status;
    }

    /**
     * Linear search of the pool for an equal triple; on a miss the new triple is added and
     * returned, so later equal requests get the same instance.
     */
    private static Data getData( String refValue, int operator, int status )
    {
        Data newData  = new Data( refValue, operator, status );
        Data data     = null;

        for( Data d : dataPool )
            if( d.equals( newData ) )
            {
                data = d;
                break;
            }

        if( data == null )
        {
            dataPool.add( newData );
            data = newData;
        }

        return data;
    }

    /**
     * Copies only the reference value, operator and status; the database id is not copied and
     * stays 0.
     */
    public Object clone()
    {
        return new StatusConfigEntry( refValue, operator, status );
    }

    public String getRefValue()
    {
        return USE_CACHE ? data.refValue : refValue;
    }

    public void setRefValue( String refValue )
    {
        if( USE_CACHE )
            this.data = getData( refValue, data.operator, data.status );
        else
            this.refValue = refValue;
    }

    public int getOperator()
    {
        return USE_CACHE ? data.operator : operator;
    }

    /**
     * The list operators return text with spaces on both sides, and codes outside 1 to 8 return
     * "-".
     */
    public static String getOperatorStr( int operator )
    {
        switch( operator )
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
                // The surrounding spaces are part of the string, so getOperatorInt matches only "
                // ${CONTAINS} " with both spaces, not "${CONTAINS}".
                return " ${CONTAINS} ";
            case SC_OP_LIST_CONTAINS_NOT:
                return " ${CONTAINS_NOT} ";
            default:
                return "-";
         }
    }

    /**
     * Convert the operator string to an int.
     * @param operatorStr operator as string.
     * @return operator as int, 0 if unknown.
    */
    public static int getOperatorInt( String operatorStr )
    {
        // Reverse lookup by exact match against getOperatorStr, so ">=" gives 4 and "-" or null
        // gives 0.
        for( int i = 1; i <= StatusConfigEntry.SC_LAST_OP; i++ )
        {
            if( StatusConfigEntry.getOperatorStr( i ).equals( operatorStr ) )
                return i;
        }

        return 0;
    }

    public void setOperator( int operator )
    {
        if( USE_CACHE )
            this.data = getData( data.refValue, operator, data.status );
        else
            this.operator = operator;
    }

    public int getStatus()
    {
        return USE_CACHE ? data.status : status;
    }

    public void setStatus( int status )
    {
        if( USE_CACHE )
            this.data = getData( data.refValue, data.operator, status );
        else
            this.status = status;
    }

    /**
     * Checks if status configuration entry condition is true.
     * @param value Value to check against.
     * @return True, if condition is true. False otherwise.
     */
    public boolean conditionIsTrue( Object value )
    {
        // The branch depends on the runtime type of the value; null or any other type reaches the
        // final throw.
        if( value instanceof String )
        {
            // Comparison is lexicographic, so with reference "9" the value "10" counts as smaller
            // because '1' sorts before '9'.
            int      cmpresult = ((String)value).compareTo( getRefValue() );
            boolean result = false;

            switch( getOperator() )
            {
                case SC_OP_EQUAL:
                {
                    result = cmpresult == 0;
                    break;
                }
                case SC_OP_NOT_EQUAL:
                {
                    result = cmpresult != 0;
                    break;
                }
                case SC_OP_GREATER:
                {
                    result = cmpresult > 0;
                    break;
                }
                case SC_OP_GREATER_OR_EQUAL:
                {
                    result = cmpresult >= 0;
                    break;
                }
                case SC_OP_SMALLER:
                {
                    result = cmpresult < 0;
                    break;
                }
                case SC_OP_SMALLER_OR_EQUAL:
                {
                    result = cmpresult <= 0;
                    break;
                }
                // The list operators have no case in any branch, so they always give false here;
                // StatusConfiguration handles list types on its own path.
                default:
                {
                    break;
                }
            }

            return result;
        }
        else if( value instanceof Long )
        {
            // The reference value must parse as a long; otherwise the Long constructor throws
            // NumberFormatException, and an empty reference value throws too.
            Long r      = new Long( getRefValue() );
            boolean result = false;

            switch( getOperator() )
            {
                case SC_OP_EQUAL:
                {
                    result = ((Number)value).longValue() == r.longValue();
                    break;
                }
                case SC_OP_NOT_EQUAL:
                {
                    result = ((Number)value).longValue() != r.longValue();
                    break;
                }
                case SC_OP_GREATER:
                {
                    result = ((Number)value).longValue() > r.longValue();
                    break;
                }
                case SC_OP_GREATER_OR_EQUAL:
                {
                    result = ((Number)value).longValue() >= r.longValue();
                    break;
                }
                case SC_OP_SMALLER:
                {
                    result = ((Number)value).longValue() < r.longValue();
                    break;
                }
                case SC_OP_SMALLER_OR_EQUAL:
                {
                    result = ((Number)value).longValue() <= r.longValue();
                    break;
                }
                default:
                {
                    break;
                }
            }

            return result;
        }
        else if( value instanceof Number )
        {
            // Every Number that is not a Long, such as Integer or Double, is compared as a double
            // against the reference parsed with Double, for example 2 against "1.5" with ">" is
            // true.
            Number r      = new Double( getRefValue() );
            boolean result = false;

            switch( getOperator() )
            {
                case SC_OP_EQUAL:
                {
                    result = ((Number)value).doubleValue() == r.doubleValue();
                    break;
                }
                case SC_OP_NOT_EQUAL:
                {
                    result = ((Number)value).doubleValue() != r.doubleValue();
                    break;
                }
                case SC_OP_GREATER:
                {
                    result = ((Number)value).doubleValue() > r.doubleValue();
                    break;
                }
                case SC_OP_GREATER_OR_EQUAL:
                {
                    result = ((Number)value).doubleValue() >= r.doubleValue();
                    break;
                }
                case SC_OP_SMALLER:
                {
                    result = ((Number)value).doubleValue() < r.doubleValue();
                    break;
                }
                case SC_OP_SMALLER_OR_EQUAL:
                {
                    result = ((Number)value).doubleValue() <= r.doubleValue();
                    break;
                }
                default:
                {
                    break;
                }
            }

            return result;
        }
        else
            throw new IllegalArgumentException();
    }

    /**
     * Get the status reason translated.
     * @param pt parameter type
     * @return status reason.
     */
    public String getStatusReason( PropertyType pt )
    {
        String operatorStr = getOperatorStr( getOperator() );
        String refValStr   = getRefValue();

        // The OTHER_VALUE sentinel becomes a placeholder; other reference values of list types are
        // wrapped in double quotes, for example "eth0" becomes "\"eth0\"".
        if( refValStr.equals( SC_OTHER_VALUE ) )
            refValStr = "${OTHER_VALUE}";
        else
        {
            if( pt.isList() )
                refValStr = "\"" + refValStr + "\"";
        }

        // Enum types look up the label for the possibly quoted reference value, and the result
        // follows the operator text directly.
        if( pt.isEnumType() )
            return operatorStr + LabelUtils.getTranslatableLabel( pt.getEnumLabel( refValStr ) );
        else
        {
            // A reference value spanning several lines is not shown in full: "=" gives the match
            // placeholder and any other operator gives the mismatch placeholder.
            if( refValStr.contains( "\n" ) && ( getOperator() != SC_OP_EQUAL ) )
                return " ${CONFIG_MISMATCH}";
            else if( refValStr.contains( "\n" ) && ( getOperator() == SC_OP_EQUAL ) )
                return " ${CONFIG_MATCH}";
            else
                return operatorStr + refValStr;
        }
    }

    /**
     * Get the string representation for printout, e.g. to the log file.
     * @return printout representation.
     */
    public String toPrintableString()
    {
        // Output looks like "RefValue: 5, Operator: <, Status: " followed by the status label.
        String ret = "";
        ret += ( "RefValue: " + getRefValue() );
        ret += ( ", Operator: " + getOperatorStr( getOperator() ) );
        ret += ( ", Status: " + ModelStatusUtils.getStatusLabel( getStatus() ) );
        return ret;
    }

    /**
     * Get the string representation for translation (for ui usage).
     * @param pt parameter type, e.g. for getting lables.
     * @return translatable representation.
     */
    public String toTranslatableString( PropertyType pt )
    {
        StringBuilder ret = new StringBuilder();

        // empty operator means "=", so we must check this and skip...
        if( getOperator() != StatusConfigEntry.SC_OP_EQUAL )
            ret.append( getOperatorStr( getOperator() ) );

        // An empty reference value is shown as two single quotes so it stays visible.
        if( getRefValue().length() == 0 )
            ret.append( "''" );
        else
        {
            // When the property type code is 4, the reference value is turned into an enum label
            // for translation; any other type shows the value itself.
            if( pt.getType() == 4 )
                ret.append( LabelUtils.getTranslatableLabel( pt.getEnumLabel( refValue ) ) );
            else
                ret.append( refValue );
        }

        ret.append( ": " );
        ret.append( LabelUtils.getTranslatableLabel( ModelStatusUtils.getStatusLabel( getStatus() ) ) );

        return ret.toString();
    }

    /**
     * Gets a vector with labels for list operators.
     * @return Vector with operator labels.
     */
    public static Vector<String> getListOperatorLabelsVector()
    {
        Vector<String> ret = new Vector<String>();

        // Returns exactly two labels, the text for SC_OP_LIST_CONTAINS and for
        // SC_OP_LIST_CONTAINS_NOT, in that order.
        for( int op = SC_OP_LIST_CONTAINS; op <= SC_OP_LIST_CONTAINS_NOT; op++ )
            ret.add( getOperatorStr( op ) );

        return ret;
    }

    /**
     * Gets a vector with labels for all operators.
     * @return Vector with operator labels.
     */
    public static Vector<String> getAllListOperatorLabelsVector()
    {
        Vector<String> ret = new Vector<String>();

        // Returns all eight operator texts, so the entry at index i belongs to operator code i +
        // 1.
        for( int op = SC_OP_EQUAL; op <= SC_OP_LIST_CONTAINS_NOT; op++ )
            ret.add( getOperatorStr( op ) );

        return ret;
    }

    /**
     * The id under which the entry is persisted; it stays 0 until setDbId is called.
     */
    public long getDbId()
    {
        return statusConfigEntryId;
    }

    public void setDbId( long id )
    {
        this.statusConfigEntryId = id;
    }
}
