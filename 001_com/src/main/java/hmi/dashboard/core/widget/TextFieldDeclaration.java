/*
 * Immutable description of one labeled text line of a widget: the data key it shows, a units
 * string, whether a trend marker is wanted, and a format string.
 */
package hmi.dashboard.core.widget;

import hmi.dashboard.model.DashboardDataKey;

/**
 * Abstracts a line of text for a widget.
 */
public class TextFieldDeclaration extends BaseDeclaration {
	public final DashboardDataKey key;
	public final String units;
	public final boolean needsTrend;
	public final String format;

	public TextFieldDeclaration(DashboardDataKey key, String label, String unit, boolean needsTrend, String format) {
		super(label);
		this.key = key;
		this.units = unit;
		this.needsTrend = needsTrend;
		this.format = format;
	}
}
