package com.renvaza.common.utils.jar;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The Java signature of a jar file.
 *
 */
public final class JarSignature {
   private JarFile jarFile;
   private String signer;
   private boolean selfSigned;

   /**
    * Create JarSignature object.
    *
    * @param fileName the file name
    * @throws IOException error reading jar file
    */
   public JarSignature(String fileName) throws IOException {
      jarFile = new JarFile(fileName);
      getSignerCompanyName();
   }

   /**
    * Get the signer name.
    *
    * @return signer name.
    */
   public String getSigner() {
      return signer;
   }

   /**
    * Check if the jar file is self signed.
    *
    * @return true if self signed
    */
   public boolean isSelfSigned() {
      return selfSigned;
   }

   /**
    * Check if the jar is signed by a specified person or company.
    *
    * @param signerToCheck the name of the person or company
    * @return true if the signer of the jar file starts with signerToCheck.
    * @throws IOException the failure occurred reading the file
    */
   public boolean isSignedBy(String signerToCheck) throws IOException {
      return signer != null && signerToCheck != null
            && signer.startsWith(signerToCheck);
   }

   /**
    * Read the companyName from the companies certificate.
    *
    * @throws IOException error reading jar file
    */
   public void getSignerCompanyName() throws IOException {

      try {
         Certificate[] certs = findCertificates(jarFile);

         jarFile.close();

         for (Certificate cert : certs) {
            try {
               X509Certificate x509 = (X509Certificate) cert;
               String sCAName = x509.getSubjectDN().getName();

               // If subject CA name equals issuer name, we got a self signed
               // certificate.
               if (sCAName == null) {
                  sCAName = "";
               }
               if (sCAName.equals(x509.getIssuerDN().getName())) {
                  selfSigned = true;
                  continue;
               }

               selfSigned = false;
               signer = getCN(sCAName);

               break;
            }
            catch (java.lang.ClassCastException e) {
               // nothing
            }
         }
      }
      catch (Exception e) {
         // nothing
      }
   }

   /**
    * Find the certificates of the jar file.
    *
    * @param jar file
    * @return certificates of the first signed entry, or null
    * @throws IOException i/o exception
    */
   private static Certificate[] findCertificates(JarFile jar) throws IOException {
      boolean bGot = false;

      // first make sure that this JAR is signed
      Enumeration<JarEntry> entries = jar.entries();
      while (entries.hasMoreElements()) {
         JarEntry entry = entries.nextElement();
         String name = entry.getName();
         if (name.endsWith(".RSA")) {
            bGot = true;
            break;
         }
      }
      if (!bGot) {
         return null;
      }

      // get an iterator for the Jar file entries
      entries = jar.entries();
      while (entries.hasMoreElements()) {
         JarEntry entry = entries.nextElement();
         InputStream in = jar.getInputStream(entry);
         // the entry has to be read completely before its certificates are available
         while(in.read() >= 0)
         {}
         in.close();
         if (entry.getCertificates() != null) {
            return entry.getCertificates();
         }
      }
      return null;
   }

   /**
    * Extract common name (CN) from distinguished name (DN).
    *
    * @param name DN
    * @return return common name
    * @throws InvalidNameException name invalid format
    */
   private static String getCN(String name) throws InvalidNameException {
      // Extract the CN from the Company Name.
      LdapName ldapDN = new LdapName(name);
      for (Rdn rdn : ldapDN.getRdns()) {
         if (rdn.getType().equals("CN")) {
            return rdn.getValue().toString();
         }
      }
      return "";
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      return jarFile.getName() + ": signer=" + signer + ", self-Signed="
            + selfSigned;
   }

   /**
    * Main program.
    *
    * @param argv the arguments
    */
   public static void main(String[] argv) {
      try {
         JarSignature s = null;
         s = new JarSignature("/opt/ihivision/lib/IndHiVisionSource.jar");
         System.out.println(s);
         s = new JarSignature("/home/jdoe/AfsViewSource.jar");
         System.out.println(s);
         s = new JarSignature("/home/jdoe/ConneXiumNetManagerSource.jar");
         System.out.println(s);
         JarSignature s1 = new JarSignature(
               "/home/jdoe/java/trunk/oem-vendor-ihivision/gensrc/psm-v1-psm-bat54rail.jar");
         System.out.println(s1);
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }
}
