/*
 * JAXB binding for a sentinelInfo XML document that holds one lockCode element with selector and
 * value strings; only the value is read back through a getter.
 */
package com.renvaza.licensing.lockcode;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "sentinelInfo")
public class LockCodeInfo {

	@XmlElement
	private LockCode lockCode;

	public static class LockCode {
	
	    @XmlElement
		protected String selector;
	    

	    @XmlElement
	    private String value;
		
		
		public String getValue() {
			return value;
		}
	}

	
	public LockCode getLockCode() {
		return lockCode;
	}
	

}
