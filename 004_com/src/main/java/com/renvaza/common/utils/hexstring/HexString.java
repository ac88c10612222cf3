package com.renvaza.common.utils.hexstring;

/**
 * String related helper functions for dealing with Hex-Strings.
 * <p>
 */
public final class HexString {
   /**
    * Hidden constructor.
    */
   private HexString() {
      // nothing
   }

   /**
    * Checks whether a string is a valid Hex-String
    * <p>
    * 
    * Only the bytes 0-9 and A-F are considered a valid content.
    * <p>
    * 
    * Whitespaces are permitted and are removed.
    * <p>
    * 
    * @param s
    *           Input string
    * @return True if valid Hex-String, false otherwise
    */
   public static boolean isHexString(String s) {
      try {
         getCleanedHexString(s);
      }
      catch (MalformedHexstringException e) {
         return false;
      }
      return true;
   }


   /**
    * Checks whether a string is a valid Hex-String and return a cleaned version of it (without any spaces).
    * <p>
    * 
    * Only the bytes 0-9 and A-F are considered a valid content.
    * <p>
    * 
    * Whitespaces are permitted and are removed.
    * <p>
    * 
    * @param s
    *           Input string
    * @return The cleaned version of the hex string (without the spaces).
    * @throws MalformedHexstringException Is thrown by this function if the parameter is null, empty or not a valid hexstring.
    */
   public static String getCleanedHexString(String s) throws MalformedHexstringException {
      if (s == null || s.length() <= 0) {
         throw new MalformedHexstringException(s);
      }
      String cleaned = s.replaceAll("\\s", "");
      if (cleaned.length() <= 0 || !cleaned.matches("[0-9A-F]*")) {
         throw new MalformedHexstringException(s);
      }
      return cleaned;
   }

   /**
    * Converts an array of bytes into a HexString.
    * <p>
    * 
    * @param bytes
    *           Array of bytes.
    * @return HexString representation of the bytes.
    */
   public static String toHexString(byte[] bytes) {
      char[] buf = new char[bytes.length * 2];
      int index = 0;

      for (int i = 0; i < bytes.length; i++) {
         buf[index++] = "0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F);
         buf[index++] = "0123456789ABCDEF".charAt(bytes[i] & 0x0F);
      }

      return new String(buf);
   }

   /**
    * Converts the HexString into a bytestream.
    * <p>
    * 
    * @param s
    *           HexString
    * @return Bytestream
    * @throws MalformedHexstringException
    *            Is thrown if the string is not valid
    */
   public static byte[] toByteArray(String s) throws MalformedHexstringException {
      String cleaned = getCleanedHexString(s);

      if (cleaned.length() < 2) {
         throw new MalformedHexstringException(s);
      }

      byte[] bytes = new byte[cleaned.length() / 2];
      int index = 0;

      for (int i = 0; i < bytes.length; i++) {
         bytes[i] = (byte) (("0123456789ABCDEF".indexOf(cleaned.charAt(index++)) << 4) + "0123456789ABCDEF".indexOf(cleaned.charAt(index++)));
      }

      return bytes;
   }


   /**
    * Inserts a given character between ever nth character.
    * <p>
    * 
    * @param s
    *           Non-null string
    * @param sep
    *           Character which shall be separator.
    * @return Separated string
    * @throws MalformedHexstringException
    *            Is thrown if the string is not valid
    */
   public static String toSeparatedHexString(String s, char sep, int seplen) throws MalformedHexstringException {
      String cleaned = getCleanedHexString(s);
      StringBuilder sb = new StringBuilder(cleaned);

      for (int i = seplen; i < sb.length(); i += (seplen + 1)) {
         sb.insert(i, sep);
      }

      return sb.toString();
   }

   /**
    * Inserts a given character between ever nth character.
    * <p>
    * 
    * @param s
    *           Non-null string
    * @param sep
    *           Character which shall be separator.
    * @return Separated string
    * @throws MalformedHexstringException
    *            Is thrown if the string is not valid
    */
   public static String toSeparatedHexString(String s, char sep) throws MalformedHexstringException {
      return toSeparatedHexString(s, sep, 2);
   }

   /**
    * Inserts a given character between ever nth character.
    * <p>
    * 
    * @param b
    *           Non-null byte array
    * @param sep
    *           Character which shall be separator.
    * @return Separated string
    */
   public static String toSeparatedHexString(byte[] b, char sep, int seplen) {
      // This should NOT throw an exception.
      try {
         if (b.length == 0) {
            return "";
         }
         return toSeparatedHexString(toHexString(b), sep, seplen);
      }
      catch (MalformedHexstringException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * Inserts a given character between ever nth character.
    * <p>
    * 
    * @param b
    *           Non-null byte array
    * @param sep
    *           Character which shall be separator.
    * @return Separated string
    */
   public static String toSeparatedHexString(byte[] b, char sep) {
      return toSeparatedHexString(b, sep, 2);
   }
}
