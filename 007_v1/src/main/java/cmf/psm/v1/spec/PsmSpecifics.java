/*
 * Turns a parsed spec document into a Psm: analyzeDocument puts the root's attributes on a new
 * Psm, then readElements walks the children, makes a bean for each known element, fills it through
 * setAttributes and appends it to the matching Psm list. setAttributes finds each setter by
 * reflection (findSetter) and parses the text for its parameter type (convert); property types go
 * through readPropertyType, which also turns enum-type and status-config children into
 * StatusConfigEntry rules. buildSchemaSource gives the schema of the spec, and any unusable
 * attribute value ends the whole read with a CmfException.
 */
package cmf.psm.v1.spec;

import cmf.base.CmfException;
import cmf.base.personality.IPersonalitySpecifics;
import cmf.psm.v1.moduleif.dto.BuildDevice;
import cmf.psm.v1.moduleif.dto.EnumType;
import cmf.psm.v1.moduleif.dto.FsmDependency;
import cmf.psm.v1.moduleif.dto.FsmImport;
import cmf.psm.v1.moduleif.dto.HandlesAgentSysOid;
import cmf.psm.v1.moduleif.dto.Mib;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Psm;
import cmf.psm.v1.moduleif.dto.SnmpConfigGuess;
import cmf.psm.v1.moduleif.dto.StatusConfigEntry;
import cmf.psm.v1.moduleif.dto.TrapDefinition;
import cmf.psm.v1.moduleif.dto.UserDefPropertyType;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Specifics of the personality "psm", version 1000: the schema of a module's spec/spec.xml and
 * its reading into a Psm. Attributes are read into the bean property of the same name, e.g.
 * "supports-snmp" into setSupportsSnmp; unknown attributes are left out. Elements that are no
 * known part of a PSM, such as groups brought in by includes, are searched for known parts.
 */
public class PsmSpecifics implements IPersonalitySpecifics {

    /**
     * Looked up by Class.getResource relative to this class's package, so the xsd must lie beside
     * PsmSpecifics on the class path.
     */
    private static final String SCHEMA = "psmspec.xsd";

    @Override
    public Source buildSchemaSource() {
        return new StreamSource(PsmSpecifics.class.getResource(SCHEMA).toExternalForm());
    }

    @Override
    public Serializable analyzeDocument(Document document) {
        Psm psm = new Psm();
        Element root = document.getDocumentElement();
        // The root is filled before any child, so a bad root value fails before a list is touched.
        setAttributes(psm, root);
        readElements(psm, root);
        return psm;
    }

    /**
     * Visits direct children in document order; unknown names recurse, so known parts nested in
     * any wrapper land in the same flat lists. Known elements are not searched further, so e.g. a
     * mib inside a trap-definition is not read.
     */
    private static void readElements(Psm psm, Element parent) {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Skips text, comment and other non-element nodes between elements.
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }
            Element element = (Element) nodes.item(i);
            switch (element.getNodeName()) {
                case "property-type":
                    psm.getPropertyTypeList().add(readPropertyType(element));
                    break;
                case "property-implementation":
                    add(psm.getPropertyImplementationList(), new PropertyImplementation(), element);
                    break;
                case "build-device":
                    add(psm.getBuildDeviceList(), new BuildDevice(), element);
                    break;
                case "handles-agent-sysoid":
                    add(psm.getHandlesAgentSysOidList(), new HandlesAgentSysOid(), element);
                    break;
                case "mib":
                    add(psm.getMibList(), new Mib(), element);
                    break;
                case "trap-definition":
                    add(psm.getTrapDefinitionList(), new TrapDefinition(), element);
                    break;
                case "snmp-config-guess":
                    SnmpConfigGuess guess = add(psm.getSnmpConfigGuessList(), new SnmpConfigGuess(), element);
                    // SNMPv1 guesses give the community, which is tried as the password
                    if (element.hasAttribute("community")) {
                        // Runs after add has set the attributes, so the community replaces any
                        // password attribute of the same element.
                        guess.setPassword(element.getAttribute("community"));
                    }
                    break;
                case "fsm-import":
                    add(psm.getFsmImportList(), new FsmImport(), element);
                    break;
                case "fsm-dependency":
                    add(psm.getFsmDependencyList(), new FsmDependency(), element);
                    break;
                case "user-def-property-type":
                    add(psm.getUserDefPropertyTypeList(), new UserDefPropertyType(), element);
                    break;
                // Dropped together with its content, which is not searched.
                case "port-generation":
                    break;
                default:
                    readElements(psm, element);
                    break;
            }
        }
    }

    /**
     * Sets the attributes first, so a bad value throws before the bean reaches the list; the bean
     * is returned for callers that still adjust it.
     */
    private static <T> T add(List<T> list, T bean, Element element) {
        setAttributes(bean, element);
        list.add(bean);
        return bean;
    }

    /**
     * Enum values give one status each; a status-config gives the status by thresholds: below
     * threshold1 status1, below threshold2 status2, else status3. Without threshold2 the value
     * equal to threshold1 gives status1 and any other value status2.
     */
    private static PropertyType readPropertyType(Element element) {
        PropertyType propertyType = new PropertyType();
        setAttributes(propertyType, element);
        // Filled in place on the property type's own list, in the order of the children.
        List<StatusConfigEntry> statusConfig = propertyType.getDefaultStatusConfigList();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) nodes.item(i);
            if ("enum-type".equals(child.getNodeName())) {
                EnumType enumType = add(propertyType.getEnumTypeList(), new EnumType(), child);
                if (child.hasAttribute("default-status")) {
                    // The name is the enum-type's own name attribute, set by add just before:
                    // <enum-type name="up" default-status="ok"/> gives ("up", "=", "ok").
                    statusConfig.add(statusConfigEntry(enumType.getName(), "=", child.getAttribute("default-status")));
                }
            } else if ("status-config".equals(child.getNodeName())) {
                String threshold1 = child.getAttribute("threshold1");
                if (child.hasAttribute("threshold2")) {
                    String threshold2 = child.getAttribute("threshold2");
                    // E.g. threshold1=10, threshold2=20 gives (10,<,status1), (20,<,status2),
                    // (20,>=,status3); read in order, 5 gives status1, 15 status2, 25 status3.
                    statusConfig.add(statusConfigEntry(threshold1, "<", child.getAttribute("status1")));
                    statusConfig.add(statusConfigEntry(threshold2, "<", child.getAttribute("status2")));
                    statusConfig.add(statusConfigEntry(threshold2, ">=", child.getAttribute("status3")));
                } else {
                    // E.g. threshold1=0 gives (0,=,status1) and (0,!=,status2).
                    statusConfig.add(statusConfigEntry(threshold1, "=", child.getAttribute("status1")));
                    statusConfig.add(statusConfigEntry(threshold1, "!=", child.getAttribute("status2")));
                }
            }
        }
        return propertyType;
    }

    private static StatusConfigEntry statusConfigEntry(String refValue, String operator, String status) {
        StatusConfigEntry entry = new StatusConfigEntry();
        entry.setRefValue(refValue);
        entry.setOperator(operator);
        entry.setStatus(status);
        return entry;
    }

    /**
     * Attributes with no matching one-argument setter are skipped; values are trimmed first, so "
     * 42 " sets 42. A failing convert or setter, e.g. abc for an int, becomes a CmfException with
     * the raw value, attribute name and element name.
     */
    private static void setAttributes(Object bean, Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            Method setter = findSetter(bean.getClass(), attribute.getName());
            if (setter != null) {
                try {
                    setter.invoke(bean, convert(setter.getParameterTypes()[0], attribute.getValue().trim()));
                } catch (Exception exception) {
                    throw new CmfException("Invalid value " + attribute.getValue() + " of " + attribute.getName()
                            + " in " + element.getNodeName());
                }
            }
        }
    }

    /**
     * "supports-snmp" gives setSupportsSnmp.
     */
    private static Method findSetter(Class<?> beanClass, String attributeName) {
        // Empty parts from doubled or leading hyphens are skipped, so a--b and -a-b both give
        // setAB; letter case after the first letter of a part is kept, so username gives
        // setUsername, not setUserName.
        StringBuilder name = new StringBuilder("set");
        for (String part : attributeName.split("-")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        // getMethods includes inherited public methods; the first one-argument match wins, and
        // getMethods has no fixed order, so the choice among overloads of one name follows
        // reflection order.
        for (Method method : beanClass.getMethods()) {
            if (method.getName().equals(name.toString()) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        return null;
    }

    /**
     * Only boolean, int, long and enum parameters, primitive or boxed, are parsed; any other type
     * gets the string as is. Integer.valueOf rejects 1.5 and Enum.valueOf needs the exact constant
     * name, both ending in the CmfException of setAttributes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Class<?> type, String value) {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, value);
        }
        return value;
    }
}
