/*
 * Extends the SNMP settings of SnmpConfiguration with a user name and password for web access and
 * a second pair for CLI access, so one object holds the credentials for a device.
 * getSnmpConfigurationEntry flattens all of these into a DeviceCredentialsEntry with plain-text
 * passwords. setSnmpConfigurationEntry reads them back, letting the SNMP superclass fill its own
 * fields first. The display helpers share getDisplayPassword, which can replace each password
 * character with a filled circle.
 */
package com.renvaza.ihivision.model;

import com.renvaza.network.snmp.DeviceCredentialsEntry;

import java.net.InetAddress;

public class DeviceCredentials extends SnmpConfiguration {       // separate parameters for Web- & CLI-Access
   /**
    * Starts empty rather than null, so getWebAccessParams and webCliCredentialsAreEqual can call
    * String methods on a newly built object.
    */
   private String webUserName = "";
   private PasswordString webPassword = new PasswordString();
   private String cliUserName = "";
   private PasswordString cliPassword = new PasswordString();



   /**
    * checks some sample strings against the IPv4 address pattern
    */
   public static void main(String[] args) {
      // Expected outcome: the first two match. "1.2.3." fails because the pattern needs at least
      // one digit after every dot, and "1.2." has too few groups.
      String[] ipArr = {"1.2.3.4", "123.123.123.123", "1.2.3.", "1.2."};
      String pattern = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";
      System.err.println("pattern: " + pattern);

      for (int i = 0; i < ipArr.length; i++) {
         System.err.println("ipaddr: " + ipArr[i] + ", matches: " + ipArr[i].matches(pattern));
      }
   }

   /**
    * @return copy of these credentials
    */
   @Override
   public DeviceCredentials clone() {
      // Copies each SNMP field through the superclass getters and setters, then the four web and
      // CLI fields directly.
      DeviceCredentials newCopy = new DeviceCredentials();
      newCopy.setIpAddr(getIpAddr());
      newCopy.setSnmpVersion(getSnmpVersion());
      newCopy.setGetCommunity(getGetCommunity());
      newCopy.setSetCommunity(getSetCommunity());
      newCopy.setUsername(getUsername());
      newCopy.setAuthentication(getAuthentication());
      newCopy.setAuthenticationPassword(getAuthenticationPassword());
      newCopy.setPrivacy(getPrivacy());
      newCopy.setPrivacyPassword(getPrivacyPassword());
      newCopy.setTimeout(getTimeout());
      newCopy.setRetries(getRetries());
      newCopy.setPortNo(getPortNo());
      newCopy.webUserName = webUserName;
      newCopy.webPassword = webPassword;
      newCopy.cliUserName = cliUserName;
      newCopy.cliPassword = cliPassword;
      return newCopy;
   }

   /**
    * @return copy to simple DTO object, <code>null</code> if the address cannot be resolved
    */
   @Override
   public DeviceCredentialsEntry getSnmpConfigurationEntry() {
      DeviceCredentialsEntry entry = new DeviceCredentialsEntry();
      try {
         // getByName throws for a name that cannot be resolved, and the catch below then returns
         // null instead of a half-filled entry.
         entry.setTarget(InetAddress.getByName(getIpAddr()));
         entry.setVersion(getSnmpVersion());
         // PasswordString values are unwrapped with getPassword, so the entry carries the plain
         // text.
         entry.setGetCommunity(getGetCommunity().getPassword());
         entry.setSetCommunity(getSetCommunity().getPassword());
         entry.setUsername(getUsername());
         entry.setAuthentication(getAuthentication());
         entry.setAuthenticationPassword(getAuthenticationPassword().getPassword());
         entry.setPrivacy(getPrivacy());
         entry.setPrivacyPassword(getPrivacyPassword().getPassword());
         entry.setPort(getPortNo());
         entry.setRetries(getRetries());
         entry.setTimeOut(getTimeout());
         entry.setWebUserName(webUserName);
         entry.setWebPassword(webPassword.getPassword());
         entry.setCliUserName(cliUserName);
         entry.setCliPassword(cliPassword.getPassword());
         return entry;
      } catch (Exception ex) {
         return null;
      }
   }

   /**
    * set credentials params from entry
    */
   public void setSnmpConfigurationEntry(DeviceCredentialsEntry entry) {
      // The superclass fills the SNMP fields from the same entry before the web and CLI fields are
      // set here.
      super.setSnmpConfigurationEntry(entry);
      webUserName = entry.getWebUserName();
      // Each password is wrapped in a new PasswordString built from the entry's text.
      webPassword = new PasswordString(entry.getWebPassword());
      cliUserName = entry.getCliUserName();
      cliPassword = new PasswordString(entry.getCliPassword());
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(super.toString());
      // Each web and CLI field is appended after the superclass text and followed by ':'.
      sb.append(webUserName).append(':');
      sb.append(webPassword).append(':');
      sb.append(cliUserName).append(':');
      sb.append(cliPassword).append(':');
      return sb.toString();
   }

   public String getWebAccessParams(boolean maskPw) {
      StringBuilder strBld = new StringBuilder(50);
      strBld.append(webUserName);
      // Example: user "admin" and password "abc" give "admin, ●●●" when masked, while an empty
      // password gives just "admin" with no separator.
      if (webPassword.getPassword().length() != 0) {
         strBld.append(", ").append(getDisplayPassword(webPassword.getPassword(), maskPw));
      }
      return strBld.toString();
   }
   public String getCliAccessParams(boolean maskPw) {
      StringBuilder strBld = new StringBuilder(50);
      strBld.append(cliUserName);
      if (cliPassword.getPassword().length() != 0) {
         strBld.append(", ").append(getDisplayPassword(cliPassword.getPassword(), maskPw));
      }
      return strBld.toString();
   }

   private String getDisplayPassword(String pw, boolean maskPw) {
      if (!maskPw) {
         return pw;
      }

      // One U+25CF per character keeps the length visible, e.g. "secret" becomes six circles.
      StringBuilder strBld = new StringBuilder(pw.length());
      for (int i = 0; i < pw.length(); i++) {
         strBld.append('\u25CF');
      }
      return strBld.toString();
   }

   /**
    * Only the four web and CLI fields are compared, and SNMP settings are ignored. Passwords go
    * through PasswordString.equals and names through String.equals.
    */
   public boolean webCliCredentialsAreEqual(DeviceCredentials entry) {
      if (!webPassword.equals(entry.getWebPassword()))
         return false;
      if (!cliPassword.equals(entry.getCliPassword()))
         return false;
      if (!webUserName.equals(entry.getWebUserName()))
         return false;
      if (!cliUserName.equals(entry.getCliUserName()))
         return false;
      return true;
   }

   public String getWebUserName() {
      return webUserName;
   }

   public void setWebUserName(String pwUsername) {
      this.webUserName = pwUsername;
   }

   public PasswordString getWebPassword() {
      return webPassword;
   }

   public void setWebPassword(PasswordString webPassword) {
      // Stores a new PasswordString made from the argument's text, not the argument object itself.
      this.webPassword = new PasswordString(webPassword.getPassword());
   }

   public String getCliUserName() {
      return cliUserName;
   }

   public void setCliUserName(String cliUserName) {
      this.cliUserName = cliUserName;
   }

   public PasswordString getCliPassword() {
      return cliPassword;
   }

   public void setCliPassword(PasswordString cliPassword) {
      this.cliPassword = new PasswordString(cliPassword.getPassword());
   }

   /**
    * @return the (optionally masked) password, or the not-set marker "-" if it is empty
    */
   public String getWebOrCliPassword(String webPw, boolean maskPw) {
      // Masking runs first, so an empty password gives "-" whether or not it is masked. Despite
      // the parameter name, this also serves CLI passwords.
      webPw = getDisplayPassword(webPw, maskPw);
      if (webPw.isEmpty()) {
         return "-";
      }
      return webPw;
   }

}
