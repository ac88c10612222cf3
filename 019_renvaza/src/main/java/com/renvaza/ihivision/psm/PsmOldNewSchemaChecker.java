/*
 * Compares a PSM held in the old model (Psm) with one described by the management DTO (PsmMgmt),
 * printing each mismatch to standard error. It can also build an old-model Psm from the DTO and
 * hand it to the model singleton. checkPsm first compares the top-level fields through the
 * overloaded checkEntry methods. It then walks MIBs, property types (with their enum types and
 * default status entries) and SNMP config guesses, pairing old and new items and reporting
 * leftovers on each side. transformPsm runs convertPsm and passes both old and converted Psm to
 * HiVisionModel.instance().updatePsm; it does not depend on checkPsm having run.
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

/**
 * Holds one old/new pair fixed at construction; both fields are final, so a checker serves exactly
 * one comparison or transformation pair.
 */
public class PsmOldNewSchemaChecker {

	/**
	 * the old engine schema related Psm
	 */
	private final Psm oldPsm;

	/**
	 * the new engine schema related Psm
	 */
	private final PsmMgmt newPsm;

	/**
	 * constructor
	 * 
	 * @param oldPsm
	 *            the old engine schema related Psm
	 * @param newPsm
	 *            the new engine schema related Psm
	 */
	public PsmOldNewSchemaChecker(final Psm oldPsm, final PsmMgmt newPsm) {
		super();
		this.oldPsm = oldPsm;
		this.newPsm = newPsm;
	}

	/**
	 * Copies scalar fields first, then MIBs by name, SNMP guesses, property types with their enum
	 * and status sub-objects, and finally user-defined property types. That last step must come
	 * after the property types, because each user-defined type looks up its property type by name
	 * in the Psm being built.
	 */
	private static Psm convertPsm(final PsmMgmt psm) {
		final Psm newPsm = new Psm();

		newPsm.setCopyright(psm.getCopyright());
		newPsm.setTermsOfUse(psm.getTermsOfUse());
		newPsm.setDeviceConfigUrl(psm.getDeviceConfigUrl());
		newPsm.setInfo(psm.getInfo());
		newPsm.setLabel(psm.getLabel());
		newPsm.setName(psm.getName());
		newPsm.setPsmDir(psm.getPsmDir());
		newPsm.setVendor(psm.getVendor());
		// Enum values become their ordinal, so the declaration order of the DTO's Type enum
		// decides the stored int; checkPropertyType compares types the same way.
		newPsm.setType(psm.getType().ordinal());
		newPsm.setSnmpAccessCheckVariable(psm.getSnmpAccessCheckVariable());
		newPsm.setSnmpWriteAccessCheckVariable(psm.getSnmpWriteAccessCheckVariable());
		// The DTO's AppVersion lands in IndHiViVersion; checkPsm compares this same pair under the
		// label "AppVersion".
		newPsm.setIndHiViVersion(psm.getAppVersion());
		newPsm.setPsmVersion(psm.getPsmVersion());
		newPsm.setHasAggregationScript(psm.getHasAggregationScript());
		newPsm.setHasPositionScript(psm.getHasPositionScript());
		newPsm.setSupportsActionIpConfig(psm.getSupportsActionIpConfig());
		newPsm.setSupportsActionSaveConfig(psm.getSupportsActionSaveConfig());
		newPsm.setSupportsActionSignal(psm.getSupportsActionSignal());
		newPsm.setSupportsActionTrapDest(psm.getSupportsActionTrapDest());
		newPsm.setDisablesWebIf(psm.getDisablesWebIf());
		newPsm.setSupportsSnmp(psm.getSupportsSnmp());
		newPsm.setSupportsCli(psm.getSupportsCli());
		newPsm.setDeviceVendor(psm.getDeviceVendor());
		newPsm.setSupportsHiprovision(psm.getSupportsHiprovision());

		for (final MibMgmt mibMgmt : psm.getMibList()) {
			newPsm.addMib(mibMgmt.getName());
		}
		for (final SnmpConfigGuessMgmt snmpConfigGuessMgmt : psm.getSnmpConfigGuessList()) {
			newPsm.addSnmpConfig(snmpConfigGuessMgmt.getUserName(), snmpConfigGuessMgmt.getPassword(),
					snmpConfigGuessMgmt.getAccess());
		}
		for (final PropertyTypeMgmt pt : psm.getPropertyTypeList()) {
			final PropertyType newPt = new PropertyType(pt.getName(), pt.getLabel(), pt.getParentLabel(),
					pt.getImage(), pt.getSymbol(), pt.getType().ordinal(), pt.isVariable(), pt.isChangableByTrap(),
					pt.isCalcStatusByDefault(), pt.isVisible(), pt.getBubbleHelpPropagationLevel(), newPsm,
					pt.getDefaultPollingInterval(), pt.isWritable(), pt.isPort(), pt.getCategory().ordinal(),
					pt.isUserEnteredValue(), pt.getDescription(), pt.getReloadDelayAfterSet());
			newPsm.addType(newPt);
			// Only Enum-typed property types get their enum entries copied; enum lists on other
			// types are ignored.
			if (pt.getType() == PropertyTypeMgmt.Type.Enum) {
				for (final EnumTypeMgmt et : pt.getEnumTypeList()) {
					newPt.addEnum(new EnumType(et));
				}
			}

			final List<StatusConfigEntryMgmt> sceList = pt.getDefaultStatusConfigList();
			// A null or empty default status list leaves the new property type without a default
			// status configuration set here.
			if (sceList != null && sceList.size() > 0) {
				// The configuration is attached before it is filled; entries are converted one by
				// one in list order.
				final StatusConfiguration sc = new StatusConfiguration(true);
				newPt.setDefaultStatusConfiguration(sc);
				for (final StatusConfigEntryMgmt sce : sceList) {
					sc.add(StatusConfigEntryUtils.convertFromMgmt(sce));
				}
			}

		}

		UserDefPropertyType newUdpt;
		for (final UserDefPropertyTypeMgmt udpt : psm.getUserDefPropertyTypeList()) {
			String type = udpt.getPropertyType();
			String name = udpt.getName();

			// An unknown property type name skips this user-defined type with a message on
			// standard error instead of throwing.
			PropertyType pt = newPsm.getPropertyType(type);
			if (pt != null) {
				newUdpt = new UserDefPropertyType(name, udpt.getLabel(), udpt.getMibVariable(), udpt.getInstance(), pt,
						udpt.getParentPropertyType(), newPsm, udpt.isIsUserdefined(), udpt.getMapping(),
						udpt.getFactor(), udpt.getOffset(), udpt.getImage(), udpt.getSymbol(),
						udpt.isUserEnteredValue());
				newPsm.addUserDefType(newUdpt);

				// a Delta type additionally gets a Counter type holding the absolute value
				if (type.equals("Delta")) {
					// Example: user-defined "rxBytes" of type "Delta" also yields
					// "rxBytesAbsoluteVal" bound to the "Counter" property type, with the same MIB
					// variable, instance, mapping, factor and offset. If no "Counter" type exists,
					// only the Delta entry remains.
					type = "Counter";
					name = name + "AbsoluteVal";

					pt = newPsm.getPropertyType(type);
					if (pt != null) {

						newUdpt = new UserDefPropertyType(name, udpt.getLabel(), udpt.getMibVariable(),
								udpt.getInstance(), pt, udpt.getParentPropertyType(), newPsm, udpt.isIsUserdefined(),
								udpt.getMapping(), udpt.getFactor(), udpt.getOffset(), udpt.getImage(), udpt.getSymbol(),
								udpt.isUserEnteredValue());
						newPsm.addUserDefType(newUdpt);
					} else {
						System.err.println("pt not found: name: " + type);
					}
				}
			} else {
				System.err.println("pt not found: name: " + type);
			}
		}

		return newPsm;
	}

	/**
	 * checks the PSM
	 */
	public void checkPsm() {
		// Order of output: header, top-level fields, MIBs, property types, SNMP guesses, then the
		// count of property implementations of the new PSM.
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
		checkEntry(oldPsm.getSnmpWriteAccessCheckVariable(), newPsm.getSnmpWriteAccessCheckVariable(),
				"SnmpWriteAccessCheckVariable");
		// Different getter names on each side describe the same value; convertPsm maps it the same
		// way.
		checkEntry(oldPsm.getIndHiViVersion(), newPsm.getAppVersion(), "AppVersion");
		checkEntry(oldPsm.getPsmVersion(), newPsm.getPsmVersion(), "PsmVersion");

		checkEntry(oldPsm.getHasAggregationScript(), newPsm.getHasAggregationScript(), "HasAggregationScript");
		checkEntry(oldPsm.getHasPositionScript(), newPsm.getHasPositionScript(), "HasPositionScript");
		checkEntry(oldPsm.getSupportsActionIpConfig(), newPsm.getSupportsActionIpConfig(), "SupportsActionIpConfig");
		checkEntry(oldPsm.getSupportsActionSaveConfig(), newPsm.getSupportsActionSaveConfig(),
				"SupportsActionSaveConfig");
		checkEntry(oldPsm.getSupportsActionSignal(), newPsm.getSupportsActionSignal(), "SupportsActionSignal");
		checkEntry(oldPsm.getSupportsActionTrapDest(), newPsm.getSupportsActionTrapDest(), "SupportsActionTrapDest");
		checkEntry(oldPsm.getDisablesWebIf(), newPsm.getDisablesWebIf(), "DisablesWebIf");
		checkEntry(oldPsm.getSupportsSnmp(), newPsm.getSupportsSnmp(), "SupportsSnmp");
		checkEntry(oldPsm.getSupportsCli(), newPsm.getSupportsCli(), "SupportsCli");
		checkEntry(oldPsm.getSupportsHiprovision(), newPsm.getSupportsHiprovision(), "SupportsHiprovision");

		checkMibs();
		checkPropertyTypes();
		checkSnmpConfigGuesses();
		System.err.println("-------------------------------------------------------------------------");
		// The implementation count is only printed; nothing on the old side is compared against
		// it.
		System.err.println("PropertyImpls: " + newPsm.getPropertyImplementationList().size());
	}

	/**
	 * Builds a completely new Psm rather than patching oldPsm, and lets the model replace the old
	 * instance with it.
	 */
	public void transformPsm() {
		final Psm convertedPsm = convertPsm(newPsm);
		HiVisionModel.instance().updatePsm(oldPsm, convertedPsm);

	}

	/**
	 * Pairs old and new MIBs by name. Each old MIB consumes at most one new MIB, so duplicates are
	 * counted: with "A" twice in the old list and once in the new one, the second "A" is reported
	 * as to remove.
	 */
	private void checkMibs() {
		System.err.println("\ncheck MIBs");

		// Matched entries are removed from this copy, so the DTO's own list is left untouched;
		// whatever remains afterwards is the set of new-only MIBs.
		final List<MibMgmt> newMibList = new ArrayList<MibMgmt>();
		for (final MibMgmt mibMgmt : newPsm.getMibList()) {
			newMibList.add(mibMgmt);
		}

		// check all old Mibs from oldPsm, if the old Psm has a MIB which is not
		// in the new Psm, print names of these MIBs
		for (final Mib mib : oldPsm.getMibList()) {
			boolean found = false;
			for (final MibMgmt mibMgmt : newMibList) {
				if (mib.getName().equals(mibMgmt.getName())) {
					// The break right after the removal stops the for-each from advancing its
					// iterator over the modified list, which would otherwise throw
					// ConcurrentModificationException.
					newMibList.remove(mibMgmt);

					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old Mib to remove: " + mib.getName());
			}
		}

		// print new MIBs, which have not been found
		for (final MibMgmt mibMgmt : newMibList) {
			System.err.println("new Mib to add: " + mibMgmt.getName());
		}
	}

	/**
	 * check the PropertyTypes
	 */
	private void checkPropertyTypes() {
		System.err.println("\ncheck PropertyTyps");

		final List<PropertyTypeMgmt> newPropertyTypeList = new ArrayList<PropertyTypeMgmt>();
		for (final PropertyTypeMgmt propertyTypeMgmt : newPsm.getPropertyTypeList()) {
			newPropertyTypeList.add(propertyTypeMgmt);
		}

		// check all old PropertyTypes from oldPsm, if the oldPsm has a
		// PropretyType which is not in the new Psm, print names of these
		// PropertyTypes
		for (final PropertyType propertyType : oldPsm.getPropertyTypeList()) {
			// Old types flagged as removed neither get reported nor consume a new type. A new type
			// sharing a removed type's name therefore shows up as "to add".
			if (propertyType.getIsRemoved()) {
				continue;
			}

			boolean found = false;
			for (final PropertyTypeMgmt propertyTypeMgmt : newPropertyTypeList) {
				if (propertyType.getName().equals(propertyTypeMgmt.getName())) {

					checkPropertyType(propertyType, propertyTypeMgmt);

					newPropertyTypeList.remove(propertyTypeMgmt);

					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old PropertyType to remove: " + propertyType.getName());
			}
		}

		// print new PropertyTypes, which have not been found
		for (final PropertyTypeMgmt propertyTypeMgmt : newPropertyTypeList) {
			System.err.println("new PropertyType to add: " + propertyTypeMgmt.getName());
		}
	}

	/**
	 * checks one PropertyType
	 * 
	 * @param oldPt
	 *            old PropertyType
	 * @param newPt
	 *            new PropertyTypeMgmt
	 */
	private void checkPropertyType(final PropertyType oldPt, final PropertyTypeMgmt newPt) {
		// The prefix names the property type in every mismatch message from this method.
		final String ptName = "PropertyType " + newPt.getName() + " ";

		checkEntry(oldPt.getLabel(), newPt.getLabel(), ptName + "Label");
		checkEntry(oldPt.getImage(), newPt.getImage(), ptName + "Image");
		checkEntry(oldPt.getSymbol(), newPt.getSymbol(), ptName + "Symbol");

		checkEntry(oldPt.getParentLabel(), newPt.getParentLabel(), ptName + "ParentLabel");
		checkEntry(oldPt.getBubbleHelpPropagationLevel(), newPt.getBubbleHelpPropagationLevel(),
				ptName + "BubbleHelpPropagationLevel");

		// The old int type is compared with the ordinal of the new enum, matching the mapping in
		// convertPsm.
		checkEntry(oldPt.getType(), newPt.getType().ordinal(), ptName + "Type");
		checkEntry(oldPt.getIsVariable(), newPt.isVariable(), ptName + "IsVariable");
		checkEntry(oldPt.getIsVisible(), newPt.isVisible(), ptName + "IsVisible");

		checkEntry(oldPt.getIsChangableByTrap(), newPt.isChangableByTrap(), ptName + "IsChangableByTrap");
		checkEntry(oldPt.getCalcStatusByDefault(), newPt.isCalcStatusByDefault(), ptName + "CalcStatusByDefault");

		checkEntry(oldPt.getDefaultPollingInterval(), newPt.getDefaultPollingInterval(),
				ptName + "DefaultPollingInterval");
		checkEntry(oldPt.getReloadDelayAfterSet(), newPt.getReloadDelayAfterSet(), ptName + "ReloadDelayAfterSet");

		// check subobjects
		if (oldPt.isEnumType()) {
			checkEnumTypes(oldPt, newPt);
		}
		// Runs for every matched pair, so the old type must have a non-null default status
		// configuration and the DTO a non-null default status list, or size() throws
		// NullPointerException.
		checkStatusConfigEntries(oldPt, newPt);
	}

	/**
	 * checks the enum types of one PropertyType
	 * 
	 * @param oldPt
	 *            old PropertyType
	 * @param newPt
	 *            new PropertyTypeMgmt
	 */
	private void checkEnumTypes(final PropertyType oldPt, final PropertyTypeMgmt newPt) {
		// Same consume-by-name matching as for MIBs, applied to one property type's enum entries.
		final List<EnumTypeMgmt> newEnumTypeList = new ArrayList<EnumTypeMgmt>();
		for (final EnumTypeMgmt enumTypeMgmt : newPt.getEnumTypeList()) {
			newEnumTypeList.add(enumTypeMgmt);
		}

		// check all old EnumTypes of oldPt, if oldPt has an EnumType
		// which is not in newPt, print names of these EnumTypes
		for (final EnumType enumType : oldPt.getEnumTypeList()) {
			boolean found = false;
			for (final EnumTypeMgmt enumTypeMgmt : newEnumTypeList) {
				if (enumType.getName().equals(enumTypeMgmt.getName())) {
					checkEnumType(enumType, enumTypeMgmt);
					newEnumTypeList.remove(enumTypeMgmt);

					found = true;
					break;
				}
			}
			if (!found) {
				System.err.println("old EnumType to remove: " + enumType.getName());
			}
		}

		// print new EnumTypes, which have not been found
		for (final EnumTypeMgmt enumTypeMgmt : newEnumTypeList) {
			System.err.println("new EnumType to add: " + enumTypeMgmt.getName());
		}
	}

	/**
	 * check one EnumType
	 * 
	 * @param oldEt
	 *            old EnumType
	 * @param newEt
	 *            new EnumTypeMgmt
	 */
	private void checkEnumType(final EnumType oldEt, final EnumTypeMgmt newEt) {
		final String ptName = "EnumType " + newEt.getName() + " ";

		checkEntry(oldEt.getLabel(), newEt.getLabel(), ptName + "Label");

		checkEntry(oldEt.getName(), newEt.getName(), ptName + "Name");
	}

	/**
	 * checks all StatusConfigEntries of a property type
	 * 
	 * @param oldPt
	 *            old PropertyType
	 * @param newPt
	 *            new PropertyTypeMgmt
	 */
	private void checkStatusConfigEntries(final PropertyType oldPt, final PropertyTypeMgmt newPt) {
		// The entry counts are compared first; the loops below compare only entries at equal
		// positions.
		checkEntry(oldPt.getDefaultStatusConfiguration().getStatusConfigEntryList().size(), newPt
				.getDefaultStatusConfigList().size(), "StatusConfig number " + oldPt.getName());

		// The inner loop visits every new entry but acts only where j equals i, pairing entries by
		// index. Example: with 3 old and 2 new entries, the count mismatch is printed, entries 0
		// and 1 are compared, and old entry 2 is not checked individually.
		int i = 0;
		for (final StatusConfigEntry statusConfigEntry : oldPt.getDefaultStatusConfiguration()
				.getStatusConfigEntryList()) {
			int j = 0;
			for (final StatusConfigEntryMgmt statusConfigEntryMgmt : newPt.getDefaultStatusConfigList()) {
				if (i == j) {
					checkStatusConfig(statusConfigEntry, statusConfigEntryMgmt, i);
				}
				j++;
			}

			i++;
		}
	}

	/**
	 * checks one StatusConfigEntry
	 * 
	 * @param oldSc
	 *            old StatusConfigEntry
	 * @param newSc
	 *            new StatusConfigEntryMgmt
	 * @param index
	 *            index
	 */
	private void checkStatusConfig(final StatusConfigEntry oldSc, final StatusConfigEntryMgmt newSc, final int index) {
		// The index is the zero-based position within the property type's status list.
		final String scName = "StatusConfig number:" + index + " ";

		// Old operator and status are converted to their string forms because the DTO holds both
		// as strings, which selects the String overload of checkEntry.
		checkEntry(StatusConfigEntry.getOperatorStr(oldSc.getOperator()), newSc.getOperator(), scName + "Operator");
		checkEntry(oldSc.getRefValue(), newSc.getRefValue(), scName + "RefValue");
		checkEntry(ModelStatusUtils.getStatusLabel(oldSc.getStatus()), newSc.getStatus(), scName + "Status");
	}

	/**
	 * checks all SnmpConfigGuesses
	 */
	private void checkSnmpConfigGuesses() {
		// An entry matches only when user name and password are both equal. A guess whose password
		// changed is therefore reported once as removed and once as added.
		System.err.println("\ncheck SnmpConfigGuesses");

		final List<SnmpConfigGuessMgmt> newSnpConfigGuessList = new ArrayList<SnmpConfigGuessMgmt>();
		for (final SnmpConfigGuessMgmt snmpConfigGuessMgmt : newPsm.getSnmpConfigGuessList()) {
			newSnpConfigGuessList.add(snmpConfigGuessMgmt);
		}

		// check all old SnmpConfigGuesses from oldPsm, if the oldPsm has an
		// SnmpConfigGuess which is not in the new Psm, print names of these
		// SnmpConfigGuesses
		for (final SnmpConfigGuess snmpConfigGuess : oldPsm.getSnmpConfigList()) {
			boolean found = false;
			for (final SnmpConfigGuessMgmt snmpConfigGuessMgmt : newSnpConfigGuessList) {
				if (snmpConfigGuess.getUserName().equals(snmpConfigGuessMgmt.getUserName())
						&& snmpConfigGuess.getPassword().getPassword().equals(snmpConfigGuessMgmt.getPassword())) {
					newSnpConfigGuessList.remove(snmpConfigGuessMgmt);

					found = true;
					break;
				}
			}
			if (!found) {
				// The password is masked as "****" in the output; only the user name is shown.
				System.err.println("old SnmpConfigGuess to remove: " + snmpConfigGuess.getUserName() + ":"
						+ "****");
			}
		}

		// print new SnmpConfigGuesses, which have not been found
		for (final SnmpConfigGuessMgmt snmpConfigGuessMgmt : newSnpConfigGuessList) {
			System.err.println("new SnmpConfigGuess to add: " + snmpConfigGuessMgmt.getUserName() + ":"
					+ "****");
		}
	}

	/**
	 * compares 2 boolean
	 * 
	 * @param v1
	 *            first boolean
	 * @param v2
	 *            second boolean
	 * @param descr
	 *            description
	 */
	private void checkEntry(final boolean v1, final Boolean v2, final String descr) {
		// A null new value counts as a mismatch and prints as "null". Returning here avoids
		// unboxing null in the comparison below, which would throw NullPointerException.
		if (v2 == null) {
			System.err.println("entries not equal: " + descr + ", v1: " + v1 + ", v2: " + v2);
			return;
		}

		if (v1 != v2) {
			System.err.println("entries not equal: " + descr + ", v1: " + v1 + ", v2: " + v2);
		}

	}

	/**
	 * compares 2 integer
	 * 
	 * @param v1
	 *            first integer
	 * @param v2
	 *            second integer
	 * @param descr
	 *            description
	 */
	private void checkEntry(final int v1, final Integer v2, final String descr) {
		// As in the boolean overload, null is reported and returned early before unboxing.
		if (v2 == null) {
			System.err.println("entries not equal: " + descr + ", v1: " + v1 + ", v2: " + v2);
			return;
		}

		// v2 is unboxed here, so values are compared rather than object identity; for example, int
		// 1000 and Integer 1000 are equal.
		if (v1 != v2) {
			System.err.println("entries not equal: " + descr + ", v1: " + v1 + ", v2: " + v2);
		}

	}

	/**
	 * compares 2 strings
	 * 
	 * @param v1
	 *            first string
	 * @param v2
	 *            second string
	 * @param descr
	 *            description
	 */
	private void checkEntry(final String v1, final String v2, final String descr) {
		// v1 must be non-null, or this throws NullPointerException. A null v2 is reported as a
		// mismatch because equals(null) is false.
		if (!v1.equals(v2)) {
			System.err.println("entries not equal: " + descr + ", v1: " + v1 + ", v2: " + v2);
		}
	}

}
