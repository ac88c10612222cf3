/*
 * Row container that keeps its elements in a LinkedHashMap, so iteration follows first-insertion
 * order and each key holds one element. Elements are keyed either by an explicit identifier or by
 * their toString(). The element-based overloads, addAllConfigData, equalsConfigData and
 * copyConfigData all use the toString key, so element types need toString values that match any
 * identifiers used elsewhere. copyConfigDataTo is left to subclasses and throws here.
 */
package com.renvaza.multiconfig.model.datacontainer.implementations;

import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uses a map to store the elements in a preserved order and their dataIdentifiers to enable indexed access.
 */
public class DataContainerRow<T> implements RowDataContainer<T>
 {
   /**
    * Putting an existing key again replaces the value but keeps its original position in iteration
    * order.
    */
   private final Map<String,T> configDatas = new LinkedHashMap<>();
   
   
   @Override
   public T getConfigData(String dataIdentifier)
   {
      return configDatas.get(dataIdentifier);
   }
   
   
   @Override
   public void removeConfigData(String dataIdentifier)
   {
      configDatas.remove(dataIdentifier);
   }
   
   
   @Override
   public void setConfigData(String dataIdentifier, T configData)
   {
      configDatas.put(dataIdentifier, configData);
   }
   
   
   /**
    * The argument is used only for its toString key, so any object with the same key finds the
    * stored element.
    */
   @Override
   public T getConfigData(T dataIdentifier)
   {
      return configDatas.get(dataIdentifier.toString());
   }
   
   
   @Override
   public void removeConfigData(T configData)
   {
      configDatas.remove(configData.toString());
   }
   
   
   @Override
   public void setConfigData(T configData)
   {
      configDatas.put(configData.toString(), configData);
   }
   
   
   @Override
   public boolean isEmpty()
   {
      return size() == 0;
   }
   
   
   @Override
   public int size()
   {
      return configDatas.size();
   }
   
   
   /**
    * Both views return the live map values: removing through them removes from the row, and
    * changing the row while iterating fails fast.
    */
   @Override
   public Collection<? extends T> getElementCollection()
   {
      return configDatas.values();
   }
   
   
   @Override
   public Iterable<? extends T> getElementIterable()
   {
      return configDatas.values();
   }
   
   
   @Override
   public void addAllConfigData(Iterable<? extends T> iterable)
   {
      for (T data : iterable)
      {
         setConfigData(data);
      }
   }
   
   
   @Override
   public void clear()
   {
      configDatas.clear();
   }
   
   
   /**
    * True when every element of compare has a stored element under the same key that equals it.
    * Extra elements in this row are not checked, and an empty compare yields true. A row {a,b}
    * compared with {a} gives true; compared with {c} it gives false.
    */
   @Override
   public boolean equalsConfigData(Iterable<? extends T> compare)
   {
      for (T compData : compare)
      {
         T data = getConfigData(compData);
         if (data != null && data.equals(compData))
         {
            continue;
         }
         return false;
      }
      return true;
   }
   
   
   /**
    * Only replaces elements whose key already exists and whose stored value differs; keys new to
    * this row are not added. Returns true if any replacement happened.
    */
   @Override
   public boolean copyConfigData(Iterable<? extends T> source)
   {
      boolean modified = false;
      for (T srcData : source)
      {
         T targetData = getConfigData(srcData);
         if (targetData != null && !targetData.equals(srcData))
         {
            modified = true;
            setConfigData(srcData);
         }
      }
      return modified;
   }
   
   
   /**
    * Generic rows do not support this; ConfigDataRow overrides it.
    */
   @Override
   public boolean copyConfigDataTo(RowDataContainer<? extends T> target)
   {
      throw new UnsupportedOperationException();
   }


   @Override
   public String toDebugString()
   {
      StringBuilder b = new StringBuilder();

      // Lists element class names only, separated by commas; two strings give java.lang.String,
      // java.lang.String.
      boolean more = false;
      for (T elem : getElementIterable())
      {
         if (more)
            b.append(", ");
         else
            more = true;
         b.append(elem.getClass().getName());
      }
      return b.toString();
   }
}
