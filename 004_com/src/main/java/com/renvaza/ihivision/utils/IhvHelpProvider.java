/*
 * Supplies this product's help settings through the shared HelpProvider contract. A lazily created
 * single instance hands display requests to the HelpSystemRemoteWindowHelper singleton. Product
 * name and icon come from IndHiVisionConstants entries, while the lower-case name and starter are
 * read from OEM properties; the index file name is fixed.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.HelpProvider;
import com.renvaza.common.utils.helpsystem.HelpSystemRemoteWindowHelper;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.awt.Component;

public class IhvHelpProvider implements HelpProvider {

	private static HelpProvider instance;
	
	/**
	 * Built on the first call and reused after that; the null check is not synchronized.
	 */
	public static HelpProvider instance () {
		if (instance == null) {
			instance = new IhvHelpProvider ();
		}
		return instance;
	}
	
	@Override
	public void displayHelp (String resId, Component rootComp) {
		HelpSystemRemoteWindowHelper.instance ().displayHelp (resId, rootComp);
	}

	@Override
	public String getIconResource () {
		return IndHiVisionConstants.IHV_PRG_ICON.getString ();
	}

	@Override
	public String getIndexFile () {
		return "MainHelp.hs"; //$NON-NLS-1$
	}

	@Override
	public String getProductnameLower () {
		// Properties.getProperty returns null when the OEM properties lack this key.
		return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties ().getProperty ("OEM_IHV_PRODUCT_NAME_LOWER"); //$NON-NLS-1$
	}

	@Override
	public String getProductName () {
		return IndHiVisionConstants.IHV_PRODUCT.getString ();
	}

	@Override
	public String getStarter () {
		// Also null when the OEM properties lack the starter key.
		return IndHiVisionConstants.IHV_OEM_PROPERTIES.getProperties ().getProperty ("OEM_HELPSYSTEM_STARTER"); //$NON-NLS-1$
	}

}
