/*
 * Loads MIB files into the shared Mib instance and pulls in missing dependencies from a table of
 * internal MIB names and file paths. loadWithDependedMibs parses the given URLs, then keeps trying
 * to transfer the parsed definitions. Each MIBNotFoundException lists missing MIB names. Each name
 * that is neither loaded nor among the parsed definitions is resolved by loadFromInternalMIB,
 * which calls back into loadWithDependedMibs. The miblist field records every parsed file, and its
 * size shows whether a round added anything.
 */
package com.renvaza.tools.psm.model;

import com.renvaza.network.mib.MIBDefinition;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.MIBNotFoundException;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this manager load all needed mibs. The Mibs can inside or outside of the pretool.
 */
public class MibManager {

    /**
     * Each row holds a MIB name at index 0, compared with missing names, and a file path at index
     * 1, turned into a URL.
     */
    private String [][] internalMibData;

    public MibManager(String[][] internalMibData){
        this.internalMibData = internalMibData;
 

        // Created once and passed to every transfer, with ignoreMultipleDefinitions set to true.
        properties = new Properties();
        properties.setProperty(
                "ignoreMultipleDefinitions",
                Boolean.TRUE.toString());
    }
    /**
     * The Mibs were load here
     */
    private Vector<MIBFiles> miblist = new Vector<MIBFiles>();
    Properties properties ;
    /**
     * Builds a file URL from a path; on MalformedURLException it logs the error and returns null.
     */
    public URL getURL(String mibfile) {
        try {

            return new File(mibfile).toURI().toURL();
        } catch (MalformedURLException ex) {
            Logger.getLogger(MibManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
    /**
     * A linear scan by exact name: true when no definition carries that name, so an empty list
     * always gives true.
     */
    public boolean isMissingIn(List<MIBDefinition> mibDefinitionList, String mibName){
        for (MIBDefinition d : mibDefinitionList) {

                    if (d.getName().equals(mibName))
                        return false;
                }        
        return true;
    }
    public void parseURLs(URL [] urls, List<MIBDefinition> mibEntryList, 
                List<MIBFiles> parsedMiblist) throws MibExceptionURL{
            // Works through the URLs in order. URLs before a failing one have already been added
            // to both lists.
            for (int i = 0; i < urls.length; i++) {
                // read / parse the mib entries
                List<MIBDefinition> v = null;
                try {
                    // Any Throwable from parsing, not only MIB errors, is wrapped with the URL
                    // that failed.
                    v = MIBLoader.parse(urls[i]);
                } catch (Throwable e) {
                    mibEntryList = null;
                    throw new MibExceptionURL(urls[i], e);
                }

                // create mibfile / definition mapping
                MIBFiles m = new MIBFiles(urls[i]);
                Iterator it = v.iterator();
                while (it.hasNext()) {
                    MIBDefinition md = (MIBDefinition) it.next();
                    m.addMIBName(md.getName());
                }
                parsedMiblist.add(m);

                // add the mib entries

                mibEntryList.addAll(v);
            }        
    }

    private void loadFromInternalMIB(String mibname)
            throws MIBNotFoundException, MibException, MibExceptionURL {
            // The first row whose name matches wins, and its file is loaded along with its own
            // dependencies through recursion.
            for (String [] mibdata : internalMibData) {
                if(mibdata[0].equals(mibname)){
                      loadWithDependedMibs(new URL [] {getURL(mibdata[1])});
                      return;
                }
            }
            // Reached only when no row names the MIB; the exception carries that name.
            throw new MIBNotFoundException("", mibname, "");
    }

    /**
     * Example: a file defines A, which imports B. The transfer throws and names B. B is neither
     * loaded nor parsed here, so B's internal file is loaded recursively, miblist grows, and the
     * transfer of A is tried again.
     */
    public void loadWithDependedMibs(URL[] urls) throws MIBNotFoundException, MibException, MibExceptionURL {
        Mib mib = Mib.getMib();
        List<MIBDefinition> mibEntryList = Collections.synchronizedList(new ArrayList<MIBDefinition>());
        List<MIBFiles> parsedMiblist = Collections.synchronizedList(new ArrayList<MIBFiles>());

        try {
        parseURLs(urls, mibEntryList, parsedMiblist);
        // With nothing parsed, no transfer is attempted, but the parsed files are still recorded
        // below.
        if(mibEntryList.size() > 0) {
            while(true) {
                try {
                    // try to transfer to mib
                    MIBLoader.transfer(mib, mibEntryList, properties);
                    break;
                } catch(MIBNotFoundException mibNotFoundEx) {
                    // Size taken before this round; recursive loads append to miblist, so an
                    // unchanged size means nothing new was loaded.
                    int loadedMibCount = miblist.size();
                    Iterator it = mibNotFoundEx.getMIBIterator();
                    while(it.hasNext()) {
                        String mibname = (String) it.next();

                        // first check if the mib is already loaded and
                        // second check, if that mib is already parsed

                        if(mib.isMibLoaded(mibname) == false &&
                                isMissingIn(mibEntryList, mibname)) {
                            try {
                                loadFromInternalMIB(mibname);
                            } catch(MIBNotFoundException ioe) {

                                // Records this call's parsed files before rethrowing the original
                                // exception, so they appear in miblist even when a dependency is
                                // missing.
                                miblist.addAll(parsedMiblist);
                                throw mibNotFoundEx;
                            }
                        }
                    }


                    // stop when no further mib could be loaded
                    if(miblist.size() == loadedMibCount) {
                        break;
                    }
                }
            }
        }
        // Parsed files are recorded only after the transfer loop ends.
        miblist.addAll(parsedMiblist);
        } catch(MIBNotFoundException ex) {
            throw ex;
        } catch(MibExceptionURL ex) {
            throw ex;
        }

    }

    /**
     * Mapping of a mib file to the mib definitions it contains.
     */
    public static class MIBFiles {
        /** pathname */
        URL pathName;

        /** List of all mib definition names defined in this mib file */
        ArrayList<String> mibNames = new ArrayList<String>();

        private MIBFiles(String mibName, URL pathName) {
            this(pathName);
            // The file starts with one known definition name; more can be added with addMIBName.
            mibNames.add(mibName);
        }

        private MIBFiles(URL pathName) {
            this.pathName = pathName;
        }

        public URL getURL() {
            return pathName;
        }

        private String getMIBNames() {
            // Joins the names with ", ", so ["A", "B"] gives "A, B" and an empty list gives "".
            StringBuffer buf = new StringBuffer();
            for (Iterator i = mibNames.iterator(); i.hasNext(); ) {
                Object o = i.next();
                buf.append(o.toString());
                if (i.hasNext()) {
                    buf.append(", ");
                }
            }
            return buf.toString();
        }

        boolean hasName(String mibname) {
            // An exact, case-sensitive match against the names collected during parsing.
            return mibNames.contains(mibname);
        }

        void addMIBName(String mibname) {
            mibNames.add(mibname);
        }
    }

        

}
