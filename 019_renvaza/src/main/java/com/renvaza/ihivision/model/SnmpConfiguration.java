/*
 * Holds the SNMP settings for one device address: version, get and set communities, SNMPv3 user,
 * authentication and privacy data, separate SNMPv3 trap credentials, and timeout, retries and
 * port. It converts to and from SnmpConfigurationEntry, can derive an SnmpConfigGuess from its
 * credentials, and builds display strings with optional password masking. The version string picks
 * the branch in several methods: "1", "2" and "2c" are treated as community-based. Other values
 * follow the SNMPv3 path or, for display, are reported as empty or wrong. Identity by keyEquals
 * rests on address and port alone.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.KeyComparable;
import com.renvaza.common.utils.SystemPropertyHelper;
import com.renvaza.network.snmp.SnmpConfigurationEntry;

import java.net.InetAddress;

/**
 * Class SnmpConfiguration
 */

public class SnmpConfiguration implements KeyComparable {

  //
  // Fields
  //

  private String ipAddr = "";
  private String snmpVersion = "";
  private PasswordString getCommunity = new PasswordString();
  private PasswordString setCommunity = new PasswordString();
  private String username = "";
  private String authentication = "";
  private PasswordString authenticationPassword = new PasswordString();
  private String privacy = "";
  private PasswordString privacyPassword = new PasswordString();
  /**
   * Timeout and retries come from the system properties ihv.snmp.default.timeout and
   * ihv.snmp.default.retries, with 20 and 3 passed as defaults, and are read for each new
   * instance. getTimeoutStr shows timeout in tenths, so 20 displays as 2.0.
   */
  private int timeout = SystemPropertyHelper.getSystemPropertyIntValue("ihv.snmp.default.timeout", 20);
  private int retries = SystemPropertyHelper.getSystemPropertyIntValue("ihv.snmp.default.retries", 3);
  private int portNo = 161;

  /**
   * Fixed for every instance, so clone has no need to copy it.
   */
  private final String trapSnmpVersion = "V3";
  private String trapUsername = "";
  private String trapAuthentication = "";
  private PasswordString trapAuthenticationPassword = new PasswordString();
  private String trapPrivacy = "";
  private PasswordString trapPrivacyPassword = new PasswordString();

  /**
   * Prints, for a few sample strings, whether each matches a pattern of four dotted digit groups.
   */
  public static void main(String[] args) {
    // just for testing
    String[] ipAddrs = new String[] { "1.2.3.4", "123.123.123.123", "1.2.3.", "1.2." };
    String pattern = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";
    System.err.println("pattern: " + pattern);
    for (int i = 0; i < ipAddrs.length; ++i) {
      System.err.println("ipaddr: " + ipAddrs[i] + ", matches: " + ipAddrs[i].matches(pattern));
    }
  }

  //
  // Constructors
  //
  public SnmpConfiguration() {
  };


  @Override
  public Object clone() {
    // Copies field by field, so the copy holds the very same PasswordString objects as this one.
    // This class's non-trap password setters install new objects rather than change the shared
    // ones.
    SnmpConfiguration object = new SnmpConfiguration();
    object.ipAddr = ipAddr;
    object.snmpVersion = snmpVersion;
    object.getCommunity = getCommunity;
    object.setCommunity = setCommunity;
    object.username = username;
    object.authentication = authentication;
    object.authenticationPassword = authenticationPassword;
    object.privacy = privacy;
    object.privacyPassword = privacyPassword;
    object.timeout = timeout;
    object.retries = retries;
    object.portNo = portNo;
    object.trapUsername = trapUsername;
    object.trapAuthentication = trapAuthentication;
    object.trapAuthenticationPassword = trapAuthenticationPassword;
    object.trapPrivacy = trapPrivacy;
    object.trapPrivacyPassword = trapPrivacyPassword;
    return object;
  }

  //
  // Methods
  //

  public SnmpConfigurationEntry getSnmpConfigurationEntry() {
    SnmpConfigurationEntry ret = new SnmpConfigurationEntry();

    // Any exception, including InetAddress.getByName failing to resolve the address, makes the
    // method return null, so callers must check for null before use.
    try {
      ret.setTarget(InetAddress.getByName(this.ipAddr));
      ret.setVersion(this.snmpVersion);
      ret.setGetCommunity(this.getCommunity.getPassword());
      ret.setSetCommunity(this.setCommunity.getPassword());
      ret.setUsername(this.username);
      ret.setAuthentication(this.authentication);
      ret.setAuthenticationPassword(this.authenticationPassword.getPassword());
      ret.setPrivacy(this.privacy);
      ret.setPrivacyPassword(this.privacyPassword.getPassword());
      ret.setPort(this.portNo);
      ret.setRetries(this.retries);
      ret.setTimeOut(this.timeout);

      return ret;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * The community branch leaves the user name empty, so getDeviceCredentials on the result takes
   * its SNMPv1 path. In both branches readAccess and writeAccess stay false and access stays
   * SNMP_ACCESS_READWRITE. The SNMPv3 branch uses the privacy password, not the authentication
   * password, as the single guess password.
   */
  public SnmpConfigGuess getSnmpConfigGuess(boolean writeAccess) {
    SnmpConfigGuess ret = new SnmpConfigGuess();

    // Versions "1", "2" and "2c" take the community branch, choosing the set or get community
    // by writeAccess. Every other value copies the user, privacy password, privacy and
    // authentication.
    if (this.snmpVersion.equals("1") || this.snmpVersion.equals("2") || this.snmpVersion.equals("2c")) {
      if (writeAccess) ret.setPassword(this.setCommunity.clone());
      else ret.setPassword(this.getCommunity.clone());
    } else {
      ret.setUserName(this.username);
      ret.setPassword(this.privacyPassword.clone());
      ret.setPrivacy(this.privacy);
      ret.setAuthentication(this.authentication);
    }
    return ret;
  }

  /**
   * Needs a non-null entry with a non-null target, or getHostAddress throws; the address is stored
   * as its numeric text. Trap credentials are left as they were, and each password is wrapped in a
   * new PasswordString.
   */
  public void setSnmpConfigurationEntry(SnmpConfigurationEntry entry) {
    ipAddr = entry.getTarget().getHostAddress();
    snmpVersion = entry.getVersion();
    getCommunity = new PasswordString(entry.getGetCommunity());
    setCommunity = new PasswordString(entry.getSetCommunity());
    username = entry.getUsername();
    authentication = entry.getAuthentication();
    authenticationPassword = new PasswordString(entry.getAuthenticationPassword());
    privacy = entry.getPrivacy();
    privacyPassword = new PasswordString(entry.getPrivacyPassword());
    portNo = entry.getPort();
    retries = entry.getRetries();
    timeout = entry.getTimeOut();
  }

  @Override
  public String toString() {
    // Produces
    // ip:version:(user:auth:authPassword:privacy:privacyPassword|get:set):timeout:retries:port,
    // with the PasswordString fields written by their own toString.
    StringBuilder ret = new StringBuilder();
    ret.append(this.ipAddr).append(':');
    ret.append(this.snmpVersion).append(":(");
    ret.append(this.username).append(':');
    ret.append(this.authentication).append(':');
    ret.append(this.authenticationPassword).append(':');
    ret.append(this.privacy).append(':');
    ret.append(this.privacyPassword).append('|');
    ret.append(this.getCommunity).append(':');
    ret.append(this.setCommunity).append("):");
    ret.append(this.timeout).append(':');
    ret.append(this.retries).append(':');
    ret.append(this.portNo);
    return ret.toString();
  }

  /**
   * This method generates the SNMP access data. For SNMPv1 and SNMPv2c it returns "get" and "set" community.
   * For SNMPv3 it returns the user name with authentication and privacy settings.
   * @param hidePasswords
   * @return
   */
  public String getSnmpAccessParams(boolean hidePasswords) {
    // Checked in order: "1", "2" or "2c" give the community text and "3" gives the user text. An
    // empty version gives a fixed notice, and any other value is named, for example "4" gives
    // "Wrong SNMP Version: 4".
    if (snmpVersion.equals("1") || snmpVersion.equals("2") || snmpVersion.equals("2c")) return getSnmpV1AccessParams(hidePasswords);
    else if (this.snmpVersion.equals("3")) return getSnmpV3AccessParams(hidePasswords);
    else if (this.snmpVersion.isEmpty()) return "SNMP Version empty";
    else return "Wrong SNMP Version: " + this.snmpVersion;
  }

  /**
   * Writes the get community, then the set community, with "-" for an empty one. For example, get
   * "public", set empty and hidePasswords true give "●●●●●●, -".
   */
  public String getSnmpV1AccessParams(boolean hidePasswords) {
    StringBuilder ret = new StringBuilder(50);
    String s = getDisplayPassword(this.getCommunity.getPassword(), hidePasswords);
    if (s.length() == 0) ret.append('-');
    else
      ret.append(s);
    ret.append(", ");
    s = getDisplayPassword(this.setCommunity.getPassword(), hidePasswords);
    if (s.length() == 0) ret.append('-');
    else
      ret.append(s);
    return ret.toString();
  }

  /**
   * Starts with the user name and adds authentication and privacy each only when its protocol text
   * is non-empty. For example, user "ops", authentication "MD5" with password "abc", and no
   * privacy give "ops, MD5: abc" when unmasked.
   */
  public String getSnmpV3AccessParams(boolean hidePasswords) {
    StringBuilder ret = new StringBuilder(50);
    ret.append(this.username);
    if (this.authentication.length() != 0) {
      ret.append(", ");
      ret.append(this.authentication);
      ret.append(": ");
      ret.append(getDisplayPassword(this.authenticationPassword.getPassword(), hidePasswords));
    }
    if (this.privacy.length() != 0) {
      ret.append(", ");
      ret.append(this.privacy);
      ret.append(": ");
      ret.append(getDisplayPassword(this.privacyPassword.getPassword(), hidePasswords));
    }
    return ret.toString();
  }

  /**
   * This method returns the SNMPv3 trap credentials in one string.
   *
   * @param hidePasswords
   * @return
   */
  public String getSnmpV3TrapParams(boolean hidePasswords) {
    // Uses the same layout as getSnmpV3AccessParams, but built from the trap fields.
    StringBuilder stringBuilder = new StringBuilder(50);
    stringBuilder.append(this.trapUsername);
    if (this.trapAuthentication.length() != 0) {
      stringBuilder.append(", ");
      stringBuilder.append(this.trapAuthentication);
      stringBuilder.append(": ");
      stringBuilder.append(getDisplayPassword(this.trapAuthenticationPassword.getPassword(), hidePasswords));
    }
    if (this.trapPrivacy.length() != 0) {
      stringBuilder.append(", ");
      stringBuilder.append(this.trapPrivacy);
      stringBuilder.append(": ");
      stringBuilder.append(getDisplayPassword(this.trapPrivacyPassword.getPassword(), hidePasswords));
    }
    return stringBuilder.toString();
  }

  public String getSnmpAdvancedParams() {
    StringBuilder ret = new StringBuilder(50);
    // With default values this yields "2.0, 3, 161": the timeout through getTimeoutStr, then
    // retries and port.
    ret.append(getTimeoutStr()).append(", ");
    ret.append(this.retries).append(", ");
    ret.append(this.portNo);
    return ret.toString();
  }

  public String getIpAddr() {
    return this.ipAddr;
  }

  public void setIpAddr(String ipAddr) {
    this.ipAddr = ipAddr;
  }

  /**
   * An empty version gives "-"; otherwise the version is prefixed, so "2c" gives "V2c".
   */
  public String getSnmpVersionStr() {
    if (this.snmpVersion.length() == 0) return "-";
    else
      return "V" + this.snmpVersion;
  }

  public String getSnmpVersion() {
    return this.snmpVersion;
  }

  public void setSnmpVersion(String snmpVersion) {
    this.snmpVersion = snmpVersion;
  }

  public PasswordString getGetCommunity() {
    return this.getCommunity;
  }

  /**
   * Stores a new PasswordString built from the given text rather than the caller's object, as the
   * set-community, authentication and privacy password setters also do; a null argument throws.
   */
  public void setGetCommunity(PasswordString getCommunity) {
    this.getCommunity = new PasswordString(getCommunity.getPassword());
  }

  public PasswordString getSetCommunity() {
    return this.setCommunity;
  }

  public void setSetCommunity(PasswordString setCommunity) {
    this.setCommunity = new PasswordString(setCommunity.getPassword());
  }

  public String getUsername() {
    return this.username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getAuthentication() {
    return this.authentication;
  }

  public void setAuthentication(String authentication) {
    this.authentication = authentication;
  }

  public PasswordString getAuthenticationPassword() {
    return this.authenticationPassword;
  }

  public void setAuthenticationPassword(PasswordString authenticationPassword) {
    this.authenticationPassword = new PasswordString(authenticationPassword.getPassword());
  }

  public String getPrivacy() {
    return this.privacy;
  }

  public void setPrivacy(String privacy) {
    this.privacy = privacy;
  }

  public PasswordString getPrivacyPassword() {
    return this.privacyPassword;
  }

  public void setPrivacyPassword(PasswordString privacyPassword) {
    this.privacyPassword = new PasswordString(privacyPassword.getPassword());
  }

  public int getTimeout() {
    return this.timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getTimeoutStr() {
    StringBuilder ret = new StringBuilder(10);
    // Integer division and remainder by 10 give one decimal place, so 35 becomes "3.5".
    ret.append(String.valueOf(this.timeout / 10));
    ret.append('.');
    ret.append(String.valueOf(this.timeout % 10));
    return ret.toString();
  }

  public int getRetries() {
    return this.retries;
  }

  public void setRetries(int retries) {
    this.retries = retries;
  }

  public int getPortNo() {
    return this.portNo;
  }

  public String getTrapSnmpVersion() {
    return this.trapSnmpVersion;
  }

  public String getTrapUsername() {
    return this.trapUsername;
  }

  public void setTrapUsername(String trapUsername) {
    this.trapUsername = trapUsername;
  }

  public String getTrapAuthentication() {
    return this.trapAuthentication;
  }

  public void setTrapAuthentication(String trapAuthentication) {
    this.trapAuthentication = trapAuthentication;
  }

  public PasswordString getTrapAuthenticationPassword() {
    return this.trapAuthenticationPassword;
  }

  /**
   * Unlike the non-trap password setters, the trap password setters keep the caller's object
   * itself.
   */
  public void setTrapAuthenticationPassword(PasswordString trapAuthenticationPassword) {
    this.trapAuthenticationPassword = trapAuthenticationPassword;
  }

  public String getTrapPrivacy() {
    return this.trapPrivacy;
  }

  public void setTrapPrivacy(String trapPrivacy) {
    this.trapPrivacy = trapPrivacy;
  }

  public PasswordString getTrapPrivacyPassword() {
    return this.trapPrivacyPassword;
  }

  public void setTrapPrivacyPassword(PasswordString trapPrivacyPassword) {
    this.trapPrivacyPassword = trapPrivacyPassword;
  }

  public void setPortNo(int portNo) {
    this.portNo = portNo;
  }

  /**
   * Hiding gives one ● per char, so only the length stays visible. An empty password stays empty,
   * which lets getSnmpV1AccessParams still show "-".
   */
  private String getDisplayPassword(String password, boolean hidePassword) {
    if (!hidePassword) return password;
    StringBuilder ret = new StringBuilder(password.length());
    for (int i = 0; i < password.length(); ++i) {
      ret.append('\u25CF');
    }
    return ret.toString();
  }

  /**
   * Uses the version passed in, not this object's own, to choose what to compare. In the SNMPv3
   * branch the checks stop early: with empty authentication only user and authentication are
   * compared, and with empty privacy the privacy password is skipped. So two configs with user
   * "ops" and no authentication are equal whatever their passwords.
   */
  public boolean snmpIsEqual(SnmpConfiguration otherConfig, String snmpVersion) {
    if (snmpVersion.equals("1") || snmpVersion.equals("2") || snmpVersion.equals("2c")) {
      if (!this.getCommunity.equals(otherConfig.getGetCommunity())) return false;
      if (!this.setCommunity.equals(otherConfig.getSetCommunity())) return false;
    } else {
      if (!this.username.equals(otherConfig.getUsername())) return false;
      if (!this.authentication.equals(otherConfig.getAuthentication())) return false;
      if (this.authentication.length() == 0) return true;
      if (!this.authenticationPassword.equals(otherConfig.getAuthenticationPassword())) return false;
      if (!this.privacy.equals(otherConfig.getPrivacy())) return false;
      if (this.privacy.length() == 0) return true;
      if (!this.privacyPassword.equals(otherConfig.getPrivacyPassword())) return false;
    }
    return true;
  }

  /**
   * Compares only retries, timeout and port; address, version and credentials are ignored.
   */
  public boolean snmpAdvancedOptionsAreEqual(SnmpConfiguration otherConfig) {
    if (this.retries != otherConfig.retries) return false;
    if (this.timeout != otherConfig.timeout) return false;
    if (this.portNo != otherConfig.portNo) return false;
    return true;
  }

  /**
   * The method checks, whether this SnmpConfiguration is equal to object.
   * The method only checks the system IP-Address and the port number.
   * This is all, that is necessary to identify a SnmpConfiguration in our system for sure.
   *
   * @param object   The object, that might be equal to this SnmpConfiguration.
   *
   * @return          The boolean result of this check.
   *
   * @see com.renvaza.common.utils.KeyComparable#keyEquals(com.renvaza.common.utils.KeyComparable)
   */
  @Override
  public boolean keyEquals(KeyComparable object) {
    // The cast throws ClassCastException for any other KeyComparable, and addresses are compared
    // as plain text.
    SnmpConfiguration sc = (SnmpConfiguration)object;
    return this.ipAddr.equals(sc.ipAddr) && this.portNo == sc.portNo;
  }

  /**
   * True only when the get community is null or empty and the set community is non-null and
   * non-empty.
   */
  public boolean hasOnlySetCommunity() {
    // test, whether only set community is given
    PasswordString pws = this.getSetCommunity(), pwg = this.getGetCommunity();
    if (pwg != null && !pwg.getPassword().isEmpty()) return false;
    if (pws == null || pws.getPassword().isEmpty()) return false;
    return true;
  }
}
