/*
 * Plain CORBA struct carrying two percentages, each paired with a label: totalPercent with
 * category, and subPercent with subCategory.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.portable.IDLEntity;

public final class RemoteProgressData implements IDLEntity {
	public int totalPercent = 0;
	public String category = null;
	public int subPercent = 0;
	public String subCategory = null;
	
	public RemoteProgressData() {}
	
	public RemoteProgressData(int _totalPercent, String _category, int _subPercent, String _subCategory) {
		totalPercent = _totalPercent;
		category = _category;
		subPercent = _subPercent;
		subCategory = _subCategory;
	}
}
