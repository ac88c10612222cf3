package com.renvaza.common.layout.structure;

import java.util.Iterator;

public class LinkedTraversal extends Traversal {

  private int numberOfElements = 0;	// for performance when doing gNOE/gNET


  public LinkedTraversal(String key) 
  {
    super(key);
  }
  public LinkedTraversal(String key, Element obj) 
  { 
    super(key, obj); 
  }
  public LinkedTraversal(String key, Element obj1, Element obj2) 
  { 
    super(key, obj1, obj2); 
  }
  public int getNumberOfElements () 
  { return numberOfElements; }

  public void add (Element newBie)
  {
    // The first element becomes both the entry and the exit point.
    if (entryPoint == null) { entryPoint = newBie; exitPoint = newBie; }
    else { exitPoint.setNextInTraversal(newBie,this); exitPoint = newBie; }
    numberOfElements++;
  }

  // When an element is removed from the graph, it is removed from all the 
  // traversals because the pointers no longer have meaning.  To do this,
  // we search through the underlying list.
  // Then we connect its element predecessor to its successor and remove
  // the traversal from the element.
  public void remove (Element item)
  {
    Element previous=null;
    for (Iterator it = new ElementIterator(this,entryPoint); it.hasNext(); ) {
      Element t = (Element) it.next();
      if (t==item) {
        if (previous!=null) {
          previous.setNextInTraversal(item.getNextInTraversal(this),this);
          if (item==exitPoint) {
            exitPoint = previous;
          }
        } else { entryPoint = item.getNextInTraversal(this); }

        // The item is detached only after its successor was read, because that link is reached
        // through this traversal.
        item.removeTraversal(this);
      }
      previous = t;
    }
    numberOfElements--;
  }

  public void connect (Traversal another) {
    if (exitPoint != null) {
      exitPoint.setNextInTraversal(another.getEntryPoint(),this);
    } else {
      entryPoint = another.getEntryPoint();
    }
    // When this traversal is empty, the entry point of the other traversal is taken over as well.
    exitPoint = another.getExitPoint();
    for (Iterator it = another.iterator(); it.hasNext(); it.next()) {
      numberOfElements++;
    }
  }
}
