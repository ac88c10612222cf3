/*
 * Acts as a CORBA servant for the KernelControl interface and passes its calls on to a
 * KernelControl stub held by an inner delegator object. Extending KernelControlPOA lets the object
 * be activated in a POA, and CorbaStubDelegator exposes the inner delegator through getDelegator.
 * Most operations fetch the stub with delegator.getStub() and forward their arguments and results
 * unchanged. There is no try/catch, so exceptions raised by the stub reach the caller as they are.
 * The inner MyDelegator supplies three hooks to the abstract base: the servant to expose, how to
 * narrow a raw object reference, and how to probe a stub.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.kernel.KernelControlPOA;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubAbstractDelegator;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubDelegator;

import org.omg.PortableServer.Servant;

/**
 * Serves as both the server-side skeleton (through KernelControlPOA) and the client of another
 * KernelControl object, so one instance sits between the callers and the real target.
 */
public class KernelControlDelegator extends KernelControlPOA implements CorbaStubDelegator<KernelControl> {

    @Override
    public com.renvaza.ihivision.model.corba.kernel.PsmInfo[] getPsmInfoList() {
        // The stub is fetched from the delegator on each invocation rather than kept in a local
        // field, so whatever stub the delegator holds at call time receives the call.
        return delegator.getStub().getPsmInfoList();
    }

    @Override
    public void updatePsmList(com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList) {
        delegator.getStub().updatePsmList(psmInfoList);
    }

    @Override
    public void undoPsmActions(com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList) {
        delegator.getStub().undoPsmActions(psmInfoList);
    }

    @Override
    public void removePsm(com.renvaza.ihivision.model.corba.kernel.PsmInfo[] psmInfoList) {
        delegator.getStub().removePsm(psmInfoList);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.PsmInfo[] loadPsmList(com.renvaza.ihivision.model.corba.kernel.PsmResource[] psmResourceList) {
        return delegator.getStub().loadPsmList(psmResourceList);
    }

    @Override
    public void checkpointDB() {
        delegator.getStub().checkpointDB();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.BackupOperationResult backupIhv(java.lang.String targetDir) {
        return delegator.getStub().backupIhv(targetDir);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult prepareRestoreIhv(java.lang.String sourceDir) {
        return delegator.getStub().prepareRestoreIhv(sourceDir);
    }

    @Override
    public java.lang.String createFile(java.lang.String targetDir, java.lang.String[] content, boolean forceUnique) {
        return delegator.getStub().createFile(targetDir, content, forceUnique);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult exportPreferences(java.lang.String targetDir) {
        return delegator.getStub().exportPreferences(targetDir);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult importPreferences(java.lang.String sourceDir) {
        return delegator.getStub().importPreferences(sourceDir);
    }

    @Override
    public java.lang.String getAcceptFingerprintInfo() {
        return delegator.getStub().getAcceptFingerprintInfo();
    }

    @Override
    public java.lang.String getSHA256Fingerprint() {
        return delegator.getStub().getSHA256Fingerprint();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionTestEvent[] receiveInfluxdbConnectionTestEvents(java.lang.String registrationId) throws com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException
          , com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException {
        return delegator.getStub().receiveInfluxdbConnectionTestEvents(registrationId);
    }

    @Override
    public void stopInfluxdbConnectionTestEvents(java.lang.String registrationId) {
        // Uses the same registrationId string as receiveInfluxdbConnectionTestEvents, passed
        // through untouched, so the caller decides which registration is stopped.
        delegator.getStub().stopInfluxdbConnectionTestEvents(registrationId);
    }

    @Override
    public void testConnection(com.renvaza.ihivision.model.corba.kernel.InfluxdbConnectionInfo connectionInfo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void confirmCertificates(boolean confirmSelfSignedCertificates) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    /**
     * A non-static inner class, so it can return the enclosing instance from delegatorServant
     * without holding an explicit reference to it.
     */
    class MyDelegator extends CorbaStubAbstractDelegator<KernelControl> {

        @Override
        public Servant delegatorServant() {
            // The servant exposed for this delegator is the enclosing KernelControlDelegator
            // itself, not a separate object.
            return KernelControlDelegator.this;
        }

        @Override
        public KernelControl narrow(org.omg.CORBA.Object corbaObj) {
            // The generated IDL helper turns a generic object reference into a typed
            // KernelControl. With standard IDL helpers, a reference that does not support the
            // interface raises BAD_PARAM rather than returning null.
            return KernelControlHelper.narrow(corbaObj);
        }

        @Override
        public void testStub(KernelControl stub) {
            // Probes a candidate stub by calling its remote test operation. Any CORBA system
            // exception from an unreachable target leaves this method uncaught.
            stub.test();
        }
    }


    /**
     * Created once per servant instance and never reassigned. It is an inner-class instance, so it
     * is bound to this particular KernelControlDelegator.
     */
    private final MyDelegator delegator = new MyDelegator();

    @Override
    public CorbaStubAbstractDelegator<KernelControl> getDelegator() {
        return delegator;
    }

    @Override
    public void test() {
        // A test call on this servant is itself forwarded, so it succeeds only if the stub's
        // target answers test.
        delegator.getStub().test();
    }

    @Override
    public void exit(int returnCode) {
        // The returnCode value is passed unchanged to the stub.
        delegator.getStub().exit(returnCode);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.ActionStatus saveAs(java.lang.String filePath, boolean forceOverwrite) {
        return delegator.getStub().saveAs(filePath, forceOverwrite);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.LoadStatus load(java.lang.String filePath, boolean forceLoad) {
        return delegator.getStub().load(filePath, forceLoad);
    }

    @Override
    public java.lang.String getProjectFileName() {
        return delegator.getStub().getProjectFileName();
    }

    @Override
    public void setProjectFileName(java.lang.String filePath) {
        delegator.getStub().setProjectFileName(filePath);
    }

    @Override
    public java.lang.String getStatusMessage() {
        return delegator.getStub().getStatusMessage();
    }

    @Override
    public boolean kernelIsReady() {
        return delegator.getStub().kernelIsReady();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.KernelStatus getKernelStatus() {
        return delegator.getStub().getKernelStatus();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.KernelInfo getKernelInfo() {
        return delegator.getStub().getKernelInfo();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.KernelOsInfo getOsInfo() {
        return delegator.getStub().getOsInfo();
    }

    @Override
    public java.lang.String getFileSeparator() {
        return delegator.getStub().getFileSeparator();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.RemoteFile getRoot() {
        return delegator.getStub().getRoot();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.RemoteFile[] getFiles(com.renvaza.ihivision.model.corba.kernel.RemoteFile directory, java.lang.String[] acceptedExtensions, boolean showOnlyFolders) {
        // The directory, the extension filter and the folders-only flag are forwarded in their
        // declared order, and the stub's array is returned directly.
        return delegator.getStub().getFiles(directory,acceptedExtensions,showOnlyFolders);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.RemoteFile getParent(com.renvaza.ihivision.model.corba.kernel.RemoteFile file) {
        return delegator.getStub().getParent(file);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.RemoteFile getFile(java.lang.String path) {
        return delegator.getStub().getFile(path);
    }

    @Override
    public java.lang.String getInstallationDirName() {
        return delegator.getStub().getInstallationDirName();
    }

    @Override
    public java.lang.String getProjectFilesDirName() {
        return delegator.getStub().getProjectFilesDirName();
    }

    @Override
    public void saveProjectByEditMode() {
        delegator.getStub().saveProjectByEditMode();
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo[] getServiceParameterInfos() {
        return delegator.getStub().getServiceParameterInfos();
    }

    @Override
    public void setServiceParameter(java.lang.String serviceName, java.lang.String parameterName, java.lang.String value) throws com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException
           , com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException {
        delegator.getStub().setServiceParameter(serviceName,parameterName,value);
    }

    @Override
    public com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult checkWebAccess(java.lang.String clientIpAddress, java.lang.String filename, java.lang.String username, java.lang.String password) {
        // The client address, file name and credentials are forwarded unchanged. The access
        // decision comes entirely from the stub's CheckWebAccessResult.
        return delegator.getStub().checkWebAccess(clientIpAddress,filename,username,password);
    }

    @Override
    public boolean checkFileReadAccess(java.lang.String path) {
        return delegator.getStub().checkFileReadAccess(path);
    }

    @Override
    public boolean checkFileWriteAccess(java.lang.String path) {
        return delegator.getStub().checkFileWriteAccess(path);
    }
}
