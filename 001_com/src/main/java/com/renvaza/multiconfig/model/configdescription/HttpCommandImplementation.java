/*
 * Holds the settings of an HTTP file-transfer command: direction, secure and post flags, HTTP and
 * HTTPS port numbers, file name, product family, file type and handled codes. Most enum-valued
 * settings also have a setter that maps text onto a constant, each with its own rule for unknown
 * or missing text. Port numbers, file name and handled codes stay plain strings.
 */
package com.renvaza.multiconfig.model.configdescription;

import org.apache.commons.lang.StringUtils;

public class HttpCommandImplementation extends CommandImplementation {

	private TransferType transferType;
	private String file;
	private Secure secure;
	private Post post;
	private String httpPortNumber;
	private String httpsPortNumber;
	private String fileName;
	private ProductFamilyType productFamilyType;
	private FileType fileType;
	
	private String handledCodes;

	public static enum TransferType {
		Upload, Download
	};

	public static enum Secure {
		Yes, No
	};

	public static enum Post {
		Yes, No
	};
	
	public static enum ProductFamilyType {
		Platform4, Level7, Eagle, Platform5, Bat54Rail
	};
	
	public static enum FileType {
		AuditTrail, Config, ConfigScript, Dump, EventLog, ExceptionLog, Firmware, HttpsCertificate, SSHKey, SystemInfo
	}

	public TransferType getTransferType() {
		return transferType;
	}

	public void setTransferType(TransferType transferType) {
		this.transferType = transferType;
	}
	
	/**
	 * Only the exact, case-sensitive "Download" selects Download; null, blank, "download" or any
	 * other text yields Upload.
	 */
	public void setTypeFlag(final String typeFlagAsString) {
		TransferType newTypeFlag = TransferType.Upload;
		if ((StringUtils.isNotBlank(typeFlagAsString) && typeFlagAsString.equals("Download"))) {
			newTypeFlag = TransferType.Download;
		}
		this.transferType = newTypeFlag;
	}

	@Override
	public String getFile() {
		return file;
	}

	@Override
	public void setFile(String file) {
		this.file = file;
	}

	public Secure getSecure() {
		return secure;
	}

	public void setSecure(Secure secure) {
		this.secure = secure;
	}
	
	/**
	 * Boolean.parseBoolean accepts "true" in any case, so "TRUE" gives Yes, while null, "1" or
	 * "yes" give No.
	 */
	public void setSecure(final String secureAsString) {
		secure = Boolean.parseBoolean(secureAsString) ? Secure.Yes : Secure.No;
	}

	public Post getPost() {
		return post;
	}

	/**
	 * Same rule as setSecure(String): only a case-insensitive "true" gives Yes.
	 */
	public void setPost(final String postAsString) {
		post = Boolean.parseBoolean(postAsString) ? Post.Yes : Post.No;
	}

	public void setHttpPortNumber(String httpPortNumber) {
		this.httpPortNumber = httpPortNumber;
	}

	public String getHttpPortNumber() {
		return httpPortNumber;
	}

	public void setHttpsPortNumber(String httpsPortNumber) {
		this.httpsPortNumber = httpsPortNumber;
	}

	public String getHttpsPortNumber() {
		return httpsPortNumber;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public ProductFamilyType getProductFamilyType() {
		return productFamilyType;
	}

	public void setProductFamilyType(ProductFamilyType productFamilyType) {
		this.productFamilyType = productFamilyType;
	}

	/**
	 * Enum.valueOf needs an exact constant name such as "Level7". Other text throws
	 * IllegalArgumentException and null throws NullPointerException, and in both cases the
	 * previous value stays in place.
	 */
	public void setProductFamilyType(final String productFamilyTypeStr) throws IllegalArgumentException {
		productFamilyType = ProductFamilyType.valueOf(productFamilyTypeStr);
	}

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * Starts from Config and replaces it only on an exact, case-sensitive name match, so null or
	 * an unknown name leaves Config instead of failing.
	 */
	public void setFileType(final String fileTypeStr) {
		this.fileType = FileType.Config;	// default value	

		for (FileType ft : FileType.values()) {
			if (ft.toString().equals(fileTypeStr)) {
				this.fileType = ft;
				break;
			}
		}
	}

	public String getHandledCodes() {
		return handledCodes;
	}

	public void setHandledCodes(String handledCodes) {
		this.handledCodes = handledCodes;
	}
}
