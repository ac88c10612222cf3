package com.renvaza.ihivision.model;

import com.renvaza.common.utils.collectionstuff.StringList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Ordered list of status rules for one property type; order decides the result for non-list types.
 */
public class StatusConfiguration extends AbstractPersistable
{
    public static class Status
    {
        public int status;
        public String statusReason;
        public Status( int status, String statusReason )
        {
            this.status = status;
            this.statusReason = statusReason;
        }
    }

    /**
     * Shared result for every call where no entry applies: status 0, empty reason.
     */
    private static final Status MS_NO_STATUS_REASON       = new Status( 0,
                                                                        "" );

    private long statusConfigurationId      = 0;
    private boolean defaultConfiguration    = false;                /* to indicate, that this status configuration is the
                                                                       default configuration of a type */
    private List<StatusConfigEntry> statusConfigEntryList = new Vector<StatusConfigEntry>();

    public StatusConfiguration()
    {
        this( false );
    }

    public StatusConfiguration( boolean isDefaultConfiguration )
    {
        defaultConfiguration = isDefaultConfiguration;
    }

    /**
     * Entries are copied; the database id stays 0.
     */
    public Object clone()
    {
        StatusConfiguration sc = new StatusConfiguration();

        for( StatusConfigEntry entry : statusConfigEntryList )
            sc.statusConfigEntryList.add( (StatusConfigEntry)entry.clone() );

        sc.defaultConfiguration = defaultConfiguration;
        return sc;
    }

    /**
     * Calculates the status for passed value and list of status config entries.
     * @param value Value to check against.
     * @param pt Parameter type.
     * @return Status.
     */
    public Status calcStatus( Object value, PropertyType pt )
    {
        // list types need additional handling
        if( pt.isList() )
        {
            boolean containsNotOtherValue = false;
            // List types require value to be a String.
            List<String> strlist = new StringList( (String)value );
            List<String> refVals = new ArrayList<String>();

            // collect all reference values except OTHER_VALUE
            for( StatusConfigEntry sce : statusConfigEntryList )
            {
                String rv = sce.getRefValue();

                if( !rv.equals( StatusConfigEntry.SC_OTHER_VALUE ) )
                    refVals.add( rv );
            }

            // first step: check if list contains not set reference values
            for( String s : strlist )
            {
                // Set when at least one element equals no entry's reference value, whatever that
                // entry's operator.
                if( !refVals.contains( s ) )
                {
                    // this value is not covered by any reference value
                    containsNotOtherValue = true;
                }
            }

            // matching entries that raised the worst case status to 3 or 4
            int worstCaseStatus = 0;
            List<StatusConfigEntry> listOfWarningEntries  = new ArrayList<StatusConfigEntry>();
            List<StatusConfigEntry> listOfErrorEntries    = new ArrayList<StatusConfigEntry>();

            // second step: collect the matching entries;
            //              worst case status result is important;
            for( StatusConfigEntry sce : statusConfigEntryList )
            {
                String rv = sce.getRefValue();
                boolean matched = false;

                // OTHER_VALUE with CONTAINS matches when an uncovered element exists, with
                // CONTAINS_NOT when none does; non-list operators never match on list types.
                if( rv.equals( StatusConfigEntry.SC_OTHER_VALUE ) )
                {
                    // in this case only check if a value not in reference values is set
                    if( ( sce.getOperator() == StatusConfigEntry.SC_OP_LIST_CONTAINS ) && containsNotOtherValue )
                        matched = true;
                    else if( ( sce.getOperator() == StatusConfigEntry.SC_OP_LIST_CONTAINS_NOT ) && !containsNotOtherValue )
                        matched = true;
                }
                else
                {
                    if( ( sce.getOperator() == StatusConfigEntry.SC_OP_LIST_CONTAINS ) && strlist.contains( rv ) )
                        matched = true;
                    else if( ( sce.getOperator() == StatusConfigEntry.SC_OP_LIST_CONTAINS_NOT ) && !strlist.contains( rv ) )
                        matched = true;
                }

                if( !matched )
                    continue;

                // get worst case status
                int newWorstCaseStatus = ModelStatus.calcWorstCaseStatus( worstCaseStatus, sce.getStatus() );

                if( newWorstCaseStatus != worstCaseStatus )
                    worstCaseStatus = newWorstCaseStatus;

                // An entry is filed by the running worst-case status after merging, not by its own
                // status, so a later entry can land in the list of an earlier, worse status.
                if( worstCaseStatus == 3 )
                    listOfWarningEntries.add( sce );
                else if( worstCaseStatus == 4 )
                    listOfErrorEntries.add( sce );
            }

            // Once any entry reached 4, only those entries make up the reason.
            if( !listOfErrorEntries.isEmpty() )
                listOfWarningEntries = listOfErrorEntries;

            String s = "";
            if( !listOfWarningEntries.isEmpty() )
            {
                for( StatusConfigEntry sce : listOfWarningEntries )
                    s += ", " + sce.getStatusReason( pt );
            }

            // The reason is empty when no match raised the status to 3 or 4, even if the status
            // itself is not 0.
            return new Status( worstCaseStatus, s );
        }
        else
        {
            // First entry whose condition holds wins, so list order is priority. conditionIsTrue
            // may throw for non-numeric reference values or unsupported value types.
            for( StatusConfigEntry sce : statusConfigEntryList )
            {
                if( sce.conditionIsTrue( value ) )
                    return new Status( sce.getStatus(), sce.getStatusReason( pt ) );
            }
        }

        return MS_NO_STATUS_REASON;
    }

    /**
     * Gets the list with status configuration entries.
     * @return List with status configuration entries.
     */
    public List<StatusConfigEntry> getStatusConfigEntryList()
    {
        // Returns the live list; changes affect this configuration.
        return statusConfigEntryList;
    }

    /**
     * Sets the list with status configuration entries.
     * @param statusConfigEntryList List with status configuration entries.
     */
    public void setStatusConfigEntryList( List<StatusConfigEntry> statusConfigEntryList )
    {
        // Stores the passed list itself, not a copy.
        this.statusConfigEntryList = statusConfigEntryList;
    }

     /**
     * Get the first status configuration entry whose reference value equals the passed refValue.
     * @param refValue string containing the reference value;
     * @return statusConfigEntry, or null if none matches.
     */
    public StatusConfigEntry getStatusConfigEntry( String refValue )
    {
        for( StatusConfigEntry entry : statusConfigEntryList )
        {
            // refValue must not be null.
            if( refValue.equals( entry.getRefValue() ) )
                return entry;
        }

        return null;
    }

    /**
     * Builds the default status configuration;
     * @param pt property type.
     */
    public void buildDefaultStatusConfig( PropertyType pt )
    {
        // A null type leaves the current entries untouched.
        if( pt == null )
            return;

        // Cleared before building, so a type with no matching branch ends up with an empty list.
        statusConfigEntryList.clear();
        StatusConfiguration sc = pt.getDefaultStatusConfiguration();
        if( sc != null && sc.hasEntries() )
        {
            // Built through the model factory, so the type's default entries are not shared.
            for( StatusConfigEntry sce : sc.getStatusConfigEntryList())
                add( HiVisionModel.instance().newStatusConfigEntry( sce.getRefValue(),
                                                                    sce.getOperator(),
                                                                    sce.getStatus() ) );

        }
        else
        {
            // Tested before isStringType, so these two labels get status 3 on mismatch even when
            // they are string types.
            if( pt.getLabel().equals( "PSM_REF_CONF" ) || pt.getLabel().equals("PSM_CONF_SIGNATURE") )
            {
                add( HiVisionModel.instance().newStatusConfigEntry( "",  StatusConfigEntry.SC_OP_EQUAL, 2 ) );
                add( HiVisionModel.instance().newStatusConfigEntry( "",  StatusConfigEntry.SC_OP_NOT_EQUAL, 3 ) );
            }
            else if( pt.isStringType() )
            {
                add( HiVisionModel.instance().newStatusConfigEntry( "",  StatusConfigEntry.SC_OP_EQUAL, 2 ) );
                add( HiVisionModel.instance().newStatusConfigEntry( "",  StatusConfigEntry.SC_OP_NOT_EQUAL, 2) );
            }
            else if( pt.isEnumType() )
            {
                for ( EnumType enumType : pt.getEnumTypeList() )
                    add( HiVisionModel.instance().newStatusConfigEntry( enumType.getName(),  StatusConfigEntry.SC_OP_EQUAL, 2 ) );
            }
            else if( pt.isNumberType() )
            {
                // Together these cover every number: below 1, 1 up to 2, and 2 or more; first
                // match wins.
                add( HiVisionModel.instance().newStatusConfigEntry( "1", StatusConfigEntry.SC_OP_SMALLER,          2 ) );
                add( HiVisionModel.instance().newStatusConfigEntry( "2", StatusConfigEntry.SC_OP_SMALLER,          2 ) );
                add( HiVisionModel.instance().newStatusConfigEntry( "2", StatusConfigEntry.SC_OP_GREATER_OR_EQUAL, 2 ) );
            }
            else if( pt.isList() )
            {
                // With no other entries, any non-empty list has an uncovered element and matches.
                add( HiVisionModel.instance().newStatusConfigEntry( StatusConfigEntry.SC_OTHER_VALUE, StatusConfigEntry.SC_OP_LIST_CONTAINS, 2 ) );
            }
        }
    }

    /**
     * Adds a new StatusConfigEntry to the status configuration list.
     */
    public void add( StatusConfigEntry sce )
    {
        statusConfigEntryList.add( sce );
    }

    /**
     * Removes a StatusConfigEntry from the status configuration list.
     */
    public void remove( StatusConfigEntry sce )
    {
        statusConfigEntryList.remove( sce );
    }

    /**
     * Get the string representation for printout, e.g. to the log file.
     * @return printout representation.
     */
    public String toPrintableString()
    {
        return toPrintableString( "\n" );
    }

    /**
     * Get the string representation for printout, e.g. to the log file.
     * @param separator to be used between entries.
     * @return printout representation.
     */
    public String toPrintableString( String separator )
    {
        return toPrintableString( separator, 0 );
    }

    /**
     * Get the string representation for printout, e.g. to the log file.
     * @param separator to be used between entries.
     * @param indent number of space signs in front of lines.
     * @return printout representation.
     */
    public String toPrintableString( String separator, int indent )
    {
        String ret = new String();

        StringBuilder   ret2    = new StringBuilder();
        String          indent2 = new String();

        for( int i = 0; i < indent; i++ )
            indent2 += " ";

        ret2.append( indent2 ).append( "StatusConfiguration:" );
        ret2.append( "DefaultConfiguration: " ).append( defaultConfiguration ).append( separator );

        // list is sorted alphabetically;
        List<String> refValues = new Vector<String>();
        // Keyed by reference value, so the last entry per value wins and is printed once per
        // duplicate: the default string configuration prints its NOT_EQUAL entry twice. A null
        // reference value throws here.
        Hashtable<String, StatusConfigEntry> ht = new Hashtable<String, StatusConfigEntry>();

        for( StatusConfigEntry sce : statusConfigEntryList )
        {
            ht.put( sce.getRefValue(), sce );
            refValues.add( sce.getRefValue() );
        }

        Collections.sort( refValues );

        for( String refValue : refValues )
        {
            ret2.append( indent2 ).append( ht.get( refValue ).toPrintableString() ).append( separator );
        }

        ret = ret2.toString();

        return ret;
    }

    /**
     * Get the string representation for translation (for ui usage)
     * @param pt parameter type, e.g. for getting lables.
     * @return printout representation.
     */
    public String toTranslatableString( PropertyType pt )
    {
        StringBuilder ret = new StringBuilder();

        for( StatusConfigEntry sce : statusConfigEntryList )
        {
            // Separator goes only between entries.
            if( ret.length() > 0 )
                ret.append( ", " );

            ret.append( sce.toTranslatableString( pt ) );
        }

        return ret.toString();
    }

    /**
    * Returns, if internal entry list has entries or not.
    * @return true, if it has, false otherwise.
    */
    public boolean hasEntries()
    {
        return !statusConfigEntryList.isEmpty();
    }

    /**
     * @return Returns the defaultConfiguration.
     */
    public boolean isDefaultConfiguration()
    {
        return defaultConfiguration;
    }

    /**
     * @param defaultConfiguration
     *            The defaultConfiguration to set.
     */
    public void setDefaultConfiguration( boolean defaultConfiguration )
    {
        this.defaultConfiguration = defaultConfiguration;
    }

    public long getStatusConfigurationId()
    {
        return statusConfigurationId;
    }

    public long getDbId()
    {
        return getStatusConfigurationId();
    }

    public void setDbId( long id )
    {
        this.statusConfigurationId = id;
    }

    /**
     * Position by position, so equal entries in a different order compare as different.
     */
    public boolean isSameConfiguration( StatusConfiguration statusConfiguration )
    {
        List<StatusConfigEntry> entries = statusConfiguration.getStatusConfigEntryList();
        if ( statusConfigEntryList.size() != entries.size() )
            return false;
        for ( int i = 0; i < statusConfigEntryList.size(); i++ )
        {
            StatusConfigEntry status0 = statusConfigEntryList.get( i );
            StatusConfigEntry status1 = entries.get( i );
            if ( !status0.getRefValue().equals( status1.getRefValue() ))
                return false;
            if ( status0.getOperator() != status1.getOperator() )
                return false;
            if ( status0.getStatus() != status1.getStatus() )
                return false;
        }
        return true;
    }

    /**
     * Overwrites the existing entry objects in place, keeping their database ids; sizes must
     * match, else nothing changes and false is returned.
     */
    public boolean setConfiguration( StatusConfiguration statusConfiguration )
    {
        List<StatusConfigEntry> entries = statusConfiguration.getStatusConfigEntryList();
        if ( statusConfigEntryList.size() != entries.size() )
            return false;
        for ( int i = 0; i < statusConfigEntryList.size(); i++ )
        {
            StatusConfigEntry status0 = statusConfigEntryList.get( i );
            StatusConfigEntry status1 = entries.get( i );
            status0.setRefValue( status1.getRefValue());
            status0.setOperator( status1.getOperator() );
            status0.setStatus( status1.getStatus() );
        }
        return true;
    }

    public void clearStatusConfigList()
    {
        statusConfigEntryList.clear();
    }
}
