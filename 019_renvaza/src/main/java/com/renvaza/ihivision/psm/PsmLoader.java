package com.renvaza.ihivision.psm;

import cmf.base.modular.IModuleReference;
import cmf.core.CmfContainer;
import cmf.core.pool.PoolOptions;
import cmf.psm.mgmtif.AgentHandlerMgmtIf;
import cmf.psm.mgmtif.DeviceHandlerMgmtIf;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;
import cmf.psm.mgmtif.dto.PsmMgmt;

import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.AgentHandler;
import com.renvaza.ihivision.model.DeviceHandler;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.Fsm;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.PsmFileService;
import com.renvaza.ihivision.model.PsmFileServiceImpl;
import com.renvaza.ihivision.model.PsmImportManager;
import com.renvaza.ihivision.model.PsmImportManagerImpl;
import com.renvaza.ihivision.model.PsmVerifier;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.service.kernel.IndHiVisionKernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * Class to load PSMs, FSMs and Adapters.
 *
 */
public class PsmLoader {

    
    private final IndHiVisionKernel kernel;
    private final HiVisionModel model;
    private final List<String> psmList = new ArrayList<>();
    private final Map<String, PsmInfo> psmInfos = new HashMap<>();
    static final Logger LOGGER = Logger.getLogger(PsmLoader.class.getName());
    
    /** File name of the PSM list */
    public static final String psmListFileName = "psmlist.txt";
    /** File name of the FSM list */
    public static final String fsmListFileName = "fsmlist.txt";
    
    private static final String pathMarker = "PATH:";
    
    private final String sourceJarSigner;

    /**
     * Constructor.
     * @param kernel the kernel
     * @param model the model
     * @param sourceJarSigner the signer required for the PSM JAR files
     */
    public PsmLoader(IndHiVisionKernel kernel, HiVisionModel model, String sourceJarSigner) {
        this.kernel = kernel;
        this.model = model;
        this.sourceJarSigner = sourceJarSigner;
    }

    /**
     * psmList is cleared even when reading fails, leaving it empty.
     */
    private boolean loadPsmListTxt() {
        List<String> psms = getPsmsFromFileList();
        psmList.clear();
        if (psms != null) {
            psmList.addAll(psms);
            return true;
        }
        return false;
    }

    /**
     * Loads the list of PSM file names to load from the PSM list file,
     * @return  the list of PSM file names or null if the list
     *          could not be loaded
     */
    public static List<String> getPsmsFromFileList() {
        // The kernel PSM is always the first entry. List entries follow in file order, and
        // duplicates are kept.
        List<String> result = new ArrayList<String>();
        
        // add kernel psm by default
        result.add("psm-v1_kernel." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX);
        
        File file = getPsmListFile();
        if (file == null) {
            LOGGER.severe("PSM List not found!");
            // A missing list returns null, not the kernel-only list.
            return null;
        }
        
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            LOGGER.severe("Cannot read PSM list!");
            return null;
        }
        
        String psmFileName;
        try {
            while ((psmFileName = reader.readLine()) != null) {
                psmFileName = psmFileName.trim();
                // After trimming, blank lines and lines starting with '#' are skipped.
                if (!psmFileName.isEmpty() && !psmFileName.startsWith("#")) {
                    result.add(psmFileName);
                }
            }
        } catch (IOException e) {
            LOGGER.severe("Read error!");
            // A read error discards everything read so far and returns null. The reader is still
            // closed in finally.
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {}
        }
        
        return result;
    }

    /**
     * Returns the PSM list file
     * 
     * @return  the PSM list file
     */
    public static File getPsmListFile() {
        return FileSystemHelper.findFile(psmListFileName);
    }

    /**
     * Loads the PSMs.
     *
     * @return the number of PSMs that have been newly loaded or updated
     */
    public int loadPsms() {

        PsmFileService psmFileService = new PsmFileServiceImpl();
        PsmImportManager psmManager = new PsmImportManagerImpl(null, psmFileService, sourceJarSigner);
        psmManager.moveImportedPsmFiles();
        // When the system property ihv.kernel.testpsm is set, psmlist.txt is not read. The list
        // becomes the kernel PSM plus the given path.
        if (!checkLoadTestPsm()) {
            loadPsmListTxt();
        }

        return loadOrUpdateOrRemovePsms();
    }

    private void initCmf() {

        // product name and major.minor version select the OEM specific CMF properties folder
        String pathSuffix =    IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER") 
                             + "-" 
                             + IndHiVisionConstants.IHV_VERSION_DISPLAY_MAJMIN; // major.minor version
        
        CmfContainer.init(new String[] {
            "cmf.kernel.agent",
            "cmf.psm.traps",
            "cmf.psm.mgmtif",
            "cmf.psm.mgmtif.dto"
        }, pathSuffix);

        // The agent and device handlers are registered before the raw JARs and the adapter are
        // loaded.
        CmfContainer.registerInfrastructure(AgentHandlerMgmtIf.class.getName(), new AgentHandler(model.getProject()));
        CmfContainer.registerInfrastructure(DeviceHandlerMgmtIf.class.getName(), new DeviceHandler(model.getProject()));

        loadRaw(new String[] {
            "cmf-adapter-base.jar",
            "cmf-management-if.jar",
            "cmf-module-if.jar",
            "cmf-psm-management-if.jar"
        });
    }
    
    private void loadRaw(String[] fileNames) {
        
        for (String fileName : fileNames) {
            File file = FileSystemHelper.findFile(fileName);
            LOGGER.log(Level.INFO, "search for {0}: {1}", new Object[] {fileName, file});
            CmfContainer.loadRaw(file);
        }
    }
    
    /**
     * Starts the FSMs.
     */
    public void loadFsms() {
        
        // The CMF container is only initialized here, together with the handler registration and
        // raw JAR loading. loadRawCmfPsm then opens modules through CmfContainer.
        initCmf();

        LOGGER.info("Checking FSMs...");
        
        final File file = FileSystemHelper.findFile(fsmListFileName);
        if (file == null) {
            LOGGER.severe("FSM List not found!");
            return;
        }
        
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            LOGGER.severe("Cannot read FSM list!");
            return;
        }
        
        final List<String> fsmList = new ArrayList<>();
        String fsmFileName;
        try {
            while ((fsmFileName = reader.readLine()) != null) {
                fsmFileName = fsmFileName.trim();
                // Same filter as the PSM list: blank and '#' lines are skipped.
                if (fsmFileName.length() > 0 && fsmFileName.charAt(0) != '#') {
                    fsmList.add(fsmFileName);
                }
                    
            }
        } catch (IOException e) {
            // On a read error no FSM is loaded and the adapter is not started.
            LOGGER.severe("Read error!");
            return;
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {}
        }
        
        LOGGER.info("Loading FSMs...");
        LOGGER.log(Level.INFO, "FSMs to load: {0}", fsmList);
        // Only FSM files that are found go into the pool. Each of them is also added to the
        // project as an Fsm.
        List<File> fsmPool = loadRawCmfFsms(fsmList);
        startCmfAdapter(fsmPool);
    }

    /**
     * Any failure, including a missing adapter JAR, is only logged and loading continues.
     */
    private void startCmfAdapter(List<File> fsmPool) {
        File adapterFile;
        try {
            adapterFile = FileSystemHelper.findFile("psm-v1-adapter.jar");
            if (adapterFile == null) {
                throw new UnsupportedOperationException("Adapter not found: psm-adapter-v1.jar");
            }
            CmfContainer.startAdapter(adapterFile.getAbsoluteFile().getCanonicalFile(), fsmPool);
            
        } catch (Exception e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }
    }
    
    
    private boolean checkLoadTestPsm() {
        String pathToTestPsm = System.getProperty("ihv.kernel.testpsm");
        if (pathToTestPsm != null) {
            psmList.clear();
            psmList.add("psm-v1_kernel." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX);
            // The marker makes getPsmFile use the value as a literal path instead of searching for
            // it.
            psmList.add(pathMarker + pathToTestPsm);
            return true;
        }
        return false;
    }
    
    /**
     * Loads the PSMs by starting the PSM "bundles".
     * @return the number of PSMs that have been newly loaded or updated
     */
    private int loadOrUpdateOrRemovePsms() {
        final long start = System.currentTimeMillis();
        
        LOGGER.info("Checking PSMs...");
        
        // set of PSM file names to calculate signatures
        List<String> listFileNamesPsmsToLoad = new ArrayList<>();

        // calculate the signatures of all psms
        for (String psmFileName : psmList) {
            // Check PSM file
            File f = getPsmFile(psmFileName);
            if (f != null) {
                listFileNamesPsmsToLoad.add(f.getAbsolutePath());
            } else {
                LOGGER.log(Level.WARNING, "PSM {0} not found", psmFileName);
            }
        }
        LOGGER.info("Pre-calculating JAR signatures...");
        // Signatures of all resolvable files are computed in one batch before each PSM is verified
        // in loadRawCmfPsm. Files that are not found are left out.
        PsmVerifier.preCalcSignatures(listFileNamesPsmsToLoad);
        
        psmInfos.clear();
        
        PoolOptions options = new PoolOptions(true, true, true);
        
        for (String psmFileName : psmList) {
            try {
                PsmInfo info = loadRawCmfPsm(psmFileName, options);
                if (info != null) {
                    // Keyed by module name, so a later list entry with the same module name
                    // replaces the earlier one.
                    psmInfos.put(info.moduleRef.getModuleName(), info);
                } else {
                    LOGGER.log(Level.WARNING, "PSM {0} not found", psmFileName);
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Error loading PSM: {0}", psmFileName);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            }
        }
        
        // New PSM either by moduleIdentifier or by matching PsmDir -> change moduleIdentifier of existing PSM
        // Update PSM - moduleIdentifier found.
        // Remove PSM - need more info to match;
        //  - no moduleIdentifier in current DB PSM & no PsmDir -> old PSM; either Ihv11 (no PsmDir in DB) or prev. transform failed
        //  - moduleIdentifier not found in modVersion AND (PsmDir empty in DB | [PsmDir not empty in DB but not matching any active PsmDir])
        //    -> remove psm
        List<PsmInfo> listNewPsms = new ArrayList<>();          // PSMs to create
        List<PsmInfo> listUpdatePsms = new ArrayList<>();       // PSMs to update
        List<String> listRemovePsmsByModuleIdentifier = new ArrayList<>();  // PSMs to remove because moduleIdentifier not found
        List<String> listRemovePsmsByPsmDir = new ArrayList<>();            // PSMs to remove because no PsmDir nor mIdentifier in DB
        
            // Everything from here up to transactionEnd runs inside one DB transaction.
            model.getDbConnection().transactionBegin();
            
        // getPsm() is called once per handler. All later steps reuse this cached PsmMgmt.
        Map <PsmHandlerMgmtIf, PsmMgmt> psmMgmtByHandler = new HashMap<>();
        // PSMs to create, update and analyse for removal
        for (PsmInfo psmInfo : psmInfos.values()) {
            PsmMgmt psmMgmt = psmInfo.psmHandler.getPsm();
            psmMgmtByHandler.put(psmInfo.psmHandler, psmMgmt);
            
            // A known module identifier means update. Otherwise a non-empty PsmDir is matched
            // against the DB, and a hit takes the new module identifier and is also treated as an
            // update. Without a PsmDir, the lookup by identifier is repeated and gives the same
            // null, so the PSM is new.
            if (model.getPsmByModuleIdentifier(psmInfo.moduleRef.getModuleName()) == null) {
                // modVersion not found
                Psm psm;
                String psmDir = psmMgmtByHandler.get(psmInfo.psmHandler).getPsmDir();
                if (psmDir != null && !psmDir.isEmpty()) {
                    psm = model.getPsmByPsmDir(psmDir);
                } else {
                    psm = model.getPsmByModuleIdentifier(psmInfo.moduleRef.getModuleName());
                }
                if (psm == null) {
                    // new psm to import
                    listNewPsms.add(psmInfo);
                } else {
                    // update psm by psm dir match, corresponding dbPsm has not been reported before
                    psm.setModuleIdentifier(psmInfo.moduleRef.getModuleName());
                    listUpdatePsms.add(psmInfo);
                }
            } else {
                listUpdatePsms.add(psmInfo);
            }
        }
        
        // PSMs to check for removal
        // DB PSMs that need to be checked if they can be removed, i.e. moduleIdentifier nor PsmDir in current PSM list (this also serves as IHiV11 to new schema migration)
        for (Psm psm: model.getAllPsmList()) {
            final String moduleIdentifier = psm.getModuleIdentifier();
            final String psmDir = psm.getPsmDir();
            boolean found = false;
            for (PsmInfo psmInfo : psmInfos.values()) {
                if (!moduleIdentifier.isEmpty() && psmInfo.moduleRef.getModuleName().equals(moduleIdentifier)) {
                    found = true;
                    // A PSM marked removed that is back in the list is revived and flagged
                    // needsUpdate. This makes the update pass below force an update even when its
                    // version is unchanged.
                    if (psm.isRemoved()) {   // reload Psms marked as removed from report in DB since they are still in psm list
                        psm.setRemoved(false);
                        psm.setNeedsUpdate(true);
                        model.getDbConnection().writeDbPsmAll(psm);
                        System.err.println("psm removed: " + psm.getModuleIdentifier());
                    }
                }
                // IHiv11 to schema migration
                PsmMgmt psmMgmt = psmMgmtByHandler.get(psmInfo.psmHandler);
                if (psmMgmt == null) continue;
                try {
                    if (!psmDir.isEmpty() && psmDir.equals(psmMgmtByHandler.get(psmInfo.psmHandler).getPsmDir())) {
                        found = true;
                        if (psm.isRemoved()) {   // reload Psms marked as removed from report in DB since they are still in psm list
                            psm.setRemoved(false);
                            psm.setNeedsUpdate(true);
                            model.getDbConnection().writeDbPsmAll(psm);
                            System.err.println("psm removed: " + psm.getModuleIdentifier());
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
            
            if (!found) {
                if (!moduleIdentifier.isEmpty()) {
                    listRemovePsmsByModuleIdentifier.add(moduleIdentifier);
                } else {
                    listRemovePsmsByPsmDir.add(psmDir);
                }   
            }
        }
        
        System.err.println("##############################################################################################");
        System.err.println("psmlist: " + psmList.size());
        System.err.println("new:     " + listNewPsms.size());
        System.err.println("update:  " + listUpdatePsms.size());
        System.err.println("remove:  " + (listRemovePsmsByModuleIdentifier.size() + listRemovePsmsByPsmDir.size()));
            
        // Counts new PSMs plus PSMs actually updated in the update pass.
        int numChangedPsms = 0; // number of newly imported Psms (+ new schema updated)
        //
        // Load (and transform) new PSMs
        //
        LOGGER.info("Loading PSMs...");
        LOGGER.log(Level.INFO, "PSMs to load: {0}", new Object[] {listNewPsms});
        for (PsmInfo psmInfo : listNewPsms) {    
            kernel.setStatusMessage("KERNEL_STATUS_LOADING_PSMS");
            Psm psm = getOrCreatePsm(psmInfo, psmMgmtByHandler.get(psmInfo.psmHandler));
            if (psm != null) {
                numChangedPsms++;
                model.addSnmpConfig(psm);
            }
        }

        //
        // Check which PSMs must be updated
        // A schema update may happen when the respective psm is explicitly set as NEED_UPDATE
        //
        boolean dbVersionChanged = (kernel.getOrigDbVersion() > 0 && kernel.getOrigDbVersion() != IndHiVisionConstants.DB_SCHEMA_VERSION.getInt().intValue());
        // Without a DB version change, PSMs whose handler version equals the stored version are
        // only refreshed and then dropped. The i-- after the remove keeps the next element from
        // being skipped.
        for (int i = 0; i < listUpdatePsms.size(); i++) {
            PsmInfo psmInfo = listUpdatePsms.get(i);
            if (!dbVersionChanged && !psmNeedsUpdate(psmInfo.moduleRef.getModuleName(), psmMgmtByHandler.get(psmInfo.psmHandler))) {
                getOrCreatePsm(psmInfo, psmMgmtByHandler.get(psmInfo.psmHandler));   // MAY update the PSM if for example the PSM path has changed
                listUpdatePsms.remove(i);
                i--;
            }
        }

        //
        // Update PSMs
        // If a DB schema update was done since initial PSM transformation for new Psms, the schema must be updated when updating Psms
        // Note: updatePsm() may update the PSM schema
        //
        LOGGER.info("Updating PSMs...");
        LOGGER.log(Level.INFO, "PSMs to update: {0}", new Object[] {listUpdatePsms});
        for (int i = 0; i < listUpdatePsms.size(); i++) {
            
            PsmInfo psmInfo = listUpdatePsms.get(i);     
            // Integer percentage of PSMs already processed. With 4 entries this shows 0, 25, 50
            // and 75 and never reaches 100. The size is non-zero inside the loop.
            kernel.setStatusMessage("${KERNEL_STATUS_UPDATE_PSMS}: " + (100 * i / listUpdatePsms.size()) + "%");
             
            final String moduleName = psmInfo.moduleRef.getModuleName();
            // The DB PSM must exist here. Update entries either matched by identifier or had their
            // identifier set during classification.
            if (updatePsm(moduleName, psmMgmtByHandler.get(psmInfo.psmHandler), dbVersionChanged || model.getPsmByModuleIdentifier(moduleName).isNeedsUpdate())) {
                numChangedPsms++;
            }
        }

        String userName = kernel.getUserName();     
        // The event is emitted after new and updated PSMs are processed, before removals.
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO, userName, "EVENT_KERNEL", "", "EVENT_PSMS_LOADED");

        //
        // Remove PSMs no longer in list
        //
        for (String moduleIdentifier : listRemovePsmsByModuleIdentifier) {
            final Psm psm = model.getPsmByModuleIdentifier(moduleIdentifier);
            checkPsmForDeletion(psm);
        }
        for (String psmDirName : listRemovePsmsByPsmDir) {
            final Psm psm = model.getPsmByPsmDir(psmDirName);
            checkPsmForDeletion(psm);
        }
        // The project and PSMs are written whenever anything was queued for removal, even if every
        // PSM was only marked removed.
        if (!listRemovePsmsByModuleIdentifier.isEmpty() || !listRemovePsmsByPsmDir.isEmpty()) {
            // write db, too, to devices with no psm
            model.getDbConnection().writeDbProjectAndPsmsOnly(model.getProject(), null);
        }
        
        //
        // Done
        //
        LOGGER.log(Level.INFO, "PSMs loaded: OK, took {0}ms", (System.currentTimeMillis() - start));
        model.getDbConnection().transactionEnd();
        
        return numChangedPsms;
    }
    
    /**
     * The DB PSM for the identifier must exist. True when the handler version differs from the
     * stored one.
     */
    private boolean psmNeedsUpdate(String moduleIdentifier, PsmMgmt psmMgmt) {
        Psm psm = model.getPsmByModuleIdentifier(moduleIdentifier);
        return (psmMgmt.getPsmVersion().intValue() != psm.getPsmVersion());
    }
    private boolean updatePsm(String moduleIdentifier, PsmMgmt psmMgmt, boolean forceUpdate) {
System.err.println("updatePsm(): module: " + moduleIdentifier);   

        PsmInfo info = psmInfos.get(moduleIdentifier);
        Psm psm;
        psm = model.getPsmByModuleIdentifier(moduleIdentifier);
        // The handler is set before the version check, so even a PSM that is not updated gets the
        // current handler.
        psm.setPsmHandler(info.psmHandler);	                        // needed to update psm handler query
        if (psmMgmt.getPsmVersion().intValue() != psm.getPsmVersion() || forceUpdate) {
            // getOrCreatePsm finds this same DB PSM by identifier, refreshes it in place and
            // returns it. Both arguments are therefore the same object.
            model.updatePsm(psm, getOrCreatePsm(info, psmMgmt));
            return true;
        }
        return false;
    }

    private File getPsmFile(String psmFileName) {
        if (psmFileName.startsWith(pathMarker)) {
            // replace strips every occurrence of the marker, not only the prefix. "PATH:/a/b.jar"
            // becomes "/a/b.jar".
            return new File(psmFileName.replace(pathMarker, ""));
        }
        return FileSystemHelper.findFile(psmFileName);
    }
    
    /**
     * Loads raw JAR files.
     * @param fsmList the list of all FSM file names
     */
    private List<File> loadRawCmfFsms(List<String> fsmList){
        List<File> fsmPool = new ArrayList<>();
        for(String fsmFileName: fsmList) {          
            try {
                File fsmFile = FileSystemHelper.findFile(fsmFileName);
                if(fsmFile == null) {
                    LOGGER.log(Level.WARNING, "FSM not found: {0}", fsmFileName);
                    continue;
                }
                fsmPool.add(fsmFile);
                
                Fsm fsm = new Fsm();
                fsm.setJarFile(fsmFile);
                fsm.setName(fsmFileName);
                model.getProject().addFsm(fsm);
                
            } catch (Exception e) {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            }
        }
        return fsmPool;
    }

    /**
     * Loads a raw PSM.<br>
     * If the PSM cannot be loaded, it already is disposed.
     * @param psmFileName the PSM file name
     * @param options     the pool options
     * @return the PSM info or null if the PSM could not be loaded
     */
    private PsmInfo loadRawCmfPsm(String psmFileName, PoolOptions options ) throws IOException {
        // Returns null for a missing file or a JAR the verifier rejects. A rejected module's
        // service is released first. Exceptions from opening the module reach the caller, which
        // logs them.
        PsmHandlerMgmtIf handler = null;
        // Check PSM file
        File f = getPsmFile(psmFileName);
        if(f != null){
            // Create Module
            IModuleReference module = CmfContainer.openStructure(f, options);
            // Get PSM Handler
            handler = (PsmHandlerMgmtIf) CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), module);
            PsmMgmt psmConfig = handler.getPsm();
            PsmVerifier verifier = new PsmVerifier(f.getAbsolutePath(), psmConfig.getVendor(), sourceJarSigner); // verify we got the right JAR file
            if (verifier.isLoadable()) {
                return new PsmInfo(module, handler, f);
            }

            LOGGER.log(Level.WARNING, "PSM {0} is not loadable", f.getAbsolutePath());
            CmfContainer.ungetService(module);
        }
        
        return null;
    }

    /**
     * A new PSM gets its PsmDir first, because the PsmDir is the key for matching DB PSMs against
     * the list. It is added to the project only after the schema transform. A failed transform is
     * logged and the PSM is still added.
     */
    private Psm getOrCreatePsm(PsmInfo info, PsmMgmt psmMgmt) {
        
        Psm psm = model.getPsmByModuleIdentifier(info.moduleRef.getModuleName());
        
        boolean generateNewPsm = false;
        if (psm == null) {
            generateNewPsm = true;
            // create a new psm
            psm = new Psm();
            
            /*
             Set PsmDir early as psm identifier for matching PSMs in the psm list
            */
            psm.setPsmDir(psmMgmt.getPsmDir());
            
            psm.setLabel("");
            psm.setInfo("");
        }

        try {
            psm.setJarFile(info.file);
        } catch (IOException e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }
        psm.setDeviceVendor(psmMgmt.getDeviceVendor());
        psm.setModuleIdentifier(info.moduleRef.getModuleName());
        psm.setPsmHandler(info.psmHandler);	// needed to fill handler query reference
                
        /*
         New PSM or well known PSM migration
        */
        try {
	    PsmOldNewSchemaChecker psmSchemaChecker = new PsmOldNewSchemaChecker(psm, psmMgmt);
	    psmSchemaChecker.transformPsm();
        } catch (Exception e ) {
	    LOGGER.log(Level.WARNING, "transformPsm: {0}", psm.getName());
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
        }

        if (generateNewPsm) {
            model.getProject().addPsm(psm);
        }       
            
        try {
            // If verification throws, the previous trusted flag is kept.
            boolean trust = new PsmVerifier(info.file.getAbsolutePath(), psmMgmt.getVendor(), sourceJarSigner).isTrusted();
            psm.setTrusted(trust);
        } catch (IOException ex) {
        }
        
        return psm;
    }
    
    /**
     * psm must not be null. A PSM still used by devices is only marked removed and stays in the DB
     * and project. A later load reverts the flag if the PSM reappears in the list.
     */
    private void checkPsmForDeletion(Psm psm) {
        LOGGER.log(Level.INFO, "remove PSM: {0}", psm.getName());
        if (model.getProject().getNumDevicesHandledByPsm(psm) == 0) {
            // remove PSM if it is not used anymore
            model.getDbConnection().deleteDbPsmAll(psm);
            model.getProject().removePsm(psm);
        } else {
            psm.setRemoved(true);
        }
    }

    /**
     * toString returns the module name, so logged PSM lists show module names.
     */
    private class PsmInfo {
        
        IModuleReference moduleRef;
        PsmHandlerMgmtIf psmHandler;
        File file;
        
        PsmInfo(IModuleReference moduleRef, PsmHandlerMgmtIf psmHandler, File file) {
            this.moduleRef = moduleRef;
            this.psmHandler = psmHandler;
            this.file = file;
        }

        @Override
        public String toString() {
            return moduleRef.getModuleName();
        }
    }
}
