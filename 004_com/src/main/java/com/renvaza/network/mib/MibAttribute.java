/*
 * Models one node of a MIB object tree. Each node holds a sub-id, an optional parent link, an
 * access level and a status, plus two child collections: a Vector of ordinary children that
 * addEntry keeps in sub-id order, and a table of trap children keyed by sub-id. Lookups walk down
 * the tree by sub-id, either one level (getMibAttribute, getChildList(long)) or along a relative
 * Oid (getTrapAttribute, getDeepestPath, getMibPathNameFromOid), while getObjectId walks up
 * through the parents. removeDuplicates merges children that share a sub-id, level by level.
 * Access is a fixed set of constants matched by their text, and the two comparators order nodes by
 * sub-id or by fully qualified name.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * MibAttribute ist die Superklasse für ObjectType, TrapType, etc.
 */
public abstract class MibAttribute extends Attribute {
	private String parentName;

	/**
	 * checks each child MibAttribute whether other child MibAttributes with the
	 * same id exist. In this case the child elements of the duplicate entries
	 * will be moved recursivly to a single MibAttribute of an entry. the other
	 * entries will be deleted.
	 */
	public void removeDuplicates() {
		// Maps each sub-id to the first child seen with it, and a later child with the same sub-id
		// hands its children to that first one. Example: children A(3), B(3), C(5) give B's
		// children to A and remove B, then A and C are processed recursively.
		HashMap scanner = new HashMap();
		Set<MibAttribute> removeList = new HashSet<MibAttribute>();
		for (MibAttribute mibAtrribute:getChildList()) {
			MibAttribute duplicateEntry = (MibAttribute) scanner.get(mibAtrribute.getSubId());
			if (duplicateEntry != null){
				adaptChildsTo(mibAtrribute,duplicateEntry);
				removeList.add(mibAtrribute);
			}else{
				scanner.put(mibAtrribute.getSubId(),mibAtrribute);
			}
		}
		// Removal waits until the scan is done because removing from the Vector inside its
		// for-each loop would throw ConcurrentModificationException.
		for (MibAttribute entry:removeList) {
			getChildList().remove(entry);
		}
		// Recursing after the merge lets children that now sit under one node and share a sub-id
		// be merged as well.
		for (MibAttribute mibAttribute:getChildList()) {
			mibAttribute.removeDuplicates();
		}
	}

	void setParentName(String parentName){
		this.parentName=parentName;
	}

	String getParentName(){
		return parentName;
	}

	/**
	 * Reparents each child and appends it via addEntry, which re-sorts the target's list. Only
	 * getChildList of the source is walked, so the source's trap children are not moved.
	 */
	private void adaptChildsTo(MibAttribute sourceEntry, MibAttribute targetEntry) {
		for (MibAttribute child:sourceEntry.getChildList()) {
			child.setParent(targetEntry);
			targetEntry.addEntry(child);
		}
	}

	/**
	 * Looks only at direct children, in list order. It returns the names of those that have no
	 * children of their own, are ObjectType and whose access is not NOT_ACCESSIBLE, or an empty
	 * array when none match.
	 */
	public String[] getAccessibleLeafObjects() {
		MibAttribute list[] = getSortedList();
		List attributes = new ArrayList();
		for (MibAttribute mibAttrib:list) {
			boolean leaveAttribut = mibAttrib.getChildList().isEmpty() && (mibAttrib instanceof ObjectType) && (mibAttrib.getAccess()!= Access.NOT_ACCESSIBLE);
			if (leaveAttribut) {
				attributes.add(mibAttrib.getName());
			}
		}
		String[] reval = new String[0];
		return (String[])(attributes.toArray(reval));
	}

	/**
	 * returns true if this instance of a mibAttribute represents a entry of an
	 * array-object
	 */
	public final boolean isEntry(){
		return getName().endsWith("Entry");
	}
	/**
	 * Keeps only the candidates that are also in this node's child list, matched with equals, in
	 * the order of the given array; the result is a new Vector.
	 */
	public List<ObjectType> getAttributeList(ObjectType[] possibleChildAtrribute){
		Vector rval = new Vector(Arrays.asList(possibleChildAtrribute));
		rval.retainAll(getChildList());
		return rval;
	}

	/**
	 * Looks only in this node's own trap table, so the result is null when no trap here has that
	 * sub-id.
	 */
	public TrapType getTrapAttribute(int id){
		return (TrapType) getTrapMibAttribute().get(new Long(id));
	}
	/**
	 * Sucht ein MibAttribute innerhalb der Kindelemente anhand der oid.
	 *
	 * @param oid	ist die übergebene Oid relativ zur aktuellen Position im Mib-Baum
	 * @param id	ist die ID des gesuchten Attributes innerhalb der Trapliste.
	 */
	TrapType getTrapAttribute(Oid oid, int id){
		// An empty relative oid means this node is the target, so the trap is taken from its own
		// table.
		if (oid.getSize() == 0) {
			return getTrapAttribute(id);
		}else{
			// Reads the field directly so that a node without children does not get an empty list
			// created. Each child whose sub-id is the first node of oid gets the remainder, and
			// the first non-null answer wins. Example: oid 2.1 with id 5 goes to child 2, then to
			// its child 1 with an empty oid, which looks up trap 5.
			if (childMibAttribute != null) {
				for (MibAttribute attribute:		childMibAttribute) {
					Oid childOid = new Oid(attribute.subId);
					if (oid.beginsWith(childOid)){
						TrapType rval = (attribute).getTrapAttribute(oid.subOid(childOid.getSize()),id);
						if (rval != null) {
							return rval;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Access levels are compared by their text rather than by identity, so an instance read back
	 * through deserialization still matches the constants through equals.
	 */
	public static class Access implements Serializable{
		static final long serialVersionUID = 1l;
		public static final Access UNSET = new Access("Unset");
		public static final Access NOT_ACCESSIBLE = new Access("not accessible");
		public static final Access ACCESSIBLE_FOR_NOTIFY = new Access("accessible for notify");
		public static final Access READ_ONLY = new Access("read only");
		public static final Access READ_WRITE = new Access("read write");
		public static final Access READ_CREATE = new Access("read create");
		public static final Access WRITE_ONLY = new Access("write only");
		/**
		 * typeDef and type are parallel arrays. get matches the text at index i and returns the
		 * constant at the same index, or null for unknown text.
		 */
		public static final String typeDef[] = new String[]{
			UNSET.toString(),
			NOT_ACCESSIBLE.toString(),
			ACCESSIBLE_FOR_NOTIFY.toString(),
			READ_ONLY.toString(),
			READ_WRITE.toString(),
			READ_CREATE.toString(),
			WRITE_ONLY.toString()};
		public static final Access[] type = new Access[]{
			UNSET,
			NOT_ACCESSIBLE,
			ACCESSIBLE_FOR_NOTIFY,
			READ_ONLY,
			READ_WRITE,
			READ_CREATE,
			WRITE_ONLY};
		public static Access get(String id) {
			for (int i = 0; i < typeDef.length; (i)+=1) {
				if (typeDef[i].equals(id)) {
					return type[i];
				}
			}
			return null;
		}

		private final String id;
		private Access(String s){id=s;}
		public String toString(){return id;}
		public boolean equals(Object o){
			if ((o == null) || !(o instanceof Access)) {
				return false;
			}
			if (!((Access)o).id.equals(id)){
				return false;
			}
			return true;
		}
	}
	private String reference="";
	private int subId;
	/**
	 * When this is set, getObjectId returns it instead of building an id from the parent chain.
	 */
	Oid oid; // für Spezialentries
	private MibAttribute parentAttrib;
	private Attribute.StatusType status;
	private Access access;
	/**
	 * Created lazily by getChildList. It is transient and writeObject does not write it, so
	 * children are not carried through serialization.
	 */
	private transient Vector<MibAttribute> childMibAttribute;
	/**
	 * Trap children keyed by sub-id and filled by addEntry; a second trap with the same sub-id
	 * replaces the first.
	 */
	private transient Hashtable<Long,MibAttribute> trapMibAttribute;
	private String description="";


	/**
	 * Starting at UNSET keeps access non-null, which isWriteable, isWriteOnly and isReadable need
	 * because they call access.equals.
	 */
	private void init(){
		setAccess(Access.UNSET);
		status = Attribute.StatusType.UNSET;
	}
	MibAttribute(MIBDefinition definition, String name){
		super(definition, name);
		init();
	}
	/**
	 * READ_CREATE counts as both writeable and readable, and WRITE_ONLY counts only as writeable.
	 * UNSET, NOT_ACCESSIBLE and ACCESSIBLE_FOR_NOTIFY count as neither.
	 */
	public boolean isWriteable(){
		return (access.equals(Access.READ_WRITE) || access.equals(Access.WRITE_ONLY) || access.equals(Access.READ_CREATE));
    }
	public boolean isWriteOnly(){
		return access.equals(Access.WRITE_ONLY);
	}
	public boolean isReadable(){
		return (access.equals(Access.READ_ONLY) || access.equals(Access.READ_WRITE) || access.equals(Access.READ_CREATE));
	}
	/**
	 * Traps go to the trap table and every other node goes to the child list, which is re-sorted
	 * by sub-id after each add. Collections.sort is stable, so children with equal sub-ids keep
	 * their insertion order and removeDuplicates keeps the earliest.
	 */
	void addEntry(MibAttribute newChildMibAttribute){
		if (newChildMibAttribute == null) {
			throw new IllegalArgumentException("ChildMibAttribute is null");
		}
		if (newChildMibAttribute.isTrap()){
			getTrapMibAttribute().put(new Long(newChildMibAttribute.subId),newChildMibAttribute);
		}else{
			getChildList().add(newChildMibAttribute);
			Collections.sort(getChildList(),new SubIdComparator());
		}
	}
	/**
	 * Traps are removed by sub-id, so whichever trap holds that sub-id is dropped; other nodes are
	 * removed by equals.
	 */
	void removeEntry(MibAttribute newChildMibAttribute){
		if (newChildMibAttribute.isTrap()){
			getTrapMibAttribute().remove(new Long(newChildMibAttribute.subId));
		}else{
			getChildList().remove(newChildMibAttribute);
		}
	}
	private Hashtable<Long,MibAttribute> getTrapMibAttribute(){
		if (trapMibAttribute == null){
			trapMibAttribute = new Hashtable<Long,MibAttribute>();
		}
		return trapMibAttribute;
	}
	public Access getAccess(){
		return access;
	}
	public boolean isChild(MibAttribute mibAttribute){
		for (MibAttribute child:getChildList()) {
			if (child.equals(mibAttribute)){
				return true;
			}
		}
		return false;
	}
	public boolean manage(MibAttribute mibAttribute){
		return getChildList().contains(mibAttribute);
	}
	public List<MibAttribute> getChildList(){
		if(childMibAttribute == null){
			childMibAttribute=new Vector();
		}
		return childMibAttribute;
	}
	/**
	 * Returns a new list of every child with this sub-id; there can be more than one before
	 * removeDuplicates has run.
	 */
	private List<MibAttribute> getChildList(long oid){
		Vector rval = new Vector();
		for (MibAttribute mibAtttrib:getChildList()) {
			if (mibAtttrib.subId == oid){
				rval.add(mibAtttrib);
			}
		}
		return rval;
	}
	public String getFormatedDescription(){
		return description;
	}
	/**
	 * The first node of oid stands for this node and is dropped, and each child whose sub-id
	 * matches the next node is followed. The longest path wins, and on a tie the earlier child is
	 * kept because only a strictly longer path replaces it. The result starts with this node, so
	 * an oid with nothing after the first node returns just this node.
	 */
	List getDeepestPath(Oid oid){
		Oid childOid = new Oid(oid.subOid(1));
		List deepestPath = new Vector();
		if (childOid.getSize() > 0){
			for (MibAttribute mibAttribute:getChildList(childOid.getNodeAt(0))) {
				List childsPath = mibAttribute.getDeepestPath(childOid);
				if (childsPath.size() > deepestPath.size()){
					deepestPath.clear();
					deepestPath.addAll(childsPath);
				}	// if depht
			}	// child loop
		}
		List rval = new Vector();
		rval.add(this);
		rval.addAll(deepestPath);
		return rval;
	}
	/**
	 * The first node of oid is this node, as in getDeepestPath. Names are joined with dots as far
	 * as matching children are found; from the first unknown sub-id on, the rest of the oid is
	 * appended as OidBuffer text.
	 */
	String getMibPathNameFromOid(Oid oid){
		OidBuffer temp = new OidBuffer(oid);
		temp.removeAt(0);
		if (temp.getSize() == 0){
			return getName();
		}	else{
			MibAttribute rval = getMibAttribute((int)temp.getNodeAt(0));
			if (rval != null){
				return getName() + "." + rval.getMibPathNameFromOid(temp.getOid());
			}
		}
		return getName() + "." + temp.toString();
	}

	/**
	 * Returns the first child in list order with that sub-id, or null.
	 */
	public MibAttribute getMibAttribute(int oid){
		for (MibAttribute mibAttribute:getChildList()) {
			if (mibAttribute.subId == oid){
				return mibAttribute;
			}
		}
		return null;
	}
	public void setObjectId(Oid newOid){
		oid = newOid;
	}
	/**
	 * An explicitly set oid wins. Otherwise the id is the parent's object id extended by subId,
	 * built anew on each call, and a node without a parent yields an Oid of just its sub-id.
	 * Example: parent 1.3.6 and subId 1 give 1.3.6.1.
	 */
	public Oid getObjectId(){
		if (oid == null){
			return (parentAttrib==null?new Oid(subId):new Oid(parentAttrib.getObjectId(),subId));
		}
		return oid;
	}
	public boolean isParent(MibAttribute parentAttribute){
		return parentAttrib.equals(parentAttribute);
	}
	public MibAttribute getParent()	throws MibException {
		if (parentAttrib == null) {
			throw MibException.singleValueException(MibException.Type.PARENT_MIB_ATTRIBUTE_NOT_FOUND, getName(),"Parent-MibAttribute from <" + getName() + "> not found");
		}
		return parentAttrib;
	}
	/**
	 * Walks the parent's child list while remembering the previous element. li.hasPrevious() is
	 * true right after next(), so when this node is the first child lastMibAttribute is still null
	 * and the no-preceding-sibling exception follows. A missing parent is caught here and also
	 * ends in that exception.
	 */
	public MibAttribute getPrecedingSibling() throws MibException {
		MibAttribute rval=null;
		MibAttribute lastMibAttribute=null;
		try{
			ListIterator li = ((getParent()).getChildList()).listIterator();
			while(li.hasNext()) {
				MibAttribute currentMibAttribute=(MibAttribute)li.next();
				if (equals(currentMibAttribute) && li.hasPrevious()) {
					rval=lastMibAttribute;
					break;
				}
				lastMibAttribute=currentMibAttribute;
			}
		}catch (MibException e) {}
		if (rval == null) {
			throw MibException.singleValueException(MibException.Type.NO_PRECEDING_SLIBING, getName(),"No preceding sibling found for <" + getName() + ">");
		}
		return rval;
    }
	/**
	 * Returns the element after this node in the parent's list. The last child, a node that is not
	 * in the list and a node without a parent all end in the no-following-sibling exception.
	 */
	public MibAttribute getFollowingSibling() throws MibException {
		MibAttribute rval=null;
		try{
			ListIterator li = ((getParent()).getChildList()).listIterator();
			while(li.hasNext()){
				MibAttribute curMibAttrib=(MibAttribute)li.next();
				if(equals(curMibAttrib) && li.hasNext()){
					rval=(MibAttribute)li.next();
					break;
				}
			}
		}catch (MibException e) {}
		if (rval == null) {
			throw MibException.singleValueException(MibException.Type.NO_FOLLOWING_SLIBING, getName(),"No following sibling found for <" + getName() + ">");
		}
		return rval;
    }
	/**
	 * Copies the child list in its current order, which addEntry keeps sorted by sub-id.
	 */
	public MibAttribute[] getSortedList(){
		return getChildList().toArray(new MibAttribute[0]);
	}
	/**
	 * Copies the trap table's values and sorts them by sub-id on each call, since a Hashtable
	 * keeps no order.
	 */
	public TrapType[] getSortedTrapList(){
		TrapType[] children=getTrapMibAttribute().values().toArray(new TrapType[0]);
		Arrays.sort(children,new SubIdComparator());
		return children;
	}
	public Attribute.StatusType getStatusType(){
		return status;
	}
	public int getSubId(){
		return subId;
	}
	private boolean isTrap(){
		return (this instanceof TrapType);
	}
	public void setAccess(Access newAccess){
		if (newAccess == null) {
			throw new IllegalArgumentException("access can´t be null, use UNSET for undefined access instead");
		}
		access=newAccess;
	}
	/**
	 * Dashes become spaces, so text like "read-only" matches "read only". Null or unknown text
	 * falls back to UNSET instead of throwing, as the other setter does.
	 */
	void setAccess(String newAccess){
		Access found = Access.get(newAccess == null ? null : newAccess.replace('-', ' '));
		access = (found == null) ? Access.UNSET : found;
	}
	void setDescription(String newDescription){
		description=formatDescriptionText(newDescription);
	}
	void setParent(MibAttribute newParent){
		if (newParent==null){
			throw new IllegalArgumentException(getName()+ ": Parent is null");
		}
		parentAttrib=newParent;
	}
	void setReference(String newReference){
		if (newReference==null){
			throw new IllegalArgumentException("Reference-String is null");
		}
		reference=newReference;
	}
	public String getReference(){
		return reference;
	}
	void setStatusType(final Attribute.StatusType newStatus){status=newStatus;}

	void setSubId(int newSubId){
		subId=newSubId;
	}
	public String toString(){
		return  ":" + getFullyQualifiedName() + "(" + subId +")";
	}

	/**
	 * Writes only the fully qualified name, the explicit oid and the access, and readObject must
	 * read them back in the same order. readObject sets the name to the qualified form and rejects
	 * a null access through setAccess.
	 */
	private void writeObject(java.io.ObjectOutputStream oos) throws IOException{
		oos.writeUTF(getFullyQualifiedName());
		oos.writeObject(oid);
		oos.writeObject(getAccess());
    }
    private void readObject(java.io.ObjectInputStream ois) throws IOException,ClassNotFoundException{
		setName(ois.readUTF());
		oid = (Oid)ois.readObject();
		setAccess((Access)ois.readObject());
    }
	/**
	 * Orders nodes by fully qualified name using String.compareTo.
	 */
	public static class NameComparator implements Comparator{
		public int compare(Object o1, Object o2){
			MibAttribute left = (MibAttribute)o1;
			MibAttribute right = (MibAttribute)o2;
			return left.getFullyQualifiedName().compareTo((right.getFullyQualifiedName()));
		}
	}
	/**
	 * Orders nodes by the difference of their sub-ids, so 3 sorts before 5 because 3 - 5 is
	 * negative. The cast is unchecked, so an element that is not a MibAttribute fails with
	 * ClassCastException.
	 */
	public static class SubIdComparator<T> implements Comparator<T>{
		public int compare(T o1, T o2){
			MibAttribute left = (MibAttribute)o1;
			MibAttribute right = (MibAttribute)o2;
			return left.subId - right.subId;
		}
	}
}
