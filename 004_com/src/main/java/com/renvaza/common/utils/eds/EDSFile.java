/*
 * Holds a parsed .EDS file as a map of sections keyed by name; each section maps entry keys to
 * entries, and each entry keeps an ordered list of values. Adding a section or entry whose name is
 * already present replaces the earlier one, while an entry's values keep every addition in order,
 * duplicates included. Constant and Null are value types that can sit in those lists. Sections and
 * entries are stored in HashMaps, so the iteration order and the order in toString output are not
 * the order of insertion.
 */
package com.renvaza.common.utils.eds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** <code>EDSFile</code> holds the raw data from an .EDS file.
  * 
  */
public class EDSFile
  {

    private Map<String,Section> sections;


    /** Objects of <code>EDSFile</code> are usually obtained
      * from <code>{@link EDSParser#loadEDSFile(java.io.InputStream)}</code>.
      */
    public EDSFile()
      {
        sections = new HashMap<String,Section>();
      }


    public void addSection(Section section)
      {
        // A later section with the same name replaces the earlier one.
        sections.put(section.name, section);
      }


    public Iterator<Section> sections()
      {
        // Iterates the live map values, so removing through this iterator removes the section.
        return sections.values().iterator();
      }

    @Override
    public String toString()
      {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = sections(); it.hasNext();)
          {
            Section section = (Section)it.next();
            sb.append(section.toString());
            // Each section's text already ends in a newline, so this leaves a blank line between
            // sections.
            sb.append("\n");
          }
        return sb.toString();
      }


    /** <code>EDSFile.Section</code> holds the raw data from one section of the associated .EDS file.
      * 
      */
    public static class Section
      {

        public final String name;


        private Map<String,Entry> entries;


        public Section(String name)
          {
            this.name = name;
            this.entries = new HashMap<String,Entry>();
          }


        public void addEntry(Entry entry)
          {
            // A later entry with the same key replaces the earlier one and all its values.
            entries.put(entry.key, entry);
          }


        public Iterator<Entry> entries()
          {
            return entries.values().iterator();
          }

        @Override
        public String toString()
          {
            StringBuffer sb = new StringBuffer();
            sb.append("[" +name+ "]");
            sb.append("\n");
            for (Iterator it = entries(); it.hasNext();)
              {
                Entry entry = (Entry)it.next();
                sb.append(entry.toString());
                sb.append("\n");
              }
            return sb.toString();
          }

      }


    /** <code>EDSFile.Entry</code> holds one data entry from the associated .EDS file.
      * 
      */
    public static class Entry
      {

        public final String key;


        private List<Object> values;


        public Entry(String key)
          {
            this.key = key;
            this.values = new ArrayList<Object>();
          }


        public void addValue(Object value)
          {
            values.add(value);
          }


        /**
         * Returns a raw Iterator; callers must cast each value, which may be null, a Constant, a
         * Null or any other object.
         */
        public Iterator values()
          {
            return values.iterator();
          }

        @Override
        public String toString()
          {
            StringBuffer valueBuffer = new StringBuffer();
            for (Iterator it = values(); it.hasNext();)
              {
                Object value = it.next();
                if (valueBuffer.length() > 0)
                  valueBuffer.append(",");
                // A null value prints as "null" without a type suffix, so values 5 and null give
                // "k = 5 (Integer),null".
                valueBuffer.append("" +value);
                if (value != null)
                  {
                    valueBuffer.append(" (");
                    valueBuffer.append(value.getClass().getSimpleName());
                    valueBuffer.append(")");
                  }
              }
            return key+ " = " +valueBuffer.toString();
          }

        /**
         * Yields a value only when there is exactly one; with zero or several values it returns
         * null, just as it does for a single null value.
         */
        public Object getValue()
          {
            if (values != null && values.size() == 1)
              {
                return values.get(0);
              }
            return null;
          }
            
      }


    /**
     * A value kept as its bare name, which toString prints unchanged.
     */
    public static class Constant
      {

        public final String name;


        public Constant(String name)
          {
            this.name = name;
          }

        @Override
        public String toString()
          {
            return name;
          }

      }


    /**
     * A value object distinct from Java null, printed as "Null", so an entry can hold it and
     * getValue returns a non-null instance.
     */
    public static class Null
      {

        @Override
        public String toString()
          {
            return "Null";
          }

      }
  }
