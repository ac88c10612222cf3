package com.renvaza.network.snmp;

import com.renvaza.common.utils.Asn1Class;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.TransportAddress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 *A TAddress is an internet address plus a port.
 */
public class TAddress implements Asn1Class, TransportAddress {

    /**
     * Four IPv4 address octets followed by two port octets, the layout used by toOctetString and
     * the OctetString constructor.
     */
    public static final int LENGTH = 6;
    
	private static final String SEP = ":";
	private InetAddress transportAddress;
	private int transportDomain;

	/**
	 * C'tor. Parses a String like <IP>:<PORT>.
	 * @param source Source
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	public TAddress(final String source) throws IllegalArgumentException {
		if (source == null) {
			throw new IllegalArgumentException("Source is null");
		}
		final int pos = source.indexOf(SEP);
		if (pos == -1) {
			throw new IllegalArgumentException("Invalid Format (missing separator)");
		}
		try {
			transportAddress = InetAddressUtility.getFromHostAddress(source.substring(0, pos));
			setTransportDomain(Integer.parseInt(source.substring(pos+SEP.length(), source.length())));
		}
		catch (UnknownHostException ex1) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		}
		catch (NumberFormatException ex2) {
			throw new IllegalArgumentException("Invalid Format (Portno)");
		}
	}

	/**
	 * C'tor. Parses a OctetString.
	 * @param octetString Source
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	public TAddress(final OctetString octetString) throws IllegalArgumentException {
		if (octetString == null) {
			throw new IllegalArgumentException("Source is NULL");
		}
		if (octetString.getLength() != LENGTH) {
			throw new IllegalArgumentException("Source is != " + LENGTH);
		}
		try {
			// The first four octets become an IPv4 address.
			transportAddress = InetAddress.getByAddress(octetString.getBytes(0,4));
		}
		catch (UnknownHostException ex) {
			//InetAddress.getByAddress only complains if the addresslength is invalid,
			//but we have asserted this, so this exception should never be thrown
			throw new RuntimeException("Internal program error");
		}

		final short[] octets = octetString.getShorts();
		// Octets 4 and 5 form the port, high byte first. Example: values 1 and 2 give 258.
		setTransportDomain(((octets[4] << 8) + (octets[5] << 0)));
	}
	
	/**
	 * C'tor. 
	 * @param address Address
	 * @param domain Port
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	public TAddress(final InetAddress address, final int domain) throws IllegalArgumentException {
		// A null address is accepted. equals copes with it, but toString, hashCode and
		// toOctetString dereference it.
		transportAddress = address;
		setTransportDomain(domain);
	}

	/**
	 * C'tor. 
	 * @param ipaddr IP address.  
	 * @param domain Port
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	public TAddress(final String ipaddr, final int domain) throws IllegalArgumentException {
		try {
			transportAddress = InetAddressUtility.getFromHostAddress(ipaddr);
		}
		catch (UnknownHostException ex1) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		}
		setTransportDomain(domain);
	}

	/**
	 * setTransportDomain. 
	 * @param domain Portnumber
	 */
	private void setTransportDomain(final int domain) {
		checkTransportDomain(domain);
		transportDomain = domain;
	}
	
	/**
	 * setTransportDomain. Check.
	 * @param domain Portnumber
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	private static void checkTransportDomain(final int domain) throws IllegalArgumentException {
		// Only negative values are rejected; there is no upper bound. toOctetString keeps only the
		// low 16 bits, so 65537 encodes as 0x00 0x01.
		if (domain < 0) {
			throw new IllegalArgumentException("Port < 0");
		}
	}
	
	/**
	 * containsPort. 
	 * @param source String representation of an address.
	 * @return true if the string contains a port address
	 * @throws IllegalArgumentException On an illegal parameter.
	 */
	public static boolean containsPort(final String source) throws IllegalArgumentException {
		// Returns false for a bare host and true for host:port. A malformed host or port throws
		// rather than returning false.
		if (source == null) {
			throw new IllegalArgumentException("Source is null");
		}
		final int pos = source.indexOf(SEP);
		try {
			if (pos == -1) {
				InetAddressUtility.getFromHostAddress(source);
				return false;
			}
			InetAddressUtility.getFromHostAddress(source.substring(0, pos));
			checkTransportDomain(Integer.parseInt(source.substring(pos+SEP.length(), source.length())));
			return true;
		}
		catch (UnknownHostException ex1) {
			throw new IllegalArgumentException("Invalid Format (IPAddress)");
		}
		catch (NumberFormatException ex2) {
			throw new IllegalArgumentException("Invalid Format (Portno)");
		}
	}

	
	/**
	 * getTransportAddress. 
	 * @return ip address.
	 */
	public InetAddress getTransportAddress() {
		return transportAddress;
	}

    public InetSocketAddress getSocketAddress() {
        return new InetSocketAddress(this.getTransportAddress(), this.getTransportDomain());
    }
		
	/**
	 * getTransportDomain. 
	 * @return port
	 */
	public int getTransportDomain() {
		return transportDomain;
	}

	/**
	 * toString. 
	 * @return A string represention of this object.
	 */
	public String toString(boolean withPort) {
		final StringBuffer sb = new StringBuffer(transportAddress.getHostAddress());
        if (withPort) {
            sb.append(SEP).append(transportDomain);
        }
		return sb.toString();
	}

	/**
	 * toString. 
	 * @return A string represention of this object.
	 */
	@Override
	public String toString() {
		return toString(true);
	}
	
	/**
	 * toOctetString. 
	 * @return A OctetString represention of this object.
	 */
	public OctetString toOctetString() {
		final byte[] addr = transportAddress.getAddress();
		byte[] port = new byte[2];
		port[0] = (byte)((transportDomain & 0xFF00) >> 8);
		port[1] = (byte)((transportDomain & 0x00FF) >> 0);
		return new OctetString(new byte[] {
			addr[0],
			addr[1],
			addr[2],
			addr[3],
			port[0],
			port[1]
		});
	}
	
	/**
	 * equals. 
	 * @param addr The other address
	 * @return true if both addesses are tqual, else false
	 */
	@Override
	@SuppressWarnings("PMD.ProperLogger")
	public final boolean equals(final Object addr) {
		// Two addresses that are both null compare equal when their ports match.
		if ((addr != null) && (addr instanceof TAddress)) {
			final TAddress rhs = (TAddress)addr;
			final boolean addrEqual;
			if (transportAddress != null) {
				addrEqual = transportAddress.equals(rhs.transportAddress);
			} else {
				addrEqual = ((rhs.transportAddress == null) && (rhs.transportAddress == null));
			}
			return (addrEqual && (transportDomain == rhs.transportDomain));
		}
		return false;
	}

	/**
	 * hashCode. 
	 * @return HashCode
	 */
	@Override
	public int hashCode() {
		// Equal objects produce the same host string and port, so this stays consistent with
		// equals.
		return this.toString(true).hashCode();
	}
	
	@Override
	public Object toAsn1() {
		return toOctetString();
	}
}
