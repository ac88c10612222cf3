/*
 * Base for graph elements: holds a lazily created PropertyInfo of general properties, a
 * DualKeyPropertyInfo of properties kept per graph, the graphs the element belongs to, metrics
 * keyed by name and graph, and one successor link per Traversal. Getters return null, false or an
 * empty iterator while the backing store is still absent, and setters create it on first use. The
 * id, name and label accessors are thin wrappers over property keys.
 */
package com.renvaza.common.layout.structure;

import com.renvaza.common.layout.common.DualKeyPropertyInfo;
import com.renvaza.common.layout.common.Properties;
import com.renvaza.common.layout.common.PropertyInfo;
import com.renvaza.common.layout.util.Debug;
import com.renvaza.common.layout.util.DebugConstants;
import com.renvaza.common.layout.util.UnknownProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class Element implements Properties, DebugConstants, Serializable {

    private static Debug s_debug = new Debug("Element");

    /**
     * Created on the first write by setProperty, setId, setName, setLabel or declareROKey; null
     * until then.
     */
    protected PropertyInfo properties;
    /**
     * Holds properties per graph, looked up by graph and key; created on the first graph-specific
     * setProperty.
     */
    protected DualKeyPropertyInfo graphSpecificProperties;

    /**
     * The graphs this element belongs to; null until addGroup first runs.
     */
    private HashSet groupSet;
    /**
     * Successor of this element for each Traversal, so every traversal threads its own linked
     * chain through the elements, which ElementIterator follows.
     */
    private HashMap traversalsMap = new HashMap();

    protected Data data;

    /**
     * One metric per (name, graph) pair; null until a metric is first added.
     */
    public BiHashMap metricMap;

    protected MetaData metaData;

    public PropertyInfo getProperties() {
        return properties;
    }

	public void setProperties(PropertyInfo p) {
        properties = p;
	}

	/**
	 * @see Properties#getProperty(Object)
	 */
	public Object getProperty(Object key) {
	    if (properties == null) {
			return null;
		} else {
			return properties.getProperty(key);
	    }
	}

	/**
	 * The context argument is not consulted; the lookup is the same as getProperty(key).
	 */
	public Object getProperty(Object key, Object context) {
	    if (properties == null) {
			return null;
		} else {
			return properties.getProperty(key);
	    }
	}

	public String getPropertyAsString(Object key) {
	    if (properties == null) {
			return (String)null;
		} else {
			return properties.getPropertyAsString(key);
	    }
	}

	/**
	 * Unlike the Object getters, the typed getters throw UnknownProperty when the element has no
	 * properties yet instead of returning a default.
	 */
	public boolean getPropertyAsBoolean(Object key) throws UnknownProperty {
	    if (properties == null) {
			throw new UnknownProperty("Property called \""+key+"\" not found");
		} else {
			return properties.getPropertyAsBoolean(key);
	    }
	}

	public int getPropertyAsInt(Object key) throws UnknownProperty {
	    if (properties == null) {
			throw new UnknownProperty("Property called \""+key+"\" not found");
		} else {
			return properties.getPropertyAsInt(key);
	    }
	}

	public double getPropertyAsDouble(Object key) throws UnknownProperty {
	    if (properties == null) {
			throw new UnknownProperty("Property called \""+key+"\" not found");
		} else {
			return properties.getPropertyAsDouble(key);
	    }
	}

	/**
	 * @see Properties#hasProperty(Object)
	 */
	public boolean hasProperty(Object key) {
	    if (properties == null) {
			return false;
		} else {
			return properties.hasProperty(key);
	    }
	}

	/**
	 * @see Properties#setProperty(Object, Object)
	 */
	public void setProperty(Object key, Object value) {
	    if (properties == null) {
	        s_debug.log(2, "setProperty()", this+" ["+hashCode()+"] has no properties");
	        properties = new PropertyInfo(this);
		}
		s_debug.log(2, "setProperty()", this+" ["+hashCode()+"]: "+key+" = "+value);
		properties.setProperty(key, value);
	}



	public void setProperty(Object key, Object value, boolean ignore) {
	    if (properties == null) {
	        properties = new PropertyInfo(this);
		}
		properties.setProperty(key, value, ignore);
	}


 	public void removeProperty(Object named){
 		// A no-op when there are no properties yet or the key is null.
 		if(properties!=null && named!=null)
			properties.removeProperty(named);
 	}

 	/**
 	 * Marks a key as read-only in PropertyInfo, creating the store first if needed.
 	 */
 	protected void declareROKey(Object named){
 		if(properties==null)
			properties = new PropertyInfo(this);
 		properties.declareROKey(named);
 	}

	/**
	 * True only for Boolean.TRUE or the exact String "true"; a missing key, any other string such
	 * as "TRUE", or any other type gives false.
	 */
	public boolean isPropertyTrue(Object key) {
		if (properties == null) {
			return false;
		} else {
			s_debug.log(2, "isPropertyTrue()", this+": "+properties.toString());
			Object obj = properties.getProperty(key);
			s_debug.log(2, "isPropertyTrue()", this+": "+key+" = "+obj);
			if(obj==null){
				return false;
			}else{
				if(obj instanceof Boolean)
					return ((Boolean)obj).booleanValue();
				else
					return (obj instanceof String ? ((String)obj).equals("true") : false);
			}
	    }
	}


	public void setProperty(Graph g, Object key, Object value) {
	    if (graphSpecificProperties == null) {
	        s_debug.log(2, "setProperty()", this+" ["+hashCode()+"] has no graph-specific properties");
	        graphSpecificProperties = new DualKeyPropertyInfo(this);
		}
		s_debug.log(2, "setProperty()", this+" ["+hashCode()+"]: In graph '"+g+"': "+key+" = "+value);
		graphSpecificProperties.setProperty(g, key, value);
	}


	/**
	 * Applies the same rule as isPropertyTrue(key) to the value stored for graph g.
	 */
	public boolean isPropertyTrue(Graph g, Object key) {
		if (graphSpecificProperties == null) {
			return false;
		} else {
			s_debug.log(2, "isPropertyTrue()", this+": "+graphSpecificProperties.toString());
			Object obj = graphSpecificProperties.getProperty(g, key);
			s_debug.log(2, "isPropertyTrue()", this+": In graph '"+g+"': "+key+" = "+obj);
			if(obj==null){
				return false;
			}else{
				if(obj instanceof Boolean)
					return ((Boolean)obj).booleanValue();
				else
					return (obj instanceof String ? ((String)obj).equals("true") : false);
			}
	    }
	}

    /**
     * Some properties do not have metrics, and this method will return a null.
     */
    public Metric getMetric(String name, Graph g) {
        if (metricMap == null)
            return null;
        return (Metric)metricMap.get(name, g);
    }

    /**
     * Returns the metric, creating it if needed; null if it can't be created.
     */
    public Metric getOrMakeMetric(String name, Graph g) {
        if (metricMap == null) {
            metricMap = new BiHashMap();
        }
        Metric m = (Metric)metricMap.get(name, g);
        // Creates the metric through MetricFactory on first request and caches it under (name, g).
        // If creation throws, the error is printed and null is returned; nothing is cached, so the
        // next call tries again.
        if (m == null) {
            try {
                m = MetricFactory.createMetric(name, this, g);
                addMetric(g, name, m);
            } catch (Exception ex) {
                System.out.println("Problem (in Element.getOrMakeMetric) creating metric object");
                ex.printStackTrace();
            }
        }
        return m;
    }

    public void addMetric(Graph g, String name, Metric m) {
        if (metricMap == null) {
            metricMap = new BiHashMap();
        }
        metricMap.put(name, g, m);
    }

    public void removeMetric(String metricName, Graph g) {
        metricMap.remove(metricName, g);
    }

    public Data getData() {
        return data;
    }

	public void setId(int id) {
	    if (properties == null) {
			properties = new PropertyInfo(this);
		}
		// The id is stored as a decimal string under "unique name", the same key that getName and
		// setName use: setId(7) makes getName() return "7", and a later setName overwrites the id.
		properties.setProperty("unique name",
			Integer.toString(id));
	}

	public String getId() {
		if (properties == null) {
			return null;
		} else {
        	return (String)properties.getProperty("unique name");
		}
	}

	/**
	 * Reads the same key as getId, so the two always return the same value.
	 */
	public String getName() {
		if (properties == null) {
			return null;
		} else {
			return (String)properties.getProperty("unique name");
		}
	}

    public void setName(String name) {
        if (properties == null) {
            properties = new PropertyInfo(this);
        }
        properties.setProperty("unique name", name);
    }

    public String getLabel() {
		if (properties == null) {
			return (String) null;
		} else {
        	return (String)properties.getProperty("label");
		}
    }

    public void setLabel(String label) {
    	if (properties == null) {
    		properties = new PropertyInfo(this);
    	}
        properties.setProperty("label", label);
    }

    public boolean addGroup(Graph g) {
	    s_debug.log(3, "addGroup()", "Adding '"+getLabel()+"' to group '"+g.getLabel()+"'");
    	if (groupSet == null) {
    		groupSet = new HashSet();
    	}
    	// Returns false when g was already in the set.
    	return groupSet.add(g);
    }

    public void removeFromGroup(Graph g) {
    	if (groupSet != null) {
    		groupSet.remove(g);
    	}
    }

    public Iterator getContainingGroups() {
        if (groupSet == null) {
            // An element in no group yields an empty iterator, while getContainingGroupSet returns
            // null in the same case.
            return new HashSet().iterator();
        }
        return groupSet.iterator();
    }

    public HashSet getContainingGroupSet() {
        return groupSet;
    }

    public boolean isMember(Graph g) {
	    s_debug.log(3, "isMember()", "Looking for '"+getLabel()+"' in graph '"+g+"'");
    	if (groupSet == null) {
    		s_debug.log(2, "isMember()", "No groupset; returning false");
    		return false;
    	} else {
    		s_debug.log(2, "isMember()", "returning "+groupSet.contains(g));
    		return groupSet.contains(g);
    	}
    }

    // -- for the benefit of Traversals:
    public void setNextInTraversal(Element next, Traversal theTraversal) {
        // A null successor, whether stored or absent, ends that traversal's chain at this element
        // for ElementIterator.
        traversalsMap.put(theTraversal, next);
    }

    public Element getNextInTraversal(Traversal theTraversal) {
        return (Element)traversalsMap.get(theTraversal);
    }

    public void removeTraversal(Traversal theTraversal) {
        traversalsMap.remove(theTraversal);
    }
}
