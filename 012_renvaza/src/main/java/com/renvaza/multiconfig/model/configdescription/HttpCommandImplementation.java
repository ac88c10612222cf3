package com.renvaza.multiconfig.model.configdescription;

import org.apache.commons.lang.StringUtils;

/**
 * Fields stay null until a setter runs. The String overloads turn text into the enum values, and
 * each one handles unknown input differently.
 */
public class HttpCommandImplementation extends CommandImplementation {

    public enum TransferType {
        Upload, Download
    }

    private TransferType transferType;
    private String file;
    private Secure secure;
    private Post post;
    /**
     * Port numbers are kept as strings exactly as given. They are never parsed or range-checked
     * here.
     */
    private String httpPortNumber;
    private String httpsPortNumber;
    private String fileName;
    private ProductFamilyType productFamilyType;
    private FileType fileType;
    private String handledCodes;

    public enum Secure {
        Yes, No
    }

    public enum Post {
        Yes, No
    }

    public enum ProductFamilyType {
        Platform4, Level7, Eagle, Platform5, Bat54Rail
    }

    public enum FileType {
        AuditTrail, Config, ConfigScript, Dump, EventLog, ExceptionLog, Firmware, HttpsCertificate, SSHKey, SupportInfo, SystemInfo
    }

    /**
     * Return the transfer type for the HTTP request.
     *
     * @return TransferType
     */
    public TransferType getTransferType() {
        return this.transferType;
    }

    /**
     * Set the transfer type for the HTTP request.
     *
     * @param transferType to set
     */
    public void setTransferType(final TransferType transferType) {
        this.transferType = transferType;
    }

    /**
     * Set the transfer direction from its name ("Download" means download, anything else upload).
     *
     * @param typeFlagAsString to translate to transfer direction
     */
    public void setTypeFlag(final String typeFlagAsString) {
        // Upload is the default. Null, blank and any other text all give Upload.
        TransferType newTypeFlag = TransferType.Upload;

        // The match is exact and case-sensitive, so "download" selects Upload.
        if (StringUtils.isNotBlank(typeFlagAsString) && typeFlagAsString.equals("Download")) {
            newTypeFlag = TransferType.Download;
        }

        this.transferType = newTypeFlag;
    }

    @Override
    public String getFile() {
        return this.file;
    }

    @Override
    public void setFile(final String file) {
        this.file = file;
    }

    /**
     * Returns the secure type of this.
     *
     * @return {@link Secure}
     */
    public Secure getSecure() {
        return this.secure;
    }

    /**
     * Sets the secure type of this.
     *
     * @param secure to set
     */
    public void setSecure(final Secure secure) {
        this.secure = secure;
    }

    /**
     * Sets the secure type of this.
     *
     * @param secureAsString to set
     */
    public void setSecure(final String secureAsString) {
        // Boolean.parseBoolean is true only for "true", ignoring case. Null, empty, "yes" or "1"
        // all give No.
        this.secure = Boolean.parseBoolean(secureAsString) ? Secure.Yes : Secure.No;
    }

    /**
     * Returns the post type of this.
     *
     * @return {@link Post}
     */
    public Post getPost() {
        return this.post;
    }

    /**
     * Sets the post type of this.
     *
     * @param postAsString to set
     */
    public void setPost(final String postAsString) {
        // Same rule as setSecure(String): only "true" in any case gives Yes, everything else gives
        // No.
        this.post = Boolean.parseBoolean(postAsString) ? Post.Yes : Post.No;
    }

    /**
     * Sets the http port number of this.
     *
     * @param httpPortNumber to set
     */
    public void setHttpPortNumber(final String httpPortNumber) {
        this.httpPortNumber = httpPortNumber;
    }

    /**
     * Returns the http port number of this.
     *
     * @return httpPortNumber
     */
    public String getHttpPortNumber() {
        return this.httpPortNumber;
    }

    /**
     * Sets the https port number of this.
     *
     * @param httpsPortNumber to set
     */
    public void setHttpsPortNumber(final String httpsPortNumber) {
        this.httpsPortNumber = httpsPortNumber;
    }

    /**
     * Returns the https port number of this.
     *
     * @return httpsPortNumber
     */
    public String getHttpsPortNumber() {
        return this.httpsPortNumber;
    }

    /**
     * Sets the file name of this.
     *
     * @param fileName to set
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the file name of this.
     *
     * @return fileName
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the product family type of this.
     *
     * @return productFamilyType
     */
    public ProductFamilyType getProductFamilyType() {
        return this.productFamilyType;
    }

    /**
     * Sets the product family type of this.
     *
     * @param productFamilyType to set
     */
    public void setProductFamilyType(final ProductFamilyType productFamilyType) {
        this.productFamilyType = productFamilyType;
    }

    /**
     * Sets the product family type of this.
     *
     * @param productFamilyTypeStr to set
     * @throws IllegalArgumentException if value is invalid
     */
    public void setProductFamilyType(final String productFamilyTypeStr) throws IllegalArgumentException {
        // Enum valueOf is case-sensitive. An unknown name throws IllegalArgumentException and null
        // throws NullPointerException; either way the field keeps its previous value.
        this.productFamilyType = ProductFamilyType.valueOf(productFamilyTypeStr);
    }

    /**
     * Returns the file type of this.
     *
     * @return fileType
     */
    public FileType getFileType() {
        return this.fileType;
    }

    /**
     * Sets the file type of this.
     *
     * @param fileType to set
     */
    public void setFileType(final FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Sets the file type of this; unknown names fall back to {@link FileType#Config}.
     *
     * @param fileTypeStr to set
     */
    public void setFileType(final String fileTypeStr) {
        // Config is set first, so null, unknown or wrongly cased names keep Config. This overload
        // never throws, unlike setProductFamilyType(String).
        this.fileType = FileType.Config;

        for (final FileType ft : FileType.values()) {
            if (ft.toString().equals(fileTypeStr)) {
                this.fileType = ft;
                break;
            }
        }
    }

    /**
     * Returns the handledCodes of this.
     *
     * @return handledCodes
     */
    public String getHandledCodes() {
        return this.handledCodes;
    }

    /**
     * Sets the handledCodes of this.
     *
     * @param handledCodes to set
     */
    public void setHandledCodes(final String handledCodes) {
        this.handledCodes = handledCodes;
    }

}
