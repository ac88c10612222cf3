package cmf.psm.v1.moduleif;

import cmf.psm.v1.moduleif.dto.MibVariable;
import cmf.psm.v1.moduleif.dto.ModelContainer;
import cmf.psm.v1.moduleif.dto.ModelContainerContents;
import cmf.psm.v1.moduleif.dto.PropertyImplementation;
import cmf.psm.v1.moduleif.dto.PropertyType;
import cmf.psm.v1.moduleif.dto.Trap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds properties of a device and reads their values. A handler class declares the MIB
 * variables, property types and MIB files it uses in its static part; the property types tell
 * which properties the handler answers for. Without an own getValue a property is read through
 * its implementation: the MIB variable at the instance, mapped, scaled or formatted by its type.
 */
public abstract class AbstractPropertyHandler {

    private static final StackWalker STACK_WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private static final Map<Class<?>, Set<String>> PROPERTY_TYPES = new HashMap<>();

    private static final Map<Class<?>, Set<String>> MIBS = new HashMap<>();

    /**
     * "{../PowersupplyNumber}" in an instance stands for the value of that property, relative to
     * the property read.
     */
    private static final Pattern INSTANCE_REFERENCE = Pattern.compile("\\{([^}]*)\\}");

    protected final AgentHandlerIf agentHandler;

    protected final DeviceHandlerIf deviceHandler;

    private String description = "";

    private PropertyImplementation.Step step = PropertyImplementation.Step.Start;

    private final List<PropertyImplementation> propertyImplementations = new ArrayList<>();

    protected AbstractPropertyHandler(AgentHandlerIf agentHandler, DeviceHandlerIf deviceHandler) {
        this.agentHandler = agentHandler;
        this.deviceHandler = deviceHandler;
    }

    protected static MibVariableDeclaration declareMibVariable(String name) {
        return new MibVariableDeclaration(name);
    }

    /**
     * Declares a property type that the calling handler class answers for.
     */
    protected static String declarePropertyType(String name) {
        declare(PROPERTY_TYPES, STACK_WALKER.getCallerClass(), name);
        return name;
    }

    /**
     * Declares a MIB file that the calling handler class needs.
     */
    protected static void addMib(String mibFileName) {
        declare(MIBS, STACK_WALKER.getCallerClass(), mibFileName);
    }

    private static synchronized void declare(Map<Class<?>, Set<String>> declarations, Class<?> declaringClass, String name) {
        declarations.computeIfAbsent(declaringClass, key -> new LinkedHashSet<>()).add(name);
    }

    /**
     * What the handler's class and its superclasses declared.
     */
    private static synchronized Set<String> getDeclared(Map<Class<?>, Set<String>> declarations, Class<?> handlerClass) {
        Set<String> ret = new LinkedHashSet<>();
        for (Class<?> c = handlerClass; c != null; c = c.getSuperclass()) {
            ret.addAll(declarations.getOrDefault(c, Collections.emptySet()));
        }
        return ret;
    }

    public Set<String> getPropertyTypes() {
        return getDeclared(PROPERTY_TYPES, getClass());
    }

    public Set<String> getMibs() {
        return getDeclared(MIBS, getClass());
    }

    /**
     * @return whether the property type is declared by the handler or implemented through it
     */
    public boolean handlesPropertyType(String propertyType) {
        return getPropertyTypes().contains(propertyType) || getPropertyImplementation(propertyType) != null;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PropertyImplementation.Step getStep() {
        return step;
    }

    /**
     * The build step of the handler: "First", "Start" (the default) or "PortsGenerated".
     */
    public void setStep(String step) {
        this.step = PropertyImplementation.Step.valueOf(step);
    }

    public void addPropertyImplementation(PropertyImplementation propertyImplementation) {
        propertyImplementations.add(propertyImplementation);
    }

    public List<PropertyImplementation> getPropertyImplementations() {
        return propertyImplementations;
    }

    public PropertyImplementation getPropertyImplementation(String propertyType) {
        for (PropertyImplementation impl : propertyImplementations) {
            if (impl.getPropertyName().equals(propertyType)) {
                return impl;
            }
        }
        return null;
    }

    /**
     * Adds the handler's containers and properties to the device at the handler's step.
     *
     * @return the container added last, or null if nothing was added
     */
    public ModelContainer build(long agentId,
                                ModelContainer device,
                                PropertyImplementation impl,
                                PropertyType type,
                                PropertyTypeBrowser typeBrowser,
                                String params) {
        return null;
    }

    /**
     * @return the value of the property, or null if it can not be read
     */
    public String getValue(long agentId,
                           long modelContainerID,
                           String propertyType,
                           Trap trap,
                           List<ModelContainerContents> addValueList,
                           PropertyImplementation impl) {
        if (impl == null) {
            return null;
        }
        MibVariable variable = agentHandler.getSnmpVal(agentId, impl.getMibVariableName(),
                resolveInstance(modelContainerID, impl.getInstance()));
        if (variable == null || !variable.isValueSet()) {
            return null;
        }
        return convertValue(agentId, variable, impl);
    }

    /**
     * Writes the value through the implementation, mapped back by its set mapping.
     *
     * @return whether the device accepted the value
     */
    public boolean setValue(long agentId, long modelContainerID, String value, PropertyImplementation impl) {
        if (impl == null) {
            return false;
        }
        String rawValue = impl.getSetMapping() == null ? value : map(impl.getSetMapping(), value);
        return agentHandler.setSnmpVal(agentId, impl.getMibVariableName(),
                resolveInstance(modelContainerID, impl.getInstance()), rawValue);
    }

    protected String resolveInstance(long modelContainerID, String instance) {
        if (instance == null) {
            return "0";
        }
        Matcher matcher = INSTANCE_REFERENCE.matcher(instance);
        StringBuffer ret = new StringBuffer();
        while (matcher.find()) {
            ModelContainerContents referenced = deviceHandler.searchModelContainerContents(modelContainerID, matcher.group(1));
            String value = referenced == null ? "" : referenced.getValue();
            matcher.appendReplacement(ret, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(ret);
        return ret.toString();
    }

    protected String convertValue(long agentId, MibVariable variable, PropertyImplementation impl) {
        String value = variable.getValue();
        if (impl.getType() == null) {
            return value;
        }
        switch (impl.getType()) {
            case EnumInt:
            case EnumString:
                return impl.getMapping() == null ? value : map(impl.getMapping(), value);
            case EnumMibString:
                return variable.getEnumStrValue();
            case Time:
                return agentHandler.calcSystemTime(agentId, Long.parseLong(value));
            case Integer:
            case Counter:
            case Float:
            case Percent:
            case Promille:
            case Delta:
                return scale(value, impl);
            default:
                return value;
        }
    }

    /**
     * Applies factor and offset: value * factor + offset. Integral results keep no decimals.
     */
    private static String scale(String value, PropertyImplementation impl) {
        if (isBlank(impl.getFactor()) && isBlank(impl.getOffset())) {
            return value;
        }
        double result = Double.parseDouble(value);
        if (!isBlank(impl.getFactor())) {
            result *= Double.parseDouble(impl.getFactor());
        }
        if (!isBlank(impl.getOffset())) {
            result += Double.parseDouble(impl.getOffset());
        }
        return result == Math.rint(result) ? Long.toString((long) result) : Double.toString(result);
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Maps a value through "raw=mapped" pairs, e.g. "0=On,1=Off,default=Unavailable"; a value
     * without a pair gets the default, or stays as it is without one.
     */
    protected static String map(String mapping, String value) {
        String defaultValue = value;
        for (String pair : mapping.split(",")) {
            int separator = pair.indexOf('=');
            if (separator < 0) {
                continue;
            }
            String key = pair.substring(0, separator).trim();
            if (key.equals(value)) {
                return pair.substring(separator + 1).trim();
            }
            if (key.equals("default")) {
                defaultValue = pair.substring(separator + 1).trim();
            }
        }
        return defaultValue;
    }
}
