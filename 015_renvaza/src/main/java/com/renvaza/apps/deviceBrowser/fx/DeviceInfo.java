/*
 * Holds one device entry as JavaFX properties (address, product name, image file name, call count
 * and an open flag) so bindings and views can observe changes. The address is parsed as a URL
 * whenever it is set, so an entry built with the public constructor always carries a parsable URL
 * that getURL can rebuild. Equality compares all five values, while the hash uses only the
 * address.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class DeviceInfo {

    private final StringProperty address = new SimpleStringProperty();
    private final StringProperty productName = new SimpleStringProperty();
    private final StringProperty imageFileName = new SimpleStringProperty();
    private final IntegerProperty calls = new SimpleIntegerProperty();
    private final BooleanProperty open = new SimpleBooleanProperty(false);

    /**
     * A malformed address throws a RuntimeException before any other property is set.
     */
    public DeviceInfo(String address, int calls, String imageFileName, String productName) {
        setAddress(address);
        this.calls.set(calls);
        this.imageFileName.set(imageFileName);
        productNameProperty().set(productName);
    }

    /**
     * Leaves every property at its default: null strings, zero calls and open false.
     */
    DeviceInfo() {
    }

    @Override
    public boolean equals(Object compare) {
        if (!(compare instanceof DeviceInfo)) {
            return false;
        }

        DeviceInfo comareDevice = (DeviceInfo) compare;
        // Two entries with the same address but different call counts are not equal yet share a
        // hash; this stays consistent because equal entries always share an address.
        return (this.address.getValue().equals(comareDevice.address.getValue()))
                && (this.calls.getValue().equals(comareDevice.calls.getValue()))
                && (this.imageFileName.getValue().equals(comareDevice.imageFileName.getValue()))
                && (this.open.getValue().equals(comareDevice.open.getValue()))
                && (this.productName.getValue().equals(comareDevice.productName.getValue()));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 41 * hash + Objects.hashCode(this.address.get());
        return hash;
    }

    public String getAddress() {
        return address.get();
    }

    public URL getURL() {
        try {
            // The stored address already passed the same parse in setAddress, and any
            // MalformedURLException is wrapped as unchecked rather than declared.
            return new URL(getAddress());
        } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public final void setAddress(String address) {
        try {
            // The URL is built only to validate and is then discarded; the property keeps the
            // original string exactly as given.
            new URL(address);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        this.address.set(address);
    }

    public final StringProperty productNameProperty() {
        return productName;
    }

    public final StringProperty imageFileNameProperty() {
        return imageFileName;
    }

    public final IntegerProperty callsProperty() {
        return calls;
    }

    public BooleanProperty openProperty() {
        return open;
    }

}
