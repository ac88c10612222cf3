/*
 * Holds the values of one forced password change: pairs of user and old password, the new
 * password, and two follow-up flags. createFrom parses a written row, and toConfigValueRow turns
 * the object back into a row for reads.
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

class FpcData {
    private static final String FPWC_USER = "User";

    private static final String FPWC_OLDPASSWORD = "OldPasswd";

    private static final String FPWC_NEWPASSWORD = "NewPasswd";

    private static final String FPWC_ADD_PASSWORD = "AddPasswordToGuesslist";

    private static final String FPWC_REFRESH_DEVICE = "RefreshDevice";

    final String newPw;

    final List<UserCreds> oldUserCreds = new ArrayList<UserCreds>();

    final boolean addPw;

    final boolean rescanDevice;

    /**
     * Any NullPointerException while reading the five values is reported as
     * InacceptableDataException.
     */
    static FpcData createFrom(RowDataContainer<? extends ConfigVariable> singleData) {
        try {
            // @formatter:off
            return new FpcData(
                singleData.getConfigData(FPWC_USER).varValue,
                singleData.getConfigData(FPWC_OLDPASSWORD).varValue,
                singleData.getConfigData(FPWC_NEWPASSWORD).varValue,
                ConfigDescriptionValue.boolValueOf( singleData.getConfigData(FPWC_ADD_PASSWORD).varValue),
                ConfigDescriptionValue.boolValueOf( singleData.getConfigData(FPWC_REFRESH_DEVICE).varValue));
            // @formatter:on
        } catch (NullPointerException e) {
            throw new InacceptableDataException();
        }
    }

    public FpcData(String user, String oldPwd, String newPw, boolean addPw,
        boolean rescanDevice) {
        // Users are split at each whitespace character and old passwords by splitBlanksKeepQuoted,
        // then paired by position; surplus on either side is dropped, so 2 users with 3 password
        // tokens give 2 pairs.
        String[] users = user.split("\\s");
        String[] oldPwds = StringUtilities.splitBlanksKeepQuoted(oldPwd);
        // With a single user, more than one password token means the whole old-password string is
        // used as that user's password.
        if (users.length == 1 && oldPwds.length > users.length) {
            oldPwds = new String[]{oldPwd};
        }
        for (int i = 0; i < users.length && i < oldPwds.length; i++) {
            oldUserCreds.add(new UserCreds(users[i], oldPwds[i]));
        }
        this.newPw = newPw;
        this.addPw = addPw;
        this.rescanDevice = rescanDevice;
    }


    ConfigValueRow toConfigValueRow() {

        ConfigValueRow result = DataContainerFactory.newConfigValueRow();
        String user = "";
        String oldPwd = "";
        // Users and passwords are joined with single spaces in pair order, the form the
        // constructor splits again; the flags are written as "true" or "false".
        for (UserCreds oldCred : oldUserCreds) {
            user = user + (user.isEmpty() ? oldCred.user : (" " + oldCred.user));
            oldPwd = oldPwd + (oldPwd.isEmpty() ? oldCred.pwd : (" " + oldCred.pwd));
        }

        result.setConfigData(new ConfigValue(FPWC_USER, user));
        result.setConfigData(new ConfigValue(FPWC_OLDPASSWORD, oldPwd));
        result.setConfigData(new ConfigValue(FPWC_NEWPASSWORD, newPw));
        result.setConfigData(new ConfigValue(FPWC_ADD_PASSWORD, String.valueOf(addPw)));
        result.setConfigData(new ConfigValue(FPWC_REFRESH_DEVICE, String.valueOf(rescanDevice)));

        return result;
    }

}
