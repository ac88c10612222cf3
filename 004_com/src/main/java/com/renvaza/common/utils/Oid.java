package com.renvaza.common.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Oid implements Serializable, Cloneable, Comparable
{
   public static final long serialVersionUID = 6517956793140280183L;

   /**
    * Dotted decimal with optional surrounding whitespace. It requires at least one number and
    * rejects empty nodes such as "1..2".
    */
   public static final Pattern numericOidPattern = Pattern.compile("^\\s*([0-9]+\\.)*[0-9]+\\s*$");

   /**
    * Creates a Oid which is extended with a scalar index of 0
    *
    * @param oid
    */
   public static Oid createScalarInstance (final Oid oid)
   {
      // 1.3.6 becomes 1.3.6.0.
      return new Oid(oid, 0);
   }

   /**
    * Every node is >= 0: values either pass through set(int, long) or are copied from another Oid.
    */
   private long[] node = null;
   /**
    * Computed lazily, and 0 means not computed yet, so an Oid whose hash really is 0 recomputes on
    * every call. This is correct only because nodes never change after construction.
    */
   private int    hash;

   /**
    * Creates an empty Oid
    */
   public Oid() {
      node = new long[0];
  }

  private static class OidCache {
     /**
      * Holds shared single-node Oids for values 0 to 254. Concurrent callers may each build one
      * for the same slot; both results are equal.
      */
     static final Oid[] CACHE = new Oid[255];
  }

  public interface NumberValue {
     int getValue();
  }

  public static Oid create(int node) {
     try {
        // Values of 255 or more fall through to a new instance. A negative value reaches new
        // Oid(node), which throws OidException.
        if (OidCache.CACHE[node] == null) {
           OidCache.CACHE[node] = new Oid(node);
        }
        return OidCache.CACHE[node];
     } catch (ArrayIndexOutOfBoundsException e) {
        return new Oid(node);
     }
  }

  public static Oid create(NumberValue node) {
     return create(node.getValue());
  }

   public Oid(final MacAddress macAddress)
   {
      this(macAddress.toOctetString().getInts());
   }

  /**
   * Used for ip address oids to be converted to an InetAddress
   *
   * @throws UnknownHostException When the IP Address has an illegal length
   */
  public InetAddress asInetAddress() throws UnknownHostException {
      // Each node is cut to its low 8 bits. InetAddress accepts 4 or 16 bytes; any other size
      // throws UnknownHostException.
      return InetAddress.getByAddress(toByteArray());
   }

   /**
    * Returns a copy of this object
    *
    */
   @Override
   public Object clone()
   {
      return new Oid(this);
   }

   /**
    * Returns the index where the given Oid occurs in this Oid
    *
    * @param oid the possible part of this Oid
    *
    * @return >=0 in case this Oid contains the given Oid
    *         -1 if this Oid doesn't contain the given Oid
    */
   public int indexOf(Oid oid)
   {
      if ((getSize() < 1) || (oid.getSize() < 1))
      {
         return -1;
      }
      for (int i = 0; i < getSize(); i++)
      {
         int j;
         for (j = 0;
               (j < oid.getSize()) && ((i + j) < getSize()) && (getNodeAt(i + j) == oid.getNodeAt(j));
               j++)
         {
            // empty loop
         }
         if (j == oid.getSize())
         {
            return i;
         }
      }
      return -1;
   }

   /**
    * Checks whether this Oid is within specified range of two other Oids
    *
    * @param min
    * @param max
    *
    * @return
    */
   public boolean isBetween(final Oid min, final Oid max)
   {
      // Exclusive at both ends.
      return isLessThen(max) && min.isLessThen(this);
   }

   /**
    * Calculates an Oid for an SNMPv2 table index which consists of a string
    *
    * @param index
    *
    * @return
    */
   public static Oid createV2Instance(final OctetString index)
   {
      // Length prefix followed by one node per unsigned byte: "ab" gives 2.97.98.
      final Oid entryIdentifierLengthOid = new Oid(index.getLength());
      final Oid entryIdentifierOid = new Oid(index.getInts());
      return entryIdentifierLengthOid.concat(entryIdentifierOid);
   }

   /**
    * Calculates an Oid for an SNMPv2 table index which consists of a string
    *
    * @param index
    *
    * @return
    */
   public static Oid createV2Instance(final Oid index)
   {
      // 1.2 gives 2.1.2.
      final Oid entryIdentifierLengthOid = new Oid(index.getSize());
      return entryIdentifierLengthOid.concat(index);
   }

   /**
    * Creates an Oid from the bytes of a String
    *
    * @param v2String
    *
    * @return
    */
   public static Oid createInstance(final String v2String)
   {
      // No length prefix, and the platform default charset: "ab" gives 97.98.
      return new Oid(new OctetString(v2String).getInts());
   }

   /**
    * Checks whether this Oid is within specified range of two other Oids including this range
    *
    * @param min
    * @param max
    *
    * @return
    */
   public boolean isBetweenInclusive(final Oid min, final Oid max)
   {
      // Also requires min <= max, so with min > max the result is false even when this equals min.
      return (isBetween(min, max) || equals(min) || equals(max)) && (min.isLessThen(max) || min.equals(max));
   }

   /**
    * @param oid
    * @return object identifier as concatenation between two object identifiers
    */
   public Oid concat(Oid oid)
   {
      final OidBuffer oidBuffer = new OidBuffer(this);
      oidBuffer.add(oid);
      return oidBuffer.getOid();
   }

   /**
    * @param theOid
    * @param theNewId
    *
    * @throws OidException
    */
   public Oid(Oid theOid, int theNewId) throws OidException
   {
      // A negative theNewId throws OidException.
      this.allocate(theOid.getSize() + 1);
      int i = 0;
      for (; i < theOid.getSize(); i++)
      {
         set(i, theOid.getNodeAt(i));
      }
      set(i, theNewId);
   }

   /**
    * @param stringRepresentation
    *
    * @throws OidException
    */
   public Oid(String stringRepresentation) throws OidException
   {
      set(stringRepresentation);
   }

   /**
    * @param v1
    *
    * @throws OidException
    */
   public Oid(int v1) throws OidException
   {
      this.allocate(1);
      set(0, v1);
   }

   /**
    * @param theByteArray
    *
    * @throws OidException
    */
   public Oid(byte[] theByteArray) throws OidException
   {
      this.allocate(theByteArray.length);
      for (int i = 0; i < theByteArray.length; i++)
      {
         int k = theByteArray[i];
         if (k < 0)
         {
            // Bytes become unsigned nodes, so -1 becomes 255.
            k += 256;
         }
         set(i, k);
      }
   }

   /**
    * @param intArray
    *
    * @throws OidException
    */
   public Oid(int[] intArray) throws OidException
   {
      this.allocate(intArray.length);
      for (int i = 0; i < intArray.length; i++)
      {
         set(i, intArray[i]);
      }
   }

   private void allocate(int size)
   {
      this.node = new long[size];
   }

   /**
    * @param theLongArray
    *
    * @throws OidException
    */
   public Oid(long theLongArray) throws OidException
   {
      this.allocate(1);
      set(0, theLongArray);
   }

   /**
    * @param longArray
    *
    * @throws OidException
    */
   public Oid(long[] longArray) throws OidException
   {
      this.node = new long[longArray.length];
      for (int i = 0; i < longArray.length; i++)
      {
         set(i, longArray[i]);
      }
   }

   /**
    *
    * @param index
    * @param id
    */
   private void set(int index, long id) throws OidException
   {
      if(id < 0){
        throw new OidException("negativ Id for Oid is not allowed");
      }
      node[index] = id;
   }

   /**
    * @param theOtherOidObject
    */
   public Oid(Oid theOtherOidObject)
   {
      // The cached hash is not copied; it is computed again on first use.
      this.node = new long[theOtherOidObject.node.length];
      System.arraycopy(theOtherOidObject.node, 0, this.node, 0, theOtherOidObject.node.length);
   }

   /**
    * @param oids
    */
   public Oid(Oid... oids)
   {
      // Concatenates the node arrays in the given order.
      int length = 0;
      for (Oid oid : oids)
      {
         length += oid.getSize();
      }

      this.allocate(length);
      int index = 0;

      for (Oid oid : oids)
      {
         System.arraycopy(oid.node, 0, this.node, index, oid.node.length);
         index += oid.node.length;
      }
   }

   /**
    * Checks whether this Collection of Oid starts with the given Oid.
    *
    * @param theOidObjectToBeCheckedWith Given Oid
    *
    * @return True if this Collection of Oid starts with the given Oid.
    */
   public boolean beginsWith(final Oid theOidObjectToBeCheckedWith)
   {
      final Oid oid = theOidObjectToBeCheckedWith;
      final int otherSize = oid.getSize();
      // If either Oid is empty, the result is false, so an empty prefix never matches.
      if ((getSize() < 1) || (otherSize < 1))
      {
         return false;
      }
      if (getSize() < otherSize)
      {
         return false;
      }
      for (int i = 0; i < otherSize; i++)
      {
         if (getNodeAt(i) != oid.getNodeAt(i))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Checks whether this Collection of Oid ends with the given Oid.
    *
    * @param theOidObjectToBeCheckedWith Given Oid
    *
    * @return True if this Collection of Oid ends with the given Oid.
    */
   public boolean endsWith(Oid theOidObjectToBeCheckedWith)
   {
      final Oid oid = theOidObjectToBeCheckedWith;
      final int otherSize = oid.getSize();
      final int startPos = getSize() - otherSize;
      // An empty suffix never matches.
      if ((startPos < 0) || (otherSize < 1))
      {
         return false;
      }
      for (int i = otherSize - 1; i >= 0; i--)
      {
         if (getNodeAt(i + startPos) != oid.getNodeAt(i))
         {
            return false;
         }
      }
      return true;
   }

   /**
    * Checks whether this Oid equals the <code>Object theOidObjectToBeCheckedWith</code>.
    */
   @Override
   public boolean equals(Object theOidObjectToBeCheckedWith)
   {
      if ((theOidObjectToBeCheckedWith == null) || !(theOidObjectToBeCheckedWith instanceof Oid))
      {
         return false;
      }
      final Oid oid = (Oid)theOidObjectToBeCheckedWith;
      if (getSize() == oid.getSize())
      {
         for (int i = 0; i < getSize(); i++)
         {
            if (getNodeAt(i) != oid.getNodeAt(i))
            {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * Returns the last <code>theSubOidSize</code> values of this Oid
    *
    * @param theSubOidSize Size of the suboid
    *
    * @return Suboid with the length <code>theSubOidSize</code>, or an empty Oid if this Oid is shorter
    */
   public Oid getOidFromEnd(final int theSubOidSize)
   {
      final Oid result = new Oid();
      if (theSubOidSize <= getSize())
      {
         result.allocate(theSubOidSize);
         for (int i = 0; i < theSubOidSize; i++)
         {
            result.set(i, getNodeAt(getSize() - theSubOidSize + i));
         }
      }
      return result;
   }

   /**
    * Returns the length of this Oid
    *
    * @return the length of this Oid
    */
   public int getSize()
   {
      return this.node.length;
   }

   /**
    * Consistent with equals(). The cast keeps only the low 32 bits of each node.
    */
   @Override
   public int hashCode()
   {
      int h = hash;
      if (h == 0)
      {
         int size = getSize();
         for (int i = 0; i < size; i++)
         {
            h = 31 * h + (int)getNodeAt(i);
         }
         hash = h;
      }
      return h;
   }

   /**
    * Checks if this Oid numerically smaller than <code>Oid theOidObjectToBeCheckedWith</code>-
    *
    * @return True if this Oid numerically smaller than <code>Oid theOidObjectToBeCheckedWith</code>.
    */
   public boolean isLessThen(Oid theOidObjectToBeCheckedWith)
   {
      // Lexicographic, with a prefix sorting first: 1.3 is less than 1.3.6, but 1.3.6 is not less
      // than 1.3. Equal Oids give false.
      int i = 0;
      for (; i < getSize() && i < theOidObjectToBeCheckedWith.getSize(); i++)
      {
         if (getNodeAt(i) > theOidObjectToBeCheckedWith.getNodeAt(i))
         {
            return false;
         } else if (getNodeAt(i) < theOidObjectToBeCheckedWith.getNodeAt(i))
         {
            return true;
         }
      }
      return i != theOidObjectToBeCheckedWith.getSize();
   }

   /**
    * @return True if this Oid is less or equal when called.
    */
   public boolean isLessOrEqualThen(final Oid oidObject)
   {
      return this.isLessThen(oidObject) || this.equals(oidObject);
   }

   /**
    * Returns node of this Oid at index <code>positionInThisOid</code>
    *
    * @param positionInThisOid Index of node to return. The index is 0-based.
    *
    * @return The node of the Oid at Position positionInThisOid
    */
   public long getNodeAt(int positionInThisOid) throws ArrayIndexOutOfBoundsException
   {
      return this.node[positionInThisOid];
   }

   /**
    * Returns a Oid starting from startpoint through the end of this Oid
    *
    * @param theStartPoint Startpoint of sub oid.
    *
    * @return Sub oid of this oid that starts with the position <code>theStartPoint</code> and ends with the
    *         last node of this oid.
    */
   public Oid subOid(int theStartPoint)
   {
      return subOid(theStartPoint, -1);
   }

   /**
    * Converts the Oid and returns a byte array.
    *
    * @return Byte array with the length <code>getSize</code>, which represents this Oid.
    */
   public byte[] toByteArray()
   {
      byte[] byteArray = new byte[getSize()];
      for (int i = 0; i < byteArray.length; i++)
      {
         // Keeps the low 8 bits, so a node of 256 becomes 0.
         byteArray[i] = (byte)getNodeAt(i);
      }
      return byteArray;
   }

   public MacAddress toMACAddress()
   {
      // Node 0 is the most significant byte, so 0.1.2.3.4.5 gives 0x000102030405. The shifts work
      // on long values, so the 40-bit shift does not overflow.
      if (getSize() == 6 && getNodeAt(5) <= 0xFF && getNodeAt(4) <= 0xFF && getNodeAt(3) <= 0xFF && getNodeAt(2) <= 0xFF && getNodeAt(1) <= 0xFF
            && getNodeAt(0) <= 0xFF)
         return new MacAddress(getNodeAt(5) + (getNodeAt(4) << 8) + (getNodeAt(3) << 16) + (getNodeAt(2) << 24) + (getNodeAt(1) << 32) + (getNodeAt(0) << 40));
      else
         throw new IllegalArgumentException("not convertable to a MAC value");
   }

   public Integer toInteger()
   {
      // An empty Oid passes this check and then getLastNode() throws. A node above
      // Integer.MAX_VALUE wraps when cast to int.
      if (getSize() > 1)
         throw new OidException("Can not convert because size is > 1");

      return (int)getLastNode();
   }

   /**
    * Returns a Oid starting from startpoint to endpoint.
    *
    * @param theStartPoint The first node of the sub oid
    * @param theEndPoint The last node of the suboid
    *
    * @return Sub oid of this oid that starts with the position <code>theStartPoint</code> and ends with the
    *         position <code>theEndPoint</code>.
    */
   public Oid subOid(int theStartPoint, int theEndPoint)
   {
      final Oid result = new Oid();
      final int oidSize = getSize();
      if (theStartPoint > oidSize)
      {
         return result;
      }
      if ((theEndPoint < theStartPoint) || (theEndPoint > oidSize))
      {
         theEndPoint = oidSize;
      }

      result.allocate(theEndPoint - theStartPoint);
      int j = 0;
      for (int i = theStartPoint; (i < oidSize) && (i < theEndPoint); i++)
      {
         result.set(j, getNodeAt(i));
         j++;
      }
      return result;

   }

   /**
    * Returns a Oid for the given start and endpoint and subtracts lengthOfDataAdded from the limit.
    * This is needed therefore whem table indexes are extracted and variableSize fields make up the index.
    * 
    * @param theStartPoint The first node of this Oid to extract
    * @param theEndPoint The last node of this Oid to extract
    * @param lengthOfDataAdded This length is subtracted from theEndPoint
    * @return the transformed Oid
    */
   public Oid subOid(int theStartPoint, int theEndPoint, final int lengthOfDataAdded)
   {
      // For example, with size 6, theEndPoint -1 and lengthOfDataAdded 2, the end becomes 4. With
      // lengthOfDataAdded 0, theEndPoint is passed on unchanged.
      if(lengthOfDataAdded != 0)
      {
         if (theEndPoint < 0)
         {
            theEndPoint = getSize()-lengthOfDataAdded;
         }
         else
         {
            theEndPoint = theEndPoint - lengthOfDataAdded;
         }
      }

      return subOid(theStartPoint,theEndPoint);
   }


   /**
    * Returns a Oid for the first <code>theNumberOfNodes</code> nodes
    *
    * @param theNumberOfNodes Number of Oids in the suboid
    *
    * @return The Oid of the first <code>theNumberOfNodes</code> nodes
    */
   public Oid getOidFromStart(int theNumberOfNodes)
   {
      final Oid result = new Oid();
      // Clamped to the size, so asking for more nodes than exist returns a copy of this whole Oid.
      if ((theNumberOfNodes) > getSize())
      {
         theNumberOfNodes = getSize();
      }
      result.allocate(theNumberOfNodes);
      for (int i = 0; i < theNumberOfNodes && i < getSize(); i++)
      {
         result.set(i, getNodeAt(i));
      }
      return result;
   }

   /**
    * Returns the last Oid of this Oid
    *
    * @return the the last Oid of this Oid
    */
   public long getLastNode() throws ArrayIndexOutOfBoundsException
   {
      // An empty Oid throws ArrayIndexOutOfBoundsException.
      return getNodeAt(getSize() - 1)  ;
   }

   /**
    * Sets the Oid to the given String
    *
    * @param theStringRepresentation String that represents a Oid. Every node is seperated
    *                                by a '.'. A valid String would be "1.2.3.4.5"
    *
    * @throws OidException Will be thrown if NumberFormatException will be thrown
    */
   private void set(String theStringRepresentation) throws OidException
   {
      final String trimedString = theStringRepresentation.trim();
      long[] oidNodes;
      try
      {
         // StringTokenizer skips empty tokens, so "1..2" and ".1.2." both parse as 1.2. An empty
         // string gives an empty Oid.
         final StringTokenizer stringTokenizer = new StringTokenizer(trimedString, ".", false);
         oidNodes = new long[stringTokenizer.countTokens()];
         int i = 0;
         while (stringTokenizer.hasMoreTokens())
         {
            oidNodes[i] = Long.parseLong(stringTokenizer.nextToken());
            i++;
         }
      }
      catch (NumberFormatException numberFormatException)
      {
         // Spaces inside the string, such as "1. 2", end up here.
         throw new OidException("not a valid oid: <" + trimedString + ">");
      }
      this.allocate(oidNodes.length);
      for (int i = 0; i < oidNodes.length; i++)
      {
         // A negative node such as "-1" parses but is rejected here with OidException.
         this.set(i, oidNodes[i]);
      }
   }

   /**
    * Return the string representation of this Oid
    *
    * @return Returns a string representation of this Oid.
    *         Every node is seperated by a '.'. A valid String would be "1.2.3.4.5"
    */
   @Override
   public String toString()
   {
      // The output parses back to an equal Oid through Oid(String).
      final int size = getSize();
      final StringBuilder stringRepresentation = new StringBuilder();
      for (int i = 0; i < size; i++)
      {
         stringRepresentation.append(getNodeAt(i));
         if (i < (size - 1))
         {
            stringRepresentation.append(".");
         }
      }
      return stringRepresentation.toString();
   }

   /**
    *
    * @param obj
    * @return see Comparable
    */
   @Override
   public int compareTo(Object obj) {
      // Same order as isLessThen(): 1.3 against 1.3.6 gives -1. Passing a non-Oid throws
      // ClassCastException.
      Oid other = (Oid) obj;

      for(int i=0; i<getSize(); i++)
      {
         if(i >= other.getSize())
         {
            return 1;
         }

         if (getNodeAt(i) < other.getNodeAt(i))
         {
            return -1;
         }
         if (getNodeAt(i) > other.getNodeAt(i))
         {
            return 1;
         }
      }

      if(other.getSize()>getSize())
      {
         return -1;
      }

      return 0;
     }
}
