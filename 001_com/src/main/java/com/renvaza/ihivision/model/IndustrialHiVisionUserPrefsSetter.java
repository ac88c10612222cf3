/*
 * Registers device icon rules in UserPrefs through version-named overrides of UserPrefsSetter.
 * Each method fills a fresh list from getEmptyIconConfigurationList with rules that pick an image
 * by dotted OID prefix, three-octet MAC prefix, a name pair, or a numeric triple. Each rule points
 * at a file under the image path that Psm returns for psmMid, and the list is handed to
 * addIconConfigurationList. setIconConfigurationV31 first empties the existing configuration,
 * while the other methods only append, so calling V31 after them would drop their entries.
 */
package com.renvaza.ihivision.model;

import java.util.List;

/**
 * This subclass of UserPrefsSetter adds and overrides specific UserPrefs
 * entries to the UserPrefs object.
 * This subclass sets Properties for the Industrial HiVision application.
 *
 */
public class IndustrialHiVisionUserPrefsSetter extends UserPrefsSetter {

    @Override
    public void setIconConfigurationV31(UserPrefs prefs, String psmMid) {
        // Clearing first makes this the base set: any icon rule stored before this call is
        // discarded.
        setEmptyIconConfiguration(prefs);

        // The path is joined straight to each file name with no separator added here, so any
        // separator has to come from the returned path.
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.248.", ip + "renvaza.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.3833.", ip + "schneider.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.4196.", ip + "siemens.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.9.", ip + "cisco.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.95.", ip + "rockwell.png"));

        // The longer OID is added before the shorter prefix it starts with, so the list holds the
        // specific entry ahead of the broader one.
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.2321.1.1.11", ip + "keymile.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.2321.", ip + "symbolkeymile.png"));

        iconConfigurationList.add(new IconConfiguration(634, -1, -1, ip + "renvaza.png"));
        // The 24 equals the bit count of the three-octet prefix "00:80:63" (3 × 8), the same
        // pairing used by every MAC rule below.
        iconConfigurationList.add(new IconConfiguration("00:80:63", 24, ip + "renvaza.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

    @Override
    public void addIconConfigurationV41(UserPrefs prefs, String psmMid) {
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.1966", ip + "perle.png"));

        iconConfigurationList.add(new IconConfiguration("EC:E5:55", 24, ip + "renvaza.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

    @Override
    public void addIconConfigurationV44(UserPrefs prefs, String psmMid) {
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        iconConfigurationList.add(new IconConfiguration("00:02:A3", 24, ip + "abb.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

    @Override
    public void addIconConfigurationV51(UserPrefs prefs, String psmMid) {
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        // The four name variants, each with "*", all map to the same image, so each spelling a
        // device reports gets one shared icon.
        iconConfigurationList.add(new IconConfiguration("Schneider", "*", ip + "schneider-modbus.png"));
        iconConfigurationList.add(new IconConfiguration("Schneider Electric", "*", ip + "schneider-modbus.png"));
        iconConfigurationList.add(new IconConfiguration("Modicon", "*", ip + "schneider-modbus.png"));
        iconConfigurationList.add(new IconConfiguration("Telemecanique", "*", ip + "schneider-modbus.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

    @Override
    public void addIconConfigurationV60(UserPrefs prefs, String psmMid) {
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        // Several MAC prefixes can share one image; each still needs its own entry.
        iconConfigurationList.add(new IconConfiguration("94:AE:E3", 24, ip + "renvaza.png"));
        iconConfigurationList.add(new IconConfiguration("EC:74:BA", 24, ip + "renvaza.png"));
        iconConfigurationList.add(new IconConfiguration("00:1C:01", 24, ip + "abb.png"));
        iconConfigurationList.add(new IconConfiguration("1.3.6.1.4.1.43194.", ip + "abb.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

    @Override
    public void addIconConfigurationV80(UserPrefs prefs, String psmMid) {
        String ip = Psm.getImagePath(psmMid);
        List<IconConfiguration> iconConfigurationList = getEmptyIconConfigurationList();

        iconConfigurationList.add(new IconConfiguration("94:67:7E", 24, ip + "renvaza.png"));
        iconConfigurationList.add(new IconConfiguration("64:60:38", 24, ip + "renvaza.png"));

        addIconConfigurationList(prefs, iconConfigurationList);
    }

}
