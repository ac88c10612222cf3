/*
 * Holds one LLDP-MED coordinate location as separate byte fields and converts both ways between
 * those fields and the 16-byte octet string. parseOctetString splits the string by bit position
 * and derives numeric latitude and longitude; getOctetString packs the fields back. The numeric
 * setters store a new fixed-point coordinate and then round-trip through getOctetString and
 * parseOctetString, so the numeric values are recomputed from the stored bits.
 */
package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.common.utils.OctetString;

import java.nio.ByteBuffer;
import java.util.Arrays;

/* LLDP-MED coordinate-based location information, held as a 16 byte octet string:
 * latitude resolution (6 bits) and latitude (34 bits), longitude resolution (6 bits)
 * and longitude (34 bits), altitude type (4 bits), altitude resolution (6 bits),
 * altitude (30 bits) and datum (8 bits).
 */
public class LocationInformation {

	
	/* Fields */
	private char locationData;  
	
	/**
	 * Each byte array holds one field right-aligned, and each n-prefixed value is its decoded
	 * number, refreshed by parseOctetString.
	 */
	private byte[] latRes;
	private int nlatRes = 0;
	
	private byte[] latitude;
	private double nlatitude = 0.0;
	
	private byte[] lonRes;
	private int nlonRes = 0;
	
	private byte[] longitude;
	private double nlongitude = 0.0;
	
	private byte[] altType;
	private int naltType = 0;
	
	private byte[] altRes;
	private int naltRes = 0;

	private byte[] altitude;
	private double naltitude = 0.0;
	
	private byte[] datum;
	private int ndatum = 0;
	

	public LocationInformation(){
		latRes    = new byte[1];
		latitude  = new byte[5]; 
		lonRes    = new byte[1];
		longitude = new byte[5];
		altType   = new byte[1];
		altRes    = new byte[1];
		altitude  = new byte[4];
		datum = new byte[1];

	}
	

	
		
	public void parseOctetString(OctetString os){
		byte[] mB = os.getBytes();
		// Needs at least 16 bytes. The top six bits of byte 0 are the resolution, and its low two
		// bits start the 34-bit latitude; byte 5 repeats this layout for longitude.
		latRes[0]    = (byte) ((mB[0]&0xFF) >> 2);
		latitude[0]  = (byte) ((byte)(mB[0]&0xFF)&3);         latitude[1]  = mB[1]; latitude[2]  = mB[2]; latitude[3] = mB[3]; latitude[4] = mB[4];
		lonRes[0]    = (byte) ((mB[5]&0xFF) >> 2);
		longitude[0] = (byte) ((mB[5]&3)&3);                  longitude[1] = mB[6]; longitude[2] = mB[7]; longitude[3] = mB[8]; longitude[4] = mB[9];
		altType[0]   = (byte) ((mB[10]&0xFF) >> 4);
		// The 6-bit altitude resolution straddles bytes 10 and 11: the low nibble of byte 10
		// supplies its top four bits, and the top two bits of byte 11 supply its lowest two.
		altRes[0]    = (byte) ((mB[10]&0x0F)<<2); altRes[0] |= (byte) ((mB[11]&0xFF)>>6); altitude[0] = (byte) (mB[11]&0x3F); altitude[1] = mB[12]; altitude[2] = mB[13]; altitude[3] = mB[14];
		datum[0]     = mB[15];                                                                                             
		
		nlatRes = (int)latRes[0];
		nlonRes = (int)lonRes[0];
		
		nlatitude = lonLatToDouble(mB, 0);
		nlongitude = lonLatToDouble(mB, 5);
	}
	
	public OctetString getOctetString(){
		
		// Starts from zeroes and ORs each field into its bit position, the inverse of
		// parseOctetString.
		byte[] mB = new byte[16];                                                                            
		
		mB[0] |= latRes[0] << 2;                  
		for(int i = 0;i < 5; i++){
			mB[i] |= latitude[i];                        
		}
		mB[5] |= lonRes[0] << 2;         
		for(int i = 0;i < 5; i++){
			mB[i+5] |= longitude[i];                 
		}
		mB[10] |= altType[0] << 4;
		mB[10] |= altRes[0] >> 2;
		mB[11] |= altRes[0] << 6;
		mB[11] |= altitude[0];
		mB[12] |= altitude[1];
		mB[13] |= altitude[2];
		mB[14] |= altitude[3];
		mB[15] |= datum[0];
		
		return new OctetString(mB);
	}
	
	public double getNumericLatitude(){
		return nlatitude;
	}
	
	public double getNumericLongitude(){
		return nlongitude;
	}
	
	public void setNumericLatitude(double lat){
		latitude = lonLatToByteAr(lat);
		parseOctetString(getOctetString());
	}

	public void setNumericLongitude(double lon){
		longitude = lonLatToByteAr(lon);
		parseOctetString(getOctetString());
	}
	

	private byte[] lonLatToByteAr(double in){
		ByteBuffer buffer = ByteBuffer.allocate(8);
		// Fixed point with 25 fraction bits. Bytes 3 to 7 of the big-endian long, with a 2-bit
		// mask on the first, keep the low 34 bits. Example: 1.5 gives 50331648 = 0x03000000, so
		// the result is 00 03 00 00 00.
		buffer.putLong((long) (in*Math.pow( 2 , 25 )));
		buffer.array();
		byte[] out = Arrays.copyOfRange( buffer.array(), 3, 8);
		out[0] &= 3;
		return out;
	
	}
	
	private double lonLatToDouble(byte[] in){
		return lonLatToDouble(in, 0);
	}
	
	/**
	 * Reads the 34-bit two's-complement value at start: the top nine bits are the integer part and
	 * the low 25 bits the fraction. For 00 03 00 00 00, intPart is 3/2 = 1 and the fraction is
	 * 2^24/2^25 = 0.5, giving 1.5. Bit 0x02 of the first byte is the sign; for a negative value
	 * the magnitude comes from the complemented bits, plus one on the fraction, and is then
	 * negated. The result is rounded to seven decimal places.
	 */
	private double lonLatToDouble(byte[] in, int start){

		double f_val = ((in[start+4]&0xFFL))|((in[start+3]&0xFFL)<<8)|((in[start+2]&0xFFL)<<16)|((in[start+1]&0xFFL)<<24)|(((in[start+0]&0xFFL)&3L)<<32);

		double multi = 1;
		int intPart = (int)((in[start+1]&0xFFL)|(((in[start+0]&0xFFL)&3L)<<8));
		
		double floatPart;

		if((in[start]&0x02)!=0){
			multi = -1;
			System.out.println("NEGATIVE");
			intPart = (int)((~in[start+1]&0xFFL)|(((~in[start+0]&0xFFL)&3L)<<8))/2;
			floatPart = ((~in[start+4]&0xFFL)|((~in[start+3]&0xFFL)<<8)|((~in[start+2]&0xFFL)<<16)|(((~in[start+1]&0xFFL)&0x1L)<<24))+1;
		}
		else{
			intPart = (int)((in[start+1]&0xFFL)|(((in[start+0]&0xFFL)&3L)<<8))/2;
			floatPart = (in[start+4]&0xFFL)|((in[start+3]&0xFFL)<<8)|((in[start+2]&0xFFL)<<16)|(((in[start+1]&0xFFL)&1L)<<24);
		}

		return Math.round((1d*intPart +(floatPart/Math.pow(2,25)))*multi*1E7)/1E7;
	}
	
	private void testLonLatConversion(){
		double oDelta = 0;
		for(int i = -180; i< 180; i++){
			
			double in = Math.round(Math.random()*180*1E7)/1E7; 
			double out = lonLatToDouble(lonLatToByteAr(in));
			boolean same = (in==out);
			double delta = Math.abs(in-out);
			
			oDelta += delta;
			if(delta > 0.000001)
				System.out.printf("TEST: in: %.8f out: %.8f same: %b\n",in, out, same, 0);	
		}
		System.out.printf("Testrun absolute Delta: %f \n", oDelta);
	}
	
	@Override
	public String toString(){
		return "this is a test";
		
	}

}
