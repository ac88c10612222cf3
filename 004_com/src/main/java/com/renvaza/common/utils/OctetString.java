package com.renvaza.common.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
 * An implementation of the string of octets used to transport information in SNMP operations. 
 * An octet string is simply a sequence of bytes. It can be viewed as a character string or as a 
 * sequence of bits. 
 */
public class OctetString
{
   /**
    * Matches the empty string too, so create() accepts an empty or all-space input; create()
    * checks for an even digit count separately.
    */
   private static final Pattern HEX_PATTERN = Pattern.compile("[0-9a-fA-F]*");

   /**
    * No method writes to a buffer after construction, so this one instance can be shared.
    */
   public static final OctetString EMPTY    = new OctetString();

   private final byte[]            buffer;

   /**
    * Copies the array, so later changes by the caller do not show up here.
    */
   public OctetString(byte[] buffer)
   {
      this.buffer = new byte[buffer.length];
      System.arraycopy(buffer, 0, this.buffer, 0, buffer.length);
   }

   /**
    * Bit 0 of the BitSet becomes the most significant bit of byte 0. For example, bits {0, 9} give
    * the bytes 80 40. This is the inverse of toBitSet().
    */
   public OctetString(BitSet bitSet)
   {
      // Rounds up to whole bytes: a length of 10 bits needs 2 bytes. An empty BitSet gives an
      // empty buffer.
      final int numberOfBytes = (bitSet.length() + 7) / 8;
      this.buffer = new byte[numberOfBytes];
      for ( int i = 0; i < numberOfBytes; i++ )
      {
         for ( int j = 0; j < 8; j++ )
         {
            if ( bitSet.get((i * 8) + (7 - j)) )
            {
               this.buffer[i] |= 1 << j;
            }
         }
      }
   }

   /**
    * Same bit order as above, but the size is fixed. length must cover every set bit, or the loop
    * indexes past the buffer and throws. Bytes after the last set bit stay 0.
    */
   public OctetString(BitSet bitSet, int length)
   {
      final int numberOfBytes = (bitSet.length() + 7) / 8;
      this.buffer = new byte[length];
      for ( int i = 0; i < numberOfBytes; i++ )
      {
         for ( int j = 0; j < 8; j++ )
         {
            if ( bitSet.get((i * 8) + (7 - j)) )
            {
               this.buffer[i] |= 1 << j;
            }
         }
      }
   }

   public OctetString(byte b)
   {
      this.buffer = new byte[1];
      this.buffer[0] = b;
   }

   /**
    * Pads with zero bytes or keeps only the first length bytes. {01 02 03} with 5 gives 01 02 03
    * 00 00; with 2 it gives 01 02.
    */
   public OctetString(byte[] buffer, int length)
   {
      int i = 0;
      this.buffer = new byte[length];
      if ( buffer.length < length )
      {
         for ( i = 0; i < buffer.length; i++ )
         {
            this.buffer[i] = buffer[i];
         }
         for ( ; i < length; i++ )
         {
            this.buffer[i] = 0;
         }
      } else
      {
         System.arraycopy(buffer, 0, this.buffer, 0, length);
      }

   }

   /**
    * Joins the arrays in the given order into one buffer.
    */
   public OctetString(byte[][] buffers)
   {
      int pos = 0;
      int size = 0;
      for ( int i = 0; i < buffers.length; i++ )
      {
         size += buffers[i].length;
      }

      this.buffer = new byte[size];
      for ( int i = 0; i < buffers.length; i++ )
      {
         System.arraycopy(buffers[i], 0, this.buffer, pos, buffers[i].length);
         pos += buffers[i].length;
      }
   }

   public OctetString()
   {
      this.buffer = new byte[0];
   }

   public OctetString(char[] characters)
   {
      this.buffer = new byte[characters.length];
      for ( int i = 0; i < characters.length; i++ )
      {
         this.buffer[i] = (byte)characters[i];
      }
   }

   public OctetString(String theString)
   {
      // String.getBytes() uses the platform default charset, unlike valueOf(), which always uses
      // UTF-8.
      this(theString.getBytes());
   }

   /**
    * radix 2 needs 8 characters per byte and radix 16 needs 2. Any other radix throws
    * IllegalArgumentException.
    */
   public OctetString(String theString, int radix)
   {
      int length = 2; // Two ascii chars for a byte
      switch ( radix )
      {
         case 2:
            length *= 4;
            break;
         case 16:
            length *= 1;
            break;
         default:
            throw new IllegalArgumentException();
      }
      int size = theString.length() / length;
      // Pads an incomplete first group with leading zeros. Hex "abc" becomes "0abc", giving 0a bc,
      // and binary "101" gives 05.
      if ( (theString.length() % length) > 0 )
      {
         size++;
         int lmax = length - (theString.length() % length);
         for ( int i = lmax; i > 0; i-- )
         {
            theString = "0" + theString;
         }
      }
      this.buffer = new byte[size];
      for ( int i = 0; i < (theString.length() / length); i++ )
      {
         // The first half of each group becomes the upper four bits. A digit outside the radix
         // throws NumberFormatException.
         byte low = Byte.parseByte(theString.substring(i * length, (i * length) + (length / 2)), radix);
         byte high = Byte.parseByte(theString.substring((i * length) + (length / 2), (i * length) + (length / 2) + (length / 2)),
            radix);
         this.buffer[i] = (byte)((low << 4) | high);
      }
   }

   /**
    * Returns a new instance; neither operand is changed.
    */
   public OctetString concat(final OctetString string)
   {
      final byte[] target = new byte[this.buffer.length + string.buffer.length];
      System.arraycopy(this.buffer, 0, target, 0, this.buffer.length);
      System.arraycopy(string.buffer, 0, target, this.buffer.length, string.buffer.length);
      return new OctetString(target);
   }

   public static OctetString decode(String theString, int radix)
   {
      if ( radix == 16 )
      {
         // Input that is not hex (an optional leading '-' is allowed) falls back to the UTF-8
         // bytes of the original string. An empty string passes this check, and then BigInteger
         // throws NumberFormatException.
         Pattern isHex = Pattern.compile("-??[0-9a-fA-F]*");
         Matcher matcher = isHex.matcher(theString.replaceAll(" ", ""));
         if ( !matcher.matches() )
         {
            return valueOf(theString);
         }
      }

      // Leading zero bytes are lost: "00ff" yields the single byte ff.
      BigInteger bigInteger = new BigInteger(theString, radix);
      boolean sign = bigInteger.bitLength() % 8 != 0; // a bit length that is a multiple of 8 means toByteArray
                                                      // added a leading sign byte
      byte[] value = bigInteger.toByteArray();

      if ( bigInteger.equals(new BigInteger("0")) )
      // zero would otherwise end up as an empty array
      {
         return new OctetString(new byte[] { 0 });
      } else
      {
         // For example, "7f" has a bit length of 7 and gives {7f} unchanged. "ff" has a bit length
         // of 8, gives {00 ff}, and is cut to {ff}.
         if ( sign )
         {
            return new OctetString(value);
         } else
         {
            // we do not have a sign so remove the padding byte
            byte[] replaceValue = new byte[value.length - 1];
            System.arraycopy(value, 1, replaceValue, 0, replaceValue.length);
            return new OctetString(replaceValue);
         }
      }
   }

   public static OctetString decode(String theString)
   {
      // Spaces may appear anywhere: "0a 0b" gives 0a 0b.
      return decode(theString.replaceAll(" ", ""), 16);
   }

   public static OctetString valueOf(String theString) throws IllegalArgumentException
   {
      try
      {
         // Every Java platform must support UTF-8, so the catch below is not expected to run.
         return new OctetString(theString.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e)
      {
         throw new IllegalArgumentException(e);
      }
   }

   /**
    * Two hex digits per byte, spaces ignored. Unlike decode(), leading zero bytes are kept: "00
    * 01" gives 00 01. An odd digit count or a non-hex character throws IllegalArgumentException.
    */
   public static OctetString create(String theString)
   {
      final String withoutspace = theString.replaceAll(" ", "");
      if ( (withoutspace.length() % 2) != 0 )
         throw new IllegalArgumentException("illegal length");
      if ( !HEX_PATTERN.matcher(withoutspace).matches() )
         throw new IllegalArgumentException("illegal characters: <" + withoutspace + ">");
      final byte[] buffer = new byte[withoutspace.length() / 2];
      for ( int i = 0; i < (withoutspace.length() / 2); i++ )
      {
         // Parsed as int then cast, so "ff" becomes the byte -1.
         buffer[i] = (byte)Integer.parseInt(withoutspace.substring(i * 2, (i * 2) + 2), 16);
      }
      return new OctetString(buffer);
   }

   @Override
   public String toString()
   {
      return toString(0);
   }

   /**
    * Return a string representation starting from index 'from' to the end of the OctetString.
    * @param from The start index
    * @return The String representation.
    */
   public String toString(final int from)
   {
      final StringBuilder sb = new StringBuilder();
      // A from at or past the end gives "". A negative from throws.
      for ( int i = from; i < this.buffer.length; i++ )
      {
         sb.append((char)(this.buffer[i] & 0xff));
      }
      return sb.toString();
   }

   /**
    * Converts an OctetString in Big Endian format to another OctetString of a different length.<br>
    * If OctetString is shorter than the length then it will be prepending with CNT_0x00.<br>
    * If OctetString is longer than the length then it will be truncated from the beginning of the array
    * @param valueToRepresentAsBigEndian The Octet String to be converted to Big Endian
    * @param length The length of the OctetString to be returned
    * @return The OctetString of length that is presented in Big Endian
    */
   public static OctetString toBigEndianFixedLength(final OctetString valueToRepresentAsBigEndian, final int length)
   {
      if ( valueToRepresentAsBigEndian.getLength() == length )
      {
         // Returns the same instance, not a copy; this is possible because the buffer is never
         // changed.
         return valueToRepresentAsBigEndian;
      } else
      {
         // create new byte buffer with the given length
         byte[] representAsBigEndianBuffer = new byte[length];
         if ( valueToRepresentAsBigEndian.getLength() < length )
         {
            // {01 02 03} with length 5 becomes 00 00 01 02 03.
            System.arraycopy(valueToRepresentAsBigEndian.getBytes(), 0, representAsBigEndianBuffer, length - valueToRepresentAsBigEndian.getLength(),
               valueToRepresentAsBigEndian.getLength());
         } else
         {
            // only let the length of the byte
            System.arraycopy(valueToRepresentAsBigEndian.getBytes(), valueToRepresentAsBigEndian.getLength() - length, representAsBigEndianBuffer, 0, length);
         }
         return new OctetString(representAsBigEndianBuffer);
      }
   }

   /**
    * Eight binary digits per byte, separated by ':'. {81 02} gives "10000001:00000010", and an
    * empty buffer gives "".
    */
   public String toBitString()
   {
      final StringBuilder sb = new StringBuilder(this.buffer.length * 3 * 8);
      int i = 0;
      final short[] buffer = getShorts();
      if ( buffer.length == 0 )
      {
         return sb.toString();
      }
      do
      {
         for ( int bit = 7; bit >= 0; bit-- )
         {
            sb.append(((buffer[i] >> bit) & 1) > 0 ? "1" : "0");
         }
         i++;

         if ( i != buffer.length )
         {
            sb.append(":");
         }

      } while ( i != buffer.length );
      return sb.toString();
   }

   /**
    * The most significant bit of byte 0 becomes index 0. Trailing zero bytes leave no bits set, so
    * {80 00} turns back into just {80} through OctetString(BitSet). Use the constructor with a
    * length to keep them.
    */
   public BitSet toBitSet()
   {
      final BitSet result = new BitSet();
      final short[] buffer = getShorts();
      for ( int i = 0; i < buffer.length; i++ )
      {
         for ( int bit = 0; bit < 8; bit++ )
         {
            if ( ((buffer[i] >>> bit) & 1) > 0 )
            {
               result.set((i * 8) + (7 - bit));
            }
         }
      }
      return result;
   }

   /**
    * Unsigned values separated by spaces: {ff 01} gives "255 1". An empty buffer gives "".
    */
   public String toDecimalString()
   {
      int i = 0;
      int max = buffer.length;
      StringBuilder shortString = new StringBuilder(4 * max);
      short[] shorts = getShorts();
      if ( getLength() > 0 )
         do
         {
            shortString.append(Short.toString(shorts[i]));
            i++;
            if ( i != shorts.length )
            {
               shortString.append(" ");
            }
         } while ( i != shorts.length );
      return shortString.toString();
   }

   /**
    * Returns the hexadecimal values of the bytes of the OctetString, separated by spaces,
    * starting from array position <code>arrayIndex</code> towards the end of the buffer.
    *
    * @param arrayIndex The start position from which the buffer will be shown.
    * @return The hexadecimal values of the OctetString
    *         starting from array position <code>arrayIndex</code> towards the end of the buffer.
    */
   public String toHexString(final int arrayIndex)
   {
      // arrayIndex must lie between 0 and the length. At the length the result is "".
      int i = arrayIndex;
      final StringBuilder hex = new StringBuilder((buffer.length - arrayIndex) * 3);
      final short[] shorts = getShorts();
      while ( i != shorts.length )
      {
         // Lowercase, two digits per byte: {0a ff} gives "0a ff".
         final String tmpHex = Integer.toHexString(shorts[i]);
         if ( tmpHex.length() == 1 )
         {
            hex.append("0");
         }
         hex.append(tmpHex);
         i++;

         if ( i == shorts.length )
         {
            break;
         }
         hex.append(" ");
      }
      return hex.toString();
   }

   /**
    * Generate the Hex value of one byte of an OctetString.<br>
    * @param index Zero based index of the requested byte of the OctetString
    * @return One byte of the OctetString in hex representation
    */
   public String toHexValue(final int index)
   {
      // Uppercase, unlike toHexString(): 0x0a gives "0A". An index out of range throws.
      final StringBuilder hex = new StringBuilder(2); // Special case to only have 2 digits hex
      short fixed = 0;
      if ( buffer[index] < 0 )
      {
         fixed = (short)(256 + buffer[index]);
      } else
      {
         fixed = buffer[index];
      }
      String tmpHex = Integer.toHexString(fixed);
      tmpHex = tmpHex.toUpperCase();
      if ( tmpHex.length() == 1 )
      {
         hex.append("0"); // appends leading 0
      }
      hex.append(tmpHex);

      return hex.toString();
   }

   /**
    * Returns the hexadecimal values of all bytes of the OctetString, separated by spaces.
    *
    * @return The hexadecimal values of the OctetString.
    */
   public String toHexString()
   {
      return toHexString(0);
   }

   public String toDisplayString()
   {
      final byte[] buffer = this.buffer;
      final StringBuilder sb = new StringBuilder();
      for ( int i = 0; i < buffer.length; i++ )
      {
         // Stops at the first zero byte: {41 00 42} gives "A". Negative bytes map to chars 128 to
         // 255.
         if ( buffer[i] > 0 )
         {
            sb.append((char)buffer[i]);
         } else if ( buffer[i] < 0 )
         {
            sb.append((char)(buffer[i] + 256));
         } else
         {
            break;
         }
      }
      return sb.toString();
   }

   /**
    * @return the length
    */
   public int getLength()
   {
      return this.buffer.length;
   }

   /**
    * @return byte string as short array. More convenient and for most use cases sufficient
    */
   public short[] getShorts()
   {
      // Each byte becomes an unsigned value from 0 to 255, so -1 becomes 255. A new array is built
      // on every call.
      final short[] shorts = new short[this.buffer.length];
      for ( int i = 0; i < this.buffer.length; i++ )
      {
         if ( this.buffer[i] < 0 )
         {
            shorts[i] = (short)(256 + this.buffer[i]);
         } else
         {
            shorts[i] = this.buffer[i];
         }

      }
      return shorts;
   }

   /**
    * @return byte string as int array
    */
   public int[] getInts()
   {
      final short[] shorts = getShorts();
      final int[] ints = new int[shorts.length];
      for ( int i = 0; i < shorts.length; i++ )
      {
         ints[i] = shorts[i];
      }
      return ints;
   }

   /**
    * @return byte string as byte array
    */
   public byte[] getBytes()
   {
      // Returns a copy, so callers cannot change this instance.
      final byte[] tmpBytes = new byte[this.buffer.length];
      System.arraycopy(this.buffer, 0, tmpBytes, 0, this.buffer.length);
      return tmpBytes;
   }

   /**
    * Byte for Byte as byte arrray
    * Covers the existence of size portions
    * 
    * @param sourcePos
    * @param size
    * @return byte[] with size
    * @throws IndexOutOfBoundsException
    */
   public byte[] getBytes(int sourcePos, int size) throws IndexOutOfBoundsException
   {
      final byte[] tmpBytes = new byte[size];
      int i = 0;
      // When the buffer is shorter than size, sourcePos is not used: the copy starts at index 0
      // and is padded with zeros. Otherwise sourcePos + size past the end throws.
      if ( this.buffer.length < size )
      {
         for ( i = 0; i < this.buffer.length; i++ )
         {
            tmpBytes[i] = this.buffer[i];
         }
         for ( ; i < size; i++ )
         {
            tmpBytes[i] = 0;
         }
      } else
      {
         System.arraycopy(this.buffer, sourcePos, tmpBytes, 0, size);
      }
      return tmpBytes;
   }

   /**
    * Calc emptyness
    * 
    * @return is empty
    */
   public boolean isEmpty()
   {
      return this.buffer.length == 0;
   }

   /**
    * @return The hash code of the octet string.
    */
   @Override
   public int hashCode()
   {
      // Consistent with equals(), since equal strings have equal lengths. All values of the same
      // length share one hash code.
      return this.buffer.length;
   }

   /**
    * @return True if objects are the same.
    */
   @Override
   public boolean equals(Object object)
   {
      if ( object instanceof OctetString )
      {
         OctetString easObjectAdapter = (OctetString)object;
         if ( easObjectAdapter.buffer.length != this.buffer.length )
         {
            return false;
         }
         for ( int i = 0; i < this.buffer.length; i++ )
         {
            if ( this.buffer[i] != easObjectAdapter.buffer[i] )
            {
               return false;
            }
         }
         return true;
      } else
      {
         return false;
      }
   }

   /**
    * @return The Iterator for iterating the provided byte buffer in OctetString.
    */
   public Iterator getIterator()
   {
      return new Iterator();
   }

   /**
    * Reads the enclosing buffer from a position that starts at 0 and only moves forward.
    */
   public class Iterator
   {
      private int index;

      /**
       * @param n The number of bytes to move.
       * @return A byte array with the moved bytes. 
       */
      public byte[] move(final int n)
      {
         final byte[] result = new byte[n];
         // If n runs past the end, arraycopy throws before the index moves.
         System.arraycopy(buffer, this.index, result, 0, n);
         this.index += n;
         return result;
      }

      /**
       * @param delimiter The delimiter to find and cut value before it.
       * @return A byte array with the cut characters.
       */
      public byte[] find(final int delimiter)
      {
         int i = 0;
         for ( int j = this.index; j < buffer.length; j++ )
         {
            // Compares signed bytes, so a byte 0xff is matched only by a delimiter of -1.
            if ( buffer[j] == delimiter )
            {
               break;
            }
            i++;
         }
         final byte[] result = new byte[i];
         System.arraycopy(buffer, this.index, result, 0, i);
         // Also skips the delimiter. If it is absent, the result holds the rest and the index ends
         // at the end.
         this.index = Math.min(this.index + i + 1, buffer.length);
         return result;
      }

      /**
       * @return The rest of the byte array
       */
      public byte[] tail()
      {
         final byte[] result = new byte[buffer.length - this.index];
         System.arraycopy(buffer, this.index, result, 0, buffer.length - this.index);
         // Later calls return an empty array.
         this.index = buffer.length;
         return result;
      }
   }

} // of OctetString
