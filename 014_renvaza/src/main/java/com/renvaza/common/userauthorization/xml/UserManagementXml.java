package com.renvaza.common.userauthorization.xml;

import com.renvaza.common.userauthorization.auth.AuthMethod;
import com.renvaza.common.userauthorization.management.UserManagement;
import com.renvaza.common.userauthorization.model.Role;
import com.renvaza.common.userauthorization.model.UserSession;
import com.renvaza.common.userauthorization.users.AuthSource;
import com.renvaza.common.userauthorization.users.LocalUser;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Xml serialization methods for UserManagement
 */
public class UserManagementXml {
    /**
     * Name of the single document element. Load reads both flag attributes from it and walks its
     * children.
     */
    private static final String ROOT_TAG = "user-management";

    private static final String VERSION_ATTR = "version";
    private static final String CACHED_CREDENTIALS_ATTR = "use-cached-credentials";
    private static final String TRY_NEXT_POLICY_ATTR = "try-next-policy-on-reject";

    /**
     * Written into the version attribute of every saved file. Load does not read it back.
     */
    private static final int VERSION_NUMBER = 1;

    /**
     * @param file File to save to
     * @param manager user management to save
     * @param registry XML sub-element handler registry
     * @throws IOException On I/O failure
     * @throws ParserConfigurationException On serialization failure
     * @throws XmlParserException On serialization failure
     */
    public static void save(final File file, final UserManagement manager, final XmlRegistry registry)
        throws IOException, ParserConfigurationException, XmlParserException {
        // The document is written to a temporary file that replaces the file only once it is
        // complete, so a failure while building or writing it leaves the saved file as it was.
        File tmpFile = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            // Attaches the root to the document before any child is appended.
            Node management = createRootElement(document, manager.isFallbackEnabled(), manager.isStrictAuthentication());

            // Children are written as roles, auth methods, users, then policies. Load walks them
            // in document order, so this is also the order they are added back to the manager.
            for (Role role : manager.getRoles()) {
                management.appendChild(registry.handlerFor(role).toXml(document, role, registry));
            }

            // Every AuthMethod constant is written, not only the ones the manager uses.
            for (AuthMethod method : AuthMethod.values()) {
                management.appendChild(registry.handlerFor(method).toXml(document, method, registry));
            }

            for (AuthSource user : manager.getUsers()) {
                management.appendChild(registry.handlerFor(user).toXml(document, user, registry));
            }

            for (UserSession policy : manager.getPolicies()) {
                management.appendChild(registry.handlerFor(policy).toXml(document, policy, registry));
            }

            XmlParser.write(document, fos);
        } catch (Exception e) {
            tmpFile.delete();
            throw e;
        }
        Files.move(tmpFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Creates a UserManagement Root element with attributes
     *
     * @param document the document
     * @param useCachedCredentials the value for useCachedCredentials
     * @param tryNextPolicyOnReject the value for tryNextPolicyOnReject
     * @return Root Node of the xml document
     */
    public static Node createRootElement(final Document document, final boolean useCachedCredentials, final boolean tryNextPolicyOnReject) {

        Element root = document.createElement(ROOT_TAG);

        // Example: version="1", use-cached-credentials="true", try-next-policy-on-reject="false".
        root.setAttribute(VERSION_ATTR, String.valueOf(VERSION_NUMBER));
        root.setAttribute(CACHED_CREDENTIALS_ATTR, String.valueOf(useCachedCredentials));
        root.setAttribute(TRY_NEXT_POLICY_ATTR, String.valueOf(tryNextPolicyOnReject));

        // A DOM document accepts only one document element, so a second call on the same document
        // throws a DOMException.
        document.appendChild(root);

        return root;
    }

    /**
     * Reads the given XML document and configures the specified User Management
     *
     * @param file File to read
     * @param manager user management to populate
     * @param registry XML sub-element handler registry
     * @throws ParserConfigurationException On parsing failure
     * @throws SAXException On XML schema failure
     * @throws IOException On IO failure
     */
    public static void load(final File file, final UserManagement manager, final XmlRegistry registry)
        throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Reject DTDs so the file cannot pull in external entities
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(file);
        // Merges adjacent text nodes, so handlers see one text node per run of text.
        doc.getDocumentElement().normalize();

        try {
            // If the attribute is missing, getNamedItem returns null. The resulting
            // NullPointerException is caught and the manager keeps its current setting.
            // Boolean.valueOf gives true only for "true" in any letter case; any other value gives
            // false.
            boolean useCachedCredentials = Boolean.valueOf(doc.getDocumentElement().getAttributes()
                .getNamedItem(CACHED_CREDENTIALS_ATTR).getNodeValue());
            manager.setFallbackEnabled(useCachedCredentials);
        } catch (NullPointerException e) {
            // Ignore
        }

        try {
            boolean tryNextPolicyOnReject = Boolean.valueOf(doc.getDocumentElement().getAttributes()
                .getNamedItem(TRY_NEXT_POLICY_ATTR).getNodeValue());
            manager.setStrictAuthentication(tryNextPolicyOnReject);
        } catch (NullPointerException e) {
            // Ignore
        }

        // Each child of the first document node, whitespace text nodes included, is offered to all
        // four handlers. Only non-null results are added to the manager.
        NodeList list = doc.getChildNodes().item(0).getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);

            Role role = registry.handlerForType(Role.class).fromXml(registry, manager, node);
            if (role != null) {
                manager.addRole(role);
            }

            // The return value is not used here.
            registry.handlerForType(AuthMethod.class).fromXml(registry, manager, node);

            LocalUser user = registry.handlerForType(LocalUser.class).fromXml(registry, manager, node);
            if (user != null) {
                manager.addUser(user);
            }

            UserSession app = registry.handlerForType(UserSession.class).fromXml(registry, manager, node);
            if (app != null) {
                manager.addPolicy(app);
            }

        }
    }
}
