/*
 * Base class for layout managers: it stores one hint per component in a map and reports zero
 * indentation unless a subclass overrides getIndent.
 */
package com.renvaza.htmlgui.layout;

import com.renvaza.htmlgui.components.Component;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLayoutManager implements LayoutManager {

    private Map<Component, Object> layoutData;

    public AbstractLayoutManager() {
        layoutData = new HashMap<Component, Object>();
    }

    @Override
    public void addLayoutHint(Component component, Object hint) {
        // A second hint for the same component replaces the first one.
        layoutData.put(component, hint);
    }

    public Object getLayoutHint(Component component) {
        return layoutData.get(component);
    }

    @Override
    public int getIndent() {
        return 0;
    }
}
