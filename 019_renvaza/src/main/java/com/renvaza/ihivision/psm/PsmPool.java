/*
 * Holds the project's PSMs together with the FSMs registered through addFsm, indexes them through
 * a helper, and drives MIB loading, config description loading, icon lookup and property type
 * checks over them. The pool is built with a Project, FSMs are added, and then init must be
 * called: it builds the helper from the PSM list and the FSMs added so far, and until then the
 * lookups return null while loadMibs, initTranslator and icon loading have no helper to use. Every
 * resource lookup goes through a per-PSM streamer that searches the PSM first and then the FSMs
 * listed as its dependencies. loadMibs builds one MIB per FSM, loads each PSM's MIBs on top of
 * those, and installs a hierarchical MIB over all PSM MIBs as the global one.
 */
package com.renvaza.ihivision.psm;

import cmf.psm.mgmtif.dto.FsmDependencyMgmt;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.streamstuff.ResourceStreamer;
import com.renvaza.ihivision.model.Fsm;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.HiVisionRemoteTranslator;
import com.renvaza.ihivision.model.Mib;
import com.renvaza.ihivision.model.Project;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.multiconfig.controller.configdescription.ConfigDescriptionManager;
import com.renvaza.network.mib.HierarchicalMib;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PsmPool {

    /**
     * Source of the PSM list; getPsmList reads it from the project on every call, so it is not
     * cached here.
     */
    private final Project project;
    /**
     * Stays null until init is called; the lookup methods check for this and return null instead.
     */
    private PsmPoolHelper psmHelper;
    /**
     * Holds every FSM added, including ones later marked removed; getFsmList filters those out,
     * while loadConfigDescrFiles iterates this list unfiltered.
     */
    private final List<Fsm> fsmList = new ArrayList<Fsm>();
    private static final Logger LOGGER = Logger.getLogger(PsmPool.class.getPackage().getName());

    public PsmPool(Project project) {
        this.project = project;
    }

    public void init() {
        // Each resource streamer indexes the FSM list in its constructor, so FSMs added after this
        // call are not searched by the streamers.
        this.psmHelper = new PsmPoolHelper(getPsmList(), this.fsmList);
    }

    public void addFsm(Fsm fsm) {
        // A null FSM is rejected up front, so the loops over fsmList never have to handle a null
        // element.
        if (fsm == null) {
            throw new NullPointerException("FSM is null");
        } else {
            this.fsmList.add(fsm);
        }
    }

    /**
     * Before init there is no index, so this method and the two lookups below return null rather
     * than throwing.
     */
    public Psm getPsmByModuleIdentifier(String moduleIdentifier) {
        if (this.psmHelper != null) {
            return this.psmHelper.getPsmFromModuleIdentifier(moduleIdentifier);
        }
        return null;
    }

    public Psm getPsmByPsmDirName(String identifier) {
        if (this.psmHelper != null) {
            return this.psmHelper.getPsmFromDir(identifier);
        }
        return null;
    }

    public Psm getPsmFromType(Psm.DefinedTypes type) {
        return (psmHelper != null) ? this.psmHelper.getPsmFromType(type) : null;
    }

    /**
     * Runs in three passes: group FSM-provided MIBs by their FSM, load each PSM's MIBs with those
     * groups as parents, then install a global MIB over the PSM MIBs. Needs init first, because
     * the streamers come from the helper.
     */
    public void loadMibs() {

        long start = System.currentTimeMillis();
        int totalNumLoadedMibs = 0;

        // sort mibs based on the fsm/psm that provides them

        final Map<String, List<Mib>> mibsPerFsm = new HashMap<String, List<Mib>>();
        // Records which PSM's streamer located each MIB, so that a whole FSM group can later be
        // read through a streamer that is known to reach that FSM.
        final Map<Mib, ResourceStreamer> psmForAccessingMib = new HashMap<Mib, ResourceStreamer>();
        final Map<Psm, ResourceStreamer> streamerForPsm = new HashMap<Psm, ResourceStreamer>();

        for (Psm psm : getPsmList()) {

            if (psm.isRemoved()) {
                continue;
            }

            List<Mib> mibs = psm.getMibList();
            ResourceStreamer psmStreamer = this.psmHelper.getResourceStreamer(psm);
            streamerForPsm.put(psm, psmStreamer);

            for (Mib mib : mibs) {
                // locateResource returns an FSM module identifier only when the MIB file is absent
                // from the PSM itself but present in one of its dependency FSMs. MIBs stored in
                // the PSM give null here and are loaded in the second pass only.
                String fsmId = psmStreamer.locateResource("mib/" + mib.getName());

                if (fsmId != null) {
                    // Two PSMs that both find a MIB in the same FSM add to the same group, keyed
                    // by the FSM module identifier.
                    List<Mib> fsmMibs = mibsPerFsm.get(fsmId);
                    if (fsmMibs == null) {
                        fsmMibs = new ArrayList<Mib>();
                        mibsPerFsm.put(fsmId, fsmMibs);
                    }
                    fsmMibs.add(mib);
                    psmForAccessingMib.put(mib, psmStreamer);
                }
            }
        }

        // load the MIBs of each FSM into one Mib,
        // which is passed as parent when loading the PSM MIBs

        final List<com.renvaza.network.mib.Mib> parentMibs = new ArrayList<com.renvaza.network.mib.Mib>();
        final List<Mib> allFsmMibs = new ArrayList<Mib>();

        // HashMap key order is unspecified, so the order of parentMibs is not tied to the order of
        // PSMs or FSMs.
        for (String fsmId : mibsPerFsm.keySet()) {

            List<Mib> mibs = mibsPerFsm.get(fsmId);
            allFsmMibs.addAll(mibs);

            // Each group is non-empty because a list is only created when a MIB is added to it, so
            // next() is safe here. The first MIB's streamer is used for the whole group, since
            // every MIB in it was found in the same FSM.
            ResourceStreamer psmStreamer = psmForAccessingMib.get(mibs.iterator().next());

            com.renvaza.network.mib.Mib mib = new com.renvaza.network.mib.Mib();
            Psm.loadMibs(mib, psmStreamer, null, mibs);

            parentMibs.add(mib);
        }


        for (Psm psm : getPsmList()) {
            if (psm.isRemoved()) {
                continue;
            }
            // A result of -1 is left out of the total, so only real counts reach the log line.
            int numLoadedMibs = psm.loadMibs(streamerForPsm.get(psm), parentMibs, allFsmMibs);
            if (numLoadedMibs != -1) {
                totalNumLoadedMibs += numLoadedMibs;
            }
        }

        // the global Mib gets all Psm-Mibs as parents

        final List<com.renvaza.network.mib.Mib> parents = new ArrayList<com.renvaza.network.mib.Mib>();
        for (Psm psm : getPsmList()) {
            if (psm.isRemoved()) {
                continue;
            }
            parents.add(psm.getMib());
        }

        // Replaces the process-wide MIB with one whose parents are the MIBs of all PSMs that are
        // not removed.
        HierarchicalMib hm = new HierarchicalMib(parents);
        com.renvaza.network.mib.Mib.setMib(hm);

        long elapsed = System.currentTimeMillis() - start;
        LOGGER.log(
                Level.INFO,
                "Number of loaded MIBs: {0} in {1} seconds",
                new Object[]{totalNumLoadedMibs, elapsed / 1000L});

    }

    public void initTranslator(HiVisionRemoteTranslator translator) {
        translator.setPsmHelper(this.psmHelper);
    }

    public void initIconkit() {
        ImageClassLoader classLoader = new ImageClassLoader(getClass().getClassLoader());
        // Registers the image loader defined below, so icon names that point into a PSM are
        // resolved from that PSM's resources.
        Iconkit.instance().setExternalClassLoader(classLoader);
    }

    /**
     * Collects distinct names in first-seen order across all PSMs; removed PSMs are included, and
     * duplicates are detected with a linear contains check.
     */
    public List<String> getAllPropertyTypeNames() {
        List<String> pt = new ArrayList<String>();
        for (Psm psm : getPsmList()) {
            List<PropertyType> ptl = psm.getPropertyTypeList();
            Iterator<PropertyType> it = ptl.iterator();
            while (it.hasNext()) {
                PropertyType curPt = it.next();
                String ptn = curPt.getName();
                if (!pt.contains(ptn)) {
                    pt.add(ptn);
                }
            }
        }

        return pt;
    }

    /**
     * Returns the first property type in PSM list order whose id matches, or null when none does;
     * removed PSMs are searched too.
     */
    public PropertyType getPopertyType(long propertyTypeId) {
        for (Psm psm : getPsmList()) {
            List ptl = psm.getPropertyTypeList();
            Iterator it = ptl.iterator();
            while (it.hasNext()) {
                PropertyType pt = (PropertyType) it.next();

                if (pt.getPropertyTypeId() == propertyTypeId) {
                    return pt;
                }
            }

        }

        return null;
    }

    public void loadConfigDescrFiles(ConfigDescriptionManager configDescrManager) {
        int totalNumberReadFiles = 0;
        // Both FSMs and PSMs are asked; a result of -1 from either is not added to the total.
        for (Fsm fsm : this.fsmList) {
            int numberReadFiles = fsm.loadMultiConfigFiles(configDescrManager);
            if (numberReadFiles != -1) {
                totalNumberReadFiles += numberReadFiles;
            }
        }
        for (Psm psm : getPsmList()) {
            int numberReadFiles = psm.loadMultiConfigFiles(configDescrManager);
            if (numberReadFiles != -1) {
                totalNumberReadFiles += numberReadFiles;
            }
        }

        LOGGER.log(Level.INFO,
                "Number of loaded ConfigDescrs: {0}",
                totalNumberReadFiles);
        // the manager holds nothing to check before a first description is merged
        if (totalNumberReadFiles > 0) {
            configDescrManager.logFinishCheck();
        }
    }

    public void printAllVariablePropertyTypes(HiVisionRemoteTranslator translator, String lang) {
        System.out.println("PSM-Name , Kontext (\u00fcbersetzt) , interner Name , Anzeigename (\u00fcbersetzt)");
        // Any exception stops the listing partway through and only its stack trace branch is
        // printed to stderr.
        try {
            for (Psm psm : getPsmList()) {
                for (PropertyType ptype : psm.getPropertyTypeList()) {
                    if (ptype.getIsVariable()) {
                        StringBuffer b = new StringBuffer();
                        b.append(psm.getName()).append(",");
                        b.append(translator.getTranslation(ptype.getParentLabel(), lang, "", "")).append(",");
                        b.append(ptype.getName()).append(",");
                        b.append(translator.getTranslation(ptype.getLabel(), lang, "", ""));
                        System.out.println(b);
                    }
                }
            }

        } catch (Exception ex) {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    public int checkPropertyTypes(boolean printSummary, boolean printInfo) {
        int numDeletedPropertyTypes = 0;
        int numDeletedUserDefPropertyTypes = 0;
        int numMissingPropertyTypes = 0;
        for (Psm psm : getPsmList()) {
            // All three checks run before removeDeletedPropertyTypes, so the counts reflect the
            // entries that are about to be removed.
            int delPropertyTypes = psm.checkPropertyTypes(printInfo);
            int delUserDefPropertyTypes = psm.checkUserdefinedPropertyTypes(printInfo);
            int misPropertyTypes = psm.checkUserdefinedPropertyTypesMissingPropertyType(printInfo);
            psm.removeDeletedPropertyTypes();
            // The PSM is written back to the database only when user-defined types were deleted or
            // are missing a property type; deleted plain property types alone do not trigger a
            // write.
            if (delUserDefPropertyTypes > 0 || misPropertyTypes > 0) {
                HiVisionModel.instance().getDbConnection().writeDbPsmAll(psm);
            }

            numDeletedPropertyTypes += delPropertyTypes;
            numDeletedUserDefPropertyTypes += delUserDefPropertyTypes;
            numMissingPropertyTypes += misPropertyTypes;
        }
        if (printSummary) {
            if (numDeletedPropertyTypes > 0) {
                System.err.println("=====================================================================================");
                System.err.println("Found " + numDeletedPropertyTypes + " deleted PropertyTypes");
            } else {
                System.err.println("No deleted PropertyTypes found");
            }
            if (numDeletedUserDefPropertyTypes > 0) {
                System.err.println("=====================================================================================");
                System.err.println("Found " + numDeletedUserDefPropertyTypes + " deleted UserDefPropertyTypes");
            } else {
                System.err.println("No deleted UserDefPropertyTypes found");
            }
            if (numMissingPropertyTypes > 0) {
                System.err.println("=====================================================================================");
                System.err.println("Found " + numMissingPropertyTypes + " missing PropertyTypes of UserDefPropertyTypes");
            } else {
                System.err.println("No missing PropertyTypes of UserDefPropertyTypes found");
            }
            System.err.println("=====================================================================================");
        }
        // The count of missing property types is printed in the summary but is not part of the
        // returned value.
        return numDeletedPropertyTypes + numDeletedUserDefPropertyTypes;
    }

    // support class
    // loads icon resources named "PSM<moduleIdentifier>image" from the matching PSM
    class ImageClassLoader extends ClassLoader {

        public ImageClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            try {
                if (name.startsWith("/com/renvaza/ihivision/data/icons/standard/PSM<")) {
                    name = name.replace("/com/renvaza/ihivision/data/icons/standard/", "");
                }
                if (!name.startsWith("PSM<")) {
                    return null;
                }
                name = name.replace("PSM<", "");

                final String[] tokens = name.split(">");

                // An image path containing a further ">" gives more than two tokens and is
                // rejected.
                if (tokens.length != 2) {
                    return null;
                }

                // Uses the outer pool's helper, so this loader only works after init; before init
                // the null helper throws, and the catch below turns that into null.
                Psm psm = psmHelper.getPsmFromModuleIdentifier(tokens[0]);

                if (psm == null) {
                    return null;
                }

                String imgName = tokens[1];

                // A leading slash is dropped before the name is handed to the PSM streamer.
                if (imgName.startsWith("/")) {
                    imgName = imgName.substring(1);
                }

                InputStream is = psmHelper.getResourceStreamer(psm).getResourceAsStream(imgName);

                if (is == null) {
                    LOGGER.log(
                            Level.WARNING,
                            "Image not found: PSM: {0}, image: {1}",
                            new Object[]{tokens[0], imgName});

                }

                return is;

            } catch (Exception e) {
                // ignore
                return null;
            }
        }

    }

    /**
     * Gets the psmList of the project
     *
     */
    public List<Psm> getPsmList() {
        return project.getPsmList();
    }

    public List<Fsm> getFsmList()// Gets an unmodifiable list of the FSMs that are not removed
    {
        List<Fsm> ret = new ArrayList<Fsm>();
        for (Fsm fsm : this.fsmList) {
            if (!fsm.isRemoved()) {
                ret.add(fsm);
            }
        }

        return Collections.unmodifiableList(ret);
    }

    /**
     * Serves resources for one PSM, falling back to the FSMs that the PSM lists as dependencies.
     * FSMs are indexed by module identifier, and when two FSMs share an identifier the later one
     * wins.
     */
    private static class PsmResourceStreamer implements ResourceStreamer {

        private final Psm psm;
        private final Map<String, Fsm> fsmByModId = new HashMap<String, Fsm>();
        private List<FsmDependencyMgmt> fsmDependencies;

        public PsmResourceStreamer(Psm psm, List<? extends Fsm> fsmList) {
            this.psm = psm;
            for (Fsm fsm : fsmList) {
                this.fsmByModId.put(fsm.getModuleIdentifier(), fsm);
            }

        }

        /**
         * The dependency list is fetched on first use and then cached for the lifetime of this
         * streamer.
         */
        private List<FsmDependencyMgmt> getFsmDependencies() {
            if (this.fsmDependencies == null) {
                this.fsmDependencies = psm.getPsmHandler().getPsm().getFsmDependencyList();
            }
            return this.fsmDependencies;
        }

        @Override
        public InputStream getResourceAsStream(String name) {

            InputStream is = this.psm.getResourceAsStream(name);
            if (is != null) {
                LOGGER.log(Level.FINE, "resource {0} found in PSM {1}", new Object[]{name, psm.getName()});
                return is;
            } else {
                LOGGER.log(Level.FINE, "resource {0} not found in PSM {1}", new Object[]{name, psm.getName()});
            }


            // Dependencies are tried in list order, and the first FSM that has the resource wins.
            // Dependencies whose module is not among the registered FSMs are skipped.
            for (FsmDependencyMgmt fsmDependencyMgmt : getFsmDependencies()) {
                final String fsmId = fsmDependencyMgmt.getModuleName();
                final Fsm fsm = this.fsmByModId.get(fsmId);
                if (fsm != null) {

                    LOGGER.log(Level.FINE, "searching {0} in FSM {1}", new Object[]{name, fsm.getName()});

                    is = fsm.getResourceAsStream(name);
                    if (is != null) {

                        LOGGER.log(Level.FINE, "found {0} in FSM {1}", new Object[]{name, fsm.getName()});
                        break;
                    } else {
                        LOGGER.log(Level.FINE, "{0} not found in FSM {1}", new Object[]{name, fsm.getName()});
                    }

                }
            }

            // Null when neither the PSM nor any registered dependency FSM has the resource.
            return is;
        }

        /**
         * PSM and FSM resources are served as streams only, so there is no URL for them.
         */
        @Override
        public URL getResource(String name) {
            return null;
        }

        @Override
        public String locateResource(String name) {
            InputStream is = this.psm.getResourceAsStream(name);
            try {

                if (is != null) {
                    return null;
                }

                for (FsmDependencyMgmt fsmDependencyMgmt : getFsmDependencies()) {
                    final String fsmId = fsmDependencyMgmt.getModuleName();
                    final Fsm fsm = this.fsmByModId.get(fsmId);
                    if (fsm != null) {
                        is = fsm.getResourceAsStream(name);
                        if (is != null) {
                            return fsmId;
                        }
                    }
                }

                return null;
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Index built once from the PSM and FSM lists, by directory, name, module identifier and
     * defined type, plus one resource streamer per PSM. If two PSMs share a key, the later one in
     * the list replaces the earlier in that map.
     */
    public static class PsmPoolHelper implements PsmHelper {

        private final List<Psm> psmList;
        private final Map<String, Psm> psmByDir = new HashMap<String, Psm>();
        private final Map<String, Psm> psmByName = new HashMap<String, Psm>();
        private final Map<String, Psm> psmByModId = new HashMap<String, Psm>();
        private final Map<Psm, ResourceStreamer> loaderByPsm = new HashMap<Psm, ResourceStreamer>();
        private final Map<Psm.DefinedTypes, Psm> psmByType = new HashMap<Psm.DefinedTypes, Psm>();

        public PsmPoolHelper(List<? extends Psm> psmList, List<? extends Fsm> fsmList) {
            // This is a read-only view over the given list rather than a copy, but the maps below
            // are filled only here, so PSMs added later cannot be found through them.
            this.psmList = Collections.unmodifiableList(psmList);
            for (Psm psm : psmList) {
                this.loaderByPsm.put(psm, new PsmResourceStreamer(psm, fsmList));
                this.psmByDir.put(psm.getPsmDir(), psm);
                this.psmByName.put(psm.getName(), psm);
                this.psmByModId.put(psm.getModuleIdentifier(), psm);
                // PSMs of type other are not indexed by type, so getPsmFromType(other) always
                // returns null.
                if (!psm.getDefType().equals(Psm.DefinedTypes.other)) {
                    this.psmByType.put(psm.getDefType(), psm);
                }
            }

        }

        @Override
        public Psm getPsmFromDir(String dir) {
            return this.psmByDir.get(dir);
        }

        @Override
        public Psm getPsmFromName(String name) {
            return this.psmByName.get(name);
        }

        @Override
        public Psm getPsmFromModuleIdentifier(String moduleIdentifier) {
            return this.psmByModId.get(moduleIdentifier);
        }

        @Override
        public List<Psm> getPsmList() {
            return this.psmList;
        }

        @Override
        public ResourceStreamer getResourceStreamer(Psm psm) {
            return this.loaderByPsm.get(psm);
        }

        public Psm getPsmFromType(Psm.DefinedTypes type) {
            return this.psmByType.get(type);
        }

    }
}
