package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.LocaleExtension;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.dialog.ResourceLoader;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.HTTPSUtilities;

import java.awt.Container;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * <code>HTMLContainer</code> is used to visualise a html document.
 */
public class HTMLContainer extends AbstractContainer implements HyperlinkListener {

	private final HTMLPanel htmlPanel = new HTMLPanel();
	/**
	 * The cache is static and keyed by target name only. It is shared by all instances and
	 * devices, never evicted, and ignores the locale once filled.
	 */
	private static final Map<String, byte[]> cache = new HashMap<String, byte[]>();

	private InputStream content;
	private String targetName;

	public HTMLContainer(String targetName) {
		this.targetName = targetName;
		init();
	}

	public HTMLContainer(InputStream content) {
		this.content = content;
		init();
	}

	@Override
	public Container getComponent() {
		return htmlPanel;
	}

	@Override
	public void setAgent(AgentModel agent) {
		super.setAgent(agent);
		htmlPanel.setAgent(agent);
	}

	@Override
	public void setEnabled(boolean b) {
		// This type of model is never editable, no enabling necessary.
	}

	@Override
	protected void preAction1(SNMPContainer.Action action) {
		// do nothing
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		if (action.getOperation().equals(Operation.LOAD)) {
			// A stream given to the constructor takes precedence. It is shown as UTF-8 without
			// predefined content, body stripping or feature filtering.
			if (content != null) {
				htmlPanel.setContents(new InputStreamReader(content, Charset.forName("UTF-8")));
			} else if (targetName != null) {
				// The agent property must hold a Boolean; if it is missing, unboxing null throws
				// NullPointerException.
				if ((Boolean) getAgent().getProperty("deviceBasedHtmlFiles")) {
					int port = Platform5URLBuilder.getPort();
					String userName = getAgent().getSnmpConfig().getOriginalUserName();
					String password = getAgent().getSnmpConfig().getAuthenticationPassword();

					// The URL is built on every load but only used on a cache miss.
					URL url = new URL(Platform5URLBuilder.getProtocol(),
							getAgent().getTransportAddress().getTransportAddress().getHostAddress(), port, "/content/htmlFiles/"
									+ getHelpFileName(targetName));

					if (cache.containsKey(targetName)) {
						setContent(new StringReader(new String(cache.get(targetName), "UTF-8")));
					} else {
						byte[] rcvBytes = HTTPSUtilities.downloadFile(url, userName, password);
						// The download is cached before display, so later loads of this target
						// never contact the device again.
						cache.put(targetName, rcvBytes);
						setContent(new StringReader(new String(rcvBytes, "UTF-8")));
					}
				} else {
					setLocalizedHtmlContent(targetName);
				}
			}

		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {
		// do nothing
	}

	/**
	 * The stylesheet named by GLOBAL_STYLESHEET must be on the classpath; a read failure aborts
	 * construction as a RuntimeException.
	 */
	private void init() throws RuntimeException {
		try {
			htmlPanel.addStylesheet(new InputStreamReader(this.getClass().getResourceAsStream(
					CompanyDefaults.getString("GLOBAL_STYLESHEET"))));
			htmlPanel.addHyperlinkListener(this);
		} catch (IOException e) {
			throw (new RuntimeException(e));
		}

	}

	/**
	 * Gets the predefined HTML content of this <code>HTMLContainer</code>. The
	 * predefined HTML content is placed before the real HTML content.
	 * 
	 * @return the predefined HTML content. This implementation returns the
	 *         empty string.
	 */
	protected String getPredefinedHtmlContent() {
		return "";
	}

	/**
	 * Sets content from a localized resource.
	 * 
	 * @param resourceBaseName
	 *            the base name of resource
	 */
	private void setLocalizedHtmlContent(String resourceBaseName) {
		// A missing local page is not mandatory, so it leaves the panel's previous contents
		// unchanged.
		InputStream content = ResourceLoader.readLocalizedHTMLContent(resourceBaseName, false);
		if (content != null) {
			InputStreamReader reader = new InputStreamReader(content, Charset.forName("UTF-8"));
			try {
				setContent(reader);
				// Licence filtering runs only on local pages, not on pages downloaded from the
				// device.
				htmlPanel.setDocument(removeUnsupportedFeatures((HTMLDocument) htmlPanel.getDocument()));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Sets the content of this <code>HTMLContainer</code>. This method is used
	 * by <code>doAction1</code> after the HTML content was read. The predefined
	 * HTML content is put at the beginning of the HTML content.
	 * 
	 * @param content
	 *            the real HTML content.
	 * @throws IOException
	 */
	private void setContent(Reader content) throws IOException {
		// The predefined content is written first, so it appears above the page body.
		StringWriter writer = new StringWriter();
		writer.write(getPredefinedHtmlContent());
		int i;
		while ((i = content.read()) >= 0) {
			writer.write(i);
		}

		// Only the text after the first "<body>" is kept. If none occurs, indexOf returns -1, so
		// -1 + 6 drops the first 5 characters.
		htmlPanel.setContents(new StringReader(writer.toString().substring(writer.toString().indexOf("<body>") + "<body>".length())), null);
	}

	/**
	 * generate the name of the help file for the given language.
	 * 
	 * @param target
	 *            gives the name of the tree element for the language
	 * @return name of the help file for the tree element
	 */
	private String getHelpFileName(String target) {
		// Builds target + locale extension + ".html", for example "X" plus the extension plus
		// ".html".
		String ext = "";

		Locale usedLocale = JPanel.getDefaultLocale();
		String defaultAddition = LocaleExtension.getLocaleExtension(usedLocale, LocaleExtension.Qualifier.WITH_LANGUAGE);

		ext += defaultAddition;

		ext += ".html";

		return target + ext;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
			String ref = e.getDescription();
			// In-page anchors such as "#top" scroll this panel. Every other link goes to the help
			// window and then to the registered listeners.
			if (e.getURL() == null && ref != null && ref.startsWith("#")) {
				htmlPanel.scrollToReference(ref.substring(1));
			} else {
				HelpWindow.getInstance().hyperlinkUpdate(e);
				fireHyperlinkUpdate(e);
			}
		}

	}

	/**
	 * Gets the html panel.
	 * 
	 * @return the html panel.
	 */
	public HTMLPanel getHTMLPanel() {
		return htmlPanel;
	}

	/**
	 * Sets the hyperlink resolver used by this panel.
	 * @param hyperlinkResolver
	 *            the hyperlink resolver.
	 */
	public void setHyperlinkResolver(HTMLPanel.HyperlinkResolver hyperlinkResolver) {
		htmlPanel.setHyperlinkResolver(hyperlinkResolver);
	}
	
	
	/**
	 * A DIV with class "LINKWRAPPER A B" is removed unless the licence manager supports ["A",
	 * "B"]. "LINKWRAPPER" must be the first token, and a lone "LINKWRAPPER" is kept.
	 */
	private HTMLDocument removeUnsupportedFeatures(HTMLDocument document)
	{
		ElementIterator it = new ElementIterator(document);
		Element elem;
		
		while ((elem = it.next()) != null) 
		{
			Object tagObj = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
			if (tagObj instanceof HTML.Tag)
			{
				HTML.Tag tag = (HTML.Tag) tagObj;
				if (tag == HTML.Tag.DIV && elem.getAttributes().getAttribute(HTML.Attribute.CLASS) != null)
				{
					String[] divStyle = elem.getAttributes().getAttribute(HTML.Attribute.CLASS).toString().split(" ");
					if (divStyle[0].equals("LINKWRAPPER") && divStyle.length > 1)
					{
						if (!getAgent().getLicenseManager().isSupported(Arrays.copyOfRange(divStyle,1,divStyle.length)))
						{
							document.removeElement(elem);
						}
					}
				}
			}
		}
		
		return document;
	}
}
