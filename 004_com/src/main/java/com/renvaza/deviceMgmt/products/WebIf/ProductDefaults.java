/*
 * Tailors shared MIB definitions to one connected device before they are used. setupAgent first
 * applies product-id rules through adaptMibAttributes and records a few properties on the
 * AgentModel. Then, for each feature the agent's license manager reports as supported, it narrows
 * enum choices, value ranges, access modes or defaults of named object types. Every change is made
 * in place on ObjectType objects obtained from Mib.getMib() through getObjectType, which throws
 * when a name is absent. Two steps read live values from the agent over SNMP, and several object
 * types are handed the same MibEnum instance, so they offer one shared list of choices.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfXConverter;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Ranges;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.mib.constants.HM2_DNS_MIB;
import com.renvaza.network.mib.constants.HM2_FW_MIB;
import com.renvaza.network.mib.constants.HM2_L2REDUNDANCY_DLR_MIB;
import com.renvaza.network.mib.constants.HM2_LOGGING_MIB;
import com.renvaza.network.mib.constants.HM2_LRE_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_DOT1X_ADVANCED_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_ACL_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB;
import com.renvaza.network.mib.constants.HM2_PLATFORM_SWITCHING_MIB;
import com.renvaza.network.mib.constants.HM2_TRAFFIC_MIB;
import com.renvaza.network.mib.constants.HM2_USERMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_VPN_MIB;
import com.renvaza.network.mib.constants.RFC1850_MIB;
import com.renvaza.network.mib.constants.RIPv2_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class keeps no fields of its own. Everything it changes lives either in the Mib definitions
 * or in the AgentModel passed to setupAgent, so any instance behaves like any other.
 */
public class ProductDefaults
{
    /**
     * Keys for product families. get maps a lowercase key to a constant, and within this class
     * only eagle3 is ever tested, in setupAgent, where it decides the deviceBasedHtmlFiles
     * property.
     */
    public enum Type
    {
        rsp2s("rsp2s"),
        rsp("rsp"),
        eagle3("eagle3"),
        ees("ees"),
        eesx("eesx"),
        rsps("rsps"),
        rspl("rspl"),
        rspe("rspe"),
        msp("msp"),
        grs1020_1030("grs1020_1030"),
        os2("os2"),
        red("red"),
        grs1040("grs1040");
        
        /**
         * Lookup key matched by get. For every constant it equals the constant's own identifier,
         * so get("grs1040") returns grs1040 and get("os2") returns os2.
         */
        String name;
        
        Type(String type)
        {
            this.name = type; 
        }
        
        /**
         * Linear scan over values() with a case-sensitive equals. "RSP" or an unknown key yields
         * null, and so does a null argument, because equals(null) is false. A null result passed
         * on to setupAgent fails there when type.equals is called.
         */
        public static Type get(String name)
        {
            for(Type type : Type.values())
            {
                if(type.name.equals(name))
                {
                    return type;
                }
            }
            
            return null;
        }
    }

    /**
     * Transfer methods that setupAgent can offer. It collects the ones whose feature ids are
     * supported into a list and stores that list on the agent as supportedFileTransferTypes.
     */
    public enum FileTransferType
    {
        FILE("file"),
        TFTP("tftp"),
        SFTP("sftp"),
        SCP("scp"),
        FTP("ftp");

        /**
         * Lowercase label returned unchanged by getName, e.g. "sftp" for SFTP and "file" for FILE.
         */
        String name;

        FileTransferType(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }
    }

    /**
     * Product-independent range change. It runs at the start of adaptMibAttributes, so it is
     * always applied before any license-based change in setupAgent. After this call the aging time
     * accepts 10 to 500000.
     */
    private void changeMibAttrValue()
    {
        // restrict the aging time range
        getObjectType("dot1dTpAgingTime").getSyntax().setSize(new Ranges(new Ranges.Range(10, 500000)));
    }

    /**
     * Needs a connected agent, because the LAG and custom-role steps read values from it; an
     * SnmpException, VarBindException or InterruptedException there ends the method. Blocks run in
     * the order written and each tests its own feature id, so with no feature supported only the
     * product-id rules, the three properties and the access-role list are applied. A
     * RuntimeException from getObjectType stops the method midway and leaves every earlier change
     * in place. type must be non-null.
     */
    public void setupAgent(AgentModel agent, Type type, Oid productId) throws SnmpException, VarBindException, InterruptedException
    {
        // Product-id rules come first. None of the object types they touch is changed again
        // further down, so their effect survives all the license-based steps.
        adaptMibAttributes(productId);
        
        // set the product id
        agent.addProperty("PRODUCT_ID", productId);

        // prepare ifIndex converter
        agent.setIfIndexConverter(new IfXConverter());
        
        // True only for eagle3; every other Type stores false. A null type throws a
        // NullPointerException here, after the product-id rules and the first two properties have
        // already been applied.
        agent.addProperty("deviceBasedHtmlFiles", type.equals(ProductDefaults.Type.eagle3));

        // Every feature decision below queries this manager. Most calls pass a single feature id;
        // one call in the QoS step passes two.
        AgentModel.LicenseManager lm = agent.getLicenseManager();

        // Built fresh on each call. FILE always heads the list, and the others follow in the fixed
        // order TFTP, SFTP, SCP, FTP, each only if its id is supported. Example: with only the
        // _001 and _003 ids supported, the stored property is [FILE, TFTP, SCP].
        List<FileTransferType> fileTransferTypes = new ArrayList<FileTransferType>();

        fileTransferTypes.add(FileTransferType.FILE);

        if (lm.isSupported("HMFID_SW_FT_001"))
        {
            fileTransferTypes.add(FileTransferType.TFTP);
        }
        
        if (lm.isSupported("HMFID_SW_FT_002"))
        {
            fileTransferTypes.add(FileTransferType.SFTP);
        }

        if (lm.isSupported("HMFID_SW_FT_003"))
        {
            fileTransferTypes.add(FileTransferType.SCP);
        }
        
        if (lm.isSupported("HMFID_SW_FT_007"))
        {
            fileTransferTypes.add(FileTransferType.FTP);
        }

        // The property holds the list object itself, already in its final order, because nothing
        // is added after this point.
        agent.addProperty("supportedFileTransferTypes", fileTransferTypes);

        // The port control mode list always holds forceUnauthorized, auto and forceAuthorized in
        // that order. multiClient is appended as a fourth entry only when the _006 sub-id is
        // supported as well.
        if(lm.isSupported("HMFID_SW_DOT1X"))
        {
            ObjectType obtyp = getObjectType("hm2AgentDot1xPortControlMode");

            MibEnum enums = new MibEnum(new MibEnum.Entry[]
            {
                    new MibEnum.Entry(HM2_PLATFORM_DOT1X_ADVANCED_MIB.HM2_AGENT_DOT1X_PORT_CONTROL_MODE.FORCE_UNAUTHORIZED.getValue().intValue(), "forceUnauthorized"),
                    new MibEnum.Entry(HM2_PLATFORM_DOT1X_ADVANCED_MIB.HM2_AGENT_DOT1X_PORT_CONTROL_MODE.AUTO.getValue().intValue(), "auto"),
                    new MibEnum.Entry(HM2_PLATFORM_DOT1X_ADVANCED_MIB.HM2_AGENT_DOT1X_PORT_CONTROL_MODE.FORCE_AUTHORIZED.getValue().intValue(), "forceAuthorized") });

            if (lm.isSupported("HMFID_SW_DOT1X_006"))
            {
                enums.addEntry(new MibEnum.Entry(HM2_PLATFORM_DOT1X_ADVANCED_MIB.HM2_AGENT_DOT1X_PORT_CONTROL_MODE.MULTI_CLIENT.getValue(), "multiClient"));
            }

            obtyp.getSyntax().setEnum(enums);
        }

        // Gives the email message type two choices, urgent and non-urgent, whose labels come from
        // localized text resources rather than fixed strings.
        if (lm.isSupported("HMFID_SW_LOG_008"))
        {
            getObjectType("hm2LogEmailToAddrMessageType").getSyntax().setEnum(new MibEnum(new MibEnum.Entry[]
            {
                    new MibEnum.Entry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE.URGENT.getValue().intValue(), Dialog2Utilities.getString("mibVar.hm2LogEmailToAddrMessageType.enum.urgent")),
                    new MibEnum.Entry(HM2_LOGGING_MIB.HM2_LOG_EMAIL_TO_ADDR_MESSAGE_TYPE.NON_URGENT.getValue().intValue(), Dialog2Utilities.getString("mibVar.hm2LogEmailToAddrMessageType.enum.nonUrgent"))
            }));
        }

        // ip ACL
        if (lm.isSupported("HMFID_SW_ACL"))
        {
            {
                // The direction list starts empty. inbound is added when either of two ids is
                // supported, and outbound for a third. With none of them supported the direction
                // gets an empty enum. Example: only ACL_006 supported gives [inbound].
                ObjectType dataType = getObjectType("hm2AgentAclIfDirection");
                MibEnum theEnum = new MibEnum();

                if (lm.isSupported("HMFID_SW_ACL_002_01")
                        || lm.isSupported("HMFID_SW_ACL_006"))
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_DIRECTION.INBOUND.getValue(), "inbound"));
                }

                if (lm.isSupported("HMFID_SW_ACL_002_02"))
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_IF_DIRECTION.OUTBOUND.getValue(), "outbound"));
                }

                dataType.getSyntax().setEnum(theEnum);
            }

            // MAC ACL
            if (lm.isSupported("HMFID_SW_ACL_001"))
            {
                // Nested inside the ACL block, so the MAC rule ether-type choices require both the
                // ACL id and this one. The list has thirteen fixed entries, in the order shown,
                // starting with custom.
                ObjectType dataType = getObjectType("hm2AgentAclMacRuleEtypeKey");

                dataType.getSyntax().setEnum(new MibEnum(new MibEnum.Entry[]
                {
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.CUSTOM.getValue().intValue(), "custom"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.APPLE_TALK.getValue().intValue(), "appletalk"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.ARP.getValue().intValue(), "arp"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.IBM_SNA.getValue().intValue(), "ibmsna"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.IPv4.getValue().intValue(), "ipv4"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.IPv6.getValue().intValue(), "ipv6"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.IPX_OLD.getValue().intValue(), "ipxold"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.MPLSM_CAST.getValue().intValue(), "mplsmcast"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.MPLSU_CAST.getValue().intValue(), "mplsucast"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.NETBIOS.getValue().intValue(), "netbios"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.NOVELL.getValue().intValue(), "novell"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.RARP.getValue().intValue(), "rarp"),
                        new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_MAC_RULE_ETYPE_KEY.PPPOE.getValue().intValue(), "pppoe") }));
            }
            
            // Also nested under the ACL id. The unit list built here serves both IP and MAC rules.
            if (lm.isSupported("HMFID_SW_ACL_007"))
            {
                {
                    //in case of ip ACL
                    ObjectType hm2AgentAclRuleRateLimitCrateUnitType = getObjectType("hm2AgentAclRuleRateLimitCrateUnit");
                    // A single MibEnum is filled with pps, kbps or both. It is set on the IP rule
                    // unit type and then, a few lines below, on the MAC rule unit type, so both
                    // offer the same units. With neither sub-id supported, both get an empty list.
                    MibEnum hm2AgentAclRuleRateLimitCrateUnitEnum = new MibEnum();
                    
                    if (lm.isSupported("HMFID_SW_ACL_007_01"))
                    {
                        hm2AgentAclRuleRateLimitCrateUnitEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT.PPS.getValue(), "pps"));
                    }
                    if (lm.isSupported("HMFID_SW_ACL_007_02"))
                    {
                        hm2AgentAclRuleRateLimitCrateUnitEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_QOS_ACL_MIB.HM2_AGENT_ACL_RULE_RATE_LIMIT_CRATE_UNIT.KBPS.getValue(), "kbps"));
                    }
                    hm2AgentAclRuleRateLimitCrateUnitType.getSyntax().setEnum(hm2AgentAclRuleRateLimitCrateUnitEnum);
                    
                    //in case of mac ACL
                    ObjectType hm2AgentAclMacRuleRateLimitCrateUnitType = getObjectType("hm2AgentAclMacRuleRateLimitCrateUnit");
                    // The same instance as above is passed here, not a copy built for MAC rules.
                    hm2AgentAclMacRuleRateLimitCrateUnitType.getSyntax().setEnum(hm2AgentAclRuleRateLimitCrateUnitEnum);
                }
            }
        }

        // LAG
        if(lm.isSupported("HMFID_SW_LAG_001"))
        {
            // Hash options are set only when both LAG ids are supported. The summary and
            // config-group columns each get six entries with matching labels, but each list is
            // built from its own constant group.
            if (lm.isSupported("HMFID_SW_LAG_002"))
            {
                ObjectType hm2AgentLagSummaryHashOption = getObjectType("hm2AgentLagSummaryHashOption");

                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.SOURCE_MAC_VLAN.getValue().intValue(), "sourceMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.DEST_MAC_VLAN.getValue().intValue(), "destMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.SOURCE_DEST_MAC_VLAN.getValue().intValue(), "sourceDestMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.SOURCE_IP_SOURCE_PORT.getValue().intValue(), "sourceIPsourcePort"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.DEST_IP_DEST_PORT.getValue().intValue(), "destIPdestPort"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_SUMMARY_HASH_OPTION.SOURCE_DEST_IP_PORT.getValue().intValue(), "sourceDestIPPort") });

                hm2AgentLagSummaryHashOption.getSyntax().setEnum(theEnum);

                ObjectType hm2AgentLagConfigGroupHashOption = getObjectType("hm2AgentLagConfigGroupHashOption");

                // theEnum is reassigned to a new instance, so the summary and config-group columns
                // do not share one list object.
                theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.SOURCE_MAC_VLAN.getValue().intValue(), "sourceMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.DEST_MAC_VLAN.getValue().intValue(), "destMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.SOURCE_DEST_MAC_VLAN.getValue().intValue(), "sourceDestMacVlan"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.SOURCE_IP_SOURCE_PORT.getValue().intValue(), "sourceIPsourcePort"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.DEST_IP_DEST_PORT.getValue().intValue(), "destIPdestPort"),
                                new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_LAG_CONFIG_GROUP_HASH_OPTION.SOURCE_DEST_IP_PORT.getValue().intValue(), "sourceDestIPPort") });

                hm2AgentLagConfigGroupHashOption.getSyntax().setEnum(theEnum);
            }

            // limit hm2AgentLagSummaryMinimumActiveLinks to the maximum number of ports per LAG
            {
                // This block runs for every LAG-capable device, whether or not the hash-option id
                // is supported.
                ObjectType dataType = getObjectType("hm2AgentLagSummaryMinimumActiveLinks");

                // Despite the local name, the value read is the agent's per-LAG port maximum
                // scalar, fetched over SNMP. The cast assumes the agent returns a Gauge; any other
                // type throws a ClassCastException and ends setup.
                Gauge totalAmountOfLags = (Gauge) MibTableUtilities.readScalarVariable(agent,
                        "hm2AgentLagConfigGroupMaxNumPortsPerLag");

                // The range runs from 1 to the value read. For example, a reported 8 makes 1 to 8
                // the valid minimum number of active links.
                dataType.getSyntax().setSize(new Ranges(new Ranges.Range(1, totalAmountOfLags.longValue())));
            }
        }

        // Layer 2 Multiple Registration Protocol
        if (lm.isSupported("HMFID_SW_L2REGP"))
        {
            {
                // MRP timer ranges: join 10 to 100, leave 20 to 600 and leave-all 200 to 6000.
                // Each is set as one range on its own object type.
                ObjectType dataType = getObjectType("ieee8021BridgePortMrpJoinTime");
                dataType.getSyntax().setSize(new Ranges(new Ranges.Range(10, 100)));
            }
            {
                ObjectType dataType = getObjectType("ieee8021BridgePortMrpLeaveTime");
                dataType.getSyntax().setSize(new Ranges(new Ranges.Range(20, 600)));
            }
            {
                ObjectType dataType = getObjectType("ieee8021BridgePortMrpLeaveAllTime");
                dataType.getSyntax().setSize(new Ranges(new Ranges.Range(200, 6000)));
            }
        }


        // Unicast Routing
        if (lm.isSupported("HMFID_SW_UROUTE_013"))
        {
            // Under this id the ARP cache size stays visible but is no longer writable.
            ObjectType dataType = getObjectType("hm2AgentSwitchArpCacheSize");
            dataType.setAccess(MibAttribute.Access.READ_ONLY);
        }

        // RIP
        if (lm.isSupported("HMFID_SW_RIP_001"))
        {
            // Four send modes, set in the order shown: doNotSend, ripVersion1, rip1Compatible,
            // ripVersion2.
            ObjectType dataType = getObjectType("rip2IfConfSend");
            MibEnum menum = new MibEnum(new MibEnum.Entry[]
                    {
                            new MibEnum.Entry(RIPv2_MIB.RIP_IF_CONF_SEND.DO_NOT_SEND.getValue().intValue(), "doNotSend"),
                            new MibEnum.Entry(RIPv2_MIB.RIP_IF_CONF_SEND.RIP_VERSION1.getValue().intValue(), "ripVersion1"),
                            new MibEnum.Entry(RIPv2_MIB.RIP_IF_CONF_SEND.RIP1_COMPATIBLE.getValue().intValue(), "rip1Compatible"),
                            new MibEnum.Entry(RIPv2_MIB.RIP_IF_CONF_SEND.RIP_VERSION2.getValue().intValue(), "ripVersion2") });

            dataType.getSyntax().setEnum(menum);
        }

        // User-Management
        if (lm.isSupported("HMFID_SW_USRMGMT_004"))
        {
            // One list is built for all five authentication policy slots. local, radius and reject
            // are always present; ias, cam and ldap are appended in that order as their ids allow.
            // Example: with only the RAUTH_005 id extra, the list is [local, radius, reject,
            // ldap].
            MibEnum theEnum = new MibEnum(new MibEnum.Entry[] 
                    {
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.LOCAL.intValue(), "local"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.RADIUS.intValue(), "radius"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.REJECT.intValue(), "reject") });

            // The ias entry depends on a DOT1X id even though it sits in the user-management
            // block.
            if (lm.isSupported("HMFID_SW_DOT1X_003"))
            {
                theEnum.addEntry(new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.IAS, "ias"));
            }

            // RAuth
            if (lm.isSupported("HMFID_SW_RAUTH_003"))
            {
                theEnum.addEntry(new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.CAM, "cam"));
            }
            
            if (lm.isSupported("HMFID_SW_RAUTH_005"))
            {
                theEnum.addEntry(new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.LDAP, "ldap"));
            }

            {
                // The same MibEnum instance goes to all five policy slots, so they always offer
                // identical choices.
                ObjectType dataType = getObjectType("hm2UserAuthListPolicy1");
                dataType.getSyntax().setEnum(theEnum);
                // Only the first slot gets a default. The value is the LOCAL constant's string
                // form parsed into a Long, which throws NumberFormatException if that form is not
                // numeric.
                dataType.setDefValue(new Long(HM2_USERMGMT_MIB.HM2_USER_AUTH_LIST_POLICY_X.LOCAL.toString()));
            }
            {
                ObjectType dataType = getObjectType("hm2UserAuthListPolicy2");
                dataType.getSyntax().setEnum(theEnum);
            }
            {
                ObjectType dataType = getObjectType("hm2UserAuthListPolicy3");
                dataType.getSyntax().setEnum(theEnum);
            }
            {
                ObjectType dataType = getObjectType("hm2UserAuthListPolicy4");
                dataType.getSyntax().setEnum(theEnum);
            }
            {
                ObjectType dataType = getObjectType("hm2UserAuthListPolicy5");
                dataType.getSyntax().setEnum(theEnum);
            }
        }

        if (lm.isSupported("HMFID_SW_EXTNVM"))
        {
            // Both flags are read once and used when building the device list below.
            boolean support001 = lm.isSupported("HMFID_SW_EXTNVM_001");
            boolean support003 = lm.isSupported("HMFID_SW_EXTNVM_003");

            {
                ObjectType dataType = getObjectType("hm2ExtNvmLogDevice");
                // none is always the first entry; sd and usb follow as the flags allow. Example:
                // only the _003 flag set gives [none, usb].
                MibEnum theEnum = new MibEnum();
                theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.NONE, "none"));

                if (support001)
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.SD, "sd"));
                }
                if (support003)
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_DEVICE_EXT_NVM_TYPE.USB, "usb"));
                }
                // This instance is also set on hm2ExtNvmChooseActive on the next statement, so the
                // log device and the active device offer the same choices.
                dataType.getSyntax().setEnum(theEnum);

                // the active device uses the same list
                getObjectType("hm2ExtNvmChooseActive").getSyntax().setEnum(theEnum);
            }
            {
                ObjectType dataType = getObjectType("hm2ExtNvmConfigLoadPriority");

                // disable is always offered. With the _004 id supported, first and second follow;
                // otherwise first is added alone, giving [disable, first].
                MibEnum theEnum = new MibEnum();
                theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_EXT_NVM_CONFIG_LOAD_PRIORITY.DISABLE.getValue(), "disable"));

                if (lm.isSupported("HMFID_SW_EXTNVM_004"))
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_EXT_NVM_CONFIG_LOAD_PRIORITY.FIRST.getValue(), "first"));
                    theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_EXT_NVM_CONFIG_LOAD_PRIORITY.SECOND.getValue(), "second"));
                }
                else
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_EXT_NVM_CONFIG_LOAD_PRIORITY.FIRST.getValue(), "first"));
                }

                dataType.getSyntax().setEnum(theEnum);
            }

        }

        // Vrrp dynamic priority
        if (lm.isSupported("HMFID_SW_VRRP_001"))
        {
            // vrrpOperPriority becomes read-only under this id.
            ObjectType dataType = getObjectType("vrrpOperPriority");
            dataType.setAccess(MibAttribute.Access.READ_ONLY);
        }

        // OSPF
        if (lm.isSupported("HMFID_SW_OSPF"))
        {
            {
                // The ASBR status column becomes read-only. The three OSPF enums below are set
                // with display labels that contain spaces, such as "Stub Area".
                ObjectType dataType = getObjectType("ospfASBdrRtrStatus");
    
                dataType.setAccess(MibAttribute.Access.READ_ONLY);
            }
    
            {
                // The three import modes are labelled Area, Stub Area and NSSA.
                ObjectType ospfImportAsExtern = getObjectType("ospfImportAsExtern");
    
                MibEnum toEnum = new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(RFC1850_MIB.OSPFImportAsExtern.IMPORT_EXTERNAL.intValue(), "Area"),
                                new MibEnum.Entry(RFC1850_MIB.OSPFImportAsExtern.IMPORT_NO_EXTERNAL.intValue(), "Stub Area"),
                                new MibEnum.Entry(RFC1850_MIB.OSPFImportAsExtern.IMPORT_NSSA.intValue(), "NSSA") });
    
                ospfImportAsExtern.getSyntax().setEnum(toEnum);
            }
    
            {
                // The stub metric type and the NSSA default metric type below get the same three
                // labels, each built from its own constant group.
                ObjectType ospfStubMetricType = getObjectType("ospfStubMetricType");
    
                MibEnum toEnum = new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(RFC1850_MIB.OSPFStubMetricType.OSPF_METRIC.intValue(), "OSPF Metric"),
                                new MibEnum.Entry(RFC1850_MIB.OSPFStubMetricType.COMPARABLE_COST.intValue(), "external type 1"),
                                new MibEnum.Entry(RFC1850_MIB.OSPFStubMetricType.NON_COMPARABLE.intValue(), "external type 2") });
    
                ospfStubMetricType.getSyntax().setEnum(toEnum);
            }
    
            {
                ObjectType hm2AgentOspfAreaNSSADefaultMetricType = getObjectType("hm2AgentOspfAreaNSSADefaultMetricType");
    
                MibEnum toEnum = new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(RFC1850_MIB.HM2AgentOspfAreaNSSADefaultMetricType.OSPF_METRIC.intValue(), "OSPF Metric"),
                                new MibEnum.Entry(RFC1850_MIB.HM2AgentOspfAreaNSSADefaultMetricType.COMPARABLE_COST.intValue(), "external type 1"),
                                new MibEnum.Entry(RFC1850_MIB.HM2AgentOspfAreaNSSADefaultMetricType.NON_COMPARABLE.intValue(), "external type 2") });
    
                hm2AgentOspfAreaNSSADefaultMetricType.getSyntax().setEnum(toEnum);
            }
    
        }
        // Static Unicast Routing
        if (lm.isSupported("HMFID_SW_UROUTE_006"))
        {
            {
                // Under static routing the first metric accepts 1 to 255, while the second metric
                // and the route status are made read-only.
                ObjectType dataType = getObjectType("inetCidrRouteMetric1");
                dataType.getSyntax().setSize(new Ranges(new Ranges.Range(1, 255)));
            }

            getObjectType("inetCidrRouteMetric2").setAccess(MibAttribute.Access.READ_ONLY);
            getObjectType("inetCidrRouteStatus").setAccess(MibAttribute.Access.READ_ONLY);
        }

        // Dns-Client
        if (lm.isSupported("HMFID_SW_DNS_001"))
        {
            {
                // Two configuration sources are offered: user and mgmt-dhcp.
                ObjectType dataType = getObjectType("hm2DnsClientConfigSource");
                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_DNS_MIB.HM2_DNS_CLIENT_CONFIG_SOURCE.USER.getValue().intValue(), "user"),
                                new MibEnum.Entry(HM2_DNS_MIB.HM2_DNS_CLIENT_CONFIG_SOURCE.MGMT_DHCP.getValue().intValue(), "mgmt-dhcp") });

                dataType.getSyntax().setEnum(theEnum);
            }
        }

        // QOS private mib
        if (lm.isSupported("HMFID_SW_QOS_007", "HMFID_SW_QOS_008"))
        {
            {
                // Both QoS ids are passed to a single isSupported call. The class rule match type
                // gets seventeen entries, and EVERY is labelled "any".
                ObjectType dataType = getObjectType("hm2AgentDiffServClassRuleMatchEntryType");
                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.COS.getValue().intValue(), "cos"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.DST_IP.getValue().intValue(), "dstip"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.DST_L4_PORT.getValue().intValue(), "dstl4port"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.DST_MAC.getValue().intValue(), "dstmac"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.EVERY.getValue().intValue(), "any"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.IP_DSCP.getValue().intValue(), "ipdscp"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.IP_PRECEDENCE.getValue().intValue(), "ipprecedence"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.IP_TOS.getValue().intValue(), "iptos"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.PROTOCOL.getValue().intValue(), "protocol"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.REF_CLASS.getValue().intValue(), "refclass"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.SRC_IP.getValue().intValue(), "srcip"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.SRC_L4_PORT.getValue().intValue(), "srcl4port"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.SRC_MAC.getValue().intValue(), "srcmac"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.COS_2.getValue().intValue(), "cos2"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.ETYPE.getValue().intValue(), "etype"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.VLAN_ID.getValue().intValue(), "vlanid"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_CLASS_RULE_MATCH_ENTRY_TYPE.VLAN_ID_2.getValue().intValue(), "vlanid2") });
                dataType.getSyntax().setEnum(theEnum);
            }
            {
                // Ten policy statement types: the marking actions, simple and two-rate policing,
                // queue assignment, drop, redirect, mirror, and marking CoS as secondary CoS.
                ObjectType dataType = getObjectType("hm2AgentDiffServPolicyAttrStmtEntryType");
                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.MARK_COS_VAL.getValue().intValue(), "markCosVal"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.MARK_IP_DSCP_VAL.getValue().intValue(),
                                        "markIpDscpVal"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.MARK_IP_PRECEDENCE_VAL.getValue().intValue(),
                                        "markIpPrecedenceVal"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.POLICE_SIMPLE.getValue().intValue(),
                                        "policeSimple"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.POLICE_TWORATE.getValue().intValue(),
                                        "policeTwoRate"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.ASSIGN_QUEUE.getValue().intValue(), "assignQueue"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.DROP.getValue().intValue(), "drop"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.REDIRECT.getValue().intValue(), "redirect"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.MIRROR.getValue().intValue(), "mirror"),
                                new MibEnum.Entry(HM2_PLATFORM_QOS_DIFFSERV_PRIVATE_MIB.HM2_AGENT_DIFF_SERV_POLICY_ATTR_STMT_ENTRY_TYPE.MARK_COS_AS_SEC_COS.getValue().intValue(),
                                        "markCosAsSecCos") });

                dataType.getSyntax().setEnum(theEnum);
            }
        }

        if(lm.isSupported("HMFID_SW_NAT_004"))
        {
            {
                // The direction is made read-only and offered as a single entry labelled ingress,
                // so it can be read but not changed.
                ObjectType dataType = getObjectType("hm2DnatIfmDirection");
                dataType.setAccess(MibAttribute.Access.READ_ONLY);
                dataType.getSyntax().setEnum(new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(1, "ingress") }));
            }
        }

        if(lm.isSupported("HMFID_SW_NAT_003"))
        {
            {
                // Same pattern as the DNAT direction above, but with a single egress entry.
                ObjectType dataType = getObjectType("hm2MasqIfmDirection");
                dataType.setAccess(MibAttribute.Access.READ_ONLY);
                dataType.getSyntax().setEnum(new MibEnum(new MibEnum.Entry[] { 
                        new MibEnum.Entry(2, "egress") }));
            }
        }

        if (lm.isSupported("HMFID_SW_DOT1X"))
        {
            {
                // Changes a textual convention rather than an object type, so it bypasses
                // getObjectType and its missing-name message. The four entries use fixed numeric
                // values instead of MIB constants.
                Mib mib = Mib.getMib();

                MibEnum toEnum = new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(1, "forceUnauthorized"),
                                new MibEnum.Entry(2, "auto"),
                                new MibEnum.Entry(3, "forceAuthorized"),
                                new MibEnum.Entry(4, "multi-client") });

                mib.getTextualConvention("HM2-PLATFORM-DOT1X-ADVANCED-MIB", "Dot1xPortControlMode").getSyntax().setEnum(toEnum);
            }
        }

        // Under this id inetCidrRouteType and ipDefaultTTL both become read-only.
        if (lm.isSupported("HMFID_SW_BROUTE"))
        {
            // Layer-3 IP
            getObjectType("inetCidrRouteType").setAccess(MibAttribute.Access.READ_ONLY);
            getObjectType("ipDefaultTTL").setAccess(MibAttribute.Access.READ_ONLY);
        }

        if (lm.isSupported("HMFID_SW_TRAFFIC_004"))
        {
            // Two threshold units, percent and pps, each labelled from localized text.
            ObjectType dataType = getObjectType("hm2TrafficMgmtIfIngressStormCtlThresholdUnit");
            MibEnum enums = new MibEnum(new MibEnum.Entry[]
            {
                    new MibEnum.Entry(HM2_TRAFFIC_MIB.HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT.PERCENT.getValue().intValue(), Dialog2Utilities.getString("mibVar.hm2TrafficMgmtIfIngressStormCtlThresholdUnit.enum.percent.text")),
                    new MibEnum.Entry(HM2_TRAFFIC_MIB.HM2_TRAFFIC_MGMT_IF_INGRESS_STORM_CTL_TRESHOLD_UNIT.PPS.getValue().intValue(), Dialog2Utilities.getString("mibVar.hm2TrafficMgmtIfIngressStormCtlThresholdUnit.enum.pps.text")) });
            dataType.getSyntax().setEnum(enums);
        }
        
        if (lm.isSupported("HMFID_SW_DEVMON_001"))
        {
            // Five signal contact modes with localized labels. The last label joins the
            // device-state and security-state texts with "/ ".
            ObjectType dataType = getObjectType("hm2SigConMode");
            MibEnum enums = new MibEnum(new MibEnum.Entry[]
                    {
                            new MibEnum.Entry(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.MANUAL.intValue(), Dialog2Utilities.getString("dialog.relayState.frame.mode.button.manual")), 
                            new MibEnum.Entry(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.MONITOR.intValue(), Dialog2Utilities.getString("dialog.relayState.frame.mode.button.func")), 
                            new MibEnum.Entry(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_STATE.intValue(), Dialog2Utilities.getString("dialog.relayState.frame.mode.button.deviceState")), 
                            new MibEnum.Entry(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_SECURITY.intValue(), Dialog2Utilities.getString("dialog.relayState.frame.mode.button.securityState")), 
                            new MibEnum.Entry(HM2_DIAGNOSTIC_MIB.HM2_SIG_CON_MODE.DEVICE_STATE_AND_SECURITY.intValue(), Dialog2Utilities.getString("dialog.relayState.frame.mode.button.deviceState") + "/ "+ Dialog2Utilities.getString("dialog.relayState.frame.mode.button.securityState")) 
                    });
            dataType.getSyntax().setEnum(enums);
        }

        if (lm.isSupported("HMFID_SW_PHY_008"))
        {
            // Eight SFP connector kinds, in the order shown, each keyed by its MIB constant's
            // value.
            ObjectType portConnectorType = getObjectType("hm2SfpConnector");
            MibEnum enumList = new MibEnum(new MibEnum.Entry[]
                    {
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.NON_SFP.getValue().intValue(), "nonSfp"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.FIBER_JACK.getValue().intValue(), "fiberjack"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.LC.getValue().intValue(), "lc"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.MTRJ.getValue().intValue(), "mtrj"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.OPTICAL_PIGTAIL.getValue().intValue(), "opticalPigtail"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.COPPER_PIGTAIL.getValue().intValue(), "copperPigtail"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.RJ_45.getValue().intValue(), "rj45"),
                            new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_SFP_CONNECTOR.VENDOR_SPECIFIC.getValue().intValue(), "rj45") });

            portConnectorType.getSyntax().setEnum(enumList);
        }
        
        if(lm.isSupported("HMFID_SW_BROUTE_004"))
        {
            {
                ObjectType hm2AgentSdmPreferNextTemplate = getObjectType("hm2AgentSdmPreferNextTemplate");
                // Built step by step so the optional templates keep their place: default,
                // ipv4RoutingDefault, [ipv4DataCenter], ipv4RoutingUnicast,
                // [ipv4RoutingMulticast]. Example: with only the UROUTE_011 id extra, the
                // data-center entry is third and the list ends at ipv4RoutingUnicast.
                MibEnum hm2AgentSdmPreferNextTemplateEnum = new MibEnum();
                hm2AgentSdmPreferNextTemplateEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.DEFAULT.getValue(), "default"));
                hm2AgentSdmPreferNextTemplateEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.IPV4_ROUTING_DEFAULT.getValue(), "ipv4RoutingDefault"));
                if (lm.isSupported("HMFID_SW_UROUTE_011"))
                {
                    hm2AgentSdmPreferNextTemplateEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.IPV4_DATA_CENTER.getValue(), "ipv4DataCenter"));
                }
                hm2AgentSdmPreferNextTemplateEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.IPV4_ROUTING_UNICAST.getValue(), "ipv4RoutingUnicast"));
                if (lm.isSupported("HMFID_SW_DVMRP_001"))
                {
                    hm2AgentSdmPreferNextTemplateEnum.addEntry(new MibEnum.Entry(HM2_PLATFORM_SWITCHING_MIB.HM2_AGENT_SDM_PREFER_NEXT_TEMPLATE.IPV4_ROUTING_MULTICAST.getValue(), "ipv4RoutingMulticast"));
                }
                hm2AgentSdmPreferNextTemplate.getSyntax().setEnum(hm2AgentSdmPreferNextTemplateEnum);
            }
        }
        
        if (lm.isSupported("HMFID_SW_VPN"))
        {
            {
                ObjectType hm2VpnConnIkeVersion = getObjectType("hm2VpnConnIkeVersion");

                // The default AUTO is set before the enum. Like the first authentication slot, it
                // comes from the constant's string form parsed into a Long.
                hm2VpnConnIkeVersion.setDefValue(new Long(HM2_VPN_MIB.IKEVersion.AUTO.toString()));

                // Three configurable versions are offered here. The used-version column below
                // offers only IKEv1 and IKEv2, without auto.
                MibEnum hm2VpnConnIkeVersionEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_VPN_MIB.IKEVersion.AUTO.intValue(), "auto"),
                                new MibEnum.Entry(HM2_VPN_MIB.IKEVersion.V1.intValue(), "IKEv1"),
                                new MibEnum.Entry(HM2_VPN_MIB.IKEVersion.V2.intValue(), "IKEv2") });

                hm2VpnConnIkeVersion.getSyntax().setEnum(hm2VpnConnIkeVersionEnum);
            }
        }

        // Tests the same VPN id again, so this block runs exactly when the one above does.
        if (lm.isSupported("HMFID_SW_VPN"))
        {
            {
                ObjectType hm2VpnConnInfoIkeVersionUsed = getObjectType("hm2VpnConnInfoIkeVersionUsed");
                MibEnum hm2VpnConnInfoIkeVersionEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_VPN_MIB.UsedIKEVersion.V1.intValue(), "IKEv1"),
                                new MibEnum.Entry(HM2_VPN_MIB.UsedIKEVersion.V2.intValue(), "IKEv2") });

                hm2VpnConnInfoIkeVersionUsed.getSyntax().setEnum(hm2VpnConnInfoIkeVersionEnum);
            }
        }
        
        //auto disable
        if (lm.isSupported("HMFID_SW_AUTODIS_001"))
        {
            {
                // Nine disable reasons, each labelled from localized dialog text.
                ObjectType hm2AutoDisableReasons = getObjectType("hm2AutoDisableReasons");
                MibEnum hm2AutoDisableReasonsEnum = new MibEnum(new MibEnum.Entry[] 
                        {
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.LINK_FLAP.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.linkFlap.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.CRC_ERROR.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.crcError.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.DUPLEX_MISSMATCH.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.duplexMissmatch.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.OVERLOAD_DETECTION.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.overloadDetection.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.SPEED_DUPLEX.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.speedDuplex.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.DHCP_SNOOPING.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.dhcpSnooping.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.ARP_RATE.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.arpRate.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.BPDU_RATE.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.bpduRate.text")),
                                new MibEnum.Entry(HM2_DEVMGMT_MIB.HM2_AUTO_DISABLE_REASONS.MAC_BASED_PORT_SECURITY.getValue().intValue(), Dialog2Utilities.getString("dialog.autoDisable.macBasedPortSecurity.text"))});
                hm2AutoDisableReasons.getSyntax().setEnum(hm2AutoDisableReasonsEnum);
            }
        }

        // ring
        if (lm.isSupported("HMFID_SW_HIPER_001"))
        {
            // Under this id hm2RingRedMode becomes read-only.
            getObjectType("hm2RingRedMode").setAccess(MibAttribute.Access.READ_ONLY);
        }

        // dlr
        if (lm.isSupported("HMFID_SW_DLR"))
        {
            {
                ObjectType hm2DlrService = getObjectType("hm2DlrService");
                // Three services are always offered. The fourth, clearGatewayPartialFault, is
                // added only when HMFID_SW_DVMRP_001 is supported, the same id that gates the
                // multicast SDM template.
                MibEnum hm2DlrServiceEnum = new MibEnum();

                hm2DlrServiceEnum.addEntry(new MibEnum.Entry(HM2_L2REDUNDANCY_DLR_MIB.HM2_DLR_SERVICE.VERIFY_FAULT_LOCATION.getValue(), "verifyFaultLocation"));
                hm2DlrServiceEnum.addEntry(new MibEnum.Entry(HM2_L2REDUNDANCY_DLR_MIB.HM2_DLR_SERVICE.CLEAR_RAPID_FAULTS.getValue(), "clearRapidFaults"));
                hm2DlrServiceEnum.addEntry(new MibEnum.Entry(HM2_L2REDUNDANCY_DLR_MIB.HM2_DLR_SERVICE.RESTART_SIGN_ON.getValue(), "restartSignOn"));
                if (lm.isSupported("HMFID_SW_DVMRP_001"))
                {
                    hm2DlrServiceEnum.addEntry(new MibEnum.Entry(HM2_L2REDUNDANCY_DLR_MIB.HM2_DLR_SERVICE.CLEAR_GATEWAY_PARTIAL_FAULT.getValue(), "clearGatewayPartialFault"));
                }

                hm2DlrService.getSyntax().setEnum(hm2DlrServiceEnum);
            }
        }

        {
            // Runs for every device, with no feature test. The list holds five built-in roles,
            // plus custom roles read from the agent when the _001_01 id is supported.
            ObjectType dataType = getObjectType("hm2UserAccessRole");
            MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                    {
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_ACCESS_ROLES.UNAUTHORIZED.getValue().intValue(), "unauthorized"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_ACCESS_ROLES.GUEST.getValue().intValue(), "guest"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_ACCESS_ROLES.AUDITOR.getValue().intValue(), "auditor"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_ACCESS_ROLES.OPERATOR.getValue().intValue(), "operator"),
                            new MibEnum.Entry(HM2_USERMGMT_MIB.HM2_USER_ACCESS_ROLES.ADMINISTRATOR.getValue().intValue(), "administrator") });
            
            if(lm.isSupported("HMFID_SW_USRMGMT_001_01"))
            {
                // A table over the single custom role name column. refreshTable is called before
                // the iterator is taken, so the loop walks the rows present after that call.
                DefaultMibTable table = new DefaultMibTable(agent, new String[] { "hm2UserCustomAccessRoleName" });
                table.refreshTable();
                Iterator it = table.getIterator();
                
                MibTableEntry entry;
                while(it.hasNext())
                {
                    entry = (MibTableEntry) it.next();
                    
                    // Each row adds one role: its hm2UserCustomAccessRole integer as the value and
                    // its name, as a display string, as the label. An empty table leaves only the
                    // five built-in roles.
                    theEnum.addEntry(new MibEnum.Entry(entry.getIntegerValue("hm2UserCustomAccessRole"),  entry.getOctetStringValue("hm2UserCustomAccessRoleName").toDisplayString()));
                }
            }
            
            dataType.getSyntax().setEnum(theEnum);

            // The LDAP role mapping gets the same instance, custom roles included, so both columns
            // offer the same roles.
            dataType = getObjectType("hm2LdapRoleMappingAccessRole");
            dataType.getSyntax().setEnum(theEnum);
        }

        // L3 IP Packet filter
        if(lm.isSupported("HMFID_SW_FIREWALL_007"))
        {
            {
                // Five application states, each labelled from localized packet filter dialog text.
                ObjectType dataType = getObjectType("hm2FLMAppState");

                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APPSTATE.OFF.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppState.OFF")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APPSTATE.STOPPEDDATANOTPRESENT.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppState.STOPPEDDATANOTPRESENT")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APPSTATE.STOPPEDDATAPRESENT.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppState.STOPPEDDATAPRESENT")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APPSTATE.LEARNING.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppState.LEARNING")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APPSTATE.PENDING.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppState.PENDING"))
                        });

                dataType.getSyntax().setEnum(theEnum);
            }
            {
                // Five application info values, from NONE to CONNDROP, also with localized labels.
                ObjectType dataType = getObjectType("hm2FLMAppInfoEnum");

                MibEnum theEnum = new MibEnum(new MibEnum.Entry[]
                        {
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APP_INFO_ENUM.NONE.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppInfoEnum.NONE")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APP_INFO_ENUM.NORMAL.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppInfoEnum.NORMAL")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APP_INFO_ENUM.RAMLOW.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppInfoEnum.RAMLOW")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APP_INFO_ENUM.RAMEMPTY.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppInfoEnum.RAMEMPTY")),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_FLM_APP_INFO_ENUM.CONNDROP.getValue().intValue(), Dialog2Utilities.getString("dialog.packetFilterFLM.AppInfoEnum.CONNDROP"))
                        });
                dataType.getSyntax().setEnum(theEnum);
            }
        }
        
        // eagle
        if (HmProduct.isEagleR(productId))
        {
            {
                // Chosen by product id rather than by a license id. accept, drop and reject are
                // always present, and the two enforce actions follow when their DPI ids are
                // supported. Example: only DPI_003 supported gives [accept, drop, reject,
                // enforce-opc].
                ObjectType dataType = getObjectType("hm2L3Action");

                boolean isDpi002 = lm.isSupported("HMFID_SW_DPI_002");
                boolean isDpi003 = lm.isSupported("HMFID_SW_DPI_003");

                MibEnum theEnum = new MibEnum();
                
                theEnum.addEntry(new MibEnum.Entry(HM2_FW_MIB.HM2_L3_ACTION.ACCEPT.getValue(), "accept"));
                theEnum.addEntry(new MibEnum.Entry(HM2_FW_MIB.HM2_L3_ACTION.DROP.getValue(), "drop"));
                theEnum.addEntry(new MibEnum.Entry(HM2_FW_MIB.HM2_L3_ACTION.REJECT.getValue(), "reject"));

                if (isDpi002)
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_FW_MIB.HM2_L3_ACTION.ENFORCE_MODBUS.getValue(), "enforce-modbus"));
                }
                if (isDpi003)
                {
                    theEnum.addEntry(new MibEnum.Entry(HM2_FW_MIB.HM2_L3_ACTION.ENFORCE_OPC.getValue(), "enforce-opc"));
                }
                dataType.getSyntax().setEnum(theEnum);
            }
        }
        
        // LOGGING
        if (lm.isSupported("HMFID_SW_LOG_002"))
        {
            {
                // The transport type keeps its defined access when LOG_009 is supported and
                // becomes read-only otherwise.
                ObjectType dataType = getObjectType("hm2LogSyslogServerTransportType");

                boolean noLicense = !lm.isSupported("HMFID_SW_LOG_009");
                if (noLicense)
                {
                    dataType.setAccess(MibAttribute.Access.READ_ONLY);
                }
            }
        }
        
        // PRP
        if (lm.isSupported("HMFID_FPGA_PRP_002"))
        {
            {
                // Two speeds, with labels in MBit/s. The LRE constants are passed to the entries
                // directly.
                ObjectType dataType = getObjectType("hm2LreSpeed");

                MibEnum theEnum = new MibEnum();
                theEnum.addEntry(new MibEnum.Entry(HM2_LRE_MIB.HM2_LRE_SPEED.LRE_SPEED_100_MBPS, "100 MBit/s"));
                theEnum.addEntry(new MibEnum.Entry(HM2_LRE_MIB.HM2_LRE_SPEED.LRE_SPEED_1_GBPS, "1000 MBit/s"));
                
                dataType.getSyntax().setEnum(theEnum);
            }
        }
    }

    /**
     * adapt the mib attributes according to the given product id
     */
    private void adaptMibAttributes(Oid productId)
    {
        // The product-independent range change runs first, before the product-specific access and
        // direction changes.
        changeMibAttrValue();
        
        // EAGLE-R: hm2AgentCosQueueSchedulerType is read-only
        {
            // The lookup happens before the product test, so this name must exist in the MIB for
            // every product, not only for matched ones. The same holds for the next three blocks.
            ObjectType dataType = getObjectType("hm2AgentCosQueueSchedulerType");

            if (HmProduct.isEagleR(productId))
            {
                dataType.setAccess(MibAttribute.Access.READ_ONLY);
            }
        }

        // EAGLE-R: hm2AgentSwitchIpInterfaceIcmpUnreachables is read-only
        {
            ObjectType dataType = getObjectType("hm2AgentSwitchIpInterfaceIcmpUnreachables");

            if (HmProduct.isEagleR(productId))
            {
                dataType.setAccess(MibAttribute.Access.READ_ONLY);
            }
        }
        
        // HMFID_SW_LLDP
        {
        	// The LLDP reinit delay and, in the next block, the tx delay follow the same rule:
        	// read-only for matched products only.
        	ObjectType dataType = getObjectType("lldpReinitDelay");
        
        	if (HmProduct.isEagleR(productId))
        	{
        		dataType.setAccess(MibAttribute.Access.READ_ONLY);
        	}
        }

        {
        	ObjectType dataType = getObjectType("lldpTxDelay");
        
        	if (HmProduct.isEagleR(productId))
        	{
        		dataType.setAccess(MibAttribute.Access.READ_ONLY);
        	}
        }
        
        // EAGLE-R: restrict the L3 interface direction to ingress and egress
        {
            if (HmProduct.isEagleR(productId))
            {
                // Unlike the blocks above, this lookup sits inside the test, so other products do
                // not need this name in the MIB.
                ObjectType dataType = getObjectType("hm2L3IfmDirection");

                // The L3 interface direction is limited to two entries, ingress and egress.
                MibEnum theEnum = new MibEnum(new MibEnum.Entry[] 
                        { 
                                new MibEnum.Entry(HM2_FW_MIB.HM2_L3_IFM_DIRECTION.INGRESS.getValue().intValue(), "ingress"),
                                new MibEnum.Entry(HM2_FW_MIB.HM2_L3_IFM_DIRECTION.EGRESS.getValue().intValue(), "egress") });

                dataType.getSyntax().setEnum(theEnum);
            }
        }
    }

    /**
     * Every object-type lookup in this class goes through here. A null from the MIB becomes a
     * RuntimeException naming the missing object, which ends the calling setup. The declared
     * ClassCastException is unchecked, so callers are not forced to catch anything.
     */
    private ObjectType getObjectType(String name) throws ClassCastException
    {
        ObjectType result = Mib.getMib().getObjectType(name);
        if(result == null)
        {
            throw new RuntimeException(name + " is probably missing at the mib definitions which are included at the web-based management interface");
        }
        return result;
    }
}
