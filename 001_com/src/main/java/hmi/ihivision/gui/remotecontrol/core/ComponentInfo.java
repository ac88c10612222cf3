package hmi.ihivision.gui.remotecontrol.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Name and class of one component of a window, with the infos of its visible children, as
 * reported by {@link RemoteControl#getRootComponentTrees()}.
 */
public class ComponentInfo implements Serializable {

    private final String name;

    private final String className;

    private final List<ComponentInfo> children = new ArrayList<>();

    /**
     * @param name the component's name, may be null
     * @param className the class name without the package
     */
    public ComponentInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public void add(ComponentInfo child) {
        children.add(child);
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public List<ComponentInfo> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return className + "[" + name + "]";
    }
}
