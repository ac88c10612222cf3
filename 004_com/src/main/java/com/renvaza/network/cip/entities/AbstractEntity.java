package com.renvaza.network.cip.entities;

import com.renvaza.network.cip.encoding.PropertyAccessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class supporting the entity information / registration.
 * 
 * Each instance of a concrete entity class belongs to one entity type class.
 * The type codes for the entity types are registered calling the static
 * method register.
 */
public abstract class AbstractEntity {

	/**
	 * PropertyInfo
	 */
	public static class PropertyInfo {
		/** Name of the property*/
		public final String propertyName;
		/** Reference to the corresponding PropertyAccessor*/
		public final PropertyAccessor accessor;
		
		PropertyInfo(String propertyName, PropertyAccessor accessor) { 
			this.propertyName = propertyName;
			this.accessor = accessor;	
		}
	}
	
	/** Map for association typeCode to class. */
	private static final Map /* <Integer, Class> */entityClasses = new HashMap();

	/** Map for accessing properties. */
	private static final Map /* <Class, List<PropertyInfo>> */propertyAccessors = new HashMap();
	
	/**
	 * @return Get the Entity class for typeCode.
	 */
	public static Class getEntityClass(int typeCode) {
		// Returns null for a type code whose entity class has not been initialized yet, because
		// each subclass registers itself in its own static block.
		return (Class) entityClasses.get(new Integer(typeCode));
	}
	
	/**
	 * @return Get the type code for classCode
	 */
	public static int getEntityClassTypeCode(Class classCode) {
		// Linear scan over the registry. If one class is registered under two codes, the code
		// returned depends on HashMap iteration order.
		Iterator iter = entityClasses.keySet().iterator();
		while (iter.hasNext()) {
			Integer key = (Integer) iter.next();
			
			if (getEntityClass(key) == classCode) {
				return key.intValue();
			}
		}
		
		throw new IllegalArgumentException("No Entity class '" + classCode.getName() + "' registered");
	}
	
	/**
	 * Registers an entity class which is managed by this abstract class. 
	 *   
	 * @param entityClass Entity class to handle
	 * @param typeCode Type code of objects which are serialized by the entity class.
	 */
	protected static void register(Class entityClass, int typeCode) {
		// A second registration under the same type code replaces the earlier class.
		entityClasses.put(new Integer(typeCode) , entityClass);
	}
	
	/**
	 * Registers an entity property for serializing into a packet or extract from a packet.
	 *
	 * @param entityClass Entity class to handle
	 * @param propertyName Name of the property
	 * @param accessor Property accessor to use
	 */
	protected static void addProperty(Class entityClass, String propertyName, PropertyAccessor accessor) {
		List /* <PropertyInfo> */ list = (List) propertyAccessors.get(entityClass); 
		if (list == null) {
			list = new ArrayList();
			// The list keeps insertion order, and callers of getPropertiesFor see the properties
			// in that order.
			propertyAccessors.put(entityClass, list);	
		}
		
		PropertyInfo info = new PropertyInfo(propertyName, accessor);
		if (!list.contains(info)) {
			list.add(info);
		}
		
	}

	/**
	 * @param entityClass entity class for which the properties should be returned
	 * @return properties for a entity class
	 */
	public static List<PropertyInfo> getPropertiesFor(Class entityClass) {
		// Returns null for a class with no registered properties. Otherwise it returns the stored
		// list itself, so changes made by the caller reach the registry.
		return (List) propertyAccessors.get(entityClass);
	}

}
