/*
 * Renders a text label with the reload interval, plus a script that resubmits the page's "default"
 * form every interval milliseconds. Both parts are left out when the interval is zero or negative,
 * and nothing is rendered while the component is hidden.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

/** 
* A component that reloads a web page in a given interval. 
*/ 
public class Reloader extends TextComponent {
	private long interval;
	public Reloader(String name, long interval) {
		super(name);
		this.interval = interval;
	}
	
	/** 
	 * Create a reloader with a default interval of 5 minutes.
	 * @param name The name of the reloader.
	 */
	public Reloader(String name) {
		// 300000 ms, which getInterval shows as "5min".
		this(name, 5*60*1000);
	}
	
	public String getJavaScript(int indent) {
		StringBuilder sb = new StringBuilder();
		sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_reload() {\n"));
		sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
		sb.append(HtmlUtils.indent(indent, "}\n"));
		if (interval > 0) {
			// setInterval takes milliseconds, so interval is passed unchanged, and it calls the
			// function declared just above by name.
			sb.append(HtmlUtils.indent(indent, "window.setInterval(\"", getJavaScriptReferenceClass(), "_reload()\",", String.valueOf(interval), ");\n"));
		}
		return sb.toString();
	}
	
	public String toHtml(int indent, Locale locale) {
		if (!isVisible())
			return "";
		StringBuilder sb = new StringBuilder();
		if (interval > 0) {
			sb.append(HtmlUtils.indent(indent, StringUtilities.htmlise(getText()), " ", getInterval(), "\n"));
		}
		return sb.toString();
	}
	
	private String getInterval() {
		// Integer division truncates, so 90000 ms gives 90 s, which is at least 60 and prints
		// "1min". 30000 ms prints "30s".
		long secs = interval / 1000;
		if (secs < 60) 
			return String.valueOf(secs) + "s";
		return String.valueOf(secs / 60) + "min";
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
}
