/*
 * Reads and writes a JavaBean property by name through java.beans introspection, which CIPBuffer
 * uses to move entity fields to and from accessors.
 */
package com.renvaza.network.cip.encoding;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;

abstract public class PropertyAccess {
	static Object getValue(Object item, String propertyName) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// A new descriptor is built on every call, and this constructor needs both a getter and a
		// setter, otherwise it throws IntrospectionException.
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, item.getClass());
		return pd.getReadMethod().invoke(item);
	}
	static void setValue(Object item, String propertyName, Object newValue) throws IntrospectionException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		PropertyDescriptor pd = new PropertyDescriptor(propertyName, item.getClass());
		pd.getWriteMethod().invoke(item, newValue);
	}
}
