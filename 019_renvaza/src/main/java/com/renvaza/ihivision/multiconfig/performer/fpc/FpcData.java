/*
 * Holds one forced-password-change request and converts between it and a configuration row with
 * five entries. The user and old-password strings of the row become ordered UserCreds pairs, which
 * Ssh and Http try in turn. toConfigValueRow joins the pairs back with single spaces, beside the
 * new password and the two option flags.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.ihivision.multiconfig.exceptions.InacceptableDataException;
import com.renvaza.multiconfig.model.ConfigValue;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;

import java.util.ArrayList;
import java.util.List;

class FpcData
{
    /**
     * Entry keys, used both for reading in createFrom and for writing in toConfigValueRow.
     */
    private static final String FPWC_USER = "User";
    private static final String FPWC_OLDPASSWORD = "OldPasswd";
    private static final String FPWC_NEWPASSWORD = "NewPasswd";
    private static final String FPWC_ADD_PASSWORD = "AddPasswordToGuesslist";
    private static final String FPWC_REFRESH_DEVICE = "RefreshDevice";

    final String newPw;
    /**
     * The list order is the order in which logins are tried.
     */
    final List<UserCreds> oldUserCreds = new ArrayList<>();
    final boolean addPw;
    final boolean rescanDevice;

    /**
     * A NullPointerException raised while reading any of the five entries is turned into
     * InacceptableDataException.
     */
    static FpcData createFrom(RowDataContainer<? extends ConfigVariable> singleData)
    {
        try {
            return new FpcData(
                    singleData.getConfigData(FPWC_USER).varValue,
                    singleData.getConfigData(FPWC_OLDPASSWORD).varValue,
                    singleData.getConfigData(FPWC_NEWPASSWORD).varValue,
                    ConfigDescriptionValue.boolValueOf(singleData.getConfigData(FPWC_ADD_PASSWORD).varValue),
                    ConfigDescriptionValue.boolValueOf(singleData.getConfigData(FPWC_REFRESH_DEVICE).varValue)
            );

        } catch (NullPointerException e) {
            throw new InacceptableDataException();
        }
    }

    public FpcData(String user, String oldPwd, String newPw, boolean addPw, boolean rescanDevice) {

        // The pattern "\\s" splits on each single whitespace character, so "admin  guest" with two
        // blanks yields three users, one of them empty.
        String[] users = user.split("\\s");
        String[] oldPwds = StringUtilities.splitBlanksKeepQuoted(oldPwd);
        // With one user, several password tokens are taken back as the whole oldPwd string. For
        // example, user "admin" with old password "my pw" gives the single pair admin/"my pw".
        if(users.length == 1 && oldPwds.length > users.length)
            oldPwds = new String[]{oldPwd};

        // Users and passwords are paired by index, and surplus entries on either side are dropped.
        // For example, two users and three password tokens give two pairs.
        for(int i=0; i<users.length && i<oldPwds.length; i++)
        {
            oldUserCreds.add(new UserCreds(users[i], oldPwds[i]));
        }

        this.newPw = newPw;
        this.addPw = addPw;
        this.rescanDevice = rescanDevice;
    }

    ConfigValueRow toConfigValueRow()
    {
        ConfigValueRow result = DataContainerFactory.newConfigValueRow();

        String user = "";
        String oldPwd = "";
        for(UserCreds oldCred : oldUserCreds)
        {
            // Pairs are joined with single blanks, and an empty list gives "" for both entries.
            user += (user.isEmpty() ? oldCred.user : " "+oldCred.user);
            oldPwd += (oldPwd.isEmpty() ? oldCred.pwd : " "+oldCred.pwd);
        }

        result.setConfigData(new ConfigValue(FPWC_USER, user));
        result.setConfigData(new ConfigValue(FPWC_OLDPASSWORD, oldPwd));

        result.setConfigData(new ConfigValue(FPWC_NEWPASSWORD, newPw));
        // Flags are written as String.valueOf renders them, "true" or "false".
        result.setConfigData(new ConfigValue(FPWC_ADD_PASSWORD, String.valueOf(addPw)));
        result.setConfigData(new ConfigValue(FPWC_REFRESH_DEVICE, String.valueOf(rescanDevice)));
        return result;
    }



}
