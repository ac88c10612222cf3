/*
 * Holds one MIB variable's value as text, together with its OID, name, instance, display text and
 * raw object. The getters parse that text on demand into numbers, bit strings, hex strings or
 * OIDs. Enum labels are found by asking the Mib, first by name and then by OID. The value is
 * expected to be set before any typed getter runs, and the enum lookup needs a Mib.
 */
package com.renvaza.ihivision.psm;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MibVariable {
    private static final Logger LOGGER = Logger.getLogger(MibVariable.class.getName());
	/**
	 * The raw text that every typed getter parses; setValue leaves displayValue unchanged.
	 */
	private String value = "";
	private String displayValue = "";
	/**
	 * Raw object; getStringAsOidValue prefers its bytes when it is an OctetString.
	 */
	private Object mibObjValue = null;
	/**
	 * Becomes true on any setValue call, even with an empty string, which tells "set to empty"
	 * apart from "never set".
	 */
	private boolean valueSet = false;
	private Oid oid = new Oid();
	private String name;
	private String instance;
	
	private Mib mib;
	
	public MibVariable() {
		mib = null;
	}
	
	public MibVariable(Mib mib) {
		setMib(mib);
	}
	
	/**
	 * Throws IllegalArgumentException on null. A MibVariable made with the no-argument constructor
	 * has no Mib, so hasEnumStrValue cannot be used on it.
	 */
	public final void setMib(Mib mib) {
		this.mib = mib;
		if(this.mib == null) {
			throw new IllegalArgumentException("Mib must not be null. Use standard constructor instead.");
		}
	}
	
	public Object getMibObjValue() {
		return mibObjValue;
	}
	
	public String getValue() {
		return value;
	}

	public String getDisplayValue() {
	    return displayValue;
	}
	
	public String getTrimmedValue() {
		return value.trim();
	}
	
	public String getPatternMatch(final String regex){
	    return getPatternMatch(regex, this.value);
	}

	
	/**
	 * An empty value gives 0. The text is parsed as a long and then truncated, so "4294967297"
	 * gives 1; text that is not a number throws NumberFormatException.
	 */
	public int getIntValue() {
		if(value.length() == 0) {
			return 0;
		} 
		return new Long(value).intValue();
	}
	
	public long getLongValue() {
		if(value.length() == 0) {
			return 0L;
		}
		return new Long(value).longValue();
	}
	

	/**
	 * Use this for values outside the long range; an empty value gives zero.
	 */
	public BigInteger getBigIntegerValue() {
		if(value.length() == 0) {
			return new BigInteger("0");
		}
		return new BigInteger(value);
	}

	
	public double getFloatValue() {
		if(value.length() == 0) {
			return 0.0;
		}
		return new Double(value).doubleValue();
	}
	
	/**
	 * The value is read as comma-separated 1-based bit positions, and tokens that are not numbers
	 * are skipped. "1, 3" fills "0" and sets index 0 to give "1", then pads to "100" and sets
	 * index 2 to give "101". Order does not matter, and "5" alone gives "00001".
	 */
	public String getBitStrValue() {
		StringBuilder sb = new StringBuilder();
		int intVal;

		StringTokenizer tokenizer = new StringTokenizer(value,",");
		while( tokenizer.hasMoreTokens() ) {
			String strVal = tokenizer.nextToken().trim();
			try {
				intVal = Integer.parseInt(strVal);							
			} catch(NumberFormatException nfe) {
                continue;
			}
			
			while(sb.length() < intVal) {
				sb.append("0");
			}
			sb.setCharAt(intVal-1,'1');			
		}
		return sb.toString();
	}
	
	/**
	 * Each char becomes at least two hex digits, joined by colons: "AB" gives "41:42" and "\n"
	 * gives "0a".
	 */
	public String getHexStrValue() {
		StringBuilder sb = new StringBuilder();
		
		String sep = "";
		for(int i=0; i<value.length(); i++) {
			if(i > 0) {
				sep = ":";
			}
			String hexStr = Integer.toHexString(value.charAt(i));
			if(hexStr.length() == 1) {
				hexStr = "0" + hexStr; // leading "0"
			}
			sb.append(sep + hexStr);
		}
		
		return sb.toString();
	}

	public Oid getOidValue() {
	    Oid newOid = null;
		newOid = new Oid(value);
		return newOid;
	}
	
	/**
	 * The value as an Oid with one sub-identifier per byte, e.g. "AB" gives 65.66.
	 *
	 * @return the Oid, or null if the value is empty
	 */
	public Oid getStringAsOidValue() {
		// ISO-8859-1 maps each char from 0 to 255 to exactly one byte. The & 0xff below keeps
		// bytes of 0x80 and above positive, so byte -1 becomes 255.
		byte[] bytes;
		if (mibObjValue instanceof OctetString) {
			bytes = ((OctetString) mibObjValue).getBytes();
		} else {
			bytes = value.getBytes(StandardCharsets.ISO_8859_1);
		}
		if (bytes.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(bytes[i] & 0xff);
		}
		return new Oid(sb.toString());
	}

	/**
	 * Returns "unknown" when no enum label is found.
	 */
	public String getEnumStrValue() {
		String enumStr = hasEnumStrValue();
		
		if(enumStr == null) {
			enumStr = "unknown";
		}
		
		return enumStr;
	}
	
	/**
	 * Looks the label up by name first. If the name is null, has no enum syntax, or the number is
	 * not in the enum, it tries again through the OID. It returns null if neither lookup finds a
	 * label.
	 */
	public String hasEnumStrValue() {
	    Syntax syntax;
	    MibEnum mibEnum;
	    if(name != null) {
            try {
                ObjectType type = mib.getObjectType(name);
                if(type != null){
                    syntax = type.getSyntax();
                    if(syntax != null){
                        if(syntax.isEnum()){
                            mibEnum = syntax.getEnum();
                            if(mibEnum != null) {
                                try {
                                    // A MibException here is ignored, so the lookup goes on by OID
                                    // below.
                                    return mibEnum.getEnumString(Integer.parseInt(value));
                                } catch (MibException e) {

                                }
                            }
                        }
                    }
                }
            } catch(ClassCastException cce) {
                // A ClassCastException during the name lookup is only logged, and the OID lookup
                // still runs.
                LOGGER.log(Level.WARNING,"For {0} try to cast to {1} ... Details : {2}", new Object[]{name, "ObjectType", cce.toString()});
            }
	    }

	    MibAttribute ma;
        try {
            ma = mib.getMibAttribute(oid);
            if(ma == null) {
                return null;
            }
            // An attribute that is not an ObjectType throws here, is caught silently below, and
            // gives null.
            ObjectType type = (ObjectType)ma;
            if(type == null) {
                return null;
            }
            syntax = type.getSyntax();
            if(syntax == null || !syntax.isEnum()) {
                return null;
            }
            mibEnum = syntax.getEnum();
            if(mibEnum == null) {
                return null;
            }
            try {
                return mibEnum.getEnumString(Integer.parseInt(value));
            } catch (MibException e) {
                return null;
            }
        } catch (ClassCastException e) {
        }
        return null;
	}
	
	public void setMibObjVal(Object mibObjValue) {
		this.mibObjValue = mibObjValue;
	}

	public void setValue(String value) {
		this.value = value;
		valueSet = true;
	}

	public void setDisplayValue(String displayValue) {
	    this.displayValue = displayValue;
	}
	
	public boolean isValueSet() {
		return valueSet;
	}


	public void setOid(Oid oid) {
		this.oid = oid;
	}


	public void setName(String name) {
		this.name = name;
	}


	public void setInstance(String instance) {
		this.instance = instance;
	}


	public Oid getOid() {
		return oid;
	}
	
	public String getOidString() {
		return oid.toString();
	}
	
	/**
	 * A len larger than the OID size is clamped to that size.
	 */
	public String getOidFromStart(int len) {
		int oidSize = oid.getSize();
		if(len > oidSize) {
			len = oidSize;
		}
		return oid.subOid(0,len).toString();
	}
	
	public String getOidFromEnd(int len) {
		int oidSize = oid.getSize();
		if(len > oidSize) {
			len = oidSize;
		}
		return oid.subOid(oidSize-len,oidSize).toString();
	}
	
	/**
	 * The sub-range starts len ids from the end and spans end ids: with size 10, len 4 and end 2
	 * it calls subOid(6, 8). Only len is clamped.
	 */
	public String getOidFromEnd(int len, int end) {
		int oidSize = oid.getSize();
		if(len > oidSize) {
			len = oidSize;
		}
		return oid.subOid(oidSize-len,oidSize-len+end).toString();
	}
	
	/**
	 * Only the start len0 is clamped to the size; len is passed through as it is.
	 */
	public String getOidFromStart(int len0, int len) {
		int oidSize = oid.getSize();
		if(len0 > oidSize) {
			len0 = oidSize;
		}
		return oid.subOid(len0,len0+len).toString();
	}
				
	/**
	 * Falls back to the dotted OID text when no name was set.
	 */
	public String getName() {
		if(name != null) {
			return name;
		} else {
			return getOidString();
		}
	}


	/**
	 * Returns "" instead of null when no instance was set.
	 */
	public String getInstance() {
		if(instance != null) {
			return instance;
		} else {
			return "";
		}
	}

	/**
	 * Returns the first match of regex in string, or string itself when nothing matches or the
	 * regex is invalid. For example, "\\d+" on "port 12 up" gives "12", and on "none" gives
	 * "none". An invalid regex prints the error to stderr.
	 */
	public static String getPatternMatch(final String regex, final String string){
	    Pattern  p;  
	    Matcher m;  
	    String match;
	    
	    try{  
	      p = Pattern.compile(regex);  
	      m = p.matcher(string);  
	      if (m.find()) {
	          match = m.group();
	          return match;
	      }
	    } catch(java.lang.Exception e){  
	      System.err.println(e); 
	      System.err.println(e.getStackTrace()[0].toString());
	    }  
	        
	    return string;
	}
	
}
