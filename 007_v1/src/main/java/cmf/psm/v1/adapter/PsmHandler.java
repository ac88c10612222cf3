/*
 * Adapts the management-facing PSM interface onto a V1 module handler that is passed into the
 * constructor. Each management call is forwarded to that handler. DTO arguments are converted from
 * management types to module types on the way in, and results are converted back on the way out,
 * all through one transformer built in the constructor. Plain values such as ids, strings, ints,
 * booleans and streams pass through unchanged. getValue also copies the module-side list back into
 * the caller's list after the call, and two private printers write a container tree to standard
 * error.
 */
package cmf.psm.v1.adapter;

import cmf.adapter.transform.GenericTransformer;
import cmf.psm.mgmtif.PsmHandlerMgmtIf;
import cmf.psm.mgmtif.dto.ActionParamsBaseMgmt;
import cmf.psm.mgmtif.dto.ActionRetValsBaseMgmt;
import cmf.psm.mgmtif.dto.AggregateInfoMgmt;
import cmf.psm.mgmtif.dto.ModelContainerContentsMgmt;
import cmf.psm.mgmtif.dto.ModelContainerMgmt;
import cmf.psm.mgmtif.dto.OfflineBuildInfoBaseMgmt;
import cmf.psm.mgmtif.dto.PropertyTypeMgmt;
import cmf.psm.mgmtif.dto.PsmMgmt;
import cmf.psm.mgmtif.dto.TrapMgmt;
import cmf.psm.v1.moduleif.PsmHandlerIf;
import cmf.psm.v1.moduleif.dto.ActionParamsBase;
import cmf.psm.v1.moduleif.dto.ActionRetValsBase;
import cmf.psm.v1.moduleif.dto.AggregateInfo;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.OfflineBuildInfoBase;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Psm;
import cmf.psm.v1.moduleif.dto.Trap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * <pre>
 * Adaptor class to hide versioning of PSM API for Management.
 * Management will call the adapter, which will forward the requests/returns to the actual V1 PSM modules.
 * </pre>
 */
public class PsmHandler implements PsmHandlerMgmtIf {

  /**
   * The wrapped V1 handler that every interface method delegates to, so a null constructor
   * argument makes any such call throw NullPointerException.
   */
  private PsmHandlerIf psmHandler;

  /**
   * One converter shared by every transform method below, and each method casts its result to the
   * counterpart type of its input.
   */
  private final Transformer transformer;

  /**
   * The two name patterns line up with the import pairs in this class, such as TrapMgmt with Trap
   * and PsmMgmt with Psm, and this class's own loader is handed over for resolving those types.
   */
  public PsmHandler(PsmHandlerIf psmHandler) {
    this.psmHandler = psmHandler;
    // generate Transformer to forward Module objects to DTO objects for Management and the reverse
    transformer = new GenericTransformer("cmf.psm.mgmtif.dto.%Mgmt", "cmf.psm.v1.moduleif.dto.%", this.getClass()
        .getClassLoader());
  }

  @Override
  public PsmMgmt getPsm() {
    // Yields null when the module returns no Psm, because transformPsmModule2Mgmt checks for null
    // before converting.
    return transformPsmModule2Mgmt(psmHandler.getPsm());
  }

  @Override
  public int getMaxHandlesNumber() {
    return psmHandler.getMaxHandlesNumber();
  }

  @Override
  public boolean handlesAgent(long agentId, String sysObjectID) {
    return psmHandler.handlesAgent(agentId, sysObjectID);
  }

  @Override
  public ModelContainerMgmt buildDevice(long agentId, long deviceId) {
    ModelContainer device = psmHandler.buildDevice(agentId, deviceId);
    ModelContainerMgmt ret = transformMCModule2Mgmt(device);
    // setAllParents is called on the converted tree before it is returned, which needs the
    // conversion to give a non-null container; buildDeviceOffline returns its converted tree
    // without this call.
    ret.setAllParents();

    return ret;
  }

  /**
   * prints out the mc tree
   */
  @SuppressWarnings( {"unused"})
  private static void printMcTree(ModelContainer mc, int level) {
    // Indents one space per depth level, so a container at level 2 gets two leading spaces, and
    // each parent is printed before its children, depth first.
    StringBuilder blanks = new StringBuilder();
    for (int i = 0; i < level; i++) {
      blanks.append(' ');
    }

    // The suffix is a dot plus the instance only when an instance is set; otherwise the property
    // type is printed with nothing after it.
    String instance = mc.getModelContainerContents().getInstance() == null ? "" : "."
        + mc.getModelContainerContents().getInstance();
    System.err.println(blanks.toString() + "mc: " + mc.hashCode() + " property: "
        + mc.getModelContainerContents().getPropertyType() + instance + " dependsOn: " + mc.getDependsOnDoMcId());

    for (ModelContainer child : mc.getChildren()) {
      printMcTree(child, level + 1);
    }
  }

  /**
   * prints out the mcm tree
   */
  @SuppressWarnings( {"unused"})
  private static void printMcmTree(ModelContainerMgmt mc, int level) {
    StringBuilder blanks = new StringBuilder();
    for (int i = 0; i < level; i++) {
      blanks.append(' ');
    }

    String instance = mc.getModelContainerContents().getInstance() == null ? "" : "."
        + mc.getModelContainerContents().getInstance();

    // Prints '-' when no dependsOn container is linked, else that container's hash code, and the
    // dependsOn id is then appended in both cases.
    String dependsOn = mc.getDependsOnModelContainer() == null ? "-" : Integer.toString(mc
        .getDependsOnModelContainer().hashCode());

    dependsOn += " " + mc.getDependsOnDoMcId();
    System.err.println(blanks.toString() + "mcm: " + mc.hashCode() + "/" + mc.getDoMcId() + " property: "
        + mc.getModelContainerContents().getPropertyType() + instance + " dependsOn: " + dependsOn);

    for (ModelContainerMgmt child : mc.getChildren()) {
      printMcmTree(child, level + 1);
    }
  }

  @Override
  public ModelContainerMgmt buildDeviceOffline(long deviceId, OfflineBuildInfoBaseMgmt buildInfo) {
    // The build info is converted with no null check, so a null argument goes straight to the
    // transformer.
    return transformMCModule2Mgmt(psmHandler.buildDeviceOffline(deviceId,
        transformOfflineBuildInfoMgmt2Module(buildInfo)));
  }

  @Override
  public String getDeviceIconName(String chassisName, String productName, long deviceMcId) {
    return psmHandler.getDeviceIconName(chassisName, productName, deviceMcId);
  }

  @Override
  public String getDefaultDeviceIconName() {
    return psmHandler.getDefaultDeviceIconName();
  }

  @Override
  public String getValue(long agentId, long modelContainerID, String propertyType, TrapMgmt trap,
      List<ModelContainerContentsMgmt> addValueList) {
    // The for-each needs a non-null addValueList, and the entries are converted in order so the
    // module starts with the same contents as the caller's list.
    List<ModelContainerContents> addValueModelList = new ArrayList<ModelContainerContents>();

    for (ModelContainerContentsMgmt modelContainerContentsMgmt : addValueList) {
      addValueModelList.add(transformMCCMgmt2Module(modelContainerContentsMgmt));
    }

    // A null trap is passed on as null, since transformTrapMgmt2Module returns null for null input
    // instead of calling the transformer.
    String ret = psmHandler.getValue(agentId, modelContainerID, propertyType, transformTrapMgmt2Module(trap),
        addValueModelList);

    // This copy back is the only way entries from the module list reach the caller, so
    // addValueList must be modifiable. addValueList is cleared and refilled with every element,
    // including the converted originals.
    addValueList.clear();
    for (ModelContainerContents modelContainerContents : addValueModelList) {
      addValueList.add(transformMCCModule2Mgmt(modelContainerContents));
    }

    return ret;
  }

  @Override
  public void setValue(long agentId, long modelContainerID, String propertyType, String value) {
    psmHandler.setValue(agentId, modelContainerID, propertyType, value);
  }

  @Override
  public void getMacIpAddrList(long agentId, long deviceId, ModelContainerMgmt deviceMc) {
    // Nothing is converted back after this call, unlike getValue's list, so the adapter copies no
    // module-side result into deviceMc here.
    psmHandler.getMacIpAddrList(agentId, deviceId, transformMCMgmt2Module(deviceMc));
  }

  @Override
  public TrapMgmt handleTrap(long agentId, long deviceId, long deviceModelContainerId, TrapMgmt trap) {
    return transformTrapModule2Mgmt(psmHandler.handleTrap(agentId, deviceId, deviceModelContainerId,
        transformTrapMgmt2Module(trap)));
  }

  /**
   * The container, contents, build-info and property-type conversions hand null to the transformer
   * unchecked, whereas the trap, Psm, action and aggregate-info conversions return null for null
   * input.
   */
  public ModelContainer transformMCMgmt2Module(ModelContainerMgmt mc) {
    return (ModelContainer) transformer.transform(mc);
  }

  public ModelContainerMgmt transformMCModule2Mgmt(ModelContainer mc) {
    return (ModelContainerMgmt) transformer.transform(mc);
  }

  public ModelContainerContents transformMCCMgmt2Module(ModelContainerContentsMgmt mcc) {
    return (ModelContainerContents) transformer.transform(mcc);
  }

  public OfflineBuildInfoBase transformOfflineBuildInfoMgmt2Module(OfflineBuildInfoBaseMgmt buildInfo) {
    return (OfflineBuildInfoBase) transformer.transform(buildInfo);
  }

  public ModelContainerContentsMgmt transformMCCModule2Mgmt(ModelContainerContents mcc) {
    return (ModelContainerContentsMgmt) transformer.transform(mcc);
  }

  public PropertyType transformPropertyTypeMgmt2Module(PropertyTypeMgmt propertyType) {
    return (PropertyType) transformer.transform(propertyType);
  }

  public PropertyTypeMgmt transformPropertyTypeModule2Mgmt(PropertyType propertyType) {
    return (PropertyTypeMgmt) transformer.transform(propertyType);
  }

  public TrapMgmt transformTrapModule2Mgmt(Trap trap) {
    return (trap == null ? null : (TrapMgmt) transformer.transform(trap));
  }

  public Trap transformTrapMgmt2Module(TrapMgmt trap) {
    return trap == null ? null : (Trap) transformer.transform(trap);
  }

  public PsmMgmt transformPsmModule2Mgmt(Psm psmConfig) {
    return (psmConfig == null ? null : (PsmMgmt) transformer.transform(psmConfig));
  }

  @Override
  public InputStream getResourceAsStream(String pathName) {
    // The path and the returned stream pass through unchanged, because no DTO conversion applies
    // to either.
    return psmHandler.getResourceAsStream(pathName);
  }

  public ActionRetValsBaseMgmt transformActionReturnValuesModule2Mgmt(ActionRetValsBase retValus) {
    return retValus == null ? null : (ActionRetValsBaseMgmt) transformer.transform(retValus);
  }

  public ActionParamsBase transformActionparamsMgmt2Module(ActionParamsBaseMgmt params) {
    return params == null ? null : (ActionParamsBase) transformer.transform(params);
  }

  @Override
  public ActionRetValsBaseMgmt performAction(long agentId, long deviceId, ActionParamsBaseMgmt params) {
    // Null params reach the module as null, and a null module result comes back to the caller as
    // null, because both helpers check for null first.
    return transformActionReturnValuesModule2Mgmt(psmHandler.performAction(agentId, deviceId,
        transformActionparamsMgmt2Module(params)));
  }

  public AggregateInfoMgmt transformAggregateInfoModule2Mgmt(AggregateInfo retValus) {
    return retValus == null ? null : (AggregateInfoMgmt) transformer.transform(retValus);
  }

  @Override
  public AggregateInfoMgmt getAggregateInfo(long agentId, long deviceMcId) {
    // A null aggregate result from the module is returned to the caller as null, with no call to
    // the transformer.
    return transformAggregateInfoModule2Mgmt(psmHandler.getAggregateInfo(agentId, deviceMcId));
  }
}
