/*
 * Compares an already loaded old PSM model against a freshly read management DTO of the same PSM
 * and prints every difference to standard error, and can also rebuild a model object from the DTO
 * and hand it to the shared model. checkPsm first compares scalar fields through the overloaded
 * checkEntry methods, then matches MIBs, property types (with their enum types and default status
 * entries) and SNMP config guesses by key. Each list check copies the new list and removes every
 * matched element, so whatever is left is reported as an addition. transformPsm runs convertPsm on
 * the DTO and passes the result to HiVisionModel.instance().updatePsm together with the old
 * object.
 */
package com.renvaza.ihivision.psm;

import cmf.psm.mgmtif.dto.EnumTypeMgmt;
import cmf.psm.mgmtif.dto.MibMgmt;
import cmf.psm.mgmtif.dto.PropertyTypeMgmt;
import cmf.psm.mgmtif.dto.PsmMgmt;
import cmf.psm.mgmtif.dto.SnmpConfigGuessMgmt;
import cmf.psm.mgmtif.dto.StatusConfigEntryMgmt;
import cmf.psm.mgmtif.dto.UserDefPropertyTypeMgmt;

import com.renvaza.ihivision.model.EnumType;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.Mib;
import com.renvaza.ihivision.model.ModelStatusUtils;
import com.renvaza.ihivision.model.PropertyType;
import com.renvaza.ihivision.model.Psm;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.StatusConfigEntry;
import com.renvaza.ihivision.model.StatusConfigEntryUtils;
import com.renvaza.ihivision.model.StatusConfiguration;
import com.renvaza.ihivision.model.UserDefPropertyType;

import java.util.ArrayList;
import java.util.List;

public class PsmOldNewSchemaChecker {

	/**
	 * Old side of every comparison, and the object passed as the one to update in transformPsm.
	 */
	private final Psm oldPsm;
	/**
	 * New side of every comparison, and the only input convertPsm reads.
	 */
	private final PsmMgmt newPsm;
	
	public PsmOldNewSchemaChecker(Psm oldPsm, PsmMgmt newPsm) {
		this.oldPsm = oldPsm;
		this.newPsm = newPsm;
	}

	/**
	 * Builds a new Psm by copying fields and child lists from the DTO. The steps run in this order
	 * for a reason: property types are added before user-defined types, because each user-defined
	 * type looks up its property type by name in result. Enum-valued DTO fields are stored as
	 * their ordinal ints.
	 */
	private static Psm convertPsm(PsmMgmt psm) {
		Psm result = new Psm();
		result.setCopyright(psm.getCopyright());
		result.setTermsOfUse(psm.getTermsOfUse());
		result.setDeviceConfigUrl(psm.getDeviceConfigUrl());
		result.setInfo(psm.getInfo());
		result.setLabel(psm.getLabel());
		result.setName(psm.getName());
		result.setPsmDir(psm.getPsmDir());
		result.setVendor(psm.getVendor());
		// The stored int is the position of the constant in the DTO enum's declaration, so
		// reordering that enum changes the stored value.
		result.setType((int)psm.getType().ordinal());
		result.setSnmpAccessCheckVariable(psm.getSnmpAccessCheckVariable());
		result.setSnmpWriteAccessCheckVariable(psm.getSnmpWriteAccessCheckVariable());
		result.setIndHiViVersion(psm.getAppVersion());
		result.setPsmVersion(psm.getPsmVersion());
		result.setHasAggregationScript(psm.getHasAggregationScript());
		result.setHasPositionScript(psm.getHasPositionScript());
		result.setSupportsActionIpConfig(psm.getSupportsActionIpConfig());
		result.setSupportsActionSaveConfig(psm.getSupportsActionSaveConfig());
		result.setSupportsActionSignal(psm.getSupportsActionSignal());
		result.setSupportsActionTrapDest(psm.getSupportsActionTrapDest());
		result.setDisablesWebIf(psm.getDisablesWebIf());
		result.setSupportsSnmp(psm.getSupportsSnmp());
		result.setSupportsCli(psm.getSupportsCli());
		result.setDeviceVendor(psm.getDeviceVendor());
		
		//Mibs
		for (MibMgmt mib : psm.getMibList()) {
			result.addMib(mib.getName());
		}
		
		//SnmpConfigGusses
		for (SnmpConfigGuessMgmt sc : psm.getSnmpConfigGuessList()) {
			result.addSnmpConfig(sc.getUserName(), sc.getPassword(), sc.getAccess());
		}
		
		//PropertyTypes
		for (PropertyTypeMgmt ptm : psm.getPropertyTypeList()) {
			// The new Psm is passed in as owner, so each property type is tied to the object being
			// built rather than to oldPsm.
			PropertyType pt = new PropertyType(ptm.getName(), ptm.getLabel(), ptm.getParentLabel(), 
					ptm.getImage(), ptm.getSymbol(), ptm.getType().ordinal(), ptm.isVariable(), 
					ptm.isChangableByTrap(), ptm.isCalcStatusByDefault(), ptm.isVisible(), 
					ptm.getBubbleHelpPropagationLevel(), result, ptm.getDefaultPollingInterval(), 
					ptm.isWritable(), ptm.isPort(), ptm.getCategory().ordinal(), 
					ptm.isUserEnteredValue(), ptm.getDescription(), ptm.getReloadDelayAfterSet());
			result.addType(pt);

			// Enum members are copied only for Enum-typed properties; any enum list on other types
			// is ignored.
			if (ptm.getType() == PropertyTypeMgmt.Type.Enum) {
				for (EnumTypeMgmt etm : ptm.getEnumTypeList()) {
					EnumType et = new EnumType(etm);
					pt.addEnum(et);
				}
			}

			List<StatusConfigEntryMgmt> statusConfig = ptm.getDefaultStatusConfigList();
			// A null or empty DTO list leaves the default status configuration unset instead of
			// installing an empty one.
			if (statusConfig != null && statusConfig.size() > 0) {
				boolean isDeviceDefault = true;
				StatusConfiguration sc = new StatusConfiguration(isDeviceDefault);
				pt.setDefaultStatusConfiguration(sc);
				for (StatusConfigEntryMgmt scem : statusConfig) {
					sc.add(StatusConfigEntryUtils.convertFromMgmt(scem));
				}
			}
		}		

		//UserDefPropertyTypes
		for (UserDefPropertyTypeMgmt utm : psm.getUserDefPropertyTypeList()) {
			String ptName = utm.getPropertyType();
			String name = utm.getName();

			// This lookup only succeeds for types already added by the loop above; an unknown name
			// is printed and the entry is dropped.
			PropertyType pt = result.getPropertyType(ptName);
			if (pt != null) {
				result.addUserDefType(new UserDefPropertyType(name, utm.getLabel(), 
						utm.getMibVariable(), utm.getInstance(), pt, 
						utm.getParentPropertyType(), 
						result, utm.isIsUserdefined(), 
						utm.getMapping(), utm.getFactor(), utm.getOffset(), 
						utm.getImage(), utm.getSymbol(), 
						utm.isUserEnteredValue()));
				// Each Delta entry gets a Counter-typed twin whose name has "AbsoluteVal"
				// appended, e.g. "rxBytes" also yields "rxBytesAbsoluteVal" with the same label,
				// MIB variable and mapping. If no Counter type exists, only the Delta entry is
				// kept.
				if (ptName.equals("Delta")) {
					String ptNameCounter = "Counter";
					String nameCounter = name + "AbsoluteVal";
					PropertyType counterType = result.getPropertyType(ptNameCounter);
					if (counterType != null) {
						result.addUserDefType(new UserDefPropertyType(nameCounter, utm.getLabel(), 
								utm.getMibVariable(), utm.getInstance(), counterType, 
								utm.getParentPropertyType(), 
								result, utm.isIsUserdefined(), 
								utm.getMapping(), utm.getFactor(), utm.getOffset(), 
								utm.getImage(), utm.getSymbol(), 
								utm.isUserEnteredValue()));
					} else {
						System.err.println("pt not found: name: " + ptNameCounter);
					}	

				}
			} else {
				System.err.println("pt not found: name: " + ptName);
			}
		}
		
		return result;
	}
	
	/**
	 * Prints a separator, compares scalar fields, then runs the MIB, property type and SNMP config
	 * guess checks in that order. It only reports differences and changes neither object.
	 */
	public void checkPsm() {
		System.err.println("-------------------------------------------------------------------------");
		System.err.println("checkPsm(): psm: " + oldPsm.getName() + " <-> " + newPsm.getName());
		
		checkEntry(oldPsm.getCopyright(), newPsm.getCopyright(), "Copyright");
		checkEntry(oldPsm.getTermsOfUse(), newPsm.getTermsOfUse(), "TermsOfUse");
		checkEntry(oldPsm.getDeviceConfigUrl(), newPsm.getDeviceConfigUrl(), "DeviceConfigUrl");
		checkEntry(oldPsm.getInfo(), newPsm.getInfo(), "Info");
		checkEntry(oldPsm.getLabel(), newPsm.getLabel(), "Label");
		checkEntry(oldPsm.getName(), newPsm.getName(), "Name");
		checkEntry(oldPsm.getPsmDir(), newPsm.getPsmDir(), "PsmDir");
		checkEntry(oldPsm.getSnmpAccessCheckVariable(), newPsm.getSnmpAccessCheckVariable(), "SnmpAccessCheckVariable");
		checkEntry(oldPsm.getSnmpWriteAccessCheckVariable(), newPsm.getSnmpWriteAccessCheckVariable(), "SnmpWriteAccessCheckVariable");
		// The old model's IndHiVi version is compared with the DTO's app version, matching the
		// field mapping in convertPsm.
		checkEntry(oldPsm.getIndHiViVersion(), newPsm.getAppVersion(), "AppVersion");
		checkEntry(oldPsm.getPsmVersion(), newPsm.getPsmVersion(), "PsmVersion");
		// From here on the boolean overload is used, so a null DTO value is always reported as a
		// difference.
		checkEntry(oldPsm.getHasAggregationScript(), newPsm.getHasAggregationScript(), "HasAggregationScript");
		checkEntry(oldPsm.getHasPositionScript(), newPsm.getHasPositionScript(), "HasPositionScript");
		checkEntry(oldPsm.getSupportsActionIpConfig(), newPsm.getSupportsActionIpConfig(), "SupportsActionIpConfig");
		checkEntry(oldPsm.getSupportsActionSaveConfig(), newPsm.getSupportsActionSaveConfig(), "SupportsActionSaveConfig");
		checkEntry(oldPsm.getSupportsActionSignal(), newPsm.getSupportsActionSignal(), "SupportsActionSignal");
		checkEntry(oldPsm.getSupportsActionTrapDest(), newPsm.getSupportsActionTrapDest(), "SupportsActionTrapDest");
		checkEntry(oldPsm.getDisablesWebIf(), newPsm.getDisablesWebIf(), "DisablesWebIf");
		checkEntry(oldPsm.getSupportsSnmp(), newPsm.getSupportsSnmp(), "SupportsSnmp");
		checkEntry(oldPsm.getSupportsCli(), newPsm.getSupportsCli(), "SupportsCli");
		
		checkMibs();
		checkPropertyTypes();
		checkSnmpConfigGuesses();
		System.err.println("-------------------------------------------------------------------------");
		// Only the count of property implementations is printed; they are not compared with the
		// old model.
		System.err.println("PropertyImpls: " + newPsm.getPropertyImplementationList().size());
	}

	/**
	 * Conversion happens fresh on each call, so every call passes a new Psm to updatePsm.
	 */
	public void transformPsm() {
		Psm psm = convertPsm(newPsm);
		HiVisionModel.instance().updatePsm(this.oldPsm, psm);
	}

	private void checkMibs() {
		System.err.println("\ncheck MIBs");
		// The copy is consumed by the matching loop below, so the DTO's own list is left
		// untouched.
		List<MibMgmt> newList = new ArrayList<>();
		for (MibMgmt mib : newPsm.getMibList()) {
			newList.add(mib);
		}
		
		for (Mib mib : oldPsm.getMibList()) {
			boolean found = false;
			for (MibMgmt mibMgmt : newList) {
				if (mib.getName().equals(mibMgmt.getName())) {
					// Removing during the for-each is tolerated only because break follows at
					// once. Only the first match is removed, so with old [A] and new [A, A] one
					// "new Mib to add: A" is still printed.
					newList.remove(mibMgmt);
					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old Mib to remove: " + mib.getName());
			}
		}
		for (MibMgmt mibMgmt : newList) {
			System.err.println("new Mib to add: " + mibMgmt.getName());
		}
	}
	
	private void checkPropertyTypes() {
		System.err.println("\ncheck PropertyTyps");
		List<PropertyTypeMgmt> newList = new ArrayList<>();
		
		for (PropertyTypeMgmt pt : newPsm.getPropertyTypeList()) {
			newList.add(pt);
		}
		
		for (PropertyType pt : oldPsm.getPropertyTypeList()) {
			// Old types marked removed are skipped, so a new type with the same name is reported
			// as an addition rather than compared.
			if (pt.getIsRemoved()) {
				continue;
			}
			boolean found = false;
			for (PropertyTypeMgmt ptMgmt : newList) {
				if (pt.getName().equals(ptMgmt.getName())) {
					// Field-by-field comparison runs only for pairs matched by name.
					checkPropertyType(pt, ptMgmt);
					newList.remove(ptMgmt);
					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old PropertyType to remove: " + pt.getName());
			}
		}
		for (PropertyTypeMgmt ptMgmt : newList) {
			System.err.println("new PropertyType to add: " + ptMgmt.getName());
		}
	}

	private void checkPropertyType(PropertyType pt, PropertyTypeMgmt ptMgmt) {
		String prefix = "PropertyType " + ptMgmt.getName() + " ";
		checkEntry(pt.getLabel(), ptMgmt.getLabel(), prefix + "Label");
		checkEntry(pt.getImage(), ptMgmt.getImage(), prefix + "Image");
		checkEntry(pt.getSymbol(), ptMgmt.getSymbol(), prefix + "Symbol");
		checkEntry(pt.getParentLabel(), ptMgmt.getParentLabel(), prefix + "ParentLabel");
		checkEntry(pt.getBubbleHelpPropagationLevel(), ptMgmt.getBubbleHelpPropagationLevel(), prefix + "BubbleHelpPropagationLevel");
		// Type is compared by enum ordinal, the same encoding convertPsm writes.
		checkEntry(pt.getType(), ptMgmt.getType().ordinal(), prefix + "Type");
		checkEntry(pt.getIsVariable(), ptMgmt.isVariable(), prefix + "IsVariable");
		checkEntry(pt.getIsVisible(), ptMgmt.isVisible(), prefix + "IsVisible");
		checkEntry(pt.getIsChangableByTrap(), ptMgmt.isChangableByTrap(), prefix + "IsChangableByTrap");
		checkEntry(pt.getCalcStatusByDefault(), ptMgmt.isCalcStatusByDefault(), prefix + "CalcStatusByDefault");
		checkEntry(pt.getDefaultPollingInterval(), ptMgmt.getDefaultPollingInterval(), prefix + "DefaultPollingInterval");
		checkEntry(pt.getReloadDelayAfterSet(), ptMgmt.getReloadDelayAfterSet(), prefix + "ReloadDelayAfterSet");
		// Enum members are compared only when the old type is an enum; a type that became an enum
		// in the DTO shows up only through the Type mismatch.
		if (pt.isEnumType()) {
			checkEnumTypes(pt, ptMgmt);
		}
		checkStatusConfigEntries(pt, ptMgmt);
	}
	
	private void checkEnumTypes(PropertyType pt, PropertyTypeMgmt ptMgmt) {
		List<EnumTypeMgmt> newList = new ArrayList<>();
		for (EnumTypeMgmt en : ptMgmt.getEnumTypeList()) {
			newList.add(en);
		}
		for (EnumType et : pt.getEnumTypeList()) {
			boolean found = false;
			for (EnumTypeMgmt etm : newList) {
				if (et.getName().equals(etm.getName())) {
					checkEnumType(et, etm);
					newList.remove(etm);
					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old EnumType to remove: " + et.getName());
			}
		}
		for (EnumTypeMgmt etm : newList) {
			System.err.println("new EnumType to add: " + etm.getName());
		}
	}
	
	private void checkEnumType(EnumType et, EnumTypeMgmt etm) {
		String prefix = "EnumType " + etm.getName() + " ";
		checkEntry(et.getLabel(), etm.getLabel(), prefix + "Label");
		checkEntry(et.getName(), etm.getName(), prefix + "Name");
	}
	
	private void checkStatusConfigEntries(PropertyType pt, PropertyTypeMgmt ptMgmt) {
		String prefix = "StatusConfig number " + pt.getName();
		// Counts are compared first, then entries are paired by position. With 3 old and 2 new
		// entries, the count mismatch is printed, indices 0 and 1 are compared, and index 2 is not
		// examined further.
		checkEntry(pt.getDefaultStatusConfiguration().getStatusConfigEntryList().size(), ptMgmt.getDefaultStatusConfigList().size(), prefix);
		int index1 = 0;
		for (StatusConfigEntry se : pt.getDefaultStatusConfiguration().getStatusConfigEntryList()) {
			int index2 = 0;
			// The inner loop walks the new list only to reach the element whose position equals
			// index1.
			for (StatusConfigEntryMgmt scem : ptMgmt.getDefaultStatusConfigList()) {
				if (index1 == index2) {
					checkStatusConfig(se, scem, index1);
				}
				index2++;
			}
			index1++;
		}
	}
	
	private void checkStatusConfig(StatusConfigEntry e, StatusConfigEntryMgmt scem, int index) {
		String prefix = "StatusConfig number:" + index + " ";
		// The old operator and status are turned into strings so they can be compared with the
		// DTO's string form through the String overload.
		checkEntry(StatusConfigEntry.getOperatorStr(e.getOperator()), scem.getOperator(), prefix + "Operator");
		checkEntry(e.getRefValue(), scem.getRefValue(), prefix + "RefValue");
		checkEntry(ModelStatusUtils.getStatusLabel(e.getStatus()), scem.getStatus(), prefix + "Status");
	}
	
	private void checkSnmpConfigGuesses() {
		System.err.println("\ncheck SnmpConfigGuesses");
		List<SnmpConfigGuessMgmt> newList = new ArrayList<>();
		for (SnmpConfigGuessMgmt snmpConfigMgmt : newPsm.getSnmpConfigGuessList()) {
			newList.add(snmpConfigMgmt);
		}
		
		for (SnmpConfigGuess snmpConfig : oldPsm.getSnmpConfigList()) {
			boolean found = false;
			for (SnmpConfigGuessMgmt snmpConfigMgmt : newList) {
				// Guesses match on user name plus password text; the access value is not compared.
				if (snmpConfig.getUserName().equals(snmpConfigMgmt.getUserName()) && snmpConfig.getPassword().getPassword().equals(snmpConfigMgmt.getPassword())) {
					newList.remove(snmpConfigMgmt);
					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old SnmpConfigGuess to remove: " + snmpConfig.getUserName() + ":" + snmpConfig.getPassword().getPassword());
			}
		}
		for (SnmpConfigGuessMgmt snmpConfigMgmt : newList) {
			System.err.println("new SnmpConfigGuess to add: " + snmpConfigMgmt.getUserName() + ":" + snmpConfigMgmt.getPassword());
		}
	}
	
	
	/**
	 * A null DTO value counts as unequal, since a primitive old value can never match it.
	 */
	private void checkEntry(boolean v1, Boolean v2, String name) {
		if (v2 == null) {
			System.err.println("entries not equal: " + name + ", v1: " + v1 + ", v2: " + v2);
		} else if (v1 != v2.booleanValue()) {
			System.err.println("entries not equal: " + name + ", v1: " + v1 + ", v2: " + v2);
		}
	}
	
	/**
	 * Same rule as the boolean overload: null on the DTO side is always reported.
	 */
	private void checkEntry(int v1, Integer v2, String name) {
		if (v2 == null) {
			System.err.println("entries not equal: " + name + ", v1: " + v1 + ", v2: " + v2);
		} else if (v1 != v2.intValue()) {
			System.err.println("entries not equal: " + name + ", v1: " + v1 + ", v2: " + v2);
		}
	}
	
	private void checkEntry(String v1, String v2, String name) {
		// Two nulls count as equal. Null against "x" in either order is reported, and otherwise
		// String.equals decides.
		if (v1 == null ? v2 != null : !v1.equals(v2)) {
			System.err.println("entries not equal: " + name + ", v1: " + v1 + ", v2: " + v2);
		}
	}
	
}
