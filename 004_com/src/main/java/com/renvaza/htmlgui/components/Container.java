package com.renvaza.htmlgui.components;

import com.renvaza.htmlgui.layout.LayoutManager;
import com.renvaza.htmlgui.layout.NoLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A container that contains other components. The arrangement of added
 * components depends on the container's {@link LayoutManager}.
 */
public abstract class Container extends Component {

    private LayoutManager layoutManager;
    private List<Component> children;
    protected int maxChildren;

    /**
     * Constructs a container with the default layout manager (no layout).
     */
    public Container() {
        // Defaults to NoLayout.
        layoutManager = new NoLayout();
        children = new ArrayList<>();
        // Zero means no limit on the number of children.
        maxChildren = 0;
    }

    /**
     * Constructs a container with the specified layout manager.
     *
     * @param lm The layout manager to use
     */
    public Container(LayoutManager lm) {
        layoutManager = lm;
        children = new ArrayList<>();
        maxChildren = 0;
    }

    @Override
    public final String toHtml(int indent, Locale l) {
        if (!isVisible())
            return "";

        List<LayoutManager.LayoutData> renderedComponents = new ArrayList<>();
        // Children render in insertion order. An invisible child still contributes an entry, with
        // empty HTML.
        for (Component c : children) {
            // Children are indented by the container's indent plus the layout's. For example,
            // indent 2 with 1 and 1 gives 4, while the layout itself renders at 3.
            String html = c.toHtml(indent + getIndent() + layoutManager.
                    getIndent(), l);
            renderedComponents.add(new LayoutManager.LayoutData(c, html));
        }
        StringBuilder panelHtml = new StringBuilder(getLayoutManager().
                toHtml(indent + getIndent(), renderedComponents));
        // toHtml is final, so subclasses change only the wrapping, through componentToHtml.
        return componentToHtml(indent, l, panelHtml.toString());
    }

    /**
     * Gets the child components in an unmodifiable list.
     *
     * @return The unmodifiable children list
     */
    public List<Component> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Creates a HTML fragment of the given component.<br> The component is
     * either rendered inplace, i.e. the unchanged fragment <code>
     * htmlOfInnerComponents</code> is returned, or it can be embed in an
     * additional component such as a border.
     *
     * @param indent The current indentation level
     * @param l The locale to use for i18n
     * @param htmlOfInnerComponents The HTML fragment of this component's
     * rendered child components
     * @return The HTML fragment of this component
     */
    public String componentToHtml(int indent, Locale l, String htmlOfInnerComponents) {
        return htmlOfInnerComponents;
    }

    /**
     * Adds a child component without constraints.
     *
     * @param c The child component
     */
    public void add(Component c) {
        add(c, null);
    }

    /**
     * Adds a child component with layout constraints.
     *
     * @param c The child component
     * @param constraints The constraints of this component, may be {@code null}
     */
    public void add(Component c, Object constraints) {
        // Checked before any change, so a rejected add leaves the container untouched. With a
        // limit of 1, the second add throws.
        if (maxChildren > 0 && children.size() >= maxChildren)
            throw new IllegalArgumentException("Container is limited to "
                    + maxChildren + " child components");
        children.add(c);
        // Constraints may be null. Adding the same component twice lists it twice.
        getLayoutManager().addLayoutHint(c, constraints);
        c.setParent(this);
    }

    /**
     * Gets the container's layout manager.
     *
     * @return The container's layout manager
     */
    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Sets the container's layout manager.
     *
     * @param lm The container's layout manager
     */
    public void setLayoutManager(LayoutManager lm) {
        // Hints that add already passed to the previous manager are not given to the new one.
        layoutManager = lm;
    }

    /**
     * The container's indentation level. The indentation level is typically 0
     * or 1.
     *
     * @return 0 if this container doesn't use an indentation level or 1
     * otherwise
     */
    protected abstract int getIndent();

    @Override
    public void checkForActions(Map<String, String[]> parameters) {
        // No exception handling here, so a throwing child stops the remaining children from seeing
        // the parameters.
        for (Component c : children)
            c.checkForActions(parameters);
    }

    @Override
    public void performActions() {
        for (Component c : children) {
            try {
                // Each child's exception is printed and skipped, so its siblings still run.
                c.performActions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Propagates to all children. Showing the container again also shows children that were
        // hidden individually.
        for (Component c : children)
            c.setVisible(visible);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Propagates to all children, overriding any state they had individually.
        for (Component c : children)
            c.setEnabled(enabled);
    }
}
