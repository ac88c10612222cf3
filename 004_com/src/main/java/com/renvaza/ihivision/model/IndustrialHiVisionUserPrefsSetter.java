/*
 * Supplies the built-in icon rules for each preferences version step. setIconConfigurationV31
 * clears the existing list and installs the base set, and each later addIconConfigurationVxx
 * passes only its own new rules to addIconConfigurationList. Running the steps in version order
 * therefore builds the full default list. Every icon path is resolved under the image directory of
 * the given psm.
 */
package com.renvaza.ihivision.model;

import java.util.List;

public class IndustrialHiVisionUserPrefsSetter extends UserPrefsSetter {

    @Override
    public void setIconConfigurationV31(UserPrefs prefs, String psmName) {
        // Because the list is cleared first, any rules present before this step are replaced, not
        // merged.
        setEmptyIconConfiguration(prefs);
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.248.",      psmImgDir + "renvaza.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.3833.",   psmImgDir + "schneider.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.4196.",     psmImgDir + "siemens.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.9.",        psmImgDir + "cisco.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.95.",       psmImgDir + "rockwell.png"));
        // This longer OID entry is listed ahead of the shorter prefix it extends on the next line.
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.2321.1.1.11", psmImgDir + "keymile.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.2321.",     psmImgDir + "symbolkeymile.png"));
        // Vendor 634 with product type and product code both -1; getPropertyStr shows this rule as
        // "634, *, *".
        iconConfigurationlist.add(new IconConfiguration(634, -1, -1,             psmImgDir + "renvaza.png"));
        // With 24 bits, macAddrFitsInConfiguration compares only the first three octets, and the
        // short prefix is padded to a full address with zero octets.
        iconConfigurationlist.add(new IconConfiguration("00:80:63", 24,          psmImgDir + "renvaza.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }


    @Override
    public void addIconConfigurationV41(UserPrefs prefs, String psmName) {
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.1966", psmImgDir + "perle.png"));
        iconConfigurationlist.add(new IconConfiguration("EC:E5:55", 24, psmImgDir + "renvaza.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }

    @Override
    public void addIconConfigurationV44(UserPrefs prefs, String psmName) {
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        iconConfigurationlist.add(new IconConfiguration("00:02:A3", 24, psmImgDir + "abb.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }

    @Override
    public void addIconConfigurationV51(UserPrefs prefs, String psmName) {
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        // Modbus rules are keyed by vendor name with product code "*". keyEquals compares vendor
        // names as exact strings, so these four spellings are distinct keys that share one icon.
        iconConfigurationlist.add(new IconConfiguration("Schneider"        , "*", psmImgDir + "schneider-modbus.png"));
        iconConfigurationlist.add(new IconConfiguration("Schneider Electric", "*", psmImgDir + "schneider-modbus.png"));
        iconConfigurationlist.add(new IconConfiguration("Modicon"          , "*", psmImgDir + "schneider-modbus.png"));
        iconConfigurationlist.add(new IconConfiguration("Telemecanique"    , "*", psmImgDir + "schneider-modbus.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }

    @Override
    public void addIconConfigurationV60(UserPrefs prefs, String psmName) {
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        // Each of the three MAC rules compares 24 bits, that is, the first three octets of the
        // device address.
        iconConfigurationlist.add(new IconConfiguration("94:AE:E3", 24, psmImgDir + "renvaza.png"));
        iconConfigurationlist.add(new IconConfiguration("EC:74:BA", 24, psmImgDir + "renvaza.png"));
        iconConfigurationlist.add(new IconConfiguration("00:1C:01", 24, psmImgDir + "abb.png"));
        iconConfigurationlist.add(new IconConfiguration("1.3.6.1.4.1.43194.",  psmImgDir + "abb.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }

    @Override
    public void addIconConfigurationV80(UserPrefs prefs, String psmName) {
        String psmImgDir = Psm.getImagePath(psmName);
        List<IconConfiguration> iconConfigurationlist = getEmptyIconConfigurationList();
        iconConfigurationlist.add(new IconConfiguration("94:67:7E", 24, psmImgDir + "renvaza.png"));
        iconConfigurationlist.add(new IconConfiguration("64:60:38", 24, psmImgDir + "renvaza.png"));
        addIconConfigurationList(prefs, iconConfigurationlist);
    }
}
