package com.renvaza.ihivision.gui.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A SortedListModel for the JList. Changes add a element to the list to the JList's content.
 *
 * @param <E> The element class of the content.
 */
public class SortedListModel<E> extends AbstractListModel {

   /** Internal list that contains all elements of the JList. */
   private List<E> model;
   /** The custom comparator to sort the elements internally. */
   private Comparator<E> comparator;

   /**
    * Creates a new SortedListModel.
    */
   public SortedListModel() {
      // Elements are kept sorted by the comparator. A null comparator means natural ordering, so E
      // must then be Comparable or sorting throws ClassCastException.
      this(null);
   }
   
   /**
    * Creates a new SortedListModel.
    * 
    * @param comparator The custom comparator.
    */
   public SortedListModel(Comparator<E> comparator) {
      model = new ArrayList<E>();
      this.comparator = comparator;
   }

   /** {@inheritDoc} */
   public int getSize() {
      return model.size();
   }

   /** {@inheritDoc} */
   public E getElementAt(int index) {
      return model.get(index);
   }

   /**
    * Adds a new element to the list. The new list will be sorted to get the correct order.
    *
    * @param element The new element that will be added.
    */
   public void addElement(E element) {
      // Every add re-sorts the whole list and reports all rows as changed rather than one inserted
      // interval.
      if (model.add(element)) {
         Collections.sort(model, comparator);
         fireContentsChanged(this, 0, getSize());
      }
   }

   /**
    * Adds a collection of elements to the list. The new list will be sorted to get the correct
    * order.
    *
    * @param c The collection.
    */
   public void addAll(Collection c) {
      // Adding an empty collection returns false, so no sort and no event happen.
      if (model.addAll(c)) {
         Collections.sort(model, comparator);
         fireContentsChanged(this, 0, getSize());
      }
   }

   /**
    * Clears all elements of the list.
    */
   public void clear() {
      model.clear();
      // The event is fired after clearing, so its range is 0..0.
      fireContentsChanged(this, 0, getSize());
   }

   /**
    * Check if the element is in the list.
    *
    * @param element The element that will be checked.
    * @return TRUE if the element is in the list, otherwise FALSE.
    */
   public boolean contains(E element) {
      return model.contains(element);
   }

   /**
    * Creates an Iterator for the internal list.
    *
    * @return An iterator that can be used to navigate through the internal list.
    */
   public Iterator<E> iterator() {
      return model.iterator();
   }

   /**
    * Removes an element from the list. The internal list will be sorted again.
    *
    * @param element The element that will be removed.
    * @return TRUE if the element was removed, otherwise FALSE.
    */
   public boolean removeElement(E element) {
      // Only the first element equal to the argument is removed.
      boolean removed = model.remove(element);
      if (removed) {
         Collections.sort(model, comparator);
         fireContentsChanged(this, 0, getSize());
      }
      return removed;
   }
}
