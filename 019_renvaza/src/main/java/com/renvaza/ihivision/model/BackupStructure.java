/*
 * Holds the File locations of a backup's folders: root, PSMs, config, application and reporting
 * databases, logs and var. The fields are package-private, so same-package code reads them
 * directly as well as through the getters, as BackupAndRestorePsmHandler does with configDir.
 */
package com.renvaza.ihivision.model;

import java.io.File;

/**
 * keeps the references for backup dir structure locations
 * 
 *
 **/
class BackupStructure {
    /**
     * No defaults; each stays null until its setter or a direct assignment sets it.
     */
    File backupRootDir;
    File psmsDir;
    File configDir;
    File applDbDir;
    File reportingDbDir;
    File logDir;
    File varDir;

    public File getBackupRootDir() {
        return backupRootDir;
    }

    public void setBackupRootDir(File backupRootDir) {
        this.backupRootDir = backupRootDir;
    }

    public File getPsmsDir() {
        return psmsDir;
    }

    public void setPsmsDir(File psmsDir) {
        this.psmsDir = psmsDir;
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }

    public File getApplDbDir() {
        return applDbDir;
    }

    public void setApplDbDir(File applDbDir) {
        this.applDbDir = applDbDir;
    }

    public File getReportingDbDir() {
        return reportingDbDir;
    }

    public void setReportingDbDir(File reportingDbDir) {
        this.reportingDbDir = reportingDbDir;
    }

    public File getLogDir() {
        return logDir;
    }

    public void setLogDir(File logDir) {
        this.logDir = logDir;
    }

    public File getVarDir() {
        return varDir;
    }

    public void setVarDir(File varDir) {
        this.varDir = varDir;
    }

    /**
     * Calls getAbsolutePath on every field, so it throws NullPointerException unless all seven are
     * set.
     */
    @Override
    public String toString() {
        return "BackupStructure{" + "backupRootDir=" + backupRootDir.getAbsolutePath() 
                + ", psmsDir=" + psmsDir.getAbsolutePath() + ", configDir=" + configDir.getAbsolutePath()
                + ", applDbDir=" + applDbDir.getAbsolutePath() + ", reportingDbDir=" + reportingDbDir.getAbsolutePath()
                + ", logDir=" + logDir.getAbsolutePath() + ", varDir=" + varDir.getAbsolutePath() + '}';
    }
}
