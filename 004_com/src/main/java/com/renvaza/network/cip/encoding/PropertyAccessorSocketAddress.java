/*
 * Maps an InetSocketAddress to the 16-byte sockaddr_in layout sketched below. The layout holds the
 * family, the port, four IPv4 address bytes and eight zero bytes, with the numbers big-endian.
 */
package com.renvaza.network.cip.encoding;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/*
	struct sockaddr_in 
    {
        short   sin_family;
        u_short sin_port;
        struct  in_addr sin_addr;
        char    sin_zero[8];
    };
*/
public class PropertyAccessorSocketAddress extends PropertyAccessorFixedLength {

	private static PropertyAccessor instance;
	private final static int AF_INET = 2;
	
	private PropertyAccessorSocketAddress() {
		super(16);
	}

	@Override
	public void encode(CIPBuffer buffer, Object object) {
		InetSocketAddress isa = (InetSocketAddress)object;	
		InetAddress ia = isa.getAddress();
		
		// Only IPv4 fits the four address bytes; other types throw before anything is appended, so
		// the buffer is left unchanged.
		if(ia instanceof Inet4Address) {
			buffer.addNumberBigEndian(AF_INET, 2);
			buffer.addNumberBigEndian(isa.getPort(), 2);
			buffer.addBytes(ia.getAddress());
			buffer.addBytes(new byte[8]);
		}
		else {
			throw new IllegalArgumentException("Currently only Inet4Address supported");
		}
	}

	@Override
	public Object parse(CIPBuffer buffer) throws CIPParseException {
	
		// The family field is read only to move the position past it; its value is not checked.
		buffer.readNumberBigEndian(2);
		// Port bytes 1F 90 parse to 8080.
		int port = buffer.readNumberBigEndian(2);
		byte[] addr = buffer.readBytes(4);
		buffer.readBytes(8);
		InetAddress ia = null;
		try {
			ia = InetAddress.getByAddress(addr);
		} catch (UnknownHostException e) {
		}
		return new InetSocketAddress(ia, port);
	}
	
	public static PropertyAccessor instance() {
		if(instance == null) {
			instance = new PropertyAccessorSocketAddress();
		}
		return instance;
	}
}
