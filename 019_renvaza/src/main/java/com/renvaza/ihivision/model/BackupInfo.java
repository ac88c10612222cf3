/*
 * Plain holder for the metadata stored with a backup: product, version, vendor, database version,
 * variant, operating system, install info and backup time. BackupInfoHandler writes it as text and
 * parses it back. checkBackupInfo enforces which fields must be present and fills defaults for the
 * rest.
 */
package com.renvaza.ihivision.model;

import com.renvaza.ihivision.utils.DateTimeFormatter;

import java.util.Calendar;

class BackupInfo {
    private String productName;
    private String version;
    private String vendor;
    private String dbVersion;
    private String backupTime;
    private Variant backupVariant;
    private String os;
    private String installInfo;

    /**
     * Parsed with Variant.valueOf, so the stored text must equal V1 or V2 exactly; a missing
     * variant line defaults to V1 when parsing.
     */
    public static enum Variant {
        V1, V2
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(String backupTime) {
        this.backupTime = backupTime;
    }

    /**
     * Reads the clock anew on each call, so repeated calls can return different text.
     */
    public static String getCrtTimeVal() {
        return DateTimeFormatter.getBackupTimeFormatter().format(Calendar.getInstance().getTime());
    }

    public Variant getBackupVariant() {
        return backupVariant;
    }

    public void setBackupVariant(Variant backupVariant) {
        this.backupVariant = backupVariant;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getInstallInfo() {
        return installInfo;
    }

    public void setInstallInfo(String installInfo) {
        this.installInfo = installInfo;
    }

    /**
     * Includes every field, and null fields print as null.
     */
    @Override
    public String toString() {
        return "BackupInfo  productName: " + productName + ", version: " + version + ", vendor: " + vendor
                + ", dbVersion: " + dbVersion + ", backupVariant: " + backupVariant
                + ", os: " + os + ", installationInfo: " + installInfo + ", backupTime: " + backupTime;
    }

    /**
     * Six fields are mandatory, and a null in any of them throws IllegalArgumentException. os and
     * installInfo are optional; when null they are set to unknown on the passed object itself. A
     * null info throws NullPointerException.
     */
    public static void checkBackupInfo(BackupInfo info) {
        if (info.getBackupTime() == null
                || info.getBackupVariant() == null
                || info.getDbVersion() == null
                || info.getProductName() == null
                || info.getVendor() == null
                || info.getVersion() == null) {
            throw new IllegalArgumentException("Null backup info field");
        }
        if (info.getInstallInfo() == null) {
            info.setInstallInfo("unknown");
        }
        if (info.getOs() == null) {
            info.setOs("unknown");
        }
    }
}
