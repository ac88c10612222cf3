/*
 * Base for components that hold children and render them through a layout manager. toHtml renders
 * every child first, hands the pieces to the layout manager, then lets the subclass wrap the
 * result through componentToHtml. Request handling, visibility and enabled state are passed on to
 * the current children in insertion order.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.layout.LayoutManager;
import com.renvaza.htmlgui.layout.NoLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class Container extends Component {
    private LayoutManager layoutManager = new NoLayout();
    private List<Component> children = new ArrayList<>();
    /**
     * Zero means no limit; a positive value makes add throw once that many children are present.
     */
    protected int maxChildren = 0;

    public Container() {
    }

    public Container(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final String toHtml(int indent, Locale locale) {
        if (!isVisible()) {
            return "";
        }

        List<LayoutManager.LayoutData> layout = new ArrayList<>();
        for (Component c : children) {
            // Children are indented past both the container's own markup (getIndent) and the
            // layout's extra level, e.g. base 2, container 1 and layout 1 give 4.
            String cHtml = c.toHtml(indent + getIndent() + layoutManager.getIndent(), locale);
            layout.add(new LayoutManager.LayoutData(c, cHtml));
        }
        // The layout output sits at the container's indent, without the layout's own extra.
        StringBuilder sb = new StringBuilder(getLayoutManager().toHtml(indent + getIndent(), layout));
        return componentToHtml(indent, locale, sb.toString());
    }

    public List<Component> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public String componentToHtml(int indent, Locale locale, String childrenHtml) {
        return childrenHtml;
    }

    public void add(Component comp) {
        add(comp, null);
    }

    public void add(Component comp, Object layoutHint) {
        // Example: with maxChildren 1 and one child present, size 1 >= 1, so a second add throws
        // before anything changes.
        if (maxChildren > 0 && children.size() >= maxChildren) {
            throw new IllegalArgumentException("Container is limited to " + maxChildren + " child components");
        }
        children.add(comp);
        // The hint goes to the layout manager in place at this moment; setLayoutManager does not
        // pass existing hints to a new manager.
        getLayoutManager().addLayoutHint(comp, layoutHint);
        comp.setParent(this);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * The extra indent a subclass needs for its children inside its own wrapping markup.
     */
    protected abstract int getIndent();

    @Override
    public void checkForActions(Map<String, String[]> params) {
        for (Component c : children) {
            c.checkForActions(params);
        }
    }

    @Override
    public void performActions() {
        for (Component c : children) {
            // Each child runs in its own try, so an exception in one is printed and the others
            // still perform.
            try {
                c.performActions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Cascades through the whole current subtree; children added later keep their own flags.
        for (Component c : children) {
            c.setVisible(visible);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Component c : children) {
            c.setEnabled(enabled);
        }
    }
}
