/*
 * Table container holding rows in an ArrayList in insertion order, and the same row object can be
 * added more than once. Accessors return the internal list itself rather than a copy, and the
 * typed table subclasses narrow them by casting. Emptiness is judged by row contents, so a table
 * of empty rows counts as empty while numOfRows is still positive.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.TableDataContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Uses a list of rows with the same data type.
 */
public class DataContainerTable<T> implements TableDataContainer<T>
{
   private List<RowDataContainer<? extends T>> configDataRows = new ArrayList<>();
   
   
   /**
    * Column count is taken per row, since rows may differ in size. An out-of-range index throws
    * IndexOutOfBoundsException.
    */
   @Override
   public int numOfCols(int row)
   {
      return configDataRows.get(row).size();
   }
   
   
   @Override
   public int numOfRows()
   {
      return configDataRows.size();
   }
   
   
   /**
    * True with no rows or when every row is empty: rows of sizes 0 and 0 give true, while 0 and 3
    * give false.
    */
   @Override
   public boolean isEmpty()
   {
      for (RowDataContainer<? extends T> singleData : configDataRows)
      {
         if (!singleData.isEmpty())
         {
            return false;
         }
      }
      return true;
   }
   
   
   @Override
   public Collection<? extends RowDataContainer<? extends T>> getRowCollection()
   {
      return configDataRows;
   }
   
   
   @Override
   public Iterable<? extends RowDataContainer<? extends T>> getRowIterable()
   {
      return configDataRows;
   }
   
   
   @Override
   public RowDataContainer<? extends T> getRow(int row)
   {
      return configDataRows.get(row);
   }
   
   
   /**
    * Returns the first row, or null when the table has no rows; later rows are ignored.
    */
   @Override
   public RowDataContainer<? extends T> toConfigSingleDataContainer()
   {
      return configDataRows.size() > 0 ? configDataRows.get(0) : null;
   }
   
   
   @Override
   public void addContainer(RowDataContainer<? extends T> container)
   {
      configDataRows.add(container);
   }
   
   
   @Override
   public void addAllContainers(Iterable<? extends RowDataContainer<? extends T>> iterable)
   {
      for (RowDataContainer<? extends T> elem : iterable)
      {
         addContainer(elem);
      }
   }
   
   
   /**
    * Removes only the first occurrence found by equals, and returns false when the row is absent.
    */
   @Override
   public boolean removeContainer(RowDataContainer<? extends T> container)
   {
      return configDataRows.remove(container);
   }
   
   
   /**
    * Each listed row is removed once, so a row added twice and listed once remains once
    * afterwards.
    */
   @Override
   public void removeAllContainers(Iterable<? extends RowDataContainer<? extends T>> iterable)
   {
      for (RowDataContainer<? extends T> elem : iterable)
      {
         removeContainer(elem);
      }
   }
   
   
   @Override
   public void clear()
   {
      configDataRows.clear();
   }
   
   /**
    * Rows are joined with newlines, each rendered by its own toDebugString.
    */
   @Override
   public String toDebugString()
   {
      StringBuilder b = new StringBuilder();
      
      boolean more = false;
      for (RowDataContainer<? extends T> row : getRowIterable())
      {
         if (more)
            b.append('\n');
         else
            more = true;
         b.append(row.toDebugString());
      }

      return b.toString();
   }
}
