package com.renvaza.htmlgui.components;

/**
 * A component that shows a text: a label, a button's caption, a field's value. An empty or missing
 * text is not shown.
 */
public abstract class TextComponent extends Component {

    private String text;

    /**
     * Creates the component without a text.
     */
    public TextComponent() {
        this(null);
    }

    /**
     * Creates the component with a text.
     *
     * @param text The text, may be {@code null}
     */
    public TextComponent(String text) {
        this.text = text;
    }

    /**
     * Gets the text.
     *
     * @return The text, may be {@code null}
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the text.
     *
     * @param text The new text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns whether there is a text to show.
     *
     * @return {@code true} if the text is neither {@code null} nor empty
     */
    public boolean isTextVisible() {
        return text != null && text.length() > 0;
    }
}
