/*
 * Static helpers around the singleton Mib: they load MIB module resources through MIBLoader, link
 * parsed OID chains into a MIBDefinition, turn OIDs back into dotted name paths, and pair
 * InetAddress columns with their InetAddressType siblings. getMibPathNameFromOid walks the deepest
 * matching tree path to build a full name path, and getFormattedPath cuts that path down to its
 * last name plus any numeric index. Loading resolves every resource of a batch before handing the
 * whole batch to MIBLoader in one call. The InetAddress helpers look only at the syntax name of
 * ObjectType attributes and at sibling order in the tree.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.constants.INET_ADDRESS_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class MIBUtils {

    private MIBUtils() {
    }

    /**
     * Links one parsed OID chain into mib, where the first element is the top of the chain and the
     * last carries only rootAttrib's own sub-id. The list must hold at least two elements, and it
     * is shortened by one here, so callers must not reuse it unchanged.
     */
    static void addOidTree(MIBDefinition mib, MibAttribute rootAttrib, List<ObjectIdentifier> oidTree) {
        String parentName = getParentName(oidTree.get(0));

        ObjectIdentifier currentOidAttrib;
        // Only the middle elements are named here: an unnamed node takes its parent's name plus
        // "x" plus its sub-id in hex, so sub-id 26 under "enterprises" becomes "enterprisesx1a".
        for (int i = 1; i < oidTree.size() - 1; i++) {
            currentOidAttrib = oidTree.get(i);

            if (currentOidAttrib.getName().isEmpty()) {
                currentOidAttrib.setName(parentName + "x" + Integer.toHexString(currentOidAttrib.getSubId()));
            }

            parentName = currentOidAttrib.getName();
        }
        // the last oid element only carries the sub id of the attribute itself
        ObjectIdentifier lastOidAttrib = oidTree.remove(oidTree.size() - 1);
        // After the removal, the new last element is rootAttrib's direct parent.
        parentName = getParentName(oidTree.get(oidTree.size() - 1));
        rootAttrib.setSubId(lastOidAttrib.getSubId());
        rootAttrib.setParentName(parentName);
        mib.addEntry(rootAttrib);

        // Walks from the parent back toward the top and links each node to the one before it.
        // Index 0 is never added and only supplies a parent name. Skipping names already in mib
        // lets chains that share a prefix add each intermediate node once.
        for (int i = oidTree.size() - 1; i > 0; i--) {
            currentOidAttrib = oidTree.get(i);
            String currentName = currentOidAttrib.getName();
            currentOidAttrib.setParentName(getParentName(oidTree.get(i - 1)));
            if (mib.getMibAttribute(currentName) == null) {
                mib.addEntry(currentOidAttrib);
            }
        }
    }

    /**
     * An unnamed element stands for a root arc, so its name is taken from the singleton Mib's root
     * node with that sub-id (0, 1 or 2).
     */
    private static String getParentName(ObjectIdentifier mibAttrib) {
        String parentName = mibAttrib.getName();
        if (parentName.isEmpty()) {
            int subId = mibAttrib.getSubId();
            parentName = Mib.getMib().getRootNode(subId).getName();
        }
        return parentName;
    }

    /**
     * A configured enterprise OID string takes precedence; only when it is absent is the
     * enterprise map installed instead.
     */
    public static void setEnterpriseOID() {
        String enterpriseOIDName = CompanyDefaults.getString("GLOBAL_ENTERPRISE_OID");
        if (enterpriseOIDName != null) {
            DefaultMibTableEntry.ENTERPRISE_OID = new Oid(enterpriseOIDName);
        } else {
            DefaultMibTable.setEnterpriseMap((Map) CompanyDefaults.getOEMObject("GLOBAL_ENTERPRISE_MAP"));
        }
    }

    /**
     * Writes one name per line, indented by d tabs, then recurses depth-first into the children.
     * For d = 3 the loop writes two tabs and the following check one more; d of zero or less
     * writes none.
     */
    public static void print(MibAttribute attrib, Writer out, int d) throws IOException {
        for (int i = d - 1; i > 0; i--) {
            out.write("\t");
        }
        if (d > 0) {
            out.write("\t");
        }
        out.write(attrib.getName());
        out.write("\r\n");
        for (MibAttribute atr : attrib.getChildList()) {
            print(atr, out, d + 1);
        }
    }

    /**
     * Keeps the last name token plus every numeric token after it, so
     * "iso.org.dod.ifEntry.ifDescr.3" gives "ifDescr.3" and a purely numeric "1.3.6" is returned
     * whole.
     */
    static String getFormattedPath(String nodePath) {
        String formattedPath = null;

        String nextNodePath;
        StringTokenizer st = new StringTokenizer(nodePath, ".");
        nextNodePath = null;

        while (st.hasMoreElements()) {
            nextNodePath = st.nextToken();
            char firstChar = nextNodePath.charAt(0);
            // StringTokenizer skips empty tokens, so charAt(0) always has a character; any token
            // starting with a letter discards what was collected before it.
            if (Character.isDigit(firstChar)) {
                if (formattedPath == null) {
                    formattedPath = nextNodePath;
                } else {
                    formattedPath = formattedPath + "." + nextNodePath;
                }
            } else {
                formattedPath = nextNodePath;
            }
        }

        // Null when the input has no tokens, which is the case for the empty string returned for
        // an empty Oid.
        return formattedPath;
    }

    public static String getPathNameFromOid(Mib mib, Oid oid) {
        // Keeps the trailing instance index, for example "ifDescr.3".
        return getFormattedPath(getMibPathNameFromOid(mib, oid, true));
    }

    public static String getAttributeName(Mib mib, Oid oid) {
        // Drops the instance index, leaving only the attribute name such as "ifDescr".
        return getFormattedPath(getMibPathNameFromOid(mib, oid, false));
    }

    public static String getMibPathNameFromOid(Mib mib, Oid oid) {
        return getMibPathNameFromOid(mib, oid, true);
    }

    /**
     * Picks the root node from the first sub-id, takes the deepest path the tree can match for
     * oid, and joins the node names with dots. Whatever sub-ids the path did not consume become
     * the index suffix.
     */
    public static String getMibPathNameFromOid(Mib mib, Oid oid, boolean includeIndicies) {
        String oidPath;
        if (oid.getSize() > 0) {
            Oid rootID = oid.subOid(0, 1);
            MibAttribute rootNode = mib.getRootNode(rootID);
            List path = rootNode.getDeepestPath(oid);
            StringBuffer currentOID = new StringBuffer();
            OidBuffer oidBuffer = new OidBuffer(oid);
            Iterator it = path.iterator();
            while (it.hasNext()) {

                if (currentOID.length() > 0) {
                    currentOID.append(".");
                }
                MibAttribute attribute = (MibAttribute) it.next();

                currentOID.append(attribute.getName());

                // Each path element consumes exactly one leading sub-id, so what remains in
                // oidBuffer is the part of oid below the deepest known node.
                oidBuffer.removeAt(0);

            }
            // The remainder is appended in numeric form only when indices are wanted; otherwise
            // the path ends at the deepest named node.
            if (oidBuffer.getSize() > 0) {
                if (includeIndicies) {
                    currentOID.append(".");

                    currentOID.append(oidBuffer.toString());
                }
            }
            oidPath = currentOID.toString();
        } else {
            oidPath = "";
        }
        return oidPath;
    }

    /**
     * Loads two batches into the singleton Mib, first the files under /data/mibdata/ and then
     * those under /renvaza/, each batch handed to MIBLoader in the listed order.
     */
    public static void initMib() throws Exception {
        String[] scriptFileNames =
                {
                        "rfc1724.mib",
                        "rfc1903.mib",
                        "rfc2578.mib",
                        "rfc1850.mib",
                        "rfc2819.mib",
                        "rfc2863.mib",
                        "rfc4502.mib",
                        "rfc3418.mib",
                        "ianaiftype.mib",
                        "ianaaddressfamilynumbers.mib",
                        "HmPrivate.mib",
                        "hmRingRed.mib",
                        "vrrp.mib",
                        "rfc3411.mib",
                        "rfc4188.mib",
                        "rfc2674p.mib",
                        "rfc2674q.mib",
                        "hmPlatform4.mib",
                        "hmPlatform4Routing.mib",
                        "hmdhcps.mib",
                        "rfc3413t.mib",
                        "rfc3636.mib",
                        "lldp.mib",
                        "hmLLDP.mib",
                        "lldp_dot3.mib",
                        "lldp_dot1.mib",
                        "hmARC.mib",
                        "hmdualrstp.mib",
                        "rfc4001.mib",
                        "HmUserGroup.mib",
                        "hmsecurity2.mib",
                        "rfc4293.mib",
                        "8021x.mib",
                        "rfc4293.mib",

                        "rfc3414.mib",
                        "rfc3415.mib",
                        "rfc3584.mib",

                };
        loadMIBs(scriptFileNames, "/data/mibdata/");

        scriptFileNames = new String[]{
                "HM2-TC-MIB.mib",
                "HM2-QOS-MIB.mib",
                "HM2-PLATFORM-QOS-MIB.mib",
                "HM2-PLATFORM-QOS-ACL-MIB.mib",
                "HM2-PLATFORM-SWITCHING-MIB.mib",
                "HM2-PRODUCTS-MIB.mib",
                "RENVAZA-SNMP-RETURN-SET-MIB.mib",
                "HM2-FILEMGMT-MIB.mib",
                "HM2-DIAGNOSTIC-MIB.mib",
                "HM2-DEVMGMT-MIB.mib",
                "HM2-PWRMGMT-MIB.mib",
                "HM2-USERMGMT-MIB.mib",
                "HM2-LICENSE-MGMT-MIB.mib",
                "HM2-MGMTACCESS-MIB.mib",
        };

        MIBUtils.loadMIBs(scriptFileNames, "/renvaza/");
    }

    /**
     * Opens every resource under resPath before parsing, so a missing file throws before MIBLoader
     * runs and no part of the batch is loaded. ignoreMultipleDefinitions is set to true for the
     * loader.
     */
    public static void loadMIBs(String[] scriptFileNames, String resPath) throws Exception, MibException {
        Properties props = new Properties();
        props.setProperty("ignoreMultipleDefinitions", Boolean.TRUE.toString());

        InputStreamReader[] argInputStreams = new InputStreamReader[scriptFileNames.length];
        int counter = 0;
        for (String name : Arrays.asList(scriptFileNames)) {
            String resName = resPath + name;
            InputStream is = DataLoader.getResourceAsStream(resName);
            if (is == null) {
                throw new Exception("MIB not found: " + resPath + name);
            }
            // The reader uses the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);
            argInputStreams[counter] = isr;
            counter++;
        }

        MIBLoader.load(Mib.getMib(), argInputStreams, props);
    }

    /**
     * Same loader settings as the resource variant, but with readers the caller has already
     * opened.
     */
    public static void loadMIBs(InputStreamReader[] argInputStreams) throws Exception, MibException {
        Properties props = new Properties();
        props.setProperty("ignoreMultipleDefinitions", Boolean.TRUE.toString());
        MIBLoader.load(Mib.getMib(), argInputStreams, props);
    }

    /**
     * True only for an InetAddress or InetAddressType column that has a matching partner column
     * next to it.
     */
    public static boolean hasInetAddressDependency(MibAttribute mibAttribute) {
        if (isInetAddress(mibAttribute) || isInetAddressType(mibAttribute)) {
            return getInetAddressTypeDependency(mibAttribute) != null || getInetAddressDependency(mibAttribute) != null;
        }
        return false;
    }

    private static String getInetAddressTypeName(String attributeName) {
        return attributeName + "Type";
    }

    /**
     * For a type column such as "peerAddrType", it looks for an InetAddress sibling whose name
     * plus "Type" equals this name, checking the following sibling first and then the preceding
     * one. A MibException from the first lookup is ignored, and one from the second gives null.
     */
    public static MibAttribute getInetAddressTypeDependency(MibAttribute mibAttribute) {
        if (!isInetAddressType(mibAttribute)) {
            return null;
        }
        try {
            MibAttribute sibling = mibAttribute.getFollowingSibling();
            if (isInetAddress(sibling) && getInetAddressTypeName(sibling.getName()).equals(mibAttribute.getName()))
                return sibling;
        } catch (MibException e) {
        }

        try {
            MibAttribute sibling = mibAttribute.getPrecedingSibling();
            if (isInetAddress(sibling) && getInetAddressTypeName(sibling.getName()).equals(mibAttribute.getName()))
                return sibling;
        } catch (MibException e) {
            return null;
        }
        return null;
    }

    /**
     * Mirror of getInetAddressTypeDependency: for "peerAddr" it looks for an InetAddressType
     * sibling named "peerAddrType", checking the preceding sibling first and then the following
     * one.
     */
    public static MibAttribute getInetAddressDependency(MibAttribute mibAttribute) {
        if (!isInetAddress(mibAttribute)) {
            return null;
        }
        try {
            MibAttribute sibling = mibAttribute.getPrecedingSibling();
            if (isInetAddressType(sibling) && sibling.getName().equals(getInetAddressTypeName(mibAttribute.getName())))
                return sibling;
        } catch (MibException e) {
        }

        try {
            MibAttribute sibling = mibAttribute.getFollowingSibling();
            if (isInetAddressType(sibling) && sibling.getName().equals(getInetAddressTypeName(mibAttribute.getName())))
                return sibling;
        } catch (MibException e) {
            return null;
        }
        return null;
    }

    /**
     * Null and any non-ObjectType attribute give false, because instanceof fails for them.
     */
    public static boolean isInetAddress(MibAttribute mibAttribute) {
        if (mibAttribute instanceof ObjectType) {
            return ((ObjectType) mibAttribute).getSyntax().hasName(INET_ADDRESS_MIB.INET_ADDRESS);
        }

        return false;
    }

    public static boolean isInetAddressType(MibAttribute mibAttribute) {
        if (mibAttribute instanceof ObjectType) {
            return ((ObjectType) mibAttribute).getSyntax().hasName(INET_ADDRESS_MIB.INET_ADDRESS_TYPE);
        }

        return false;
    }

    public static boolean isInetAddressPrefix(MibAttribute mibAttribute) {
        if (mibAttribute instanceof ObjectType) {
            return ((ObjectType) mibAttribute).getSyntax().hasName(INET_ADDRESS_MIB.INET_ADDRESS_PEFIX_LENGTH);
        }

        return false;
    }

    /**
     * Only IPv4 is checked, and it requires exactly 4 octets; every other address type passes
     * unchecked.
     */
    public static void checkInetAddressDependencies(OctetString value, Integer adressType) throws ValueOutOfRangeException {
        if (adressType.equals(INET_ADDRESS_MIB.InetAddressType.IPv4)) {
            if (value.getLength() != 4)
            {
                throw new ValueOutOfRangeException(null);
            }
        }
    }
}
