/*
 * Builds and checks a hardware key made of two-digit hex pairs, each a one-byte digest taken from
 * a CRC32. buildKey writes one pair per FieldID except Network, then one pair per network adapter,
 * then a pair holding the adapter count, and last a pair computed over everything before it.
 * splitChecksums and extractComponentPair read those positions back, and isValidKey checks the
 * length, the count pair and the final pair.
 */
package com.renvaza.ihivision.hardwarekey;

import com.renvaza.common.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

public class HardwareKey {

      private static final int pairLength = 2;  // 2 hexadecimal digits represent 1 byte
      private static final Logger logger = LogHelper.getMyLogger();
      
    /**
     * Constructs the license key from the hardware data.
     * @param data the hardware data
     * @return a license key string representing this particular machine.
     */
      static String buildKey(HardwareData data){
          // Layout for three non-Network fields and two adapters: C1 C2 C3 A1 A2 02 K, where K is
          // computeCrc of the twelve characters before it, giving 14 characters in all.
          StringBuilder result = new StringBuilder();
          HardwareData.FieldID[] components = HardwareData.FieldID.values();
          for (HardwareData.FieldID component : components) {
              // Network is skipped here because its adapters are written separately, as a list of
              // variable length.
              if (component == HardwareData.FieldID.Network) {
                  continue;
              }
              result.append(encodeComponent(data, component));
          }

          List<String> checksums = getNetworkChecksums(data);

          for (String string : checksums) {
              result.append(string);
          }
          // The count follows the adapter pairs so that splitChecksums can find it right before
          // the final pair; two adapters give "02".
          String lenString = toPaddedHex(checksums.size(), pairLength);

          result.append(lenString);
          String key = result.toString();
          key += computeCrc(key);
          return key;
      }

      /**
       * A field missing from the map becomes the text "null" through the + "" concatenation, so it
       * still yields a pair instead of throwing.
       */
      static String encodeComponent(HardwareData data, HardwareData.FieldID component){
          Map<HardwareData.FieldID, String> map = data.getKeyFields();
          return computeCrc(map.get(component) + "");
      }

      static String extractComponentPair(String key, HardwareData.FieldID component){
          // Reads the pair at ordinal * 2; ordinal 3 gives characters 6 and 7.
          int start = component.ordinal() * pairLength;
          String string = key.substring(start, start + pairLength);
          return string;
      }

      static List<String> getNetworkChecksums(HardwareData data) {
          List<String> adapters = data.getNetworkAdapters();
          // An empty list is only logged; the key then holds no adapter pairs and a count of "00".
          if(adapters.isEmpty())
              logger.log(Level.WARNING, "No network adapters found. Hardware data:\n{0}", data.toString());
          List<String> checksums = new ArrayList<String>();
          for (String adapter : adapters) {
              checksums.add(computeCrc(adapter));
          }
          return checksums;
      }

      /**
       * This method is used for validation.
       * 
       * @param key the license key
       * @return the network adapter checksums contained in the key
       */
      static List<String> splitChecksums(String key){
          List<String> result = new ArrayList<String>();
          // Example: for a key ending in P1 P2 "02" K, dropping K leaves the count "02". Two steps
          // back then collect P2 and P1, and inserting each at index 0 returns [P1, P2] in key
          // order.
          String realKey = key.substring(0, key.length() - 2);
          // the last pair before the CRC holds the number of network adapter checksums
          String strLen = realKey.substring(realKey.length() - 2);
          int len = Integer.parseInt(strLen, 16);
          for (int i = 0; i < len; i++) {
              realKey = realKey.substring(0, realKey.length() - 2);
              String checksum = realKey.substring(realKey.length() - 2);
              result.add(0, checksum);
          }
          return result;
      }

    /**
     * Validates a license key.
     * @param key the key to be validated
     * @return <code>true</code> when the key is valid; otherwise, <code>false</code>.
     */
      public static boolean isValidKey(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        // Upper-casing lets lowercase hex keys match computeCrc, whose output is uppercase.
        key = key.toUpperCase();
        // Equals the non-Network pairs plus the count pair and the final pair, which is the
        // shortest key buildKey produces (a key with no adapters).
        int expectedLength = (HardwareData.FieldID.values().length + 1) * pairLength;
        if (key.length() < expectedLength) {
            return false;
        }
        String crc = key.substring(key.length() - pairLength);
        key = key.substring(0, key.length() -  pairLength);
        // the characters right before the CRC (the adapter count) must be hex characters
        int l =  key.length();
        for (int i = 0; i < pairLength; i++){
            char c = key.charAt(l - 1 - i);
            if(!isHexDigit(c))
                return false;
        }
        // The final pair must equal the digest of everything before it, as buildKey wrote it.
        return crc.equals(computeCrc(key));
    }
      
      public static boolean isNonZeroKey(String key){
        if(!isValidKey(key))
            return false;
        // The pair just before the final pair is the adapter count; "00" means the key carries no
        // adapter checksums.
        String long1 = key.substring(key.length() - pairLength * 2, key.length() - pairLength);
        return !long1.equals("00");
    }
    
    private static boolean isHexDigit(char c) {
        return Character.isDigit(c)
               || (c >= 'A' && c <= 'F')
               || (c >= 'a' && c <= 'f');
    }

    private static String computeCrc(String key){
        CRC32 crc = new CRC32();
        crc.update(key.getBytes());
        long value = crc.getValue();
        
        // Folds the 32-bit CRC into one byte: bits 20–23 become the low nibble and bits 4–7 stay
        // as the high nibble. Example: value 0x00A000B0 gives 0xA | 0xB0 = 0xBA, which encodes as
        // "BA".
        long maskA = 0xf00000;
        long maskB = 0xf0;
        long trunc = 0;
        trunc = trunc | ((value & maskA) >> 20 | (value & maskB));
        String encoded = toPaddedHex(trunc, pairLength);
        return encoded;
    }

    /**
     * Left-pads with zeros to at least length digits and upper-cases the result; longer results
     * are not cut, so (5, 2) gives "05" and (0x1FF, 2) gives "1FF".
     */
    static String toPaddedHex(long number, int length) {
        String result = Long.toHexString(number);
        while (result.length() < length) {
            result = "0" + result;
        }
        result = result.toUpperCase();
        return result;
    }

}
