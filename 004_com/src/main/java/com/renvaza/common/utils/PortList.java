package com.renvaza.common.utils;

import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>ASN.1 type respresentation of integer lists for bit-coded TP ports.</p>
 */
public class PortList implements Asn1Class, Cloneable {

	static private final int INITIAL_SIZE = 32;

	private Integer length; // the length of the bit field
	private BitSet portVector = new BitSet(INITIAL_SIZE);

	public PortList(){
	}
	
	public PortList(int[] ports){
		super();
		for (int i=0; i<ports.length; i++){
			add(ports[i]);
		}
		this.length = new Integer(portVector.size()/8);
	}
	
	public PortList(int port){
		this();
		add(port);	
		this.length = new Integer(portVector.size()/8);
	}
	
	public PortList(Integer port){
		this(port.intValue());
	}
	
	/**
	 * @param asn1BitString As contained within the SNMP port vectors.
	 */
	public PortList(OctetString asn1BitString){
		this();
		parseBitField(asn1BitString);
	}

	/**
	 * @param s List of port numbers separated by comma.
	 */
	public PortList(String s){
		this();
		parseString(s);
	}
	
	public Object clone(){
		PortList pl = new PortList();
		pl.length = length;
		pl.portVector = (BitSet)portVector.clone();
		return pl;
	}
	
	/**
	 * Convert to an array of integers
	 * @return an arry containing the port numbers in the list
	 */
	public Integer[] toIntegerArray(){
		Vector<Integer> v = new Vector<Integer>();
		for (int i = 0; i < portVector.size(); i++){
			if (portVector.get(i)) v.add(new Integer(i+1));
		}
		
		return v.toArray(new Integer[0]);
	}
	
	/**
	 * fill portlist with bitstring-data
	 * @param asn1BitString Bit-coded port list as contained within SNMP PDUs
	 */
	private void parseBitField(OctetString asn1BitString){
		this.length = new Integer(asn1BitString.getLength());
		int bitCount = 0;
		short[] portSet = asn1BitString.getShorts();
		int bitVal, posVal;

		for(int i=0;i<portSet.length;i++){
			bitVal = portSet[i];
			for(int n=7;n>=0;n--){
				posVal = (bitVal >>> n) & 1;
				if (posVal > 0){
					portVector.set(bitCount+7-n);
				}
			}
			bitCount=bitCount+8;
		}
	}		

	/**
	 * @return A String representation of the portList containing the slot/port syntax (for modular devices).
   * @param countDevicePorts the number of device ports.
	 */
	public String toString(int countDevicePorts) {
		String s = "";
		for (int i = 0; i < portVector.length(); i++) {
			if (portVector.get(i)) {
				if (s.length() != 0) {
					s += ", ";
				}
				int unit = i / countDevicePorts;
				unit++;
				int port = (i+1) % countDevicePorts;
				if (port==0) {
					port = countDevicePorts;
				}
				s = s + unit + "."  + port;
			}
		}
		return s;
	}

	/**
	 * @param countUnits the number of installed device units.
	 * @param countDevicePorts the number of device ports.
	 * @return A String representation of the portList containing the slot/port syntax (for modular devices).
	 */
	public String toString(int countDevicePorts, int countUnits) {
		String s = "";
		if (countDevicePorts != -1) {
            for (int i = 0; i < countDevicePorts * countUnits; i++) {
                if (portVector.get(i)) {
                    if (s.length() != 0) {
                        s += ", ";
                    }
                    int unit = i / countDevicePorts;
                    unit++;
                    int port = (i+1) % countDevicePorts;
                    if (port==0) {
                        port = countDevicePorts;
                    }
                    s = s + unit + "."  + port;
                }
            }
        }
        else {
            s = toString();
        }
        return s;
	}

	/**
	 * utility method, create String representation (port lists)
	 */
	public String toString(){
		StringBuffer s = new StringBuffer(portVector.length());
		for (int i=0; i<portVector.length(); i++){
            if (portVector.get(i)){
                if (s.length() != 0){
                    s.append(", ");
                }
                s.append(i+1);
            }
		}
		return s.toString();
	}
    
    public boolean isEmpty() {
        return portVector.length() == 0;
    }
    
    public OctetString getAsn1Type() {
        if (length != null) {
            return getAsn1Type(length.intValue());
        }
        else {
            return getAsn1Type(portVector.length()/8+1);
        }
    }

	/**
	 * @return OCTETSTRING ASN.1 representation of the structure
	 */
	public OctetString getAsn1Type(int maxLength) {
			byte[] ret = new byte[maxLength];
			for(int i=0; i<ret.length*8;i++){
				if(portVector.get(i)) {
					int byteNum = (i+1-1)/8;
					int bitNum = (i+1)%8;
					if(bitNum==0){bitNum=8;}
					int sel = (int)(Math.pow(2,8-bitNum));
					ret[byteNum] = (byte)((int)ret[byteNum] | sel);
				}
			}
			return new OctetString(ret);
	}
    
    public OctetString getAsn1TypeClear() {
        return getAsn1Type(portVector.length()/8+1);
    }
    
    public OctetString toOctetString(int maxLength) {
        return getAsn1Type(maxLength);
    }
	
	private void parseString(String s){
		StringTokenizer st = new StringTokenizer(s);
		while(st.hasMoreTokens()){
			add(Integer.parseInt(st.nextToken(",").trim()));
		}
	}
	
	/**
	 * Add a port number to the port list
	 * @param number Port number
	 */
	public void add(int number){
		if(!contains(number)){
			portVector.set(number-1);
		}
	}
	
	
	/**
	 * Remove a port number from the port list
	 * @param number Port number
	 */
	public void remove(int number) throws IndexOutOfBoundsException{
		if(contains(number)){
			portVector.clear(number-1);
		} else {
			throw new IndexOutOfBoundsException();
		}
	}
	
	/**
	 * Check if port list contains a specific port number
	 * @param number Port number
	 * @return true if port list contains the given port number, false otherwise
	 */
	public boolean contains(int number){
		return portVector.get(number-1);
	}
	
	
	/**
	 * Unite two port lists
	 * @param pl Port list to unite with
	 */
	public void or(PortList pl){
		portVector.or(pl.portVector);
	}
	
	
	/**
	 * Compare two port lists
	 * @param other other Object
	 * @return	true if the other Object is a PortList containing the same ports,
	 * 			false otherwise
	 */
	public boolean equals(Object other){
		if (other instanceof PortList){
			PortList otherPortList = (PortList) other;
			return this.portVector.equals(otherPortList.portVector);
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
        return (portVector == null ? 0 : portVector.hashCode());
    }

    /**
	 * Return object in a format to shift into SNMP PDU's
	 */
	public Object toAsn1() {

		return getAsn1Type();
	}
  
}
