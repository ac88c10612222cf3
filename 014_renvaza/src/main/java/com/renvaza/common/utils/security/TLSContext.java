/*
 * Adjusts JVM-wide security and system properties once, in a static initializer that runs when the
 * class is first loaded. It logs the starting values, then strips SHA1 from the certpath and jar
 * disabled-algorithm lists, strips TLSv1 and TLSv1.1 from the TLS disabled list, and writes an
 * ordered protocol list to two system properties; each step follows a system-property override or
 * its built-in default. Then it logs the explicitly overridden settings, asks a new SSLContext
 * from getSSLContext for its supported protocols, and logs the final state. removeFromCSV does all
 * list editing.
 */
package com.renvaza.common.utils.security;

import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;


/**
 * This class offers methods and a static initializer block for adjusting the Security/SSL settings of the current
 * environment (JVM): legacy algorithms and protocols (SHA1, TLSv1, TLSv1.1) can be re-enabled and TLSv1.3 activated.
 */
public class TLSContext {

  private static final Logger LOGGER = Logger.getLogger(TLSContext.class.getName());


  // Defaults used when the corresponding system property is not set
  private static final boolean reenableSHA1_default = true;
  /**
   * Default for the TLSv1/TLSv1.1 step when tls_v1.reenableUnsecureTLSAlgorithms is unset.
   */
  private static final boolean reenableTLS1_default = true;
  /**
   * Default for putting TLSv1.3 in the client protocol list when tls_v3.client.activate is unset.
   */
  private static final boolean activateTLSv3Client_default = true;


  static {
    try {
      String newLine = System.getProperty("line.separator");
      String line = "=====================================================================================" + newLine;

      StringBuilder message = new StringBuilder();
      message.append(newLine).append(line);
      message.append("Initial SSL Security/System settings:").append(newLine);
      message.append(line);
      message.append("jdk.certpath.disabledAlgorithms: ").append(Security.getProperty("jdk.certpath.disabledAlgorithms")).append(newLine);
      message.append("jdk.jar.disabledAlgorithms: ").append(Security.getProperty("jdk.jar.disabledAlgorithms")).append(newLine);
      message.append("jdk.tls.disabledAlgorithms: ").append(Security.getProperty("jdk.tls.disabledAlgorithms")).append(newLine);
      message.append("https.protocols: ").append(System.getProperty("https.protocols")).append(newLine);
      message.append("jdk.tls.client.protocols: ").append(System.getProperty("jdk.tls.client.protocols")).append(newLine);
      message.append(line);
      // Logged before any change, so later logs can be compared with it.
      LOGGER.info(message.toString());


      // Optional overrides from system properties
      Optional<String> SHA1 = Optional.ofNullable(System.getProperty("sha.reenableUnsecureSHA_Algorithms"));
      Optional<String> TLSv1 = Optional.ofNullable(System.getProperty("tls_v1.reenableUnsecureTLSAlgorithms"));
      Optional<String> TLSv3 = Optional.ofNullable(System.getProperty("tls_v3.client.activate"));

        // parseBoolean is true only for "true" in any case, so a set value such as "yes" turns the
        // step off. An unset property falls back to the default, which is "true".
        if (Boolean.parseBoolean(SHA1.orElse("" + reenableSHA1_default))) {
          // re-enable SHA1
          Security.setProperty("jdk.certpath.disabledAlgorithms", removeFromCSV(Security.getProperty("jdk.certpath.disabledAlgorithms"), "SHA1"));
          // Security.getProperty returns null for an unset property, and removeFromCSV then
          // throws. The outer catch prints it and all later steps are skipped.
          Security.setProperty("jdk.jar.disabledAlgorithms", removeFromCSV(Security.getProperty("jdk.jar.disabledAlgorithms"), "SHA1"));
        }

      List<String > TLS_list = new ArrayList<>();
      TLS_list.add("TLSv1.2");

         // re-enable TLSv1 and TLSv1.1 if desired
         if(Boolean.parseBoolean(TLSv1.orElse(""+ reenableTLS1_default))){
            // Matching is by substring, so removing "TLSv1" also drops any remaining entry that
            // contains it.
            Security.setProperty("jdk.tls.disabledAlgorithms", removeFromCSV(removeFromCSV(Security.getProperty("jdk.tls.disabledAlgorithms"), "TLSv1.1"), "TLSv1"));

            TLS_list.add("TLSv1.1");
            TLS_list.add("TLSv1");
          }

        if(Boolean.parseBoolean(TLSv3.orElse("" + activateTLSv3Client_default))) {
          // Inserted at index 0 so TLSv1.3 leads the list. With all defaults the result is
          // "TLSv1.3,TLSv1.2,TLSv1.1,TLSv1".
          TLS_list.add(0, "TLSv1.3");
        }
        String strTLS_list = TLS_list.stream().collect(Collectors.joining(","));
        System.setProperty("https.protocols",strTLS_list);
        // Both properties always receive the same list.
        System.setProperty("jdk.tls.client.protocols",strTLS_list);

        // Logged only when at least one property was set explicitly. Each section below appears
        // for its own property even if its value turned the step off.
        if(Stream.<Optional<String>>of(TLSv1,  SHA1, TLSv3).anyMatch(s -> s.isPresent())){
          StringBuilder  message2  = new StringBuilder(newLine).append(line);
          message2.append("Override SSL Security/System settings:").append(newLine);
          message2.append(line);

          SHA1.ifPresent(s -> {
            message2.append("jdk.certpath.disabledAlgorithms: ").append(Security.getProperty("jdk.certpath.disabledAlgorithms")).append(newLine);
            message2.append("jdk.jar.disabledAlgorithms: ").append(Security.getProperty("jdk.jar.disabledAlgorithms")).append(newLine);
            });
          TLSv1.ifPresent(s -> {
            message2.append("jdk.tls.disabledAlgorithms: ").append(Security.getProperty("jdk.tls.disabledAlgorithms")).append(newLine);
            });
          TLSv3.ifPresent(s -> {
            message2.append("https.protocols: ").append(System.getProperty("https.protocols")).append(newLine);
            message2.append("jdk.tls.client.protocols: ").append(System.getProperty("jdk.tls.client.protocols")).append(newLine);
            });
              message2.append(line);
              LOGGER.info(message2.toString());
        }

      // Stays "None" if the probe below fails.
      String supportedSSLProtocols_str = "None";
      try{
        SSLContext ctx = getSSLContext();
        // Null arguments make the provider use its default key managers, trust managers and random
        // source.
        ctx.init(null, null, null);
        SSLParameters  sslParams  = ctx.getSupportedSSLParameters();
        supportedSSLProtocols_str  = String.join(",",sslParams.getProtocols());
      } catch(Exception e){
        // Only the exception text is logged. The final settings message is still written.
        LOGGER.log(Level.WARNING, e.toString());
      }
      String settingsMessage =
      (newLine  + line) +
      "this JVM's SSL Security/System settings are now:" + newLine +
      line +
      "jdk.certpath.disabledAlgorithms: " + Security.getProperty("jdk.certpath.disabledAlgorithms") + newLine +
      "jdk.jar.disabledAlgorithms: " + Security.getProperty("jdk.jar.disabledAlgorithms") + newLine +
      "jdk.tls.disabledAlgorithms: " + Security.getProperty("jdk.tls.disabledAlgorithms") + newLine +
      "supported SSL protocols: " + supportedSSLProtocols_str + newLine+
      "https.protocols: " + System.getProperty("https.protocols") + newLine +
      "jdk.tls.client.protocols: " + System.getProperty("jdk.tls.client.protocols") + newLine +
      line;
      LOGGER.info(settingsMessage);
    } catch (Exception e) {
      // Printed, not rethrown, so class initialization completes with whatever properties were
      // already changed.
      e.printStackTrace();
    }

  }

  /**
   * removes every element containing the given name from a comma separated list of elements
   */
  private static String removeFromCSV(String csv, String name){
    // Items are split on "," without trimming and kept as they are. Example: "SSLv3, TLSv1, RC4"
    // with name "TLSv1" gives "SSLv3, RC4".
    return Stream.of(csv.split(",")).filter(item -> item.contains(name)==false).collect(Collectors.joining(","));
  }

  /**
   * Throws NoSuchAlgorithmException if no installed provider supports "TLS".
   */
  public static SSLContext getSSLContext() throws NoSuchAlgorithmException {
    // generic SSLContext for the TLS protocol family
    return SSLContext.getInstance("TLS");
  }

}
