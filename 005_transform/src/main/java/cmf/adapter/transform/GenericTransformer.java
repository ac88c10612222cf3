/*
 * Copies an object graph between two families of bean classes whose names differ only around a
 * wildcard, in either direction. transform returns null and java.lang values unchanged. Any other
 * object gets a counterpart class resolved by name pattern, which is instantiated through its
 * no-argument constructor. fillProperties then writes each readable source property into the
 * writable destination property of the same name. Values pass through when the property types are
 * equal, enums are mapped by name, Set, List and Map are rebuilt item by item, and anything else
 * is transformed recursively. Class mappings and descriptors stay cached per instance, while the
 * source-to-target map lives for one outermost transform call.
 */
package cmf.adapter.transform;

import cmf.base.CmfException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.Transformer;

public final class GenericTransformer implements Transformer {
	
	/**
	 * Sentinel from convertPropertyValue, compared by identity in fillProperties to mean that the
	 * value must itself be transformed.
	 */
	private static final Object RECURSION_TRIGGER = new Object();
	
	private TransformerInfo transformerInfo;
	/**
	 * Descriptors by name for each class met so far; getDestinationClass fills this, and
	 * fillProperties reads it without checking.
	 */
	private Map<Class,Map<String,PropertyDescriptor>> propertyCache = new HashMap<Class,Map<String,PropertyDescriptor>>();
	/**
	 * Counterpart class per class met, so pattern matching and class loading run once for each
	 * class.
	 */
	private Map<Class,Class> classTransformationMapping = new HashMap<Class,Class>();
	/**
	 * Sources and their targets of the running outermost transform call, null between calls.
	 */
	private Map<Object,Object> alreadyTransformedCache;
	
	public GenericTransformer(String srcPattern, String destPattern, ClassLoader classLoader) {
		// The wildcard is "%": with source pattern "a.%Bean" and destination "b.%Dto", a.FooBean
		// separates to "Foo" and becomes b.FooDto, and b.FooDto maps back to a.FooBean.
		this.transformerInfo = new TransformerInfo("%",classLoader);
		this.transformerInfo.setSrcPattern(srcPattern);
		this.transformerInfo.setDstPattern(destPattern);
	}

	
	/**
	 * Returns null and instances of java.lang types unchanged,
	 * throws an IllegalArgumentException for any other type.
	 */
	private Object transformSystemType (Object source) {
		if(source == null) {
			return null;
		} else if(source.getClass().getName().startsWith("java.lang.")) {
			// primitive or immutable type found
			return source;
		} else {
			throw new IllegalArgumentException("Not a system type: "+source.getClass());
		}
	}
	
	/**
	 * @see org.apache.commons.collections.Transformer#transform(java.lang.Object)
	 */
	public synchronized Object transform(Object source) {
		// The transforms nested in a call, of property values and collection items, share its map,
		// so a property value pointing back to a source already met gets that source's target.
		boolean outermost = alreadyTransformedCache == null;
		try {
			try {
				return transformSystemType (source);
			} catch (Exception e) {
				// The exception from transformSystemType means the object is not null and not a
				// java.lang type, so it is copied as a bean.
				if(outermost) {
					alreadyTransformedCache = new HashMap<Object,Object>();
				}
			    Class targetClass = getDestinationClass(source);
			    // Needs an accessible no-argument constructor; a failure here leaves as a
			    // CmfException.
			    Object result =targetClass.newInstance();
			    return fillProperties(result,source,alreadyTransformedCache);
			}
		} catch(Exception e) {
			throw CmfException.buildCmfException(e);
		} finally {
			// Clearing even after a failure makes the next outermost call start with an empty map.
			if(outermost) {
				alreadyTransformedCache = null;
			}
		}
	}
	
	protected Object fillProperties(Object targetObject, Object sourceObject, Map<Object,Object> alreadyTransformedCache)
	throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
	    Class targetClass = targetObject.getClass();
	    Class sourceClass = sourceObject.getClass();
	    // Registered before any property is copied, so a property pointing back to this source
	    // finds this target instead of recursing without end.
	    alreadyTransformedCache.put(sourceObject,targetObject);
	    Map<String,PropertyDescriptor> sourceProperties = propertyCache.get(sourceClass);
	    PropertyDescriptor currentSourceProperty;
	    Object sourcePropertyValue;
	    Object currentPropertyValue;
	    ClassInformation sourceGenericInfo;
		ClassInformation destinationGenericInfo;
	    for(PropertyDescriptor currentDestinationProperty : propertyCache.get(targetClass).values()) {
	        if(currentDestinationProperty.getWriteMethod() != null) {
	            // Matching is by display name; a destination property with no readable source of
	            // that name keeps the value its constructor gave it.
	            currentSourceProperty = sourceProperties.get(currentDestinationProperty.getDisplayName());
	            if(currentSourceProperty != null && currentSourceProperty.getReadMethod() != null) {
	            	sourcePropertyValue  = currentSourceProperty.getReadMethod().invoke(sourceObject, (Object[])null);
	            	// A null source value is written to the destination as null.
	            	currentPropertyValue = null;
	            	if(sourcePropertyValue != null) {
	            		// Generic info comes only from a field declared on this class under the
	            		// property's name; without it, the value goes through
	            		// convertPropertyValue.
	            		sourceGenericInfo = getGenericInfo(sourceObject.getClass(),currentSourceProperty);
	            		if(sourceGenericInfo != null && sourceGenericInfo.isCollection()) {
	            			destinationGenericInfo = getGenericInfo(targetObject.getClass(),currentDestinationProperty);
	            			// A destination without generic info of its own takes the source's collection type.
	            			currentPropertyValue = handleCollection(sourcePropertyValue, sourceGenericInfo,
	            					destinationGenericInfo != null ? destinationGenericInfo : sourceGenericInfo);
	            		} else {
	                        currentPropertyValue = convertPropertyValue(currentSourceProperty,currentDestinationProperty,sourceObject);
	            		}
	            	}
	            	// A value of a differing bean type reuses its target if one is already cached;
	            	// otherwise a nested transform builds the target and shares this map.
	            	if(currentPropertyValue == RECURSION_TRIGGER) {
	            		Object foundTransformed = alreadyTransformedCache.get(sourcePropertyValue);
	            		if(foundTransformed == null) {
		            		foundTransformed = transform(sourcePropertyValue);
		            		alreadyTransformedCache.put(sourcePropertyValue,foundTransformed);
	            		}
	            		currentPropertyValue = foundTransformed;
	            	}
	            	currentDestinationProperty.getWriteMethod().invoke(targetObject,currentPropertyValue);
	            }
	        }
	    }
	    return targetObject;
	}
	
	@SuppressWarnings("rawtypes")
	private Class getDestinationClass(Object sourceInstance) {
	    Class destinationType;
	    Class sourceType = sourceInstance.getClass();
	    destinationType = classTransformationMapping.get(sourceType);
	    if(destinationType != null) {
	    	return destinationType;
	    }
	    try {
		    String sourceClassName = sourceInstance.getClass().getName();
			ClassLoader cl = transformerInfo.getClassLoader();
			// The source pattern is tried first, so a name matching both patterns is always
			// converted from source to destination.
			if(transformerInfo.isSource(sourceClassName) ) {
				destinationType = cl.loadClass(transformerInfo.buildDestination(sourceClassName));
			} else if(transformerInfo.isDestination(sourceClassName) ) {
				destinationType = cl.loadClass(transformerInfo.buildSource(sourceClassName));
			} else {
				throw new CmfException("Class naming ["+sourceClassName+"] does not match transforming pattern");
			}
		} catch (ClassNotFoundException classNotFoundException) {
			throw CmfException.buildCmfException(classNotFoundException);
		}
		classTransformationMapping.put(sourceType,destinationType);
	    try {
	        // Descriptors for both classes are cached together with the mapping, which is the
	        // state fillProperties relies on.
	        propertyCache.put(sourceType,findProperties(sourceType));
	        propertyCache.put(destinationType,findProperties(destinationType));
	        return destinationType;
	    } catch(Exception e) {
			throw CmfException.buildCmfException(e);
	    }
	}
	
	
	/**
	 * The destination must be the same collection kind as the source; item types are not
	 * inspected, and every item is passed to transform.
	 */
	protected Object handleCollection(Object sourcePropertyValue, ClassInformation sourceGenericInfo, ClassInformation destinationGenericInfo) {
		if(sourceGenericInfo.isSet()) {
			if(destinationGenericInfo.isSet()) {
				return handleSet((Set)sourcePropertyValue, sourceGenericInfo, destinationGenericInfo);
			} else {
				throw new CmfException("Different collection types for source and destination cannot be handled");
			}
		} else if(sourceGenericInfo.isList()) {
			if(destinationGenericInfo.isList()) {
				return handleList((List)sourcePropertyValue, sourceGenericInfo, destinationGenericInfo);
			} else {
				throw new CmfException("Different collection types for source and destination cannot be handled");
			}
		} else if(sourceGenericInfo.isMap()) {
			if(destinationGenericInfo.isMap()) {
				return handleMap((Map)sourcePropertyValue, sourceGenericInfo, destinationGenericInfo);
			} else {
				throw new CmfException("Different collection types for source and destination cannot be handled");
			}
		}
		throw new CmfException("No valid collection type found");
	}
	
	
	
	@SuppressWarnings("rawtypes")
	protected Set handleSet(Set sourceSet, ClassInformation sourceGenericInfo, ClassInformation destinationGenericInfo) {
		// Items go through transform, so java.lang items are kept and beans become new targets;
		// targets that are equal collapse into one entry.
		Set resultSet = new HashSet();
		for(Object currentSourceItem : sourceSet) {
			resultSet.add(transform(currentSourceItem));
		}
		return resultSet;
	}
	
	@SuppressWarnings("rawtypes")
	protected List handleList(List sourceList, ClassInformation sourceGenericInfo, ClassInformation destinationGenericInfo) {
		// Keeps the order and duplicates of the source list.
		List resultList = new ArrayList();
		for(Object currentSourceItem : sourceList) {
			resultList.add(transform(currentSourceItem));
		}
		return resultList;
	}
	
	@SuppressWarnings("rawtypes")
	protected Map handleMap(Map sourceMap, ClassInformation sourceGenericInfo, ClassInformation destinationGenericInfo) {
		Map ret = new HashMap();
		// Keys and values are transformed separately; if two keys have equal targets, the later
		// put wins.
		for(Object currentSourceItem : sourceMap.keySet()) {
			ret.put(transform(currentSourceItem), transform(sourceMap.get(currentSourceItem)));
		}
		return ret;
	}
	
	/**
	 * Reads the source property value and converts it for the destination property:
	 * enums are mapped by name, values of equal type are passed through, anything
	 * else yields RECURSION_TRIGGER so the caller transforms it recursively.
	 *
	 * @param source source property
	 * @param destination destination property
	 * @param sourceObject object to read the source property from
	 * @throws IllegalAccessException 
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	@SuppressWarnings("unchecked")
	protected final Object convertPropertyValue(PropertyDescriptor source, PropertyDescriptor destination, Object sourceObject) 
	throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// fillProperties calls this only after a first read of the property returned non-null.
		Object sourcePropertyValue = source.getReadMethod().invoke(sourceObject, (Object[])null);
		if(source.getPropertyType().isEnum() && destination.getPropertyType().isEnum() ) {
	        // Fails with IllegalArgumentException when the destination enum has no constant with
	        // the source constant's name.
	        return Enum.valueOf((Class)destination.getPropertyType(), ((Enum)sourcePropertyValue).name());
		} else if(source.getPropertyType().equals(destination.getPropertyType())) {
			return sourcePropertyValue;
		} else {
			return RECURSION_TRIGGER;
		}
	}
    
    protected Map<String,PropertyDescriptor> findProperties(Class clazz) throws Exception {
        Map<String,PropertyDescriptor> properties = new HashMap<String,PropertyDescriptor>();
        PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(clazz);
        for(int i = 0; i < descriptors.length; i++) {
            // Properties with a getter or a setter are kept, keyed by the display name that
            // fillProperties matches on.
            if(descriptors[i].getWriteMethod() != null || descriptors[i].getReadMethod() != null) {
                properties.put(descriptors[i].getDisplayName(),descriptors[i]);
            }
        }
        return properties;
    }
	
    protected ClassInformation getGenericInfo(Class clazz, PropertyDescriptor propertyDescriptor) {
    	try {
    		// Sees only fields declared on this exact class, not inherited ones.
    		Field field = clazz.getDeclaredField(propertyDescriptor.getName());
			Type type = field.getGenericType();
			// A raw List field yields null here, so its value is handled by convertPropertyValue:
			// passed through by reference when both property types are equal.
			if(!(type instanceof ParameterizedType)) {
				return null;
			}
			// muss besetzt sein, sonst ClassCastException
			return new ClassInformation((ParameterizedType)type);
		} catch (SecurityException securityException) {
			throw CmfException.buildCmfException(securityException);
		} catch (NoSuchFieldException noSuchFieldException) {
			// doesn't matter due to the fact that getters and setters
			// may be used instead of public or protected member
			return null; 
		} 
	}
    
}
