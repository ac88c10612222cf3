/*
 * Displays read-only HTML in a JEditorPane, with an incremental text search, link cursors and link
 * tool tips. setContents parses content into a fresh document from the panel's custom
 * HTMLEditorKit. That document merges an optional extra style sheet, rewrites relative image
 * sources to classpath locations found by getImagePath, and reports each href and name attribute
 * to two overridable hooks. Ctrl+F opens a lazily built search dialog; its button, Enter, Ctrl+G
 * and F3 all go through doSearch, which shares the cached document text, the last search string
 * and the caret position between calls. Mouse movement finds the link under the pointer through
 * the accessibility API and asks an optional HyperlinkResolver for the tool tip text.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleHypertext;
import javax.accessibility.AccessibleText;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Implements a panel, which try to print the HTML Code, given by a Reader to the sceen.
 * It provides functions for search these folowing the default keys.
 * - key ctrl+f  shows a dialog, where you can input the string you want to find.
 * - key ctrl+g or F3 find the next given string
 *
 */
public class HTMLPanel extends JEditorPane implements ActionListener, MouseMotionListener, // listener for hypertext-links
                                                      HyperlinkListener // listener for JEditorPane
{

    /**
     * Built once in the constructor; setContents and addStylesheet call its createDefaultDocument
     * to get documents that carry the merged style sheet.
     */
    private DefaultEditorKit editor;

    // to find via search-dialog
    private String documentText = null; // the text to find in
    /**
     * Remembered so that Ctrl+G and F3 can repeat the search without reopening the dialog; it is
     * overwritten by every search that passes explicit text.
     */
    private String lastSearchString = null; // the text from the search-dialog
    /**
     * Created on the first startSearch call and reused afterwards; doSearch requests focus for it
     * after every search.
     */
    private JDialog searchDialog = null; // the search dialog
    private JButton searchButton = null; // button in the search-dialog
    private JTextField searchStringField = null; // input field in the search-dialog
    /**
     * Null until the dialog is built, and doSearch treats null as a plain, case-insensitive
     * search.
     */
    private JCheckBox searchRegularExpression = null; // check-box if the input is a regular expression
    private AgentModel agent = null;

    /**
     * Optional; while it is null, mouseMoved sets no link tool tips.
     */
    private HyperlinkResolver hyperlinkResolver;
    private AccessibleHypertext accessibleHypertext;
    /**
     * Taken from the accessible context in the constructor; mouseMoved uses it only when it also
     * implements AccessibleHypertext.
     */
    private AccessibleText accessibleText;

	public static final long serialVersionUID = -6651912686508652096L;

    public void setHyperlinkResolver(HyperlinkResolver hyperlinkResolver) {
        this.hyperlinkResolver = hyperlinkResolver;
    }

    /**
     * Extra rules layered over the kit's defaults in every document created afterwards; it may
     * start null and then be created by addStylesheet.
     */
    private StyleSheet styleSheet;

    public HTMLPanel() {
        this(null);
    }

    public HTMLPanel(StyleSheet styleSheet) {
        this.styleSheet = styleSheet;
        // The editor kit only fires hyperlink events while the pane is not editable, and doSearch
        // only reuses its cached text while the pane stays read-only.
        this.setEditable(false);
        this.addHyperlinkListener(this);
        this.addMouseMotionListener(this);
        editor = new HTMLEditorKit() {

            public Document createDefaultDocument() {
                // Under the StyleSheet contract, rules added later override earlier ones, so the
                // panel's own sheet takes precedence over the kit defaults.
                StyleSheet styles = getStyleSheet();
                StyleSheet ss = new StyleSheet();

                ss.addStyleSheet(styles);
                if (HTMLPanel.this.styleSheet != null) {
                    ss.addStyleSheet(HTMLPanel.this.styleSheet);
                }

                MyHTMLDocument doc = new MyHTMLDocument(ss);
                doc.setParser(getParser());
                // A negative priority makes loading synchronous, so the document is fully built
                // when the kit's read returns.
                doc.setAsynchronousLoadPriority(-1);
                doc.setTokenThreshold(100);
                // Without this property, the kit throws a ChangedCharSetException when the HTML
                // contains a charset meta tag.
                doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                return doc;
            }
        };

        // add listener to the editor
        this.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Character 6 is what Ctrl+F produces and character 7 is Ctrl+G, matching the keys
                // in the class description; F3 has no character, so it is matched by key code.
                if (e.getKeyChar() == 6) {
                    startSearch();
                } else if ((e.getKeyChar() == 7) || (e.getKeyCode() == KeyEvent.VK_F3)) {
                    doSearch(null);
                } else
                    super.keyPressed(e);
            }
        });
        setEditorKit(editor);
        // Kept for mouseMoved, which uses it only if it also provides hypertext.
        accessibleText = ((JTextComponent.AccessibleJTextComponent) getAccessibleContext().getAccessibleEditableText()).getAccessibleText();
    }

    /**
     * searches the next given string
     */
    private void doSearch(String searchText) {
        // Searches forward from the caret; a null searchText repeats lastSearchString, or opens
        // the dialog when nothing has been searched yet.
        final DefaultStyledDocument doc = (DefaultStyledDocument) getDocument();

        int length = doc.getLength();
        final Color selection = getSelectionColor();
        // The caret is left at the end of the previous match, so repeated searches step forward:
        // finding 'ab' at 10 leaves the caret at 12, and the next search starts there.
        int start = getCaretPosition();

        // The document text is cached between searches. It is only re-read when nothing is cached
        // yet or the panel is editable, so searches run against the text captured at the first
        // search after the contents were set.
        if ((documentText == null) || (isEditable())) {
            try {
                documentText = doc.getText(0, length);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
        if ((searchText == null) && (lastSearchString == null)) {
            startSearch();
            return;
        }
        if (searchText == null) {
            searchText = lastSearchString;
        } else
            lastSearchString = searchText;

        int idx;
        int searchTextLength;
        // An invalid expression makes Pattern.compile throw PatternSyntaxException out of this
        // method; regex matching is case-sensitive unless the pattern sets a flag.
        if ((searchRegularExpression != null) && (searchRegularExpression.isSelected())) {
            Pattern p = Pattern.compile(searchText);
            Matcher matcher = p.matcher(documentText);

            if (matcher.find(start)) {
                idx = matcher.start();
                searchTextLength = matcher.end() - idx;
            } else {
                idx = -1;
                searchTextLength = -1;
            }
        } else {
            // Both sides are lower-cased so the match ignores case; a start past the end simply
            // makes indexOf return -1.
            idx = documentText.toLowerCase().indexOf(searchText.toLowerCase(), start);
            searchTextLength = searchText.length();
        }

        if (idx >= 0) {
            // The selection calls finish with the caret at idx + searchTextLength, which is where
            // the next search begins.
            setCaretPosition(idx + searchTextLength);
            setSelectionStart(idx);
            setSelectionEnd(idx + searchTextLength);
            setSelectionColor(Color.ORANGE);
            revalidate();
            requestFocus(true);
            searchDialog.requestFocus();
        } else {
            // There is no wrap-around; instead the caret returns to 0 so the next search starts
            // again from the top, and the whole text is selected in red.
            setCaretPosition(0);
            setSelectionColor(Color.RED);
            setSelectionStart(0);
            setSelectionEnd(length);
            revalidate();
            requestFocus(true);
            searchDialog.requestFocus();

            // blink
            SwingUtilities.invokeLater(new Runnable() {

                // Runs on the event thread after the red selection was queued; after 125 ms it
                // restores the old selection colour and clears the selection.
                public void run() {
                    try {
                        Thread.sleep(125);
                    } catch (InterruptedException e) {
                    }
                    setSelectionColor(selection);
                    select(0, 0);
                    revalidate();
                    requestFocus(true);
                    searchDialog.requestFocus();
                }
            });
        }
    }

    /**
     * starts the dialog to input the string for search
     */
    public void startSearch() {
        // init the dialog
        if (searchDialog == null) {
            // The dialog is built once and owned by the window containing this panel; later calls
            // only show it again.
            final JPanel cont = new JPanel(new BorderLayout());
            cont.setBorder(new EtchedBorder());

            searchButton = new JButton(Utilities.getString("SEARCH")); //$NON-NLS-1$
            searchButton.addActionListener(this);
            searchButton.setHorizontalAlignment(SwingConstants.CENTER);
            searchButton.setVerticalAlignment(SwingConstants.CENTER);

            // dialog
            final JPanel top = new JPanel(new BorderLayout());
            final JLabel label = new JLabel(Utilities.getString("search.string") + ":"); //$NON-NLS-1$
            label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            top.add(BorderLayout.WEST, label);
            top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            searchStringField = new JTextField();
            // The dialog's size below is taken from the content's preferred size, so this
            // 300-pixel width decides how wide the dialog opens.
            searchStringField.setMinimumSize(new Dimension(300, 9));
            searchStringField.setPreferredSize(new Dimension(300, 9));
            // add listener to the text field
            searchStringField.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Enter runs the search with the field's current text; Escape only hides the
                    // dialog, so its field and check box keep their state for the next
                    // startSearch.
                    if ((e.getKeyChar() == KeyEvent.VK_ENTER) ||
                        (e.getKeyChar() == '\r')) {
                        doSearch(searchStringField.getText());
                    } else if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                        SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    searchDialog.setVisible(false);
                                }
                        });
                    } else
                        super.keyPressed(e);
                }
            });
            searchRegularExpression = new JCheckBox(Utilities.getString("Regular.Expression")); //$NON-NLS-1$
            top.add(BorderLayout.EAST, searchRegularExpression);
            top.add(BorderLayout.CENTER, searchStringField);
            cont.add(BorderLayout.CENTER, top);

            final JPanel right = new JPanel();
            right.add(searchButton);
            cont.add(BorderLayout.EAST, right);

            final JPanel bottom = new JPanel(new BorderLayout());
            bottom.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            cont.add(BorderLayout.SOUTH, bottom);

            searchDialog = new JDialog(SwingUtilities.windowForComponent(this));
            searchDialog.setLayout(new BorderLayout());
            searchDialog.add(BorderLayout.CENTER, cont);

            int width = cont.getPreferredSize().width;
            int height = cont.getPreferredSize().height;
            // The dialog is sized from the content's preferred size plus 20 by 40 pixels rather
            // than packed.
            searchDialog.setSize(new Dimension(width + 20, height + 40));
            searchDialog.setLocationRelativeTo(SwingUtilities.getRoot(this));
            searchDialog.setUndecorated(false);
            searchDialog.setTitle(Utilities.getString("SEARCH")); //$NON-NLS-1$
            searchDialog.setName(Utilities.getString("SEARCH")); //$NON-NLS-1$
        }
        searchDialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Only the search button registers this listener, but the source check keeps other sources
        // from starting a search.
        if (event.getSource().equals(searchButton)) {
            doSearch(searchStringField.getText());
        }
    }

    public void clearContent() {
        try {
            // Parsing an empty reader replaces the document with an empty one; a StringReader does
            // not fail on reading, so the checked exception is wrapped unchecked.
            setContents(new StringReader(""));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setContents(Reader in) throws IOException {
        setContents(in, null);
    }

    public void setAgent(AgentModel agent) {
        this.agent = agent;
    }

    public void setContents(Reader in, URL base) throws IOException {
        // A fresh document is created for each load so it picks up the current styleSheet; the
        // base URL lets relative links and images resolve against it.
        MyHTMLDocument doc = (MyHTMLDocument) editor.createDefaultDocument();
        if (base != null) {
            doc.setBase(base);
        }

        try {
            // The text is parsed synchronously into the detached document, which is only then
            // installed; documentText is reset so the next search reads the new text.
            editor.read(in, doc, 0);
            this.setDocument(doc);
            documentText = null;
        } catch (BadLocationException e) {
            throw new IOException(e.getMessage());
        }
    }

    public void addStylesheet(Reader in) throws IOException {
        // Rules go into the panel's existing sheet and take effect in documents created by later
        // setContents calls.
        if (styleSheet != null) {
            styleSheet.loadRules(in, null);
        } else {
            // With no sheet yet, the style sheet of a throwaway document becomes the panel's
            // sheet, so later documents layer it over the kit defaults.
            StyleSheet newStyleSheet = ((MyHTMLDocument) editor.createDefaultDocument()).getStyleSheet();
            newStyleSheet.loadRules(in, null);
            styleSheet = newStyleSheet;
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
            // Only the cursor changes here; this listener does not follow activated links.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Called during parsing with each href value found on a start tag; the default does nothing.
     */
    protected void hyperlinkInDocument(String hyperlink) {

    }

    /**
     * Called during parsing with each name attribute value found on a start tag; the default does
     * nothing.
     */
    protected void nameInDocument(String name) {

    }

    public void mouseDragged(MouseEvent e) {
        // do ohne
    }

    public void mouseMoved(MouseEvent e) {
        // show the resolved link target as tool tip

        if (accessibleText instanceof AccessibleHypertext) {
            accessibleHypertext = (AccessibleHypertext) accessibleText;

            // getIndexAtPoint gives the character under the pointer, and getLinkIndex returns -1
            // when that character lies outside every link, which clears the tool tip.
            int index = accessibleHypertext.getIndexAtPoint(e.getPoint());
            final int linkIndex = accessibleHypertext.getLinkIndex(index);

            if (linkIndex == -1) {
                this.setToolTipText(null);
                return;
            }

            if (hyperlinkResolver != null) {
                // Action object 0 is taken as the link's URL; a null name from the resolver clears
                // the tool tip, and any other name is shown bold in an HTML tool tip.
                final URL url = (URL) accessibleHypertext.getLink(linkIndex).getAccessibleActionObject(0);
                if (url != null) {
                    final String hyperlinkName = hyperlinkResolver.resolve(url);
                    this.setToolTipText(hyperlinkName == null ? null : "<html><body style='margin: 8'><b>" + hyperlinkName + "</b></body></html>");
                }
            }

        }

    }

    /**
     * Document whose reader calls the panel's hooks and rewrites image sources while the HTML is
     * parsed.
     */
    class MyHTMLDocument extends HTMLDocument {

		public static final long serialVersionUID = -2084921527045531130L;

		public MyHTMLDocument(StyleSheet ss) {
            super(ss);
        }

        public MyHTMLDocument() {
            super();
        }

        public HTMLEditorKit.ParserCallback getReader(int pos) {
            return new HTMLReader(pos) {

                public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                    super.handleStartTag(t, a, pos);

                    // Anchors arrive here as start tags, so their href and name values reach
                    // hyperlinkInDocument and nameInDocument after the normal handling.
                    Object linkActionObject = a.getAttribute(HTML.Attribute.HREF);
                    if (linkActionObject != null) {
                        hyperlinkInDocument(linkActionObject.toString());
                    }

                    Object nameActionObject = a.getAttribute(HTML.Attribute.NAME);
                    if (nameActionObject != null) {
                        nameInDocument(nameActionObject.toString());
                    }
                }

                public void handleError(String errorMsg, int pos) {
                    super.handleError(errorMsg, pos);
                }

                public void handleText(char[] data, int pos) {
                    super.handleText(data, pos);
                }

                private boolean isAbsoluteImgURL(String ref) {
                    // A case-insensitive prefix test: 'http' also covers 'https', and any other
                    // source counts as relative.
                    if (ref.toLowerCase().startsWith("file") //$NON-NLS-1$
                            || ref.toLowerCase().startsWith("http")) //$NON-NLS-1$
                        return true;
                    else
                        return false;
                }

                public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
                    // add path to relative Image
                    if (tag == HTML.Tag.IMG) {
                        // IMG is an empty element, so it arrives here rather than in
                        // handleStartTag.
                        String imgref = (String) a.getAttribute(HTML.Attribute.SRC);
                        if (imgref != null) {
                            if (!isAbsoluteImgURL(imgref)) {
                                try {
                                    // For src 'pics/a.png' found as .../data/image/pics/a.png,
                                    // getImagePath returns .../data/image/pics, and the rebuilt
                                    // src is that plus '/a.png', an absolute URL.
                                    imgref = HTMLPanel.getImagePath(imgref) + "/" + imgref.substring(imgref.lastIndexOf('/') + 1);
                                    a.removeAttribute(HTML.Attribute.SRC);
                                    a.addAttribute(HTML.Attribute.SRC, imgref);
                                } catch (RuntimeException e) {
                                    // not on the classpath: keep the relative source for the base URL
                                }
                            }
                        }
                    }

                    super.handleSimpleTag(tag, a, pos);
                }
            };
        }
    }

    public static String getImagePath(String filename) {
        // Looks first under /data/image, then in the device image folder named by the
        // GLOBAL_VENDOR default; returns the URL of the directory holding the file, without a
        // trailing slash, or throws RuntimeException when neither location exists.
        URL dummy = DialogTextPanel.class.getResource("/data/image/" + filename);
        if (dummy == null)
            dummy = DialogTextPanel.class.getResource("/com/" + CompanyDefaults.getString("GLOBAL_VENDOR") + "/image/device/" + filename);
        if (dummy != null) {
            String sdummy = dummy.toExternalForm();
            return sdummy.substring(0, sdummy.lastIndexOf("/"));
        }
        throw new RuntimeException("Resource not found");
    }

    public interface HyperlinkResolver {

        /**
         * Maps a link target to the text shown as its tool tip, or returns null for no tool tip.
         */
        String resolve(URL hyperlink);
    }

}
