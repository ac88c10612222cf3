/*
 * JAXB binding for a sentinelScope XML document: a lock selector string plus a fingerprint
 * carrying a type, a float version, a checksum and a list of criteria. Each criterion holds a
 * name, a selector, a list of hash strings and a list of items that pair a raw value with a hash
 * value. Fields are filled directly through their annotations, so only the lock selector has a
 * setter.
 */
package com.renvaza.licensing.lockcode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sentinelScope")
public class LockCodeScope {

	@XmlElement
	protected String lockSelector;

	@XmlElement
	protected Fingerprint fingerprint;

	
	public void setLockSelector(String lockSelector) {
		this.lockSelector = lockSelector;
	}
	
	
    public static class Fingerprint {

	    @XmlElement
    	protected List<Criteria> criteria;

	    @XmlElement
	    protected String type;

	    @XmlElement
	    protected Float version;

	    @XmlElement
	    protected String checksum;

	    
	    public List<Criteria> getCriteria() {
	        // Creates the list on first use and returns the field itself, so callers never get
	        // null and can add criteria to it directly.
	        if (criteria == null) {
	        	criteria = new ArrayList<Criteria>();
	        }
	        return criteria;
	    }
	    

		public static class Criteria {

	    	@XmlElement
	    	protected String name;
	    	
	    	@XmlElement
	    	protected String selector;
	    	
	    	@XmlElement
	    	protected List<String> hash;
	    	
	    	@XmlElement
	    	protected List<Item> item;

	    	
	        public List<String> getHash() {
	            // Same lazy creation as getCriteria, so the hash list is empty rather than null
	            // when no hash elements were present.
	            if (hash == null) {
	            	hash = new ArrayList<String>();
	            }
	            return hash;
	        }
	    	

	        public List<Item> getItem() {
	            if (item == null) {
	            	item = new ArrayList<Item>();
	            }
	            return item;
	        }


			public static class Item {
		    	@XmlElement
		    	protected String rawValue;
		    	
		    	@XmlElement
		    	protected String hashValue;
			}
			
	    	
		}



		
	}


	
}
