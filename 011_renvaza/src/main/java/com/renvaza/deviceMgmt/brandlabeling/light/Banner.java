/*
 * A JAXB-bound class for a banner element: three required color strings and an optional padding
 * block with four integer insets. The same class serves both the login-screen banner and the
 * main-screen banner of the manifest. BrandLabelingUtility reads each color as an "r,g,b" triple
 * and copies the padding values only when padding is present.
 */
package com.renvaza.deviceMgmt.brandlabeling.light;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the protected fields directly rather than the getters, and the empty
 * propOrder lets the child elements appear in any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "banner")
public class Banner {

    // Kept as raw text; BrandLabelingUtility splits it on commas and parses three integers, so
    // "255,128,0" becomes Color(255,128,0).
    @XmlElement(required = true)
    protected String textColor;
    @XmlElement(required = true)
    protected String leftColor;
    @XmlElement(required = true)
    protected String rightColor;
    // Not marked required, so it stays null when the element is absent, and the padding keys are
    // then left unset.
    protected Padding padding;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String value) {
        this.textColor = value;
    }

    public String getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(String value) {
        this.leftColor = value;
    }

    public String getRightColor() {
        return rightColor;
    }

    public void setRightColor(String value) {
        this.rightColor = value;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding value) {
        this.padding = value;
    }

    // Each inset is a required attribute held in a primitive int, so any inset that is never set
    // reads as 0.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Padding {

        @XmlAttribute(name = "top", required = true)
        protected int top;
        @XmlAttribute(name = "left", required = true)
        protected int left;
        @XmlAttribute(name = "bottom", required = true)
        protected int bottom;
        @XmlAttribute(name = "right", required = true)
        protected int right;

        public int getTop() {
            return top;
        }

        public void setTop(int value) {
            this.top = value;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int value) {
            this.left = value;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int value) {
            this.bottom = value;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int value) {
            this.right = value;
        }

    }

}
