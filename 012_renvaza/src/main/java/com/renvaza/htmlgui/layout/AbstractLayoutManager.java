/*
 * Base layout manager that keeps one layout hint per component, where a later hint for the same
 * component replaces the earlier one. The indent is 0 unless a subclass overrides it.
 */
package com.renvaza.htmlgui.layout;

import com.renvaza.htmlgui.components.Component;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractLayoutManager implements LayoutManager {

    private Map<Component, Object> layoutData = new HashMap<Component, Object>();

    @Override
    public void addLayoutHint( Component component, Object layoutHint ) {
        layoutData.put( component, layoutHint );
    }

    public Object getLayoutHint( Component component ) {
        return layoutData.get( component );
    }

    @Override
    public int getIndent() {
        return 0;
    }
}
