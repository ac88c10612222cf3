package com.renvaza.deviceMgmt.products.WebIf.toc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlTransient;

/**
 * One dialog of the table of contents. Its target names the page online, its offline target the
 * page for a stored configuration. Items whose features the device lacks or that are hidden for
 * an OEM customer are removed from the tree while it is walked, so the child list allows that.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TOCItem {

    @XmlAttribute
    private String target;
    @XmlAttribute
    private String offlineTarget;
    @XmlAttribute(name = "dialog")
    private String dialogName;
    @XmlAttribute
    private String condition;
    @XmlAttribute
    private String hide;
    @XmlAttribute
    private Boolean snapshot;
    /** Licence features the dialog needs, separated by blanks. */
    @XmlAttribute(name = "featureId")
    @XmlList
    private List<String> featureId;

    @XmlElement(name = "item")
    private final List<TOCItem> childList = new CopyOnWriteArrayList<TOCItem>();

    @XmlTransient
    private Object parent;

    /**
     * Called by JAXB: the parent is the enclosing item or the {@link TOC}.
     */
    void afterUnmarshal(final Unmarshaller unmarshaller, final Object parent) {
        this.parent = parent;
    }

    public Object getParent() {
        return parent;
    }

    public List<TOCItem> getChildList() {
        return childList;
    }

    public boolean hasChilds() {
        return !childList.isEmpty();
    }

    /**
     * @return true if some item below has an offline target
     */
    public boolean hasOfflineChilds() {
        for (final TOCItem child : childList) {
            if (child.hasOfflineTarget() || child.hasOfflineChilds()) {
                return true;
            }
        }
        return false;
    }

    public String getTarget() {
        return target;
    }

    public String getOfflineTarget() {
        return offlineTarget;
    }

    public boolean hasOfflineTarget() {
        return offlineTarget != null;
    }

    public String getDialogName() {
        return dialogName;
    }

    /**
     * @return the development state shown next to the tree entry, "" if there is none
     */
    public String getCondition() {
        return condition == null ? "" : condition;
    }

    /**
     * @return the OEM customer for whom the item is hidden, null if it is shown to all
     */
    public String getHide() {
        return hide;
    }

    /**
     * @return whether the dialog is part of a snapshot; true unless the item says otherwise
     */
    public boolean isSnapshot() {
        return snapshot == null || snapshot.booleanValue();
    }

    /**
     * @return the licence features the dialog needs, null if it needs none
     */
    public List<String> getFeatureId() {
        return featureId;
    }
}
