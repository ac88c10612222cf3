/*
 * Acts as a local KernelControl servant that forwards operations to a remote KernelControl stub
 * held by its inner delegator. Most methods call delegator.getStub() directly rather than
 * callCorba, so they skip the busy-thread wait and the single-call guard, and with no stub
 * attached they throw NullPointerException. Exceptions raised by the remote call reach the caller
 * unchanged. MyDelegator binds the generic delegator to this servant, to KernelControlHelper for
 * narrowing and to this object's invokedThread field.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
import com.renvaza.ihivision.model.corba.kernel.ActionStatus;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo;
import com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.kernel.KernelControlPOA;
import com.renvaza.ihivision.model.corba.kernel.KernelInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelOsInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelStatus;
import com.renvaza.ihivision.model.corba.kernel.LoadStatus;
import com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.model.corba.kernel.PsmResource;
import com.renvaza.ihivision.model.corba.kernel.RemoteFile;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;

import org.omg.PortableServer.Servant;

public class KernelControlDelegator extends KernelControlPOA implements CorbaStubDelegator<KernelControl>
{
    /**
     * Busy marker for callCorba; only MyDelegator reads and writes it, and none of this class's
     * forwarding methods go through callCorba.
     */
    private Thread invokedThread;

    @Override
    public PsmInfo[] getPsmInfoList()
    {
        // The remote result is returned as it comes back from the stub.
        return delegator.getStub().getPsmInfoList();
    }

    @Override
    public void updatePsmList(PsmInfo[] psmInfoList)
    {
        delegator.getStub().updatePsmList(psmInfoList);
    }

    @Override
    public void undoPsmActions(PsmInfo[] psmInfoList)
    {
        delegator.getStub().undoPsmActions(psmInfoList);
    }

    @Override
    public void removePsm(PsmInfo[] psmInfoList)
    {
        delegator.getStub().removePsm(psmInfoList);
    }

    @Override
    public PsmInfo[] loadPsmList(PsmResource[] psmResourceList)
    {
        return delegator.getStub().loadPsmList(psmResourceList);
    }

    @Override
    public void checkpointDB()
    {
        delegator.getStub().checkpointDB();
    }

    @Override
    public BackupOperationResult backupIhv(String path)
    {
        // The path is handed to the remote kernel unchanged; nothing checks it locally.
        return delegator.getStub().backupIhv(path);
    }

    @Override
    public RestorePrepOperationResult prepareRestoreIhv(String path)
    {
        return delegator.getStub().prepareRestoreIhv(path);
    }

    @Override
    public String createFile(String destination, String[] content, boolean forceUnique)
    {
        // All three arguments go to the remote side unchanged, and the returned string comes
        // straight from it.
        return delegator.getStub().createFile(destination, content, forceUnique);
    }

    @Override
    public PreferencesOperationResult exportPreferences(String path)
    {
        return delegator.getStub().exportPreferences(path);
    }

    @Override
    public PreferencesOperationResult importPreferences(String path)
    {
        return delegator.getStub().importPreferences(path);
    }

    @Override
    public String getAcceptFingerprintInfo()
    {
        return delegator.getStub().getAcceptFingerprintInfo();
    }

    @Override
    public String getSHA256Fingerprint()
    {
        return delegator.getStub().getSHA256Fingerprint();
    }

    @Override
    public InfluxdbConnectionTestEvent[] receiveInfluxdbConnectionTestEvents(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException
    {
        // CbReceiverAgedOutCorbaException and CbReceiverUnregisteredCorbaException thrown by the
        // remote call propagate unchanged, as the throws clause allows.
        return delegator.getStub().receiveInfluxdbConnectionTestEvents(registrationId);
    }

    @Override
    public void stopInfluxdbConnectionTestEvents(String registrationId)
    {
        delegator.getStub().stopInfluxdbConnectionTestEvents(registrationId);
    }

    @Override
    public void testConnection(InfluxdbConnectionInfo info)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void confirmCertificates(boolean confirmed)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }



    /**
     * Binds the generic delegator to this servant: delegatorServant returns the outer object, and
     * the busy marker is stored in the outer field.
     */
    class MyDelegator extends CorbaStubAbstractDelegator<KernelControl>
    {
        @Override
        public Servant delegatorServant()
        {
            // Returning the outer servant means delegatorStub publishes a reference to this
            // forwarder itself.
            return KernelControlDelegator.this;
        }

        @Override
        public KernelControl narrow(org.omg.CORBA.Object corbaObj)
        {
            // The helper's narrow rejects references of another type with a CORBA BAD_PARAM, which
            // testObject lets propagate.
            return KernelControlHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(KernelControl stub)
        {
            // The probe calls the remote test directly rather than through callCorba, so it
            // ignores the busy marker; any runtime exception from it fails the probe.
            stub.test();
        }

        @Override
        protected Thread invokedThread()
        {
            return KernelControlDelegator.this.invokedThread;
        }

        @Override
        protected void setInvokedThread(Thread th)
        {
            KernelControlDelegator.this.invokedThread = th;
        }
    };
    /**
     * Created with the servant, so each KernelControlDelegator has its own delegator and stub.
     */
    private final MyDelegator delegator = new MyDelegator();

    @Override
    public CorbaStubAbstractDelegator<KernelControl> getDelegator()
    {
        // Exposes the delegator so that callers can attach a stub with testObject before they use
        // the forwarding methods.
        return delegator;
    }

    @Override
    public void test()
    {
        // A test on this servant becomes a test on the remote kernel, so it fails when the remote
        // side is unreachable or no stub is set.
        delegator.getStub().test();
    }

    @Override
    public void exit(int returnCode)
    {
        // The return code goes to the remote kernel; this method does not exit the local process.
        delegator.getStub().exit(returnCode);
    }

    @Override
    public ActionStatus saveAs(String filePath, boolean forceOverwrite)
    {
        // The overwrite flag is passed through to the remote side; this class adds no checks of
        // its own.
        return delegator.getStub().saveAs(filePath, forceOverwrite);
    }

    @Override
    public LoadStatus load(String filePath, boolean forceLoad)
    {
        return delegator.getStub().load(filePath, forceLoad);
    }

    @Override
    public String getProjectFileName()
    {
        return delegator.getStub().getProjectFileName();
    }

    @Override
    public void setProjectFileName(String filePath)
    {
        delegator.getStub().setProjectFileName(filePath);
    }

    @Override
    public String getStatusMessage()
    {
        return delegator.getStub().getStatusMessage();
    }

    @Override
    public boolean kernelIsReady()
    {
        return delegator.getStub().kernelIsReady();
    }

    @Override
    public KernelStatus getKernelStatus()
    {
        return delegator.getStub().getKernelStatus();
    }

    @Override
    public KernelInfo getKernelInfo()
    {
        return delegator.getStub().getKernelInfo();
    }

    @Override
    public KernelOsInfo getOsInfo()
    {
        return delegator.getStub().getOsInfo();
    }

    @Override
    public String getFileSeparator()
    {
        return delegator.getStub().getFileSeparator();
    }

    @Override
    public RemoteFile getRoot()
    {
        return delegator.getStub().getRoot();
    }

    @Override
    public RemoteFile[] getFiles(RemoteFile directory, String[] acceptedExtensions, boolean showOnlyFolders)
    {
        // The filter arguments are passed through; no filtering is done locally.
        return delegator.getStub().getFiles(directory, acceptedExtensions, showOnlyFolders);
    }

    @Override
    public RemoteFile getParent(RemoteFile file)
    {
        return delegator.getStub().getParent(file);
    }

    @Override
    public RemoteFile getFile(String path)
    {
        return delegator.getStub().getFile(path);
    }

    @Override
    public String getInstallationDirName()
    {
        return delegator.getStub().getInstallationDirName();
    }

    @Override
    public String getProjectFilesDirName()
    {
        return delegator.getStub().getProjectFilesDirName();
    }

    @Override
    public void saveProjectByEditMode()
    {
        delegator.getStub().saveProjectByEditMode();
    }

    @Override
    public ServiceParameterInfo[] getServiceParameterInfos()
    {
        return delegator.getStub().getServiceParameterInfos();
    }

    @Override
    public void setServiceParameter(String serviceName, String parameterName, String value) throws NoSuchParameterException, ParameterFormatException
    {
        // NoSuchParameterException and ParameterFormatException come from the remote call and
        // propagate unchanged.
        delegator.getStub().setServiceParameter(serviceName, parameterName, value);
    }

    @Override
    public CheckWebAccessResult checkWebAccess(String clientIpAddress, String filename, String username, String password)
    {
        // The address and credentials go unchanged to the remote check, and the result is its
        // answer.
        return delegator.getStub().checkWebAccess(clientIpAddress, filename, username, password);
    }

    @Override
    public boolean checkFileReadAccess(String path)
    {
        // The answer comes from the remote call, not from checking a local file.
        return delegator.getStub().checkFileReadAccess(path);
    }

    @Override
    public boolean checkFileWriteAccess(String path)
    {
        return delegator.getStub().checkFileWriteAccess(path);
    }
}
