package com.renvaza.network.mib;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.SemanticMIBException.SemanticMapKeysType;
import com.renvaza.network.mib.SemanticMIBException.SemanticType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MIBDefinition
{
  private String    name;
  /**
   * Imported name mapped to the MIB it comes from. As a Hashtable, it rejects null keys and
   * values.
   */
  private Hashtable<String, String> importObjects = new Hashtable<String, String>();
  private Hashtable<String, Attribute> nameToAttribute = new Hashtable<String, Attribute>();
  private Mib       owner;
  
  /**
   * Serves both as the set of names never kept as imports and as the set of built-in ASN.1 and SMI
   * types for isAsn1Type. "TimeTicks" is added twice, and the set keeps it once.
   */
  private static final HashSet DEFINED_IMPORTS = new HashSet();
  static 
  {
      DEFINED_IMPORTS.add("NetworkAddress");
      DEFINED_IMPORTS.add("IpAddress");
      DEFINED_IMPORTS.add("Gauge");
      DEFINED_IMPORTS.add("Counter");
      DEFINED_IMPORTS.add("TimeTicks");
      DEFINED_IMPORTS.add("Opaque");
      DEFINED_IMPORTS.add("iso");
      DEFINED_IMPORTS.add("ccitt");
      DEFINED_IMPORTS.add("joint-iso-ccitt");
      DEFINED_IMPORTS.add("Counter32");
      DEFINED_IMPORTS.add("Counter64");
      DEFINED_IMPORTS.add("Gauge32");
      DEFINED_IMPORTS.add("Integer32");
      DEFINED_IMPORTS.add("TimeTicks");
      DEFINED_IMPORTS.add("Unsigned32");
      DEFINED_IMPORTS.add("INTEGER");
      DEFINED_IMPORTS.add("OBJECTIDENTIFIER");
      DEFINED_IMPORTS.add("OBJECT-IDENTITY");
      DEFINED_IMPORTS.add("MODULE-IDENTITY");
      DEFINED_IMPORTS.add("OBJECT-TYPE");
      DEFINED_IMPORTS.add("TRAP-TYPE");
      DEFINED_IMPORTS.add("OCTETSTRING");
      DEFINED_IMPORTS.add("BITS");
      DEFINED_IMPORTS.add("TEXTUAL-CONVENTION");
      DEFINED_IMPORTS.add("MODULE-COMPLIANCE");
      DEFINED_IMPORTS.add("OBJECT-GROUP");
      DEFINED_IMPORTS.add("ObjectSyntax");      
      DEFINED_IMPORTS.add("NOTIFICATION-TYPE");
      DEFINED_IMPORTS.add("NOTIFICATION-GROUP");
  }
  
  MIBDefinition(String name_)
  {
    name = name_;
  }
  
  
  /** Lists, for every row containing a RowStatus, the writeable index
   * attributes that are a parent of the row (one line per finding).
   */
  String checkRowStatusEntries()
  {
    StringBuilder buffer = new StringBuilder();
    
    Enumeration en = nameToAttribute.elements();
    while (en.hasMoreElements())
    {
      Attribute attribute = (Attribute)en.nextElement();
      
      if (attribute instanceof ObjectType)
      {
        ObjectType objectType = (ObjectType)attribute;

        if (objectType.containsRowStatus())
        {
          List indexList = objectType.getIndexList();
          if (indexList != null)
          {
            Iterator index = indexList.iterator();
            while (index.hasNext())
            {
              String indexAttributeName = (String)index.next();
              // The index name is resolved in this MIB's namespace through the owner, so the owner
              // must be set before this is called.
              ObjectType indexAttribute = owner.getObjectType(name, indexAttributeName);
              
              if (indexAttribute.isParent(objectType))
              {
                if (indexAttribute.isWriteable())
                {
                  String nativeError = objectType.getFullyQualifiedName() +
                    ": " + indexAttribute.getName();
                  buffer.append(nativeError).append("\n");
                }
              }
            }
          }
          
        }
      }
    }
    
    return buffer.toString();
  }
  
  public Mib getOwner()
  {
    return owner;
  }
  
  public void setOwner(Mib owner_)
  {
    owner = owner_;
  }  
  
  public String getName()
  {
    return name;
  }
  
  public Enumeration<Attribute> getAttributeEnumeration()
  {
    return nameToAttribute.elements();
  }
  
  /**
   * The owner is stored first because later lookups such as checkRowStatusEntries and
   * getTextualConvention go through getOwner().
   */
  void performAssignment(Mib owner_)
  {
    // Assign all attribute-parents.
    setOwner(owner_);
    
    Enumeration enumeration = nameToAttribute.elements();
    while (enumeration.hasMoreElements())
    {
      Attribute attribute = (Attribute)enumeration.nextElement();
      
      if (attribute instanceof MibAttribute)
      {
        MibAttribute child = (MibAttribute)attribute;
        
        String parentAttribute = child.getParentName();
        if (parentAttribute != null)
        {
          // The parent is searched locally first, then in the owner under the namespace the name
          // was imported from.
          MibAttribute parent = getMibAttribute(owner_, parentAttribute);
          parent.addEntry((MibAttribute)attribute);
          ((MibAttribute)attribute).setParent(parent);
        }
        else
          if (child instanceof TrapType)
          {
            String trapRootAttribute = ((TrapType)child).getEnterprise();
            MibAttribute parent = getMibAttribute(owner_, trapRootAttribute);
            parent.addEntry((MibAttribute)attribute);
          }
      }
    }
  }
  
  /** Checks the semantics of this MIB.
   * This test includes the following items:
   *   - Is there a parent defined for every object?
   *   - Is there always an enterprise defined for a trap-type?
   *   - Are all used indexes defined?
   *   - Is every used syntax defined?
   */
  void semanticTestAndRemoveUnusedImports(Properties globalProperties) throws SemanticMIBException
  {
    // Starts as every import name. Each reference removes a name, so what remains at the end is
    // the unused imports.
    Set importUsage = new HashSet();
    Set usedSyntaxNames = new HashSet();
    
    importUsage.addAll(importObjects.keySet());
  
    Enumeration enumeration = nameToAttribute.elements();
    while (enumeration.hasMoreElements())
    {
      Attribute attribute = (Attribute)enumeration.nextElement();
      
      // trap types need an enterprise definition, which must be resolved
      // either local or through an import
      if (attribute instanceof TrapType)
      {
        TrapType trapType = (TrapType)attribute;
        String enterprise = trapType.getEnterprise();
        if (enterprise == null)
        {
          throw SemanticMIBException.singleValueException(
            SemanticType.ENTERPRISE_IS_NULL_FOR_TRAP_TYPE,
            attribute.getFullyQualifiedName(),
            "TrapType <" + attribute.getFullyQualifiedName() +
            "> Enterprise is NULL");
        }

        if (! containsAttribute(enterprise)) {
          String importNamespace = importObjects.get(enterprise);
          if (importNamespace == null) {
              if (!isRootNode(enterprise)) {
                  Map properties = new HashMap();
                  properties.put(SemanticMapKeysType.ATTRIBUTE, attribute.getFullyQualifiedName());
                  properties.put(SemanticMapKeysType.ERROR_DETAIL, enterprise);
                  throw SemanticMIBException.notFoundException(
                      SemanticType.COULD_NOT_FIND_ENTERPRISE,
                      properties,
                      "TrapType <" + attribute.getFullyQualifiedName() +
                      ">, Could not find enterprise <" +
                      enterprise + ">: neither locally defined nor imported");
              }
          } else {
              importUsage.remove(enterprise);
          }
        }
        // Trap types skip the parent, syntax and index checks below, so a trap only needs a
        // resolvable enterprise.
        continue;
      }
      
      if (attribute instanceof ObjectType)
      {
          String objectType = ((ObjectType)attribute).getSyntax().getName();
          // Only imported syntax names mark an import as used, but every syntax name is collected
          // for the later check.
          if (importObjects.get(objectType) != null)
              importUsage.remove(objectType);
          
          usedSyntaxNames.add(objectType);
      }
      
      if (attribute instanceof MibAttribute)
      {
        String parentName = ((MibAttribute)attribute).getParentName();
        if (parentName == null)
        {
          throw SemanticMIBException.singleValueException(
            SemanticType.PARENT_IS_NULL_FOR_ATTRIBUTE,
            attribute.getFullyQualifiedName(),
            "Attribute <" + attribute.getFullyQualifiedName() +
            "> Parent is NULL");
        }
        
        if (! containsAttribute(parentName)) {
          String importNamespace = importObjects.get(parentName);
          if (importNamespace == null) {
              if (!isRootNode(parentName)) {            
                  Map properties = new HashMap();
                  properties.put(SemanticMapKeysType.ATTRIBUTE, attribute.getFullyQualifiedName());
                  properties.put(SemanticMapKeysType.ERROR_DETAIL, parentName);
                  throw SemanticMIBException.notFoundException(
                      SemanticType.COULD_NOT_FIND_PARENT,
                      properties,
                      "Attribute <" + attribute.getFullyQualifiedName() + ">, Could not find parent <" +
                      parentName + ">: neither locally defined nor imported");
              }
          }
          else {
              importUsage.remove(parentName);
          }
        }
      }
      
      /* Check all used indexes: each has to be defined locally, imported
       * or be a root node.
       */
      if (attribute instanceof ObjectType)
      {
        ObjectType objectType = (ObjectType)attribute;
        List indexList = objectType.getIndexList();
        if (indexList != null)
        {
          Iterator iterator = indexList.iterator();
          while (iterator.hasNext())
          {
            String indexName = (String)iterator.next();
            if (! containsAttribute(indexName))
            {
              String indexImportNamespace = importObjects.get(indexName);
              if (indexImportNamespace == null)
              {
                if (! isRootNode(indexName))
                {
                    Map properties = new HashMap();
                    properties.put(SemanticMapKeysType.ATTRIBUTE, attribute.getFullyQualifiedName());
                    properties.put(SemanticMapKeysType.ERROR_DETAIL, indexName);
                    throw SemanticMIBException.notFoundException(
                      SemanticType.COULD_NOT_FIND_INDEX,                    
                      properties,
                      "Attribute <" + attribute.getFullyQualifiedName() +
                      ">, Could not find Index <" + indexName +
                      ">: neither locally defined nor imported");
                }
              }
              else {
                  importUsage.remove(indexName);
              }
            }
          }
        }
        
        String augments = ((ObjectType)attribute).getAugments();
        if (augments != null) {
          // An augments target only marks its import as used. Whether it exists is not checked
          // here.
          importUsage.remove(augments);
        }
      }
    }
    // Names from the base SMI and ASN.1 set are dropped from the import table whatever the
    // property says. They are still present during the loop above, so parents, indexes and
    // enterprises that name them count as imported there.
    importObjects.keySet().removeAll(DEFINED_IMPORTS);
    if (isRemoveUnusedImports())
    {
      // Whatever is still in importUsage was never referenced as an enterprise, syntax, parent,
      // index or augments target, so it is pruned.
      importObjects.keySet().removeAll(importUsage);
      
      // every used syntax has to be an ASN.1 type, a local definition or an import
      Iterator iterator = usedSyntaxNames.iterator();
      while (iterator.hasNext())
      {
        String syntaxName = iterator.next().toString();
        if (!isAsn1Type(syntaxName) && getAttribute(syntaxName) == null && importObjects.get(syntaxName) == null)
        {
          Map properties = new HashMap();
          properties.put(SemanticMapKeysType.ATTRIBUTE, getName());
          properties.put(SemanticMapKeysType.ERROR_DETAIL, syntaxName);
          throw SemanticMIBException.notFoundException(
            SemanticType.TEXTUAL_CONVENSION_NOT_DEFINED,
            properties,
            "MIB: " + getName() + ", TextualConvention not defined: " + syntaxName);
        }
      }
    }
  }
  
  private static boolean isAsn1Type(String type) {
      return DEFINED_IMPORTS.contains(type);
  }
  
  /** 
   * This method checks if it is possible to load the MIB into
   * the MIB given withe the parameter.
   * 
   * The only reason for this would be that some definitions in
   * this MIB requires MIB-definitions (e.g. Imports), which are
   * not provided by the given MIB.
   * @param siblingMIBs MIB used for the test
   * @throws MibException information about the reason
   */
  void canLoad (Mib siblingMIBs) throws MibException
  {
    Set mibsUsed = new HashSet();

    Enumeration enumeration = importObjects.keys();
    while (enumeration.hasMoreElements())
    {
      String importName = (String)enumeration.nextElement();
      // Keys come from importObjects itself, so the namespace here is never null.
      String namespace = getNamespace(importName);

      if (! siblingMIBs.containsMIB(namespace)) {
          throw new MIBNotFoundException(getName(), namespace, importName);
      }
      else if (! siblingMIBs.containsAttribute(namespace, importName)) {
          Map properties = new HashMap();
          properties.put(MibException.ImportNotFound.MIB_NAME, getName());
          properties.put(MibException.ImportNotFound.IMPORT_NAME, importName);
          properties.put(MibException.ImportNotFound.FROM_MIB, namespace);
          throw MibException.importNotFound(MibException.Type.IMPORT_NOT_FOUND,
              properties, getName() +  ": Required Import <" + importName + "> in <" +
              namespace + ">-MIB not found");
      } 
      else {
          mibsUsed.add(importName);
      }
    }    
  }
  
  private static boolean isRootNode(String name)
  {
    return Mib.isRootNode(name);
  }
  
  /* Functions to get attributes
   */
  public boolean containsAttribute(String name)
  {
    return getAttribute(name) != null;
  }
  
  public Attribute getAttribute(String name)
  {
    return nameToAttribute.get(name);
  }
  
  public TextualConvention getTextualConvention(String name)
  {
    TextualConvention textualConvention =
       (TextualConvention)getAttribute(name);
    if (textualConvention == null)
    {
      // Falls back to the MIB the name was imported from, and recurses through its imports. A
      // local attribute of another type fails the cast with ClassCastException.
      String namespace = getNamespace(name);
      if (namespace != null)
      {
        MIBDefinition mibDefinition = getOwner().getMIBDefinition(namespace);
        textualConvention = mibDefinition.getTextualConvention(name);
      }
    }
    return textualConvention;
  }
  
  /** Give an attribute specified by an oid back. This is the slow way
   *  to get an attribute, because all attributes of this MIB are searched.
   */
  MibAttribute getMibAttribute(Oid oid)
  {
    // Linear scan over all attributes. If several attributes share an OID, which one is returned
    // depends on Hashtable iteration order.
    Enumeration enumerat = nameToAttribute.keys();
    while (enumerat.hasMoreElements())
    {
      Attribute attribute = nameToAttribute.get(enumerat.nextElement());
      if (attribute instanceof MibAttribute)
      {
          if (((MibAttribute)attribute).getObjectId().equals(oid)) 
              return (MibAttribute)attribute;
      }
    }
    
    return null;
  }
  
  /** Find an attribute by a specified attribute-name.
   *  Because the specified attribute-name could be placed in another MIB,
   *  the reference to the global MIB (which contains this MIB) is needed.
   *  @param attributeName name of the searched attribute
   *  @param mib is the reference to the global MIB
   */
  public MibAttribute getMibAttribute(Mib mib, String attributeName)
  {
    MibAttribute attribute = getMibAttribute(attributeName);
  
    // The namespace is null when the name is neither local nor imported.
    if (attribute == null)
      attribute = mib.getMibAttribute(new ObjectName(attributeName,
        getNamespace(attributeName)));
  
    return attribute;
  }
  
  /**
   * Returns the namespace of the attributeName given. 
   * 
   * @param attributeName 
   * @return namespace of attributeName
   */
  String getNamespace(String attributeName)
  {
       return importObjects.get(attributeName);
  }
  /** This is the normal way to get an Attribute, because this is
   *  performance-more friendly
   *  @param attributeName is the name of the wanted attribute
   */
  public MibAttribute getMibAttribute(String attributeName)
  {
    return (MibAttribute)getAttribute(attributeName);
  }
  
  /* Import-functions
   */
  
  /** Adds all entries of the given import-table (attribute -> MIB-name).
    */
  void setImports(Hashtable imports_)
  {
    Enumeration enumeration = imports_.keys();
    while (enumeration.hasMoreElements())
    {
      String attribute = (String)enumeration.nextElement();
      String namespace = (String)imports_.get(attribute);
      
      addImport(attribute, namespace);
    }
  }
  
  void addImport(String attributeName, String namespace)
  {
      // Imports from the older SMIv1 modules are redirected to the SMIv2 modules that define them.
      // From RFC1213-MIB, "mib-2" goes to SNMPv2-SMI, "ifIndex" goes to IF-MIB and any other name
      // goes to SNMPv2-TC. A null namespace throws NullPointerException, and importing the same
      // name again overwrites the earlier namespace.
      if (namespace.equals("RFC1213-MIB")) {
        if (attributeName.equals("mib-2")) {
            namespace = "SNMPv2-SMI";
        } 
        else if (attributeName.equals("ifIndex")) {
            namespace = "IF-MIB";
        } 
        else {
            namespace = "SNMPv2-TC";
        }
      } 
      else if (namespace.equals("RFC1155-SMI")) {
        namespace = "SNMPv2-SMI";
      }
      
      importObjects.put(attributeName, namespace);
  }
  
  /** Get List<String> of all imports
   */
  List<String> getImportList()
  {
    // A snapshot of the import names; later changes to the imports are not reflected in it.
    List list = new ArrayList();
    list.addAll(importObjects.keySet());
    return list;
  }
  
  public boolean usesMIBDefinition(String[] mibNames)
  {
    for (int index=0; index<mibNames.length; index++)
    {
      if (usesMIBDefinition(mibNames[index]))
        return true;
    }
    return false;
  }
  
  /** Returns true, if the given MIB-name is used within
   * the MIB.
   */
  public boolean usesMIBDefinition(String mibName)
  {
    // Compares against the stored namespaces, which have already been remapped. Asking for
    // "RFC1213-MIB" or "RFC1155-SMI" therefore returns false.
    return importObjects.containsValue(mibName);
  }
  
  /** Add an MIB-node
   */
  void addEntry(final Attribute attribute)
  {
    if (! isRootNode(attribute.getName()))
    {
      // Root nodes are never stored. On a duplicate name, put has already replaced the earlier
      // attribute when the exception is thrown.
      final Object entry = nameToAttribute.put(attribute.getName(), attribute);
      if (entry != null)
        throw new IllegalArgumentException(
          "Attributename is doubled declared: " + attribute.getName());
    }
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer("MIBName: ").append(name);
    buffer.append("\n").append("NameToAttribute: ").
      append(nameToAttribute.toString());
    buffer.append("\n").append("Imported: ").
      append(importObjects.toString());
    buffer.append("\n");
    
    return buffer.toString();
  }
  
  
  /**
   * By default, unused imports are not required and therefore removed from the import list.
   * You can change this behaviour by setting the system-property 'network.mib.removeUnusedImports'
   * to true or false.
   * 
   * @return
   * 			boolean
   */
  private boolean isRemoveUnusedImports() {
	  // Missing property means true. Boolean.parseBoolean ignores case, and any value other than
	  // "true" disables pruning and the syntax check.
	  return Boolean.parseBoolean(System.getProperty("network.mib.removeUnusedImports", "TRUE"));
  }
}
