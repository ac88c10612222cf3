package com.renvaza.ihivision.gui.component;

import com.renvaza.common.utils.oem.MajorMinorBugfixVersion;

import java.util.Objects;

public class SubdomainConnectivityGuiInfo {

   private final String ipAddress;
   private final MajorMinorBugfixVersion versionInternal;
   private final int port;

   public final static String DEFAULT_IP_ADDR = "0.0.0.0";
   public final static MajorMinorBugfixVersion DEFAULT_VERSION = new MajorMinorBugfixVersion(0);
   public final static int DEFAULT_PORT = 0;
   /**
    * This field is declared after the three constants it uses, so they are already initialized
    * when static initialization reaches this constructor call.
    */
   public final static SubdomainConnectivityGuiInfo DEFAULT_CONN_GUI_INFO = new SubdomainConnectivityGuiInfo(
         DEFAULT_IP_ADDR, DEFAULT_VERSION, DEFAULT_PORT);

   /**
    * A null address or version throws NullPointerException, and an empty address throws
    * IllegalArgumentException; the port is not range-checked.
    */
   public SubdomainConnectivityGuiInfo(String ipAddress, MajorMinorBugfixVersion versionInternal, int port) {
      this.ipAddress = Objects.requireNonNull(ipAddress, "ipAddress must not be null");
      this.versionInternal = Objects.requireNonNull(versionInternal, "versionInternal must not be null");
      this.port = port;
      if (ipAddress.isEmpty()) {
         throw new IllegalArgumentException("Invalid (empty) IP Address");
      }
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public MajorMinorBugfixVersion getVersionInternal() {
      return this.versionInternal;
   }

   public int getPort() {
      return this.port;
   }

   @Override
   public int hashCode() {
      int hash = 7;
      hash = 23 * hash + Objects.hashCode(this.ipAddress);
      hash = 23 * hash + Objects.hashCode(this.versionInternal);
      // Objects.hashCode boxes the int port, so equal ports give equal hash contributions.
      hash = 23 * hash + Objects.hashCode(this.port);
      return hash;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final SubdomainConnectivityGuiInfo other = (SubdomainConnectivityGuiInfo) obj;
      if (!Objects.equals(this.ipAddress, other.ipAddress)) {
         return false;
      }
      if (!Objects.equals(this.versionInternal, other.versionInternal)) {
         return false;
      }
      if (!Objects.equals(this.port, other.port)) {
         return false;
      }
      return true;
   }

}
