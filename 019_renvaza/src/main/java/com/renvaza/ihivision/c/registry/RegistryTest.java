/*
 * Reads a string value from a subkey under HKEY_LOCAL_MACHINE and prints the first space- or
 * newline-separated token of it to standard output.
 */
package com.renvaza.ihivision.c.registry;

import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This test shows how to use the JNIRegistry API.
 */
public class RegistryTest {
     public static void main(String[] args) {
          // ntGetHiviKey
          RegistryKey HiViSoft = Registry.openSubkey(Registry.HKEY_LOCAL_MACHINE,
          "SOFTWARE\\Renvaza",  1);

          try {
            String toolboxVersions = HiViSoft.getStringValue("ToolboxVersions");
            StringTokenizer st = new StringTokenizer (toolboxVersions," \n");

          System.out.println("Toolbox Versions:");
          try {
              // Only the first token is printed; a value with no tokens makes nextToken throw, and
              // that exception is caught and ignored.
              System.out.println("  "+st.nextToken());
          } catch ( NoSuchElementException e) {
              // Alle Elemente makiert
          }
          } catch (Exception ne)
          {
        	  ne.printStackTrace();
              // Any other exception in the block, including a failed value lookup, prints its
              // stack trace and then a fixed message.
              System.out.println("HiVision ist nicht installiert");
          }

     }
}
