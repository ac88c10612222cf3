/*
 * Outputs a horizontal rule, or a label followed by a rule that fills the rest of the row when the
 * text is visible. An invisible separator yields an empty string.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;

/**
 * Separator is a convenience ui component, e.g. to separate two form elements
 */
public class Separator extends TextComponent
{
  public Separator()
  {
  }

  public Separator(String text)
  {
    super(text);
  }

  @Override
  public String toHtml(int indent, Locale locale)
  {
    if (!isVisible())
      return "";

    StringBuilder sb = new StringBuilder();

    if (!isTextVisible())
    {
      sb.append(HtmlUtils.indent(indent, "<hr>\n"));
    }
    else
    {
      // A borderless two-cell table: the bold nowrap label keeps its natural width, and the 100%
      // cell stretches the rule across the remaining width.
      sb.append(HtmlUtils.indent(indent, "<table style=\"border: none;\">\n"));
      sb.append(HtmlUtils.indent(indent + 1, "<tr>"));
      sb.append("<td><b><span style=\"white-space: nowrap;\">");
      sb.append(StringUtilities.htmlise(getText()));
      sb.append("</span></b></td>");

      sb.append("<td style=\"width: 100%;\"><hr></td></tr>\n");
      sb.append(HtmlUtils.indent(indent, "</table>\n"));
    }

    return sb.toString();
  }
}
