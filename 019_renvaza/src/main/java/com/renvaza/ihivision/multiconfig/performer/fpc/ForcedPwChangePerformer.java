/*
 * Runs a forced password change on a device agent as a configuration write. writeDataRow parses
 * the row into FpcData, and tryPwChange tries ssh first and http second. After a successful
 * change, the row's options can add the new login to the SNMP guessing table and can rescan the
 * device. The last successfully written FpcData is kept, so readDataRow can echo it; before any
 * write, reads return defaultFpcData.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.model.HiVisionModel;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.multiconfig.exceptions.PerformerMessageException;
import com.renvaza.ihivision.multiconfig.performer.AgentPerformer;
import com.renvaza.multiconfig.controller.configperformer.PerformerStatusCB;
import com.renvaza.multiconfig.model.datacontainer.ConfigValueRow;
import com.renvaza.multiconfig.model.datacontainer.ConfigVarOrigInstRow;
import com.renvaza.multiconfig.model.datacontainer.RowDataContainer;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ForcedPwChangePerformer extends AgentPerformer
{

    /**
     * Row shown before any write: the vendor default user and password as old credentials, an
     * empty new password, and both options on.
     */
    private static final FpcData defaultFpcData = new FpcData(
            IndHiVisionConstants.VENDOR_DEVICES_DEFAULT_USER.getString(),
            IndHiVisionConstants.VENDOR_DEVICES_DEFAULT_PWD.getString(),
            "", true, true);

    /**
     * Set only after a write returns without exception, so a failed change leaves the previous
     * value.
     */
    private FpcData simulatedConfigData;

    @Override
    protected ConfigValueRow readDataRow()
    {
        getAgent();
        // can't read anything from the device
        try
        {
            // return what writeDataRow last returned
            return simulatedConfigData != null ? simulatedConfigData.toConfigValueRow() : defaultFpcData.toConfigValueRow();

        }
        catch (Exception ex)
        {
            Exception valImplEx = new Exception("Error while reading ImplementDescription: " + implDescription.identifier, ex);
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(valImplEx));
            // The read failure is reported as a warning to status listeners, and an empty row is
            // returned instead of throwing.
            performerStatusCBSupport.fireCBData(new PerformerStatusCB(this, ObjectConfigStatus.Action.ACTION_READ, ObjectConfigStatus.Status.STATUS_WARNING, 0, valImplEx));
            return DataContainerFactory.newConfigValueRow();
        }
    }

    @Override
    public ConfigValueRow writeDataRow(ConfigVarOrigInstRow singleData)
    {
        getAgent();
        try
        {
            FpcData fpcData = FpcData.createFrom((RowDataContainer) singleData);

            // Returns the user of the first credential pair that succeeded; failures arrive as
            // exceptions, so the steps below run only after a change.
            String user = tryPwChange(fpcData);

            // The new login pairs the succeeding user with the new password, not with the user
            // string of the row.
            UserCreds newLogin = new UserCreds(user, fpcData.newPw);

            if(fpcData.addPw)
                addEntryToGuesslist(newLogin);
            if(fpcData.rescanDevice)
                rescanDevice();
        }
        catch (RuntimeException ex)
        {
            // Runtime exceptions, such as the PerformerMessageException results, pass through
            // unchanged so their status survives.
            throw ex;
        }
        catch (Exception ex)
        {
            // Checked failures, such as AllFailedException, are wrapped because writeDataRow
            // declares no checked exceptions.
            throw new RuntimeException("Error performing password change", ex);
        }

        // keep the written configuration and return it
        simulatedConfigData = FpcData.createFrom((RowDataContainer) singleData);
        return simulatedConfigData.toConfigValueRow();
    }


    /**
     * Tries ssh first and falls back to http only when ssh fails for a reason other than the
     * outcomes rethrown below.
     */
    private String tryPwChange(FpcData fpcData) throws AllFailedException
    {
        List<Exception> causes = new ArrayList<>();

        try
        {
            // When every script fails before its success border, the device showed no change
            // dialog, which is reported as the note-level NotInFpcMode.
            return Ssh.tryPwChange(InetAddress.getByName(getAgent().getIpAddr()), fpcData);
        } catch (AllScriptsFailedException ex) {
            // failed for all user creds and all scripts
            throw new NotInFpcMode();

        }  catch (AllCredentialsFailedException | PerformerMessageException ex) {
            // A rejected login or a definite device answer ends the attempt here; http is not
            // tried.
            throw ex;

        } catch (Exception ex) {
            // Other ssh errors, for example connection failures, are remembered under an "ssh
            // ${ERROR}:" header entry, and http is tried next.
            causes.add(new Exception("ssh ${ERROR}:"));
            causes.add(ex);
        }

        try
        {
            return Http.tryPwChange(getAgent().getIpAddr(), fpcData);

        } catch (PerformerMessageException ex) {
            // Http answers carried as PerformerMessageException, including NotInFpcMode and the
            // bad-password error, are passed on as they are.
            throw ex;

        } catch (Exception ex) {
            // The entry with an empty message separates the ssh group from the http group in the
            // collected causes.
            causes.add(new Exception(""));
            causes.add(new Exception("http ${ERROR}:"));
            causes.add(ex);
            // This includes AllCredentialsFailedException from http, so an http login refusal is
            // reported together with the earlier ssh error.
            throw new AllFailedException(causes);
        }
    }

    private void addEntryToGuesslist(UserCreds newCreds)
    {
        // Reads the stored SNMP guessing table, adds the login unless an entry with the same user
        // and password exists, then stores the table and fires an update.
        Vector snmpGuessingList = UserPrefs.getTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, SnmpConfigGuess.class);
        for (Object object : snmpGuessingList)
        {
            SnmpConfigGuess entry = (SnmpConfigGuess) object;
            // A matching user and password means the login is already known, so the table is
            // neither written nor updated.
            if (entry.getUserName().equals(newCreds.user) && entry.getPassword().getPassword().equals(newCreds.pwd))
                return;
        }
        snmpGuessingList.add(new SnmpConfigGuess(newCreds.user, newCreds.pwd, 2));
        UserPrefs.instance().setTable(UserPrefs.PROPERTY_SNMP_GUESSING_TABLE_BASE, snmpGuessingList, SnmpConfigGuess.class);
        UserPrefs.instance().fireUpdateComplete();
    }

    private void rescanDevice()
    {
        HiVisionModel.instance().checkPsmForDevice(configObjHelper.getDevice(), false);
    }

}
