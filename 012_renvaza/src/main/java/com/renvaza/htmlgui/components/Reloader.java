/*
 * Renders a caption with a readable refresh period and emits a script that resubmits the page's
 * "default" form on a timer. A non-positive interval suppresses both the timer and the caption.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

public class Reloader extends TextComponent
{
  private long interval;

  public Reloader(String title, long interval)
  {
    super(title);
    this.interval = interval;
  }

  public Reloader(String title)
  {
    // The default period is 300000 ms, which is five minutes.
    this(title, 300000);
  }

  @Override
  public String getJavaScript(int indent)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_reload() {\n"));
    sb.append(HtmlUtils.indent(indent + 1, "document.forms[\"default\"].submit();\n"));
    sb.append(HtmlUtils.indent(indent, "}\n"));

    // setInterval takes milliseconds, so interval is passed unchanged; when it is 0 or less, only
    // the reload function is emitted.
    if (interval > 0)
      sb.append(HtmlUtils.indent(indent, "window.setInterval(\"", getJavaScriptReferenceClass(), "_reload()\",", String.valueOf(interval), ");\n"));

    return sb.toString();
  }

  @Override
  public String toHtml(int indent, Locale locale)
  {
    if (!isVisible())
      return "";

    StringBuilder sb = new StringBuilder();

    if (interval > 0)
      sb.append(HtmlUtils.indent(indent, StringUtilities.htmlise(getText()), " ", getInterval(), "\n"));

    return sb.toString();
  }

  private String getInterval()
  {
    // Integer division truncates, so 90000 ms gives 90 s, shown as "1min", while 45000 ms gives
    // "45s".
    long seconds = interval / 1000;
    if (seconds < 60)
    {
      return String.valueOf(seconds) + "s";
    }
    else
    {
      return String.valueOf(seconds / 60) + "min";
    }
  }

  public void setInterval(long interval)
  {
    this.interval = interval;
  }

}
