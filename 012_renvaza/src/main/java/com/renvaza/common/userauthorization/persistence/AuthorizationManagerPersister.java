/*
 * Writes an authorization manager's state to an XML file and reads it back. On save, a root
 * element with a format version and two boolean attributes is built first. Roles, every protocol
 * constant, policies and users are then appended in that order, each turned into XML by a
 * persister that the given factory picks for the object. On load, the root attributes are applied
 * to the manager. Every child node is then offered to the role, protocol, policy and user
 * persisters in turn, and any non-null results are stored in the manager.
 */
package com.renvaza.common.userauthorization.persistence;

import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AuthorizationManagerPersister {

    private final static String TAG_USER_MANAGEMENT = "user-management";
    private final static String ATTRIBUTE_VERSION = "version";
    private final static String ATTRIBUTE_USE_CACHED_CREDENTIALS = "use-cached-credentials";
    private final static String ATTRIBUTE_TRY_NEXT_POLICY_ON_REJECT = "try-next-policy-on-reject";
    /**
     * Written as the root's version attribute; loadConfiguration parses it back and passes it to
     * setLoadedVersion.
     */
    private final static int VERSION = 2;

    /**
     * The whole document is written to a temporary file first and only then moved over the target,
     * so a failure part-way leaves any existing config file as it was.
     */
    public static void saveConfiguration(File configFile, AuthorizationManager authorizationManager, AuthorizationPersisterFactory factory) throws IOException, ParserConfigurationException, XmlParserException {
        // Placed next to the target so the final move stays in one directory, e.g. "users.xml"
        // becomes "users.xml.tmp". getAbsoluteFile is needed because a bare relative name has no
        // parent and getParentFile would return null.
        File tmpFile = new File(configFile.getAbsoluteFile().getParentFile(), configFile.getName() + ".tmp");
        try (FileOutputStream os = new FileOutputStream(tmpFile)) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node topLevel = createRootNode(doc, authorizationManager.getUseCachedCredentials(), authorizationManager.getTryNextPolicyOnReject());
            for (AuthorizationRole role : authorizationManager.getRoles()) {
                Node n = factory.getPersisterForObject(role).toXml(doc, role, factory);
                topLevel.appendChild(n);
            }
            // Every constant of AuthorizationProtocols is written, whatever the manager holds, so
            // each protocol always has an entry in the file.
            for (AuthorizationProtocols protocol : AuthorizationProtocols.values()) {
                Node n = factory.getPersisterForObject(protocol).toXml(doc, protocol, factory);
                topLevel.appendChild(n);
            }
            for (IAuthorizationPolicy policy : authorizationManager.getPolicies()) {
                Node n = factory.getPersisterForObject(policy).toXml(doc, policy, factory);
                topLevel.appendChild(n);
            }
            for (AuthorizationUser user : authorizationManager.getUsers()) {
                Node n = factory.getPersisterForObject(user).toXml(doc, user, factory);
                topLevel.appendChild(n);
            }
            XmlParser.write(doc, os);
        } catch (Exception e) {
            // Removes the partial temp file; the exception is then passed on and the target file
            // is not touched.
            tmpFile.delete();
            throw e;
        }
        // Runs only after try-with-resources has closed the stream, so the moved file is complete;
        // REPLACE_EXISTING lets it overwrite the previous config.
        Files.move(tmpFile.toPath(), configFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Booleans are written as "true" or "false". The element is appended as the document root, so
     * calling this twice on one Document fails, because DOM allows a single root element.
     */
    public static Node createRootNode(Document doc, boolean useCachedCredentials, boolean tryNextPolicyOnReject) {

        Element topLevel = doc.createElement(TAG_USER_MANAGEMENT);
        topLevel.setAttribute(ATTRIBUTE_VERSION, String.valueOf(VERSION));

        topLevel.setAttribute(ATTRIBUTE_USE_CACHED_CREDENTIALS, String.valueOf(useCachedCredentials));
        topLevel.setAttribute(ATTRIBUTE_TRY_NEXT_POLICY_ON_REJECT, String.valueOf(tryNextPolicyOnReject));

        doc.appendChild(topLevel);
        return topLevel;
    }

    /**
     * Because children are handled in document order, a file written by saveConfiguration delivers
     * all roles before the protocols, policies and users.
     */
    public static void loadConfiguration(File configFile, AuthorizationManager authorizationManager, AuthorizationPersisterFactory factory)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from the config file
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder;
        Document doc;
        dBuilder = dbFactory.newDocumentBuilder();
        doc = dBuilder.parse(configFile);
        // Merges adjacent text nodes under the root so persisters see a single text node for each
        // run of text.
        doc.getDocumentElement().normalize();
        try {
            // If the attribute is missing, getNamedItem returns null and the NullPointerException
            // is swallowed; a non-numeric value such as "abc" is ignored the same way. In both
            // cases the manager keeps its current version.
            authorizationManager.setLoadedVersion(Integer.parseInt(doc.getDocumentElement().getAttributes().getNamedItem(ATTRIBUTE_VERSION).getNodeValue()));
        } catch (NullPointerException | NumberFormatException e) {
            // NOOP
        }
        try {
            // Boolean.valueOf yields true only for "true" in any letter case; any other text gives
            // false, and a missing attribute leaves the current setting unchanged.
            authorizationManager.setUseCachedCredentials(Boolean.valueOf(doc.getDocumentElement().getAttributes().getNamedItem(ATTRIBUTE_USE_CACHED_CREDENTIALS).getNodeValue()));
        } catch (NullPointerException e) {
            // NOOP
        }
        try {
            authorizationManager.setTryNextPolicyOnReject(Boolean.valueOf(doc.getDocumentElement().getAttributes().getNamedItem(ATTRIBUTE_TRY_NEXT_POLICY_ON_REJECT).getNodeValue()));
        } catch (NullPointerException e) {
            // NOOP
        }
        NodeList nl;
        nl = doc.getChildNodes();
        // Takes the children of the document's first child, which in files written here is the
        // user-management root.
        nl = nl.item(0).getChildNodes();
        // Every child, including whitespace text nodes between elements, goes to all four
        // persisters; a null result means the node was not of that kind and is skipped.
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            AuthorizationRole role = factory.getPersisterForClass(AuthorizationRole.class).fromXml(factory, authorizationManager, n);
            if (role != null) {
                authorizationManager.setRole(role);
            }
            // The return value is not used here, so any effect of a protocol entry comes only
            // through the manager passed in.
            factory.getPersisterForClass(AuthorizationProtocols.class).fromXml(factory, authorizationManager, n);
            AuthorizationPolicy policy = factory.getPersisterForClass(AuthorizationPolicy.class).fromXml(factory, authorizationManager, n);
            if (policy != null) {
                authorizationManager.setPolicy(policy);
            }
            AuthorizationUser user = factory.getPersisterForClass(AuthorizationUser.class).fromXml(factory, authorizationManager, n);
            if (user != null) {
                authorizationManager.setUser(user);
            }
        }
    }

}
