/*
 * Holds one configuration's metadata and its value descriptions and reference-table descriptions,
 * each kept in insertion order. Two descriptions are equal, and hash alike, when their identifiers
 * match, whatever else they hold. Iterating a description walks its value descriptions, and
 * getConfigDescriptionValue finds one by identifier or throws. toNestetString prints the fields as
 * indented lines, then the values and reference tables one level deeper.
 */
package com.renvaza.multiconfig.model.configdescription;

import com.renvaza.multiconfig.exceptions.ConfigDescrValueNotFound;
import com.renvaza.multiconfig.model.ConfigAccessType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Configuration description.
 */
public class ConfigDescription implements Serializable, Iterable<ConfigDescriptionValue>
{
    /** copy of Identifier for simple access (used in tables) */
    public String        identifier           = "";

    /** Type of the configuration: SingleValue, table or action */
    public ConfigType    type                 = ConfigType.SingleValue;

    /** accessType: readonly, readwrite, ... */
    public ConfigAccessType  accesstype                 = ConfigAccessType.ReadWrite;

    /** label for dislay */
    public String        label                = "";

    /** reloadproperties: restart; fullinit; ... */
    public String        reloadproperties     = "";

    /** writing this parameter makes reload of following parameter instances needed? */
    public boolean       reloadAfterWrite     = false;

    /** help tag for online help */
    public String        helpTag              = "";

    /** tags for filtering */
    public String        focusTags            = "";

    /**
     * Backing list for iterator(), size(), get(int) and the name lookup, so all of them see values
     * in the order they were added.
     */
    private List<ConfigDescriptionValue>    values               = new ArrayList<ConfigDescriptionValue>();

    /**
     * Reachable only through getRefTablesIterable and the nested string dump.
     */
    private List<ConfigRefTableDescription> referenceTables      = new ArrayList<ConfigRefTableDescription>();

    /** Description of the use and behaviour */
    public String        description          = "";

    /** string containing permission information */
    public String permission = "";


    /**
     * Compares only identifier, so two descriptions with the same identifier but different values
     * or labels are equal; this matches hashCode below.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ConfigDescription)
        {
            final ConfigDescription comp = (ConfigDescription) obj;
            return this.identifier.equals(comp.identifier);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return this.identifier.hashCode();
    }

    /**
     * Hands out the backing list's own iterator, so calling remove on it deletes from this
     * description.
     */
    @Override
    public Iterator<ConfigDescriptionValue> iterator()
    {
        return this.values.iterator();
    }

    public int size()
    {
        return this.values.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
     */
    public ConfigDescriptionValue get(int index)
    {
        return this.values.get(index);
    }

    /**
     * No duplicate check; if two values share an identifier, the name lookup returns the one added
     * first.
     */
    public void addConfigDescriptionValue(ConfigDescriptionValue valDescr)
    {
        this.values.add(valDescr);
    }

    /**
     * Linear, case-sensitive scan; a missing name is an exception rather than null, so callers
     * must catch ConfigDescrValueNotFound.
     */
    public ConfigDescriptionValue getConfigDescriptionValue(String valName) throws ConfigDescrValueNotFound
    {
        for(ConfigDescriptionValue val : this.values)
        {
            if(val.identifier.equals(valName))
            {
                return val;
            }
        }
        throw new ConfigDescrValueNotFound("ConfigDescription " + this.identifier + 
                                           " does not contain value '" + valName + "'");
    }

    public void addConfigRefTableDescription(ConfigRefTableDescription refTable)
    {
        this.referenceTables.add(refTable);
    }

    public Iterable<ConfigRefTableDescription> getRefTablesIterable()
    {
        return this.referenceTables;
    }

    /**
     * Example: level 1 makes indentation two spaces, so the header is "  ConfigDescription:" and
     * each field line starts on a new line with four spaces.
     */
    public StringBuffer toNestetString(int indentationLevel)
    {
        StringBuffer indentation = new StringBuffer();
        for(int i = 0; i < indentationLevel; ++i)
        {
            indentation.append("  ");
        }

        StringBuffer buf = new StringBuffer(indentation).append("ConfigDescription:");
        // Putting the newline inside the indentation buffer makes each following append start a
        // fresh, equally indented line.
        indentation.insert(0, '\n');
        buf.append(indentation).append("  identifier = ").append(this.identifier);
        buf.append(indentation).append("  type = ").append(this.type.name());
        buf.append(indentation).append("  label = ").append(this.label);
        buf.append(indentation).append("  reloadproperties = ").append(this.reloadproperties);
        buf.append(indentation).append("  helptag = ").append(this.helpTag);
        buf.append(indentation).append("  focustags = ").append(this.focusTags);
        buf.append(indentation).append("  description = ").append(this.description);

        // Children are printed at level plus one, so they sit one two-space step deeper than this
        // header.
        for(ConfigDescriptionValue valDescr : this)
        {
            buf.append('\n').append(valDescr.toNestetString(indentationLevel+1));
        }
        for(ConfigRefTableDescription refTable : this.referenceTables)
        {
            buf.append('\n').append(refTable.toNestetString(indentationLevel+1));
        }
        return buf;
    }

    @Override
    public String toString()
    {
        return this.toNestetString(0).toString();
    }

    public enum ConfigType
    {
        SingleValue,
        TableValueUniteEquals,
        Action,
        TableValueFixedOrder,
        TableValueSingleView,
        TableValueObjectValues
    }

}
