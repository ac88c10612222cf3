package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

/**
 * <code>DialogTextPanel</code> defines a text based panel that can be combined with
 * other panels in any way.
 * <p>
 * Most panels are based on DataPanel.java, which builds a typical SNMP - window
 * that displays data as well as buttons to make data displayable and
 * configurable.
 */
public class DialogTextPanel extends DataPanel {
	public static final long serialVersionUID = 444487669526369831L;

	private String[] subSections;
	private String predefinedHtmlContent;

	public DialogTextPanel(String targetName) {
		super(Dialog2Utilities.getTitleString(targetName), Operation.NO_OPERATIONS,
				ButtonArea.Support.NO_SUPPORT_BUTTON_SET, true);

		setIcon(ViewUtils.getImage(Dialog2Utilities.getIconString(targetName)));

		// Before each action the sub-section links are rebuilt, so the predefined content always
		// reflects the latest setSubSection call.
		AbstractContainer model = new HTMLContainer(targetName) {
			@Override
			protected void preAction1(SNMPContainer.Action a) {
				initSubSections();
				super.preAction1(a);
			}

			@Override
			protected String getPredefinedHtmlContent() {
				return predefinedHtmlContent;
			}
		};

		setModel(model);
		this.addMainModelComponent(model.getComponent());
	}

	private void initSubSections() {
		// subSections must be set via setSubSection before the first action or this throws
		// NullPointerException. An empty array keeps the previous predefined content.
		if (subSections.length == 0) {
			return;
		}

		StringBuilder sb = new StringBuilder();

		// The opening tags are left unclosed on purpose. HTMLContainer.setContent cuts everything
		// up to the first "<body>", which is this one, so only "<html><body>" is dropped and the
		// list stays ahead of the loaded page.
		sb.append("<html><body><ul>");
		for (String subSection : subSections) {
			sb.append("<li>");
			sb.append("<a href=\"");
			sb.append(BaseDialogUtilities.buildDialogURL(subSection));
			sb.append("\">");
			sb.append("<font size=\"-1\" style=\"font-family: Helvetica,Arial,sans-serif;\">");
			sb.append("<span ");
			
			sb.append(">");
			sb.append(Dialog2Utilities.getTreeString(subSection));
			sb.append("</span>");
			sb.append("</font>");
			sb.append("</a>");
			sb.append("</li>");
		}
		sb.append("</ul>");
		sb.append("<br></br>");

		this.predefinedHtmlContent = sb.toString();
	}

	/**
	 * Sets the references to subsections or subpanels used by this
	 * <code>DialogTextPanel</code>.
	 * @param subSections
	 *            the links to subsections or subpanels
	 */
	public void setSubSection(String[] subSections) {
		this.subSections = subSections;
	}

	/**
	 * Sets the hyperlink resolver used by this panel.
	 * @param hyperlinkResolver
	 *            the hyperlink resolver.
	 */
	@Override
	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver hyperlinkResolver) {
		getHTMLContainer().setHyperlinkResolver(hyperlinkResolver);
	}

	/**
	 * The model is looked up by class, so it depends on setModel having been called in the
	 * constructor.
	 */
	private HTMLContainer getHTMLContainer() {
		return (HTMLContainer) getModel(HTMLContainer.class);
	}

}
