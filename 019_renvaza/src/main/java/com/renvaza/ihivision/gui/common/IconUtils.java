package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.List;

public abstract class IconUtils
{
	/**
	 * adds various icon tags to the image name list used for creating an icon to be shown. The
	 * icons are added in this order:
	 * the supplied baseImage<br>
	 * If isLink is true then an icon to visualize this projectModelEntry as a link is added.<br>
	 * If a refresh is running or queued then an icon to visualize the refreshing process is added<br>
	 * At last, an unlicensed or unmanaged icon is added to the unshaded list depending on operState.
	 * 
	 * @param unshadedImageNames the list of adjustable image names for a gui container 
	 * @param shadedImageNames list where to add image names that require a light gray shading
	 * @param baseImage the base image for the icon that does typically not change.
	 * @param isLink true if this projectModelEntry corresponds a link
	 * @param reloadState tells the current state of a possible refresh process for a device. 
	 * 		  Possible states are 
	 * 		  <ul>
	 * 			<li>InitState.QUEUED</li>
	 * 			<li>InitState.INITIALISING</li>
	 * 		  </ul>
	 * @param operState the operational state of the device
	 * @param isInSelectedVlan true if the entry belongs to the selected vlan
	 */
	public static void addToImageNameList(
		final List<String> unshadedImageNames, 
		final List<String> shadedImageNames, 
		final String baseImage, 
		final boolean isLink, 
		final int reloadState, 
		final Device.OperationalState operState,
		final boolean isInSelectedVlan)
	{
		// The theme is concatenated directly with "map/...", so its value must already end with
		// the path separator.
		final String iconTheme =  UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
		// Only operational entries in the selected VLAN go to the unshaded list. Everything else,
		// including the base image, lands in the shaded list.
		final boolean unshaded = isInSelectedVlan &&
									operState == Device.OperationalState.Operational;
		final List<String> images = (unshaded) ? unshadedImageNames : shadedImageNames;
		
		images.add(baseImage);

		if (isLink)
		{
			images.add(iconTheme + "map/link.png");
		}

		// reloadState is compared with InitState ordinals. Reordering that enum silently changes
		// which icon appears. Any other value adds no refresh icon.
		if (reloadState == Device.InitState.INITIALISING.ordinal())
		{
			images.add(iconTheme + "map/refresh.png");
		}
		else if (reloadState == Device.InitState.QUEUED.ordinal())
		{
			images.add(iconTheme + "map/refresh_gray.png");
		}

		// These state marks always go to the unshaded list, even when the base image was shaded.
		// They are added last, after the base, link and refresh images.
		if (operState == Device.OperationalState.Unlicensed)
		{
			unshadedImageNames.add(iconTheme + "map/nolicense.png");
		}
		else if (operState == Device.OperationalState.Unmanaged)
		{
			unshadedImageNames.add(iconTheme + "map/unmanaged.png");
		}
	}
}
