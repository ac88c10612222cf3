package com.renvaza.common.utils.jar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

/**
 * Class for helping with JAR files, like getting the main class.
 *
 */
public class JarHelper {
   /**
    * Read the Java Manifest as string from a jar file
    * <p>
    *
    * @param jarFile the jar file
    * @return manifest string
    */
   public static String getManifest(String jarFile)
   {
         try (
              ZipFile zipFile = new ZipFile(jarFile);)
         {
            InputStream inputStream = zipFile.getInputStream( zipFile.getEntry("META-INF/MANIFEST.MF"));

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            while ( (nRead = inputStream.read() ) >= 0 )
               buffer.write(nRead);
            buffer.flush();
            return new String( buffer.toByteArray() );
         }
         catch (Exception e)
         {
            return null;
        }
    }

   /**
    * Extract the main class from the jar file
    * <p>
    *
    * @param jarFile the jar file
    * @param inFileFormat true = main class in file format (replace . with / )
    *
    * @return name of the main class or null, if there is not one.
    */
   public static String getMainClass(String jarFile, boolean inFileFormat)
   {
       String manifest = getManifest(jarFile);
       if (manifest == null)
          return null;

       StringTokenizer st = new StringTokenizer(manifest, " \n" );
       String cmp = "Main-Class:";

       while (st.hasMoreTokens())
       {
          String currClass = st.nextToken().trim();
          if ( currClass.equalsIgnoreCase( cmp ))
          {
             StringBuilder mainClass = new StringBuilder();
             while (st.hasMoreTokens())
             {
                currClass = st.nextToken().trim();
                if ( currClass.indexOf(':') != -1)
                   break;
                mainClass.append(currClass);
             }

             if (mainClass.length() == 0)
                return null;
             if (inFileFormat)
                return mainClass.toString().replace('.', '/');

             return mainClass.toString();
          }
       }

       return null;
    }

   /**
    * Extract the exception stack trace as string and format it a little bit
    * <p>
    *
    * @param t Throwable to get the trace from.
    *
    * @return readable stack trace
    */
    public static String getExceptionString( Throwable t)
    {
       String ret = t.toString() + "\n";
       StackTraceElement[] ste = t.getStackTrace();

       for (int i = 0 ; i < ste.length; i++)
       {
          ret += "     " + ste[i].toString() + "\n";
       }
       return ret;
    }

    /**
     * Get the reduced start exe environment and filter specific entries but only,
     * if one of the entry will be removed. If no values will be removed, null will
     * be returned.
     * <p>
     *
     * @return environment variables
     */
     public static String [] getReducedStartexeEnv()
     {
        ProcessBuilder processBuilder = new ProcessBuilder();
        Map<String, String> env = processBuilder.environment();
        Set<Map.Entry<String, String>> set = env.entrySet();

        // save size to check if values were removed.
        Integer iSize = set.size();
        List<String> al = new ArrayList<>();

        Iterator<Map.Entry<String, String>> iter = set.iterator();
        while (iter.hasNext()) {
           Map.Entry<String, String> me = iter.next();
           al.add(me.getKey() + "=" + me.getValue());
        }

        List<String> retEntries = Arrays.asList ("AUTOXMSRATIO", "DOLOG", "EXTEND_COMMAND_LINE", "NOXMXTEST", "RESERVEEXTRAJVMMEM",
           "USEMAXMEMJVM", "USEJREHOMEDIR", "USESERVERJVM", "USEARCHJREROOTDIR");

        for (String retEntry : retEntries){
           Iterator<String> it = al.iterator();
           while (it.hasNext()) {
              String sEntry = it.next();
              if (sEntry.startsWith(retEntry)) {
                 it.remove();
              }
           }
        }

        if (al.size() < iSize)
        {
           return al.toArray(new String[al.size()]);
        }
        else {
           return null;
        }
     }

    public static void main(String[] argv)
    {
       System.out.println(getMainClass(argv[0], false));
    }

}
