package com.renvaza.multiconfig.model.configdescription;

/**
 * A command that writes the QR code of a device to a file (inherited) in the given size.
 */
public class QRCodeCommandImplementation extends CommandImplementation {

	private String qrSize;

	public String getQRSize() {
		return qrSize;
	}

	public void setQRSize(String qrSize) {
		this.qrSize = qrSize;
	}
}
