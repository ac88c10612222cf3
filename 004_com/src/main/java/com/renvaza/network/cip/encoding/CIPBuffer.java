package com.renvaza.network.cip.encoding;

import com.renvaza.network.cip.entities.AbstractEntity;
import com.renvaza.network.cip.entities.PacketHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CIPBuffer can be used to create a list of bytes from ControlLayer:Packets and to parse a list of bytes back to Packets.
 * 
 *  After byte parse operations the read position points behind the parsed bytes.
 */

public class CIPBuffer {
       
	/**
	 * Writes always append at the end; position only affects reads.
	 */
	private List<Byte> byteBuffer = new ArrayList<Byte>();
	private int position;
	
	public CIPBuffer() {		
	}
	
	public CIPBuffer(byte[] buffer) {
		this.addBytes(buffer);
	}
	
	public synchronized void addRequest(int request) {		
		this.addDataItem( new PacketHeader(request));
	}

	public List<AbstractEntity> parseItems() throws CIPParseException {
		// The item count is a two-byte little-endian prefix; a count of zero yields an empty list.
		final int count = this.readNumberLittleEndian(2);
		
		List<AbstractEntity> list= new ArrayList<AbstractEntity>();
		for(int i=0;i < count;++i){
			final int typecode = this.readNumberLittleEndian(2); // 2...3
			Class<?> clazz = AbstractEntity.getEntityClass(typecode);
			if(clazz == null)
				throw new CIPParseException("Unknown entity typecode " + typecode);
			// The two 2-byte fields after the typecode are read only to advance the position;
			// their values are discarded.
			this.readNumberLittleEndian(2); // 4...5
			this.readNumberLittleEndian(2); // 6...7
			
			AbstractEntity item;
			try {
				item = (AbstractEntity)clazz.newInstance();
				parseDataItem(item);
				list.add(item);				
			}catch(Exception ex){
				throw new CIPParseException("Cannot create item of class "+  clazz.getName(), ex);
			}
		}
		return list;
	}

	public synchronized int size() {
		return byteBuffer.size();
		
	}
	
	/**
     * Use this method to get all data
     * @return 
     */
    public synchronized byte[] getBytes() {
    	byte[] b = new byte[byteBuffer.size()];
    	// Copies element by element, so the returned array does not change with later appends.
    	for(int i=0;i < byteBuffer.size();i++){
    		b[i] = byteBuffer.get(i);
    	}
    	return b;
    }
   

    /**
     * in any case
     * <li> after construction
     * <li> after serializing with getBytes
     * <li> after deserializing
     * you have to set the position to read
     */
    public synchronized void resetPosition() {
    	position=0;
    }
    
    public synchronized void setPosition(int value) {
    	position = value;
    }

    public synchronized PacketHeader parseHeader() throws CIPParseException {
		PacketHeader header = new PacketHeader();
    	parseDataItem(header);
    	return header;
    }
   
    synchronized void parseDataItem(AbstractEntity item) throws CIPParseException {
    	// Fields are read in the order getPropertiesFor returns, the same order addDataItem writes
    	// them, so a parsed item lines up with an encoded one.
    	for(AbstractEntity.PropertyInfo pi: AbstractEntity.getPropertiesFor(item.getClass())) {
    		// A parse failure propagates as CIPParseException; only a failing setter becomes
    		// IllegalArgumentException.
    		Object value = pi.accessor.parse(this);
    			try {
    				PropertyAccess.setValue(item, pi.propertyName,  value);
				} catch (Throwable e) {
					throw new IllegalArgumentException("Cannot set property "+ pi.propertyName +" of class " + item.getClass(), e);
				}
    	}
    }
    
	public synchronized void addDataItem(AbstractEntity item) {
    	//TODO: cache
    	for(AbstractEntity.PropertyInfo pi: AbstractEntity.getPropertiesFor(item.getClass())) {
    		
    		try {
				Object value = PropertyAccess.getValue(item, pi.propertyName);
				pi.accessor.encode(this, value);
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot read property "+ pi.propertyName +" of class " + item.getClass(), e);
			}		
    	}    	
    }

    /**
     * Adds a number stored in numBytes as Little Endian to the byteBuffer.
     * 
     * @param number Number to add.
     * @param numBytes number of bytes in the buffer to add to.
     */
    void addNumberLittleEndian(int number, int numBytes) {
    	// Only the low numBytes bytes are written. Example: 0x1234 with numBytes 2 appends 0x34,
    	// then 0x12.
    	for (int i = 0; i < numBytes; i++) {
    		byte b = this.getByteLittleEndian(number, i);
    		byteBuffer.add( new Byte(b) );
    	}	
    }
    
    /**
     * Returns byte i of a number, counted from the least significant byte.
     * 
     * @param bts The number to take the byte from. 
     * @param i which byte to return. If i is 0 the lowest byte is returned.
     * @return the selected byte
     */
    private byte getByteLittleEndian(int bts, int i) {
   	 	// Shift binds tighter than the mask, so the byte is shifted down first. Example: 0x1234
   	 	// with i 1 gives 0x12.
   	 	return (byte) (bts >> (8*i) & 0xFF);
    }

    /**
     * Adds a number stored in numBytes as Big Endian to the byteBuffer.
     * 
     * @param number Number to add.
     * @param numBytes number of bytes in the buffer to add to.
     */
    void addNumberBigEndian(int number, int numBytes) {
    	for (int i = 0; i < numBytes; i++) {
    		byteBuffer.add( new Byte(this.getByteBigEndian(number, i, numBytes)));
    	}
    }  
    
    /**
     * Returns byte i of a number stored in numBytes, counted from the most significant byte.
     * 
     * @param bts The number to take the byte from. 
     * @param i which byte to return. If i is 0 the highest of numBytes bytes is returned.
     * @param numBytes number of bytes the number is stored in.
     * @return the selected byte
     */
    private byte getByteBigEndian(int bts, int i, int numBytes) {
    	// Example: 0x1234 with numBytes 2 and i 0 shifts by 8 and gives 0x12.
    	return (byte) (bts >> (8 * (numBytes - 1 - i)) & 0xFF);
    }   

    /**
     * Add bytes to byteBuffer
     * @param bytes
     */
    public void addBytes(byte[] bytes) {
    	for (int i = 0; i < bytes.length; i++) {
    		byteBuffer.add( new Byte(bytes[i]));
    	}
    }

    /**
	 * Reads a number of bytes stored in the byteBuffer and returns them.
	 * @param count number of bytes to return
	 * @return Array of count bytes
	 * @throws CIPParseException 
	 */
	byte[] readBytes(int count) throws CIPParseException {
		// A negative count fails here, outside the try, so it is not turned into a
		// CIPParseException.
		byte[] bytes = new byte[count];
		try {
			for (int i = 0; i < count; i++) {
				bytes[i] = byteBuffer.get(position + i);
			}
		}
		catch (Exception ex) {
			// The position is only advanced after all bytes were read, so it stays unchanged on
			// failure.
			throw new CIPParseException("Could not parse " + count + " bytes into a byte[] at position " + position);
		}
        position += count;
		return bytes;
	}
	
	/**
	 * Reads the given number of bytes and creates an integer out of them in Little Endian mode
	 * @param count
	 * @return
	 * @throws CIPParseException 
	 */
	int readNumberLittleEndian(int count) throws CIPParseException {
		int num = 0;
		try {
			for (int i = 0; i < count; i++) {
				Byte temp = byteBuffer.get(position + i);
				// The mask makes each byte unsigned before shifting. Example: bytes 0x34, 0x12
				// give 0x1234.
				int b = (temp & 0xff) << (8*i);
				num += b;
			}
		}
		catch (Exception ex) {
			throw new CIPParseException("Could not parse " + count + " bytes into a number at position " + position);
		}
        
		//increase the actual position by count
        position += count;
		return num;
	}
	
	/**
	 * Reads the given number of bytes and creates an integer out of them in Big Endian mode
	 * @param count
	 * @return
	 * @throws CIPParseException 
	 */
	int readNumberBigEndian(int count) throws CIPParseException {
		int num = 0;
		try {
			for (int i = 0; i < count; i++) {
				Byte temp = byteBuffer.get(position + i);
				// Each earlier byte moves up by 8 bits. Example: bytes 0x12, 0x34 give 0x1234.
				num = (num << 8) + (temp & 0xff);
			}
		}
		catch (Exception ex) {
			throw new CIPParseException("Could not parse " + count + " bytes into a number at position " + position);
		}
        
		//increase the actual position by count
		position += count;
		return num;
	}
    
	@Override
	public synchronized String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("CIPBuffer "+byteBuffer.size()+" Bytes [");
		Iterator<Byte> iter = byteBuffer.iterator();
		while(iter.hasNext()) {
	        // Each byte prints as two zero-padded hex digits, e.g. 0x0A becomes 0a.
	        String s = Integer.toHexString((int)iter.next()&0xff);
	        if (s.length() < 2) buf.append('0');
			buf.append(s);
			if(iter.hasNext())
				buf.append(' ');
		}
		buf.append(']');
		return buf.toString();
	}	
}
