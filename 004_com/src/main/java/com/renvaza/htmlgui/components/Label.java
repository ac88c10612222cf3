package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

/**
 * A text label, paragraph, or heading.
 */
public class Label extends TextComponent {

	/**
	 * A label style, used to make headings distinguishable from regular text.
	 */
	public enum Style {

		/**
		 * A normal, standard non-heading style
		 */
		Standard,
		/**
		 * A top-level heading
		 */
		Heading1,
		/**
		 * A second level heading
		 */
		Heading2,
		/**
		 * A third level heading
		 */
		Heading3;
	};

	private Style style;

	/**
	 * Creates an empty label.
	 */
	public Label() {
		// Empty text in the standard style.
		this("", Style.Standard);
	}

	/**
	 * Creates a label with text and the default style.
	 * @param text The text
	 */
	public Label(String text) {
		this(text, Style.Standard);
	}

	/**
	 * Creates a label with text and custom style.
	 * @param text The text
	 * @param style The style of this text
	 */
	public Label(String text, Style style) {
		super(text);
		this.style = style;
	}

	@Override
	public String toHtml(int indent, Locale l) {
		// Text visibility and component visibility are separate, and either one hides the label.
		if (!isTextVisible() || !isVisible())
			return "";
		// Escaped before wrapping, so the heading tags added below stay markup.
		String result = StringUtilities.htmlise(getText());

		// Standard matches no case and stays plain text without any tag. The style must not be
		// null, since switching on null throws NullPointerException.
		switch (style) {
			case Heading1:
				result = HtmlUtils.tag("h1", result);
				break;
			case Heading2:
				result = HtmlUtils.tag("h2", result);
				break;
			case Heading3:
				result = HtmlUtils.tag("h3", result);
				break;
		}

		return HtmlUtils.indent(indent, result, "\n");
	}
}
