/*
 * Collects icon image names for one map item into two lists, topLevel and none, adding overlay
 * icons for link, initialisation and licensing state.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.Device;
import com.renvaza.ihivision.model.UserPrefs;

import java.util.List;

public abstract class IconUtils {
  public static void addToImageNameList(final List<String> topLevel, final List<String> none,
      final String image, final boolean isLink, final int initState,
      final Device.OperationalState operationalState, final boolean topLevelEnabled) {
    final String iconset = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_ICONTHEME);
    // The base image and the link and init overlays go to topLevel only when top level is enabled
    // and the device is Operational; otherwise they go to none.
    List<String> l = (topLevelEnabled && (operationalState == Device.OperationalState.Operational)) ? topLevel : none;
    l.add(image);
    if (isLink) {
      l.add(iconset + "map/link.png");
    }

    // initState is compared with InitState ordinals, so callers must pass an ordinal value.
    if (initState == Device.InitState.INITIALISING.ordinal()) {
      l.add(iconset + "map/refresh.png");
    } else if (initState == Device.InitState.QUEUED.ordinal()) {
      l.add(iconset + "map/refresh_gray.png");
    }

    // These badges always go to topLevel. An Unlicensed device with topLevelEnabled true therefore
    // puts its image in none but puts nolicense.png in topLevel.
    if (operationalState == Device.OperationalState.Unlicensed) {
      topLevel.add(iconset + "map/nolicense.png");
    } else if (operationalState == Device.OperationalState.Unmanaged) {
      topLevel.add(iconset + "map/unmanaged.png");
    }
  }
}
