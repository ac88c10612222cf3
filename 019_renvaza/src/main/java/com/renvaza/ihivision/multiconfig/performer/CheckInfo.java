/*
 * Adds to the WriteInfo record a flag for skipping the remapped write and the remapped value, kept
 * per ConfigVariable for lazy checks.
 */
package com.renvaza.ihivision.multiconfig.performer;

import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;

class CheckInfo extends WriteInfo {
	boolean noRemappedWrite;
	String remappedWriteVal;

	CheckInfo(ImplementDescriptionValue valImplDescr, String mibVar, String instance, String writeVal, boolean noRemappedWrite, String remappedWriteVal) {
		super(valImplDescr,mibVar,instance,writeVal);
		this.noRemappedWrite=noRemappedWrite;
		this.remappedWriteVal=remappedWriteVal;
	}
}
