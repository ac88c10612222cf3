package com.renvaza.deviceMgmt.embeddedConfig.ocf;

import com.renvaza.deviceMgmt.products.Version;
import com.renvaza.network.snmp.table.DefaultMibTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A device configuration (OCF): a header naming the product, its software version, and the
 * SNMP user and security level the configuration was taken with, and the MIB tables with their
 * entries. It is read by {@link OCFDataParser} and written by {@link OCFConfigWriter}.
 */
public class OCFConfig {

    private final List<DefaultMibTable> tables;

    private Version version = new Version();

    private String productId;

    private String username;

    private String securityLevel;

    public OCFConfig() {
        this(new ArrayList<DefaultMibTable>());
    }

    public OCFConfig(List<DefaultMibTable> tables) {
        this.tables = tables;
    }

    public List<DefaultMibTable> getTables() {
        return tables;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The name of a security level of the SNMP framework MIB, such as authPriv. */
    public String getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }
}
