/*
 * An ImageIcon that also carries a display name, an image file location, and strings for a MIB
 * variable, an instance and additional device info.
 */
package com.renvaza.tools.psm.model;

import java.awt.Image;

import javax.swing.ImageIcon;

public class ImageData extends ImageIcon{
    String name;
    String imageFileLocation;
    String mibVariable;
    String instance;

	String additionalDeviceInfo;
	
    /**
     * Leaves the icon without an image and every string field null.
     */
    public ImageData() {
    }

    /**
     * Only the name and location are set here; the MIB variable, instance and device info stay
     * null until their setters are called.
     */
    public ImageData(String name, String imageFileLocation, Image image){
        super(image);
        this.name = name;
        this.imageFileLocation = imageFileLocation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageFileLocation() {
        return imageFileLocation;
    }

    public void setImageFileLocation(String imageFileLocation) {
        this.imageFileLocation = imageFileLocation;
    }

    public String getMibVariable() {
        return mibVariable;
    }

    public void setMibVariable(String mibVariable) {
        this.mibVariable = mibVariable;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

	public String getAdditionalDeviceInfo() {
		return additionalDeviceInfo;
	}

	public void setAdditionalDeviceInfo(String additionalDeviceInfo) {
		this.additionalDeviceInfo = additionalDeviceInfo;
	}
}
