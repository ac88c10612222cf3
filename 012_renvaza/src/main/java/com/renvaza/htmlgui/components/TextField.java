/*
 * A single-line input named by the component id. On each request, the first value submitted under
 * that name replaces the text, and an optional onKeyPress handler decides what Enter does. The
 * generated script reads the key code and, on Enter, either submits the "default" form (Self) or
 * only cancels the key (None). Form mode attaches no handler and leaves Enter to the browser.
 */
package com.renvaza.htmlgui.components;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.htmlgui.util.HtmlUtils;

import java.util.Locale;
import java.util.Map;

public class TextField extends TextComponent
{
  public enum SubmitMode
  {
    /**
     * None still installs the handler, but with autosubmit false, so Enter is swallowed without
     * submitting.
     */
    None,
    /**
     * Submit on ENTER KeyPressed
     */
    Self,
    /**
     * Submit by other means than the key handler of this field
     */
    Form
  }

  private SubmitMode submitMode = SubmitMode.Self;

  public TextField(String text)
  {
    super(text);
  }

  public TextField()
  {
    // The cast selects the superclass constructor that takes a String.
    super((String) null);
  }

  @Override
  public void checkForActions(Map<String, String[]> params)
  {
    // An absent parameter or an empty value array leaves the text unchanged.
    if (params.containsKey(getId()))
    {
      String[] actions = params.get(getId());
      if (actions != null && actions.length > 0)
      {
        setText(actions[0]);
      }
    }
  }

  @Override
  public String getJavaScript(int indent)
  {
    StringBuilder sb = new StringBuilder();

    sb.append(HtmlUtils.indent(indent, "function ", getJavaScriptReferenceClass(), "_submitform(event, autosubmit) {\n"));
    sb.append(HtmlUtils.indent(indent + 1, "var keycode;\n"));
    // window.event covers browsers that expose the event globally, and event.which is the
    // fallback; with neither, the key is let through.
    sb.append(HtmlUtils.indent(indent + 1, "if(window.event) keycode = window.event.keyCode;\n"));
    sb.append(HtmlUtils.indent(indent + 1, "else if(event) keycode = event.which;\n"));
    sb.append(HtmlUtils.indent(indent + 1, "else return true;\n"));

    sb.append(HtmlUtils.indent(indent + 1, "if(keycode == 13) {\n"));
    sb.append(HtmlUtils.indent(indent + 2, "if(autosubmit)\n"));
    sb.append(HtmlUtils.indent(indent + 3, "document.forms[\"default\"].submit();\n"));
    // Returning false cancels the key's default action, so Enter never reaches the browser's own
    // handling; the form is submitted only through autosubmit.
    sb.append(HtmlUtils.indent(indent + 2, "return false;\n"));
    sb.append(HtmlUtils.indent(indent + 1, "} else\n"));

    sb.append(HtmlUtils.indent(indent + 2, "return true;\n"));
    sb.append(HtmlUtils.indent(indent, "}\n"));

    return sb.toString();
  }

  @Override
  public String toHtml(int indent, Locale locale)
  {
    if (!isVisible())
      return "";

    StringBuilder sb = new StringBuilder();

    sb.append("<input type=\"text\"");
    sb.append(" name=\"").append(getId()).append("\"");

    if (!isEnabled())
      sb.append(" disabled");

    // When the text is hidden, no value attribute is written, so the field renders empty.
    if (isTextVisible())
    {
      sb.append(" value=\"");
      sb.append(StringUtilities.htmlise(getText()));
      sb.append("\"");
    }

    if (getSubmitMode() != SubmitMode.Form)
    {
      // Only Self passes true here; None passes false.
      boolean autoSubmit = getSubmitMode() == SubmitMode.Self;
      sb.append(" onKeyPress=\"return ").append(getJavaScriptReferenceClass()).append("_submitform(event,").append(autoSubmit).append(")\"");
    }

    sb.append(">");

    return HtmlUtils.indent(indent, sb.toString(), "\n");
  }

  public SubmitMode getSubmitMode()
  {
    return submitMode;
  }

  public void setSubmitMode(SubmitMode submitMode)
  {
    this.submitMode = submitMode;
  }
}
