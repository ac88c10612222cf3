/*
 * CommonValue row extended with an equal flag and origin instance strings. These can be added one
 * at a time or from a collection, and are read back through two set-returning methods.
 */
package com.renvaza.multiconfig.model.datacontainer;

import java.util.Collection;
import java.util.Set;

public interface ConfigVarOrigInstRow
	extends CommonValueRow {
	
	ConfigVarOrigInstRow cloneMe();
	
	boolean isEqual();
	void setEqual( boolean eq );
	void addOrigInstance( String origInst );
	void addOrigInstances( Collection<String> origInsts );
	Set<String> unputOrigInstances();
	Set<String> origInstances();
	
}
