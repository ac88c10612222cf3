package com.renvaza.network.snmp;

import com.renvaza.common.utils.LibraryHelper;

/**
 * Helpers for receiving traps
 */
public class TrapServiceNative {    

        /**
     * Shared library loader
     */
    static {
      // A load failure is only printed. The class still initialises, and its native methods then
      // fail when called.
      try {
          // All native methods are static synchronized and share the class lock. A
          // receiveTrapNative waiting for a trap blocks setEnabledNative and
          // connectTrapServiceNative until it returns.
          LibraryHelper.loadLibrary("trapservice");
      } catch (Throwable e) {
	e.printStackTrace();
      }	  
    }

    /**
     * Connect
     */
    native public static synchronized boolean connectTrapServiceNative();

    /**
     * Get the next trap
     * Wait until one arrives
     */
    native public static synchronized boolean receiveTrapNative(TrapPduV1Data trapData);

    /**
     * Enable or disable further traps
     */
    native public static synchronized void setEnabledNative(boolean enabled);

}
