/*
 * Keeps a Swing tree of a Mib's identifier hierarchy under a root labelled MIB, and displayMib
 * rebuilds it in full from the ccitt, iso and joint-iso-ccitt attributes. setMibData must come
 * first: it stores the Mib, subscribes to mibDefinitionAdded, and builds the tree, and each later
 * event rebuilds it. showChilds recurses and merges attributes that share a sub-identifier into
 * one TreeEntry node.
 */
package com.renvaza.network.mib.components;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.TrapType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MibTreeModel
  extends DefaultTreeModel 
  implements PropertyChangeListener
{

  private Mib mibData;

  public MibTreeModel() {
    super(new DefaultMutableTreeNode("MIB"));
  }
  
  void displayMib() {
    // The root is reused and emptied, so each rebuild drops every earlier node.
    DefaultMutableTreeNode mibDataNode = (DefaultMutableTreeNode)getRoot();
    mibDataNode.removeAllChildren();
    
    // Each lookup is dereferenced during the recursion, so the Mib must define all three roots.
    MibAttribute ccittNode = mibData.getAttribute("ccitt");
    showChilds(new MibAttribute[]{ccittNode}, mibDataNode);

    MibAttribute isoNode = mibData.getAttribute("iso");
    showChilds(new MibAttribute[]{isoNode}, mibDataNode);

    MibAttribute joint_iso_ccittNode = mibData.getAttribute("joint-iso-ccitt");
    showChilds(new MibAttribute[]{joint_iso_ccittNode}, mibDataNode);

    // Tells tree listeners that everything under the root changed, so a JTree shows the new nodes.
    reload(mibDataNode);
  }

  public Mib getMibData() {
    return mibData;
  }
  
  public void setMibData(Mib mibData) {
    this.mibData = mibData;
    mibData.addPropertyChangeListener(this, "mibDefinitionAdded");
    displayMib();
  }
  
  public void propertyChange(PropertyChangeEvent event) {
    displayMib();
  }
  
  /**
   * Wraps the attributes that share one tree position. Arrays built by showChilds are never empty,
   * since each group holds at least the attribute that created it.
   */
  public static class TreeEntry {
    private MibAttribute[] attributes;
    
    private TreeEntry(MibAttribute[] attributes) {
      this.attributes = attributes;
    }
    
    /** 
     * Return the first attribute.
     * When have more than one attribute, some of these attributes have the same name.
     * From where comes this names is in namespace field of the attribute.
     */
    public MibAttribute getFirstAttribute() {
      return attributes[0]; 
    } 
    
    public String getName() {
      return getFirstAttribute().getName();
    }
    
    /**
     * Joins the namespaces with " / ", then adds :: and the first attribute's name; namespaces A
     * and B with name x give "A / B::x".
     */
    public String getFullyQualifiedName() {
      StringBuffer result = new StringBuffer();
      for (int i=0;i<attributes.length;i++) {
        if (result.length() > 0) {
          result.append(" / ");
        }
        result.append(attributes[i].getNamespace());
      }
      if (result.length() > 0) {
        result.append("::");
      }
      result.append(getName());
      return result.toString();
    } 
    
  }
  
  /**
   * Adds a node for the group, then one child node per distinct sub-identifier in ascending order,
   * first for children and then for traps. The two maps are separate, so a child and a trap with
   * the same sub-identifier become two sibling nodes.
   */
  private void showChilds(MibAttribute[] groupedAttributes, DefaultMutableTreeNode parentNode) {
    
    DefaultMutableTreeNode  rowData = new DefaultMutableTreeNode(new TreeEntry(groupedAttributes)); 
    parentNode.add(rowData);
    
    TreeMap<Integer, Vector<MibAttribute> > mapForChilds = getMapForChilds(groupedAttributes);
    Iterator<Vector<MibAttribute> > i = mapForChilds.values().iterator();
    while (i.hasNext()) {
      Vector<MibAttribute> list = i.next();
      MibAttribute[] mibAttributes = list.toArray(new MibAttribute[0]);
      showChilds(mibAttributes, rowData);
    }
    TreeMap<Integer, Vector<MibAttribute> > mapForTraps = getMapForTraps(groupedAttributes);
    i = mapForTraps.values().iterator();
    while (i.hasNext()) {
      Vector<MibAttribute> list = i.next();
      MibAttribute[] mibAttributes = list.toArray(new MibAttribute[0]);
      showChilds(mibAttributes, rowData);
    }
    
  } 
 
  /**
   * Keying by sub-identifier sorts the groups and gathers same-numbered traps from different
   * attributes into one Vector.
   */
  private TreeMap<Integer, Vector<MibAttribute> > getMapForTraps(MibAttribute[] groupedAttributes) {
    TreeMap<Integer, Vector<MibAttribute> > result = new TreeMap<Integer, Vector<MibAttribute> >();
    for (int idx=0;idx<groupedAttributes.length;idx++) {
      TrapType[] tl = groupedAttributes[idx].getSortedTrapList();
      for (int il=0;il<tl.length;il++) {
        Vector<MibAttribute> vector = result.get(new Integer(tl[il].getSubId())); 
        if (vector==null) {
          vector = new Vector<MibAttribute>();
        } 
        vector.add(tl[il]);
        result.put(new Integer(tl[il].getSubId()), vector); 
      }    
    }
    return result;
  }
  
  /**
   * Same grouping as getMapForTraps, applied to each attribute's sorted child list.
   */
  private TreeMap<Integer, Vector<MibAttribute> > getMapForChilds(MibAttribute[] groupedAttributes) {
    TreeMap<Integer, Vector<MibAttribute> > result = new TreeMap<Integer, Vector<MibAttribute> >();
    for (int idx=0;idx<groupedAttributes.length;idx++) {
      MibAttribute[] cl = groupedAttributes[idx].getSortedList();
      for (int il=0;il<cl.length;il++) {
        Vector<MibAttribute> vector = result.get(new Integer(cl[il].getSubId())); 
        if (vector==null) {
          vector = new Vector<MibAttribute>();
        } 
        vector.add(cl[il]);
        result.put(new Integer(cl[il].getSubId()), vector); 
      }
    }
    return result;
  }

}
