/*
 * Reads the PSM and FSM list files, loads each listed jar into the CMF container, and reconciles
 * the loaded PSMs with the PSM records held by the model's database. loadPsms moves imported PSM
 * files, fills psmList from a test system property or from psmlist.txt, then calls
 * loadOrUpdateOrRemovePsms. That method opens each jar, sorts it into new or update, and deletes
 * or flags database PSMs that no longer appear, all inside one database transaction. loadFsms
 * resets the CMF container, registers agent and device handlers, loads base and FSM jars and
 * starts the adapter. psmList and psmInfos are instance state, cleared at the start of each load.
 */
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
import com.renvaza.ihivision.model.PsmFileServiceImpl;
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
 * Load and update PSMs
 *
*/
public class PsmLoader {
	
    private final IndHiVisionKernel kernel;
    private final HiVisionModel model;
    /**
     * Names to load, in order: plain file names resolved through FileSystemHelper.findFile, or
     * PATH:-prefixed explicit paths. Both fill methods put the kernel PSM first.
     */
    private final List<String> psmList = new ArrayList<String>();
    /**
     * Loaded PSMs keyed by CMF module name, rebuilt by each loadOrUpdateOrRemovePsms call; a later
     * jar with the same module name replaces the earlier entry. updatePsm looks its PsmInfo up
     * here.
     */
    private final Map<String, PsmInfo> psmInfos = new HashMap<String, PsmInfo>();
    static final Logger LOGGER = Logger.getLogger(PsmLoader.class.getName());
    public static final String psmListFileName = "psmlist.txt";
    public static final String fsmListFileName = "fsmlist.txt";
    /**
     * Prefix that makes getPsmFile treat a psmList entry as a direct path instead of a name to
     * search for.
     */
    private static final String pathMarker = "PATH:";
    /**
     * Signer handed to PsmImportManagerImpl and to every PsmVerifier built here.
     */
    private final String sourceJarSigner;

    public PsmLoader(IndHiVisionKernel kernel, HiVisionModel model, String jarSigner) {
        this.kernel = kernel;
        this.model = model;
        this.sourceJarSigner = jarSigner;
    }

    /**
     * Rebuilds psmList with one entry per trimmed line of psmlist.txt, skipping blank lines and
     * lines starting with #. For example, lines "  a.jar ", "#x" and "" give [kernel, "a.jar"].
     * Returns false if the file is missing, unreadable or a read fails; psmList then keeps the
     * kernel PSM and any lines read before the failure.
     */
    private boolean loadPsmListTxt(){
        psmList.clear();
        // The kernel PSM is added before the file lookup, so it is still loaded when psmlist.txt
        // cannot be found.
        psmList.add("psm-v1_kernel." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX);
        File psmListFile = getPsmListFile();
        if(psmListFile == null){
            LOGGER.severe("PSM List not found!");
            return false;
        }
        BufferedReader br = null;
        try{
            br = new BufferedReader(new FileReader(psmListFile));
        } catch (FileNotFoundException fileNotFoundException){
            LOGGER.severe("Cannot read PSM list!");
            return false;
        }
        try{
            String line;
            while ((line = br.readLine()) != null){
                line = line.trim();
                if(line.isEmpty() == false && line.startsWith("#") == false){
                    psmList.add(line);
                }
            }
        }
        catch (IOException ioException){
            LOGGER.severe("Read error!");
            return false;
        }
        finally{
            // A failure on close is ignored because the list has already been filled.
            try{br.close();} catch (IOException ex) {}
        }
        return true;
    }

    /**
     * @return PSM List, null if not found
     */
    public static File getPsmListFile(){
        return FileSystemHelper.findFile(psmListFileName);
    }
    
    /**
     * Load PSMs and update them if necessary.
     * @return Number of PSMs loaded or updated.
     */
    public int loadPsms() {
        PsmFileServiceImpl psmFileService = new PsmFileServiceImpl();
        // The import manager is built only to move imported files before the lists are read; it is
        // created with a null first argument and not kept.
        PsmImportManagerImpl psmImportManager = new PsmImportManagerImpl(null, psmFileService, sourceJarSigner);
        psmImportManager.moveImportedPsmFiles();
        
        // check if we need to load a PSM at a test location
        // overrides the kernel PSM and any psm-list entries
        if(checkLoadTestPsm()== false)
            loadPsmListTxt();
        // The result of loadPsmListTxt is ignored, so the kernel PSM is still reconciled when the
        // list file is missing. The count returned is the number of new PSMs added plus the number
        // updated.
        return loadOrUpdateOrRemovePsms();
    }

    /**
     * Resets the container and loads some common jars necessary for PSM handling
     */
    private void initCmf() {
        // The release is the lower-case OEM product name property, a hyphen and the major.minor
        // display version; it is passed to CmfContainer.init together with the four package names.
        String release = IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties().getProperty("OEM_IHV_PRODUCT_NAME_LOWER") + "-" + IndHiVisionConstants.IHV_VERSION_DISPLAY_MAJMIN;
        CmfContainer.init(new String[] {
            "cmf.kernel.agent",
            "cmf.psm.traps",
            "cmf.psm.mgmtif",
            "cmf.psm.mgmtif.dto"
        }, release);
        // The agent and device handlers are bound to the current project and registered under the
        // class names of their management interfaces.
        CmfContainer.registerInfrastructure(
            AgentHandlerMgmtIf.class.getName(),
            new AgentHandler(this.model.getProject()));
        CmfContainer.registerInfrastructure(
            DeviceHandlerMgmtIf.class.getName(),
            new DeviceHandler(this.model.getProject()));

        loadRaw(new String[] {
            "cmf-adapter-base.jar",
            "cmf-management-if.jar",
            "cmf-module-if.jar",
            "cmf-psm-management-if.jar"
        });
    }

    /**
     * Resolves each jar name with findFile, logs the result, and hands the File to
     * CmfContainer.loadRaw. A name that is not found is logged as null and passed on without a
     * check here.
     */
    private void loadRaw(String[] jars) {
        for(String jar : jars) {
            File f = FileSystemHelper.findFile(jar);
            LOGGER.log(Level.INFO, "search for {0}: {1}", new Object[] {jar, f});
            CmfContainer.loadRaw(f);
        }
    }

    /**
     * Loads the FSMs listed in the FSM list, and then starts the adapter
     */
    public void loadFsms() {
        // initCmf runs before the list is read. The container is therefore reset and the base jars
        // loaded even when the FSM list is missing and the method returns early.
        initCmf();
        LOGGER.info("Checking FSMs...");
        File fsmListFile = FileSystemHelper.findFile(fsmListFileName);
        if(fsmListFile == null){
            LOGGER.severe("FSM List not found!");
            return;
        }
        BufferedReader br = null;
        try{
            br = new BufferedReader(new FileReader(fsmListFile));
        }
        catch (FileNotFoundException fileNotFoundException){
            LOGGER.severe("Cannot read FSM list!");
            return;
        }
        List<String> fsmJars = new ArrayList<String>();
        try{
            String line;
            while ((line = br.readLine()) != null){
                line = line.trim();
                // The parsing rules are the same as for the PSM list: lines are trimmed and blank
                // or #-lines are skipped, but no kernel entry is added.
                if(line.length() > 0 && line.charAt(0) != '#'){
                    fsmJars.add(line);
                }
            }
        }
        catch (IOException ioException){
            LOGGER.severe("Read error!");
            return;
        }
        finally{
            try{br.close();} catch (IOException ex) {}
        }
        LOGGER.info("Loading FSMs...");
        LOGGER.log(Level.INFO, "FSMs to load: {0}", fsmJars);
        // Only the FSM jars that were found reach the adapter; missing ones are logged and
        // skipped.
        List<File> jars = loadRawCmfFsms(fsmJars);
        startCmfAdapter(jars);
    }

    /**
     * Looks up psm-v1-adapter.jar and starts it with the FSM jars. Any exception, including the
     * one thrown for a missing adapter, is logged as a warning and swallowed, so loadFsms does not
     * fail here.
     */
    private void startCmfAdapter(List<File> fsmJars) {
        try {
            final File f = FileSystemHelper.findFile("psm-v1-adapter.jar");
            if (f == null) {
                throw new UnsupportedOperationException("Adapter not found: psm-adapter-v1.jar");
            }
            // The canonical absolute form resolves relative segments before the file is handed to
            // the container.
            CmfContainer.startAdapter(f.getAbsoluteFile().getCanonicalFile(), fsmJars);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
    }

    /**
     * When the system property ihv.kernel.testpsm is set, replaces psmList with the kernel PSM and
     * the property value prefixed with PATH:, so getPsmFile uses the value as a direct path. For
     * example, the value /tmp/t.jar gives [kernel, "PATH:/tmp/t.jar"]. Returns true so loadPsms
     * skips psmlist.txt.
     */
    private boolean checkLoadTestPsm() {
        String psmTestLocation = System.getProperty("ihv.kernel.testpsm");
        if(psmTestLocation != null) {
            // override PSMs
            psmList.clear();
            psmList.add("psm-v1_kernel." + IndHiVisionConstants.OEM_PSM_FILE_SUFFIX);
            psmList.add(pathMarker + psmTestLocation);
            return true;
        }
        return false;
    }

    /**
     * Looks for all PSMs in the PSM list, and loads them if they
     * are not already loaded.
     * If the version of a PSM differs from the previously loaded version of the same PSM,
     * it is updated.
     * Only if the database schema version changed, the PSMs are updated despite having the same version
     *
     * @return Number of PSMs loaded or updated.
     */
    private int loadOrUpdateOrRemovePsms(){

        // Start time, used for the elapsed-time log entry just before the transaction ends.
        long deltaTime = System.currentTimeMillis();
        LOGGER.info("Checking PSMs...");

        // collect the paths of all PSM files
        List<String> psmFileNames = new ArrayList<String>();
        // This first pass only gathers absolute paths of files that exist, for signature
        // pre-calculation; missing names are logged here and again in the load loop.
        for(String psmName : psmList){
            File acf = getPsmFile(psmName);
            if(acf != null)
                psmFileNames.add(acf.getAbsolutePath());
            else
                LOGGER.log(Level.WARNING, "PSM {0} not found", psmName);
        }

        // pre-calculate signatures to speed up verification
        LOGGER.info("Pre-calculating JAR signatures...");
        // Runs before the load loop, where each PsmVerifier is constructed.
        PsmVerifier.preCalcSignatures(psmFileNames);

        // Load PSMs
        psmInfos.clear();
        // One PoolOptions instance is shared by every openStructure call below.
        PoolOptions poolOptions = new PoolOptions(true, true, true);
        for(String fileName : psmList) {
            PsmInfo psmInfo = null;
            // Each PSM is loaded in its own try, so an exception from one jar is logged and the
            // rest still load; jars that fail verification come back as null.
            try {
                psmInfo = loadRawCmfPsm(fileName, poolOptions);
                if(psmInfo != null)
                    psmInfos.put(psmInfo.moduleRef.getModuleName(), psmInfo);
                else
                    LOGGER.log(Level.WARNING, "PSM {0} not found", fileName);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Error loading PSM: {0}", fileName);
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        List<PsmInfo> newPsms = new ArrayList<PsmInfo>();
        List<PsmInfo> updatePsms = new ArrayList<PsmInfo>();
        List<String> deletePsmModuleIdentifiers = new ArrayList<String>();
        List<String> deletePsmDirs = new ArrayList<String>();

        // The transaction begun here ends just before the return; every database write and model
        // update below falls between the two calls.
        model.getDbConnection().transactionBegin();
        // Caches each handler's getPsm result, so later steps compare and store one snapshot per
        // handler.
        Map<PsmHandlerMgmtIf, PsmMgmt> psmMgmts = new HashMap<PsmHandlerMgmtIf, PsmMgmt>();

        // determine new and for update
        for(PsmInfo psmInfo : psmInfos.values()){
            PsmMgmt psm = psmInfo.psmHandler.getPsm();
            psmMgmts.put(psmInfo.psmHandler, psm);
            // A loaded PSM is new only if no record matches its module name or its directory. A
            // directory match means the record holds an older module name. For example, a record
            // with directory "x" and id "old", loaded as module "new" from "x", gets id "new" and
            // goes to updatePsms.
            if(model.getPsmByModuleIdentifier(psmInfo.moduleRef.getModuleName()) == null) {
                Psm dbPsm;
                String psmDir = psmMgmts.get(psmInfo.psmHandler).getPsmDir();
                // With a null or empty directory, the fallback repeats the module-name lookup that
                // has just returned null, so such a PSM is always new.
                if(psmDir != null && !psmDir.isEmpty())
                    dbPsm = model.getPsmByPsmDir(psmDir);
                else
                    dbPsm = model.getPsmByModuleIdentifier(psmInfo.moduleRef.getModuleName());
                if(dbPsm == null)
                    newPsms.add(psmInfo);
                else {
                    // moduleIdentifier of loaded PSM differs from that in database
                    dbPsm.setModuleIdentifier(psmInfo.moduleRef.getModuleName());
                    updatePsms.add(psmInfo);
                }
            }
            else
                updatePsms.add(psmInfo);
        }
        // see which PSMs are missing in the loaded PSM list
        for(Psm dbPsm : model.getAllPsmList()) {
            String moduleIdentifier = dbPsm.getModuleIdentifier();
            String directory = dbPsm.getPsmDir();
            boolean psmStillHere = false;
            for(PsmInfo psmInfo : psmInfos.values()){
                if(moduleIdentifier.isEmpty() == false && psmInfo.moduleRef.getModuleName().equals(moduleIdentifier)) {	// trivial match
                    psmStillHere = true;
                    if(dbPsm.isRemoved()) {
                        dbPsm.setRemoved(false);
                        dbPsm.setNeedsUpdate(true);
                        model.getDbConnection().writeDbPsmAll(dbPsm);
                        System.err.println("psm removed: " + dbPsm.getModuleIdentifier());
                    }
                }
                // Both the null check and the NullPointerException catch skip only the directory
                // comparison for this loaded PSM; an identifier match found above still counts.
                if(psmMgmts.get(psmInfo.psmHandler) == null)
                    continue;
                try {
                    if(directory.isEmpty() == false && directory.equals(psmMgmts.get(psmInfo.psmHandler).getPsmDir())) {  // match by dir
                        psmStillHere = true;
                        if(dbPsm.isRemoved()) {
                            dbPsm.setRemoved(false);
                            dbPsm.setNeedsUpdate(true);
                            model.getDbConnection().writeDbPsmAll(dbPsm);
                            System.err.println("psm removed: " + dbPsm.getModuleIdentifier());
                        }
                    }
                }catch(NullPointerException ex) {
                    continue;
                }
            }
            if(psmStillHere == false) {
                // Records are queued by module identifier when they have one, otherwise by
                // directory.
                if(moduleIdentifier.isEmpty() == false)
                    deletePsmModuleIdentifiers.add(moduleIdentifier);
                else
                    deletePsmDirs.add(directory);
            }

        }
        System.err.println("##############################################################################################");
        System.err.println("psmlist: " + psmList.size());
        System.err.println("new:     " + newPsms.size());
        System.err.println("update:  " + updatePsms.size());
        // The remove figure is the sum of both deletion queues.
        System.err.println("remove:  " + (deletePsmModuleIdentifiers.size() + deletePsmDirs.size()));
        int count = 0;

        LOGGER.info("Loading PSMs...");
        LOGGER.log(Level.INFO, "PSMs to load: {0}", new Object[]{newPsms});

        // add PSM descriptions to the database:
        for(PsmInfo psmInfo : newPsms) {
            kernel.setStatusMessage("KERNEL_STATUS_LOADING_PSMS");
            // Creates the record, adds it to the project and adds its SNMP configuration; each PSM
            // that yields a record adds one to the count.
            Psm psm = getOrCreatePsm(psmInfo, psmMgmts.get(psmInfo.psmHandler));
            if(psm != null) {
                count++;
                model.addSnmpConfig(psm);
            }
        }

        boolean schemaUpdate = false;
        // A schema change is assumed only when the original database version is known (above 0)
        // and differs from the current constant. For example, 7 against 8 gives true, while 0
        // gives false.
        if(kernel.getOrigDbVersion() > 0 && kernel.getOrigDbVersion() != IndHiVisionConstants.DB_SCHEMA_VERSION.getInt().intValue())
            schemaUpdate = true;

        // Without a schema change, candidates whose version matches the database are dropped. i is
        // decremented after each removal so the element that shifts into slot i is not skipped.
        for(int i = 0; i < updatePsms.size(); i++) {
            PsmInfo psmInfo = updatePsms.get(i);
            if(!schemaUpdate && !psmNeedsUpdate(psmInfo.moduleRef.getModuleName(), psmMgmts.get(psmInfo.psmHandler))) {
                // Even an unchanged PSM passes through getOrCreatePsm, which refreshes its jar
                // file, vendor, module identifier, handler and trusted flag.
                getOrCreatePsm(psmInfo, psmMgmts.get(psmInfo.psmHandler));	// just to set psmHandler
                updatePsms.remove(i);
                i--;
            }
        }

        LOGGER.info("Updating PSMs...");
        LOGGER.log(Level.INFO, "PSMs to update: {0}", updatePsms);

        for(int i = 0; i < updatePsms.size(); i++) {
            PsmInfo psmInfo = updatePsms.get(i);
            // The percentage uses integer division. With four PSMs it shows 0, 25, 50 and 75 and
            // never reaches 100.
            kernel.setStatusMessage("${KERNEL_STATUS_UPDATE_PSMS}: " + (100*i)/updatePsms.size() + "%");
            String psmName = psmInfo.moduleRef.getModuleName();
            // An update is forced when the schema changed or the record is flagged as needing
            // update, for example one reactivated in the second pass.
            if(updatePsm(psmName, psmMgmts.get(psmInfo.psmHandler), schemaUpdate || model.getPsmByModuleIdentifier(psmName).isNeedsUpdate()))
                count++;
        }

        // The loaded event is added after new and updated PSMs are handled and before removals.
        EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_APP_INFO , this.kernel.getUserName(),"EVENT_KERNEL", "", "EVENT_PSMS_LOADED");

        // remove PSMs
        for(String psmModuleIdentifier : deletePsmModuleIdentifiers) {
            // Records are looked up again here by identifier, then by directory, and each one is
            // deleted or flagged.
            checkPsmForDeletion(model.getPsmByModuleIdentifier(psmModuleIdentifier));
        }
        for(String deletePsmDir : deletePsmDirs) {
            checkPsmForDeletion(model.getPsmByPsmDir(deletePsmDir));
        }
        if(!deletePsmModuleIdentifiers.isEmpty() || !deletePsmDirs.isEmpty()) {
            // Written once when anything was queued, so removed flags set by checkPsmForDeletion
            // are persisted.
            model.getDbConnection().writeDbProjectAndPsmsOnly(model.getProject(), null); // save remove status
        }

        LOGGER.log(Level.INFO, "PSMs loaded: OK, took {0}ms", System.currentTimeMillis() - deltaTime);
        model.getDbConnection().transactionEnd();

        return count;
    }

    /**
     * Checks if a PSM needs to be updated (i.e. if the loaded version is different from the database version).
     *
     * @param psmModuleName
     * @param psm
     * @return true if the versions differ
     */
    private boolean psmNeedsUpdate(String psmModuleName, PsmMgmt psm) {
        // Only a difference in version number counts; the loaded Integer version is unboxed and
        // compared with the stored int.
        Psm dbPsm = model.getPsmByModuleIdentifier(psmModuleName);
        return psm.getPsmVersion().intValue() != dbPsm.getPsmVersion();
    }

    /**
     * Checks a PSM: If a PSM has to be updated, update it in the database.
     *
     * @param psmModuleName
     * @param psm
     * @param forceUpdate
     * @return true if the psm was updated
     */
    private boolean updatePsm(String psmModuleName, PsmMgmt psm, boolean forceUpdate) {
    	
        // Assigns the current handler to the existing record before the version check, so the
        // record points at the new handler even when nothing else changes. An update builds the
        // new data through getOrCreatePsm, which looks the record up by the same module name, and
        // passes both to model.updatePsm.
        System.err.println("updatePsm(): module: " + psmModuleName);
        
        PsmInfo psmInfo = psmInfos.get(psmModuleName);
        Psm dbPsm = model.getPsmByModuleIdentifier(psmModuleName);
        dbPsm.setPsmHandler(psmInfo.psmHandler);
        if(psm.getPsmVersion().intValue() != dbPsm.getPsmVersion() || forceUpdate) {
            Psm newPsm = getOrCreatePsm(psmInfo, psm);
            model.updatePsm(dbPsm, newPsm);
            return true;
        }
        // no update necessary:
        return false;
        
    }

    /**
     * A PATH: entry becomes a File directly, with every marker occurrence removed, whether or not
     * the file exists; "PATH:/a/b.jar" gives /a/b.jar. Other names go through findFile, which may
     * return null.
     */
    private File getPsmFile(String fileName) {
        if(fileName.startsWith(pathMarker))
            return new File(fileName.replace(pathMarker, ""));
        else
            return FileSystemHelper.findFile(fileName);
    }

    /**
     * Finds the specified FSM files and adds them to the project.
     *
     * @param fsmList
     * @return the FSM files found
     */
    private List<File> loadRawCmfFsms(List<String> fsmList) {
        // Each jar that is found is returned and also added to the project as an Fsm named by its
        // list entry. The File is added to the result before the Fsm is built, so an exception
        // while registering it is logged and the jar still reaches the adapter.
        List<File> fsms = new ArrayList<File>();
        for(String fsmFile : fsmList) {
            try {
                    File f = FileSystemHelper.findFile(fsmFile);
                    if(f == null) {
                            LOGGER.log(Level.WARNING, "FSM not found: {0}", fsmFile);
                            continue;
                    }
                    fsms.add(f);
                    Fsm fsm = new Fsm();
                    fsm.setJarFile(f);
                    fsm.setName(fsmFile);
                    model.getProject().addFsm(fsm);
            } catch (Exception ex) {
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            }
        }
        return fsms;
    }

    /**
     * Loads specified PSMs using the CMF Container.
     *
     * @param psmFile
     * @param poolOptions Options for the CMF pool infrastructure
     * @return a PsmInfo object that contains the loaded psm, null in case of errors
     */
    private PsmInfo loadRawCmfPsm(String psmFile, PoolOptions poolOptions) throws IOException {
        // Opens the jar as a CMF structure, finds its PSM handler service and verifies the jar
        // against the PSM's vendor and the signer. Returns null when the file is not found or not
        // loadable. Exceptions from opening or lookup propagate to the caller, which logs them.
        File f = getPsmFile(psmFile);
        if(f != null) {
            IModuleReference moduleRef = CmfContainer.openStructure(f, poolOptions);
            PsmHandlerMgmtIf psmHandler = (PsmHandlerMgmtIf)CmfContainer.findService(PsmHandlerMgmtIf.class.getName(), moduleRef);
            PsmMgmt psm = psmHandler.getPsm();

            PsmVerifier verifier = new PsmVerifier(f.getAbsolutePath(), psm.getVendor(), sourceJarSigner);
            if(verifier.isLoadable())
                return new PsmInfo(moduleRef, psmHandler, f);
            else
                LOGGER.log(Level.WARNING, "PSM {0} is not loadable", f.getAbsolutePath());

            // Reached only for a jar that fails verification, so its service is released before
            // null is returned.
            CmfContainer.ungetService(moduleRef);
        }
        return null;
    }

    /**
     * Reuses the record with the same module name, or creates one whose directory comes from the
     * loaded PSM and whose label and info are empty; existing records keep their stored directory.
     * The jar, vendor, identifier and handler are then overwritten, the schema transform runs, and
     * new records are added to the project. The verifier's trusted result is stored last.
     */
    private Psm getOrCreatePsm(PsmInfo psmInfo, PsmMgmt psm) {
        
        // checks if a psm in the db has the same ID as the new loaded psm
        Psm dbPsm = model.getPsmByModuleIdentifier(psmInfo.moduleRef.getModuleName());
        boolean add = false;
        // if not create a new psm
        if (dbPsm == null) {
            add = true;
            dbPsm = new Psm();
            dbPsm.setPsmDir(psm.getPsmDir());
            dbPsm.setLabel("");
            dbPsm.setInfo("");
        }
        
        // set attributes of PSM with inforamtion of the JAR-file
        try {
            // An IOException here is logged, and the remaining attributes are still set.
            dbPsm.setJarFile(psmInfo.file);
        } catch (IOException ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        dbPsm.setDeviceVendor(psm.getDeviceVendor());
        dbPsm.setModuleIdentifier(psmInfo.moduleRef.getModuleName());
        dbPsm.setPsmHandler(psmInfo.psmHandler);
        
        try
        {
            // A failing transform is logged; the record is still added and returned.
            PsmOldNewSchemaChecker psmTransformer = new PsmOldNewSchemaChecker(dbPsm, psm);
            psmTransformer.transformPsm();
        }
        catch(Exception ex)
        {
            LOGGER.log(Level.WARNING, "transformPsm: {0}", dbPsm.getName());
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        
        if(add)
            model.getProject().addPsm(dbPsm);
        try {
                // An IOException from the verifier leaves the trusted flag unchanged.
                PsmVerifier verifier = new PsmVerifier(psmInfo.file.getAbsolutePath(), psm.getVendor(), sourceJarSigner);
                dbPsm.setTrusted(verifier.isTrusted());
        } catch (IOException e) {
        }
        return dbPsm;
    }

    /**
     * Physically remove psm if not used, otherwise mark as removed.
     */
    private void checkPsmForDeletion(Psm psm) {
        // A PSM that handles no devices is deleted from the database and the project. Otherwise it
        // is only flagged removed, which the caller persists with writeDbProjectAndPsmsOnly; the
        // next load unflags it if it reappears.
        LOGGER.log(Level.INFO, "remove PSM: {0}", psm.getName());
        if(model.getProject().getNumDevicesHandledByPsm(psm) == 0) {
            // not used by any device: remove it
            model.getDbConnection().deleteDbPsmAll(psm);
            model.getProject().removePsm(psm);
        }
        else {
            psm.setRemoved(true);
        }
    }

    /**
     * Holds information about a loaded PSM.
     */
    private class PsmInfo
    {
        /**
         * The module name of this reference is the key in psmInfos.
         */
        IModuleReference moduleRef;		///< CMF module reference
        PsmHandlerMgmtIf psmHandler;	///< CMF PSM handler
        File file;						///< the jar file this PSM is loaded from

        PsmInfo(IModuleReference moduleRef, PsmHandlerMgmtIf psmHandler, File file) {
            this.moduleRef = moduleRef;
            this.psmHandler = psmHandler;
            this.file = file;
        }

        @Override
        public String toString() {
            // Returning the module name makes the logged new and update lists read as module
            // names.
            return moduleRef.getModuleName();
        }
    }
}
