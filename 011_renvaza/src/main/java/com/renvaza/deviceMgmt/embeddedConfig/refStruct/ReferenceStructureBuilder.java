/*
 * Serializes the layout of one SNMP MIB table as a JAXB-generated XML document: a root holding
 * configuration data with a single MIB element, which holds a single node element and its
 * attribute names. build assembles the tree top-down through the shared object factory, with
 * createMIBElement and createNodeElement each adding one level, and then marshals the result to
 * the caller's stream.
 */
package com.renvaza.deviceMgmt.embeddedConfig.refStruct;

import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.ObjectFactory;
import com.renvaza.deviceMgmt.embeddedConfig.refStruct.generated.Root;
import com.renvaza.network.mib.MIBDefinition;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/**
 * This class builds a reference structure containing
 * the path information of a MIB table.
 */

public class ReferenceStructureBuilder {

	private static final ObjectFactory objectFactory = new ObjectFactory();
	
	/**
	 * Writes the reference structure of the given table as a XML document to the stream.
	 */
	public static void build(OutputStream os, DefaultMibTable table) throws Exception
	{
		Root root = objectFactory.createRoot();
		Root.CONFIGDATA configData = objectFactory.createRootCONFIGDATA(); 
		// The MIB definition is looked up by the namespace of the table's parent attribute, and
		// its name becomes the MIB element's name.
		MIBDefinition mibDef = Mib.getMib().getMIBDefinition(table.getParentAttribute().getNamespace());
		configData.getMIB().add(createMIBElement(mibDef, table));
		root.setCONFIGDATA(configData);
		
		// A new JAXB context bound to the generated Root class is created on every call, and the
		// marshaller keeps its default settings.
		JAXBContext context = JAXBContext.newInstance(Root.class);
		Marshaller marshaller = context.createMarshaller();
		marshaller.marshal(root, os);
	}
	
	private static Root.CONFIGDATA.MIB createMIBElement(MIBDefinition mibDef, DefaultMibTable table)
	{
		Root.CONFIGDATA.MIB mibElement = objectFactory.createRootCONFIGDATAMIB();
		mibElement.setName(mibDef.getName());
		mibElement.getNode().add(createNodeElement(table));
		return mibElement;
	}
	
	private static Root.CONFIGDATA.MIB.Node createNodeElement(DefaultMibTable table)
	{
		Root.CONFIGDATA.MIB.Node node = objectFactory.createRootCONFIGDATAMIBNode();
		node.setName(table.getParentAttribute().getName());
		// Index attributes are emitted first, in index order. The remaining attribute names follow
		// in table order, with each index name removed once; for attribute names [a, b, c] and
		// index [c] the output is c, a, b.
		List<String> allNames = new ArrayList<String>();	
		allNames.addAll(Arrays.asList(table.getAttributeNames()));
		DefaultMibTable.IndexAttribute[] indices = table.getIndexAttributesArray();
		// A table without index attributes yields only its attribute names, in table order.
		if(indices != null)
		{
			for (DefaultMibTable.IndexAttribute indexAttribute : indices) 
			{
				node.getAttribute().add(createAttributeElement(indexAttribute.getName()));
				allNames.remove(indexAttribute.getName());
			}
		}
		for (String name : allNames) 
		{
			node.getAttribute().add(createAttributeElement(name));
		}
		return node;
	}
	
	private static Root.CONFIGDATA.MIB.Node.Attribute createAttributeElement(String name)
	{
		Root.CONFIGDATA.MIB.Node.Attribute attributeElement = objectFactory.createRootCONFIGDATAMIBNodeAttribute();
		attributeElement.setName(name);
		return attributeElement;
	}

}
