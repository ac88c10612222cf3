/*
 * Registry of loaded MIB modules, reached either through the lazily created static instance from
 * getMib or as a plain object. Parsed trees hang under three fixed root nodes (ccitt 0, iso 1,
 * joint-iso-ccitt 2), and each module's MIBDefinition is kept under its name. addMIBDefinition
 * runs the definition's assignment step against this Mib, registers it, indexes its attribute
 * names in a global name cache and fires an event; unloadAll rebuilds the roots, clears all maps
 * and fires its own event. Unqualified name lookups go through the cache, qualified ones go to the
 * named module, and OID lookups walk down from a root node.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Mib {

    /**
     * Checked by getMib and isInitialized; when false, both throw instead of handing out the
     * shared instance.
     */
    private static boolean useAsSingletonAllowed = true;
    private static Mib staticInstance;

    public static final String ROOT_NODE_ISO_NAME = "iso";
    public static final String ROOT_NODE_CCITT_NAME = "ccitt";
    public static final String ROOT_NODE_JOINT_ISO_CCITT_NAME = "joint-iso-ccitt";

    /**
     * Names found in more than one loaded attribute; they are kept out of nameToAttribute for
     * good, so unqualified lookup cannot return an arbitrary one of them.
     */
    private HashSet<String> ambiguousNames = new HashSet<String>();

    private ObjectIdentifier ccittAttrib;
    private ObjectIdentifier isoAttrib;
    private ObjectIdentifier joint_iso_ccittAttrib;

    /**
     * MIB module name to its definition; a definition registered under an existing name replaces
     * the earlier one.
     */
    private HashMap<String, MIBDefinition> mibStructureToEntry = new HashMap<String, MIBDefinition>();


    /**
     * Unqualified attribute name to attribute, holding only names seen once so far across all
     * modules.
     */
    private HashMap<String, Attribute> nameToAttribute = new HashMap<String, Attribute>();

    public Mib() {
        init();
    }

    /**
     * Concatenates each module's report in map iteration order; with no modules it returns an
     * empty string.
     */
    public String checkRowStatusEntries() {
        StringBuilder msg = new StringBuilder();
        for (MIBDefinition mibDefinition : mibStructureToEntry.values()) {
            msg.append(mibDefinition.checkRowStatusEntries());
        }
        return msg.toString();
    }

    /**
     * Creates new parentless root nodes, so after unloadAll no previously linked subtree is
     * reachable from the roots.
     */
    public final void init() {
        ccittAttrib = new ObjectIdentifier(null, ROOT_NODE_CCITT_NAME);
        ccittAttrib.setSubId(0);

        isoAttrib = new ObjectIdentifier(null, ROOT_NODE_ISO_NAME);
        isoAttrib.setSubId(1);

        joint_iso_ccittAttrib = new ObjectIdentifier(null, ROOT_NODE_JOINT_ISO_CCITT_NAME);
        joint_iso_ccittAttrib.setSubId(2);
    }

    public void unloadAll() {

        init();

        ambiguousNames = new HashSet<String>();
        nameToAttribute = new HashMap<String, Attribute>();
        mibStructureToEntry = new HashMap<String, MIBDefinition>();

        // PropertyChangeSupport fires even with null old and new values, because it suppresses
        // only events whose two values are equal and non-null.
        getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, PROP_MIB_DEFINITION_UNLOAD_ALL, null, null));
    }

    boolean containsMIB(String mibName) {
        return mibStructureToEntry.get(mibName) != null;
    }

    boolean containsAttribute(String mibName, String attributeName) {
        boolean result = false;
        MIBDefinition mib = getMIBDefinition(mibName);

        if (mib != null) {
            result = mib.containsAttribute(attributeName);
        }
        return result;
    }

    public MIBDefinition getMIBDefinition(String mibName) {
        return mibStructureToEntry.get(mibName);
    }

    /**
     * Only registers the definition and sets its owner; unlike addMIBDefinition it runs no
     * assignment step, fills no name cache and fires no event.
     */
    public void newMIBDefinition(MIBDefinition mibDefinition) {
        mibStructureToEntry.put(mibDefinition.getName(), mibDefinition);
        mibDefinition.setOwner(this);
    }

    void initializeAttributeCache() {
        for (MIBDefinition entry : mibStructureToEntry.values()) {
            initializeAttributeCache(entry);
        }
    }

    void addMIBDefinition(MIBDefinition mibDef) {
        // The assignment step runs before the definition becomes visible by name or in the cache.
        mibDef.performAssignment(this);
        mibStructureToEntry.put(mibDef.getName(), mibDef);
        initializeAttributeCache(mibDef);
        getPropertyChangeSupport().firePropertyChange(new PropertyChangeEvent(this, PROP_MIB_DEFINITION_ADDED, null, null));
    }

    /**
     * The first definition that uses a name owns the cache entry. A second entry under that name,
     * whichever object it is, removes the entry and marks the name ambiguous, so later definitions
     * never re-add it.
     */
    private void initializeAttributeCache(MIBDefinition mibDef) {

        Enumeration attE = mibDef.getAttributeEnumeration();
        while (attE.hasMoreElements()) {
            Attribute attribute = (Attribute) attE.nextElement();
            if (!ambiguousNames.contains(attribute.getName())) {
                Object replaced = nameToAttribute.put(attribute.getName(), attribute);
                if (replaced != null) {
                    nameToAttribute.remove(attribute.getName());
                    ambiguousNames.add(attribute.getName());
                }
            }
        }
    }

    public MibAttribute getMibAttribute(ObjectName objName) {
        return (MibAttribute) getAttribute(objName);
    }

    /**
     * Without a namespace it tries the cache and then the three root names, so an ambiguous name
     * finds nothing unless it is a root name. With a namespace it searches only that module, and
     * an unknown module gives null.
     */
    public Attribute getAttribute(ObjectName objName) {
        Attribute foundAttribute = null;
        if (!objName.isNamespaceSet()) {
            foundAttribute = nameToAttribute.get(objName.getName());

            if (foundAttribute == null) {
                foundAttribute = getRootNode(objName.getName());
            }
        } else {
            MIBDefinition mibDef = getMIBDefinition(objName.getNamespace());
            if (mibDef != null) {
                foundAttribute = mibDef.getAttribute(objName.getName());
            }
        }
        return foundAttribute;
    }

    public MibAttribute getMibAttribute(String objName) {
        return (MibAttribute) getAttribute(new ObjectName(objName));
    }

    /**
     * Maps a top-level sub-id to its root node; any value other than 0, 1 or 2 gives null.
     */
    public MibAttribute getRootNode(int nodeIndex) {
        switch (nodeIndex) {
            case 0:
                return ccittAttrib;
            case 1:
                return isoAttrib;
            case 2:
                return joint_iso_ccittAttrib;
            default:
                return null;
        }
    }

    private MibAttribute getRootNode(String name) {
        if (name.equals(ROOT_NODE_ISO_NAME)) {
            return isoAttrib;
        } else if (name.equals(ROOT_NODE_CCITT_NAME)) {
            return ccittAttrib;
        } else if (name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME)) {
            return joint_iso_ccittAttrib;
        } else {
            return null;
        }
    }

    /**
     * Matches oid against each root's full object id, so only an Oid equal to a root's own id
     * finds a root.
     */
    MibAttribute getRootNode(Oid oid) {
        if (isoAttrib.getObjectId().equals(oid)) {
            return isoAttrib;
        } else if (ccittAttrib.getObjectId().equals(oid)) {
            return ccittAttrib;
        } else if (joint_iso_ccittAttrib.getObjectId().equals(oid)) {
            return joint_iso_ccittAttrib;
        } else {
            return null;
        }
    }

    static boolean isRootNode(String name) {
        if (name.equals(ROOT_NODE_CCITT_NAME) ||
                name.equals(ROOT_NODE_ISO_NAME) ||
                name.equals(ROOT_NODE_JOINT_ISO_CCITT_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public MibAttribute getAttribute(String objName) {
        return getMibAttribute(objName);
    }

    /**
     * Picks the root whose object id prefixes the trap OID and passes the rest of the OID below
     * that root on to it.
     */
    public TrapType getTrapAttribute(Oid trapAttributeOid, int specificTrap) {
        if (trapAttributeOid.beginsWith(isoAttrib.getObjectId())) {
            return isoAttrib.getTrapAttribute(trapAttributeOid.subOid(isoAttrib.getObjectId().getSize()), specificTrap);
        } else if (trapAttributeOid.beginsWith(ccittAttrib.getObjectId())) {
            return ccittAttrib.getTrapAttribute(trapAttributeOid.subOid(ccittAttrib.getObjectId().getSize()), specificTrap);
        } else if (trapAttributeOid.beginsWith(joint_iso_ccittAttrib.getObjectId())) {
            return joint_iso_ccittAttrib.getTrapAttribute(trapAttributeOid.subOid(joint_iso_ccittAttrib.getObjectId().getSize()), specificTrap);
        }
        return null;
    }

    public TrapType getTrapAttribute(String objName, int specificTrap) {
        MibAttribute objectAttrib = getMibAttribute(objName);
        return (objectAttrib == null ? null : objectAttrib.getTrapAttribute(specificTrap));
    }

    @Override
    public String toString() {
        return (mibStructureToEntry.toString());
    }

    public TextualConvention getTextualConvention(String mibName, String tcName) {
        return (TextualConvention) getAttribute(new ObjectName(tcName, mibName));
    }

    public boolean isMibLoaded(String mibModule) {
        return containsMIB(mibModule);
    }

    public List<String> getMibList() {
        List<String> mibList = new ArrayList<String>();
        mibList.addAll(mibStructureToEntry.keySet());
        return mibList;
    }

    public MibAttribute getMibAttribute(Oid oid) {
        return getMibAttribute(oid, false);
    }

    /**
     * The complete search tries the roots and then each module in map iteration order, returning
     * the first exact match. The default search walks the tree from the root given by the first
     * sub-id and returns the deepest node reached, which is an ancestor of oid when oid goes below
     * the known tree.
     */
    public MibAttribute getMibAttribute(Oid oid, boolean completeSearch) {
        if (completeSearch) {
            if (oid.equals(isoAttrib.getObjectId())) {
                return isoAttrib;
            } else if (oid.equals(ccittAttrib.getObjectId())) {
                return ccittAttrib;
            } else if (oid.equals(joint_iso_ccittAttrib.getObjectId())) {
                return joint_iso_ccittAttrib;
            } else {
                for (MIBDefinition mibDef : mibStructureToEntry.values()) {
                    MibAttribute attrib;
                    attrib = mibDef.getMibAttribute(oid);
                    if (attrib != null) {
                        return attrib;
                    }
                }
            }
        } else {
            MibAttribute rootNode = getRootNode(oid.subOid(0, 1));
            if (rootNode == null) {
                return null;
            }
            List path = rootNode.getDeepestPath(oid);
            return (MibAttribute) path.get(path.size() - 1);
        }

        return null;
    }

    /**
     * A null lookup result passes through the cast; a found attribute that is not an ObjectType
     * throws ClassCastException.
     */
    public ObjectType getObjectType(String name) throws ClassCastException {
        return (ObjectType) getMibAttribute(name);
    }

    public ObjectType getObjectType(String nameSpace, String name) throws ClassCastException, IllegalArgumentException {
        return (ObjectType) getAttribute(nameSpace, name);
    }

    /**
     * If the name is not defined in the module itself, the module is asked which namespace it
     * names for that name, and the lookup is repeated in that module's definition.
     */
    public Attribute getAttribute(String nameSpace, String name) throws ClassCastException, IllegalArgumentException {
        if (nameSpace == null) {
            throw new IllegalArgumentException("namesapce == null, Attriubte name is: " + name);
        }
        if (name == null) {
            throw new IllegalArgumentException("attributeName == null, Namespace is: " + nameSpace);
        }

        MIBDefinition mibDef = getMIBDefinition(nameSpace);
        if (mibDef == null) {
            return null;
        } else {
            Attribute readAttribute = mibDef.getAttribute(name);
            Attribute attribute = null;
            if (readAttribute == null) {
                String foundNamespace = mibDef.getNamespace(name);
                if (foundNamespace == null) {
                    return null;
                } else {
                    mibDef = getMIBDefinition(foundNamespace);
                    return mibDef.getAttribute(name);
                }
            } else {
                attribute = readAttribute;
            }
            return attribute;
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    private java.beans.PropertyChangeSupport changes;

    /**
     * Created on first use, so listener registration and event firing share one instance.
     */
    private PropertyChangeSupport getPropertyChangeSupport() {
        if (changes == null) {
            changes = new PropertyChangeSupport(this);
        }
        return changes;
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String propertyName) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }


    public static final String PROP_MIB_DEFINITION_UNLOAD_ALL = "unloadAll";
    public static final String PROP_MIB_DEFINITION_ADDED = "mibDefinitionAdded";


    /**
     * Creates the shared instance on first call. setMib can replace it, and it skips the singleton
     * check.
     */
    public static Mib getMib() {
        checkSingletonAllowedAccess();
        if (staticInstance == null) {
            staticInstance = new Mib();
        }
        return staticInstance;
    }

    public static void setMib(Mib mib) {
        Mib.staticInstance = mib;
    }

    public static boolean isInitialized() {
        checkSingletonAllowedAccess();
        return staticInstance != null;
    }

    private static void checkSingletonAllowedAccess() {
        if (!useAsSingletonAllowed) {
            throw new RuntimeException("Use of staticInstance as Singleton, even though Attribute useAsSingletonAllowed is false");
        }
    }

    private final Object parserLock = new Object();
}
