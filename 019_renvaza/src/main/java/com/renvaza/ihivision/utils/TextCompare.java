/*
 * Shows two texts side by side in a window, with their line differences highlighted. The
 * constructor splits both inputs into line lists, builds the Swing components, then sizes and
 * centers the frame. It then calls compareAndInsertData, which runs the diff library over the two
 * lists and appends each resulting row to the reference and current text panes, using one of four
 * shared static styles. The two inner scroll panes have no scroll bars of their own. They forward
 * mouse wheel events to one outer scroll pane, so both columns move together. compareAndInsertData
 * only appends, so calling it a second time adds the whole diff again below the first.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.translation.Translator;

import difflib.DiffRow;
import difflib.DiffRowGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The {@link TextCompare} dialog compares two Strings and displays the differences.
 * The Strings are passed via the available constructor and compared if the constructor is called.
 * We don't check if the content really differs or not.
 */
public class TextCompare extends JFrame
{
    /** The lines of the reference input string. */
    List<String> reference;
    /** The lines of the current input string. */
    List<String> current;

    /** The reference content of the old message. */
    String referenceString;
    /** The reference content of the new message. */
    String currentString;

    /**
     * Fraction of the screen width and height that the frame takes when the screen is larger than
     * 600 by 400 pixels; for example, 1920 by 1080 gives a frame of 1536 by 864.
     */
    static final double SCREEN_RATIO = 0.8;
    /**
     * Column width passed to the diff generator in getDiffRowList.
     */
    static final int MAX_LINE_LENGTH = 80;
    /**
     * Platform line separator appended after every diff row and substituted for <br> markers, so
     * each row ends a line in both panes.
     */
    static final String SYSTEM_LINE_SEPARATOR = System.lineSeparator();
    
    /** The default document style. */
    static final SimpleAttributeSet styleDefault = new SimpleAttributeSet();
    /** The document style for change. */
    static final SimpleAttributeSet styleChange = new SimpleAttributeSet();
    /** The document style for deletion. */
    static final SimpleAttributeSet styleDelete = new SimpleAttributeSet();
    /** The document style for addition. */
    static final SimpleAttributeSet styleInsert = new SimpleAttributeSet();
    
    /**
     * Builds the four styles once for all instances. Every style has the light gray background,
     * and all but the default one add bold text: green for changes, red for deletions and blue for
     * additions.
     */
    static
    {
        styleDefault.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
        
        styleChange.addAttribute(StyleConstants.Bold, true);
        styleChange.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
        styleChange.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0));
        
        styleDelete.addAttribute(StyleConstants.Bold, true);
        styleDelete.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
        styleDelete.addAttribute(StyleConstants.Foreground, Color.RED);
        
        styleInsert.addAttribute(StyleConstants.Bold, true);
        styleInsert.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
        styleInsert.addAttribute(StyleConstants.Foreground, Color.BLUE);
    }

    /**
     * Constructor for TextCompare.
     * @param reference The reference content of the old message.
     * @param current The reference content to compare to the old one. 
     */
    public TextCompare(String reference, String current)
    {
        // Both inputs must be non-null, since getLinesList calls contains on them.
        this.reference = getLinesList(reference);
        this.current = getLinesList(current);
        referenceString = reference;
        currentString = current;
        // Must run before any of the panes, labels or scroll panes below are touched, because
        // those fields stay null until initComponents creates them.
        initComponents();
        referenceTextPane.setContentType("text/plain");
        currentTextPane.setContentType("text/plain");
        
        // Replaces the translation keys that initComponents put on the labels with their
        // translated texts.
        referenceValueLabel.setText(Translator.instance().getTranslation("REFERENCE_VALUE"));
        currentValueLabel.setText(Translator.instance().getTranslation("CURRENT_VALUE"));

        // Wheel scrolling is switched off in the inner panes, and their wheel events are forwarded
        // to the outer pane below. One wheel turn therefore scrolls both columns by the same
        // amount instead of only the one under the cursor.
        referenceScrollPane.setWheelScrollingEnabled(false);
        currentScrollPane.setWheelScrollingEnabled(false);
        textCompareScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        textCompareScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Vertical scroll step of 18 pixels per unit.
        textCompareScrollPane.getVerticalScrollBar().setUnitIncrement(18);
        referenceScrollPane.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                textCompareScrollPane.dispatchEvent(e);
            }
        });
        currentScrollPane.addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e)
            {
                textCompareScrollPane.dispatchEvent(e);
            }
        });

        /* Determine size of screen for frame size */
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();
        // Screens larger than 600 by 400 get 80 percent of each dimension; smaller screens get a
        // fixed 800 by 600 frame.
        if (width > 600.0 && height > 400.0)
        {
            setSize(new Dimension((int) (width * SCREEN_RATIO), (int) (height * SCREEN_RATIO)));
        }
        else
        {
            setSize(new Dimension(800, 600));
        }

        /* Set title and center frame on screen */
        setTitle(Translator.instance().getTranslation("MENU_DISPLAY_DIFFERENCES"));
        // A null argument centers the frame on the screen; this comes after setSize because
        // centering uses the current frame size.
        setLocationRelativeTo(null);
        // The diff is filled in last, once every component exists.
        compareAndInsertData();    
    }

    /**
     * Generate a list containing the lines of one string
     * @param value the string to split
     * @return the lines of the string.
     */
    private List<String> getLinesList(String value)
    {        
        // A text without any line break becomes a single-element list, so an empty string gives
        // one empty line.
        List  returnVal  = new ArrayList<String> ();
        String crType;
        
        /* Decide which CR type is present. */
        if (value.contains("\n"))
        {
            crType = "\n";
        }
        else if (value.contains("\r\n"))
        {
            crType = "\r\n";
        }
        else
        {
            returnVal.add(value);
            return returnVal;
        }
 
        /* Split String and add to list. */
        String[] split = value.split(crType);
        returnVal.addAll(Arrays.asList(split));
        
        return returnVal;
    }

    /**
     * Calculate and analyze the differences.
     * 
     * @param reference The lines representing the reference content or the older content.
     * @param current The lines representing the current or newer content.
     * @return the diff rows
     */
    private List<DiffRow> getDiffRowList(List<String> reference, List<String> current)
    {
        // Whitespace differences are ignored, no inline markup is produced within a line, and the
        // column width is MAX_LINE_LENGTH. The result holds one row per aligned line pair, each
        // tagged EQUAL, CHANGE, DELETE or INSERT.
        DiffRowGenerator.Builder generator = new DiffRowGenerator.Builder();
        generator.ignoreWhiteSpaces(true);
        generator.showInlineDiffs(false);
        generator.columnWidth(MAX_LINE_LENGTH);
        DiffRowGenerator rowGen = generator.build();
        return rowGen.generateDiffRows(reference, current);
    }
    
    /**
     * Calculate the differences between the reference and the current lines and append them
     * to the documents of the two text panes, highlighted according to the kind of difference.
     */
    public final void compareAndInsertData()
    {
        try
        {
            // Each diff row appends one line to each pane, which keeps the two columns in step row
            // by row.
            StyledDocument referenceStyledDocument = referenceTextPane.getStyledDocument();
            StyledDocument currentStyledDocument = currentTextPane.getStyledDocument();
            List<DiffRow> diffs = getDiffRowList(reference, current);

            for(DiffRow diffRow : diffs)
            {
                String newLine = diffRow.getNewLine();
                if (newLine != null)
                {
                    // Turns escaped angle brackets back into plain characters and turns <br>
                    // markers into line separators before the text is inserted.
                    newLine = newLine.replaceAll("&lt;", "<");
                    newLine = newLine.replaceAll("&gt;", ">");
                    newLine = newLine.replaceAll("<br>", SYSTEM_LINE_SEPARATOR);
                }
                String oldLine = diffRow.getOldLine();
                if (oldLine != null)
                {
                    oldLine = oldLine.replaceAll("&lt;", "<");
                    oldLine = oldLine.replaceAll("&gt;", ">");
                    oldLine = oldLine.replaceAll("<br>", SYSTEM_LINE_SEPARATOR);
                }
                
                // Every inserted line ends with the platform separator, so the next row starts on
                // a new line.
                newLine = newLine + SYSTEM_LINE_SEPARATOR;
                oldLine = oldLine + SYSTEM_LINE_SEPARATOR;

                /* No differentiation */
                if(diffRow.getTag() == DiffRow.Tag.EQUAL)
                {
                    // Equal rows put the new-side text into both panes without attributes, so they
                    // show the pane's normal look.
                    referenceStyledDocument.insertString(referenceStyledDocument.getLength(), newLine, null);
                    currentStyledDocument.insertString(currentStyledDocument.getLength(), newLine, null);
                }

                /* Highlight change */
                else if(diffRow.getTag() == DiffRow.Tag.CHANGE)
                {
                    // Changed rows show the old text on gray in the reference pane and the new
                    // text in bold green in the current pane.
                    referenceStyledDocument.insertString(referenceStyledDocument.getLength(), oldLine, styleDefault);
                    currentStyledDocument.insertString(currentStyledDocument.getLength(), newLine, styleChange);
                }
                
                /* Highlight deletion */
                else if(diffRow.getTag() == DiffRow.Tag.DELETE)
                {
                    // Deleted rows show the old text in both panes, bold red on the right, so the
                    // right column marks what was removed.
                    referenceStyledDocument.insertString(referenceStyledDocument.getLength(), oldLine, styleDefault);
                    currentStyledDocument.insertString(currentStyledDocument.getLength(), oldLine, styleDelete);
                }
                /* Highlight addition */
                else if(diffRow.getTag() == DiffRow.Tag.INSERT)
                {
                    // Inserted rows keep the reference pane in step by appending the row's
                    // old-side text there, and show the new text in bold blue on the right.
                    referenceStyledDocument.insertString(referenceStyledDocument.getLength(), oldLine, styleDefault);
                    currentStyledDocument.insertString(currentStyledDocument.getLength(), newLine, styleInsert);
                }
            }
        } catch (BadLocationException ex) {
            // A failed insert is logged and ends the loop, so the panes keep only the rows
            // appended so far.
            Logger.getLogger(TextCompare.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Initialize components. 
     */
    private void initComponents()
    {
        // Creates every Swing field first; the constructor relies on all of them existing once
        // this call returns.
        textCompareScrollPane = new JScrollPane();
        textComparePanel = new JPanel();
        referenceScrollPane = new JScrollPane();
        referenceTextPane = new JTextPane();
        currentScrollPane = new JScrollPane();
        currentTextPane = new JTextPane();
        referenceValueLabel = new JLabel();
        currentValueLabel = new JLabel();

        // Closing the window disposes only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        textCompareScrollPane.setAutoscrolls(true);
        textCompareScrollPane.setDoubleBuffered(true);
        textCompareScrollPane.setFocusCycleRoot(true);
        textCompareScrollPane.setFocusTraversalPolicyProvider(true);

        textComparePanel.setAutoscrolls(true);
        textComparePanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        textComparePanel.setVerifyInputWhenFocusTarget(false);
        textComparePanel.setLayout(new GridBagLayout());

        // The inner panes never show scroll bars, so all scrolling goes through
        // textCompareScrollPane, which holds both of them.
        referenceScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        referenceScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        referenceScrollPane.setAutoscrolls(true);
        referenceScrollPane.setVerifyInputWhenFocusTarget(false);

        referenceTextPane.setEditable(false);
        // A monospaced 14 point font keeps characters aligned in columns.
        referenceTextPane.setFont(new java.awt.Font("Courier New", 0, 14));
        referenceTextPane.setAutoscrolls(false);
        referenceTextPane.setName(""); // NOI18N
        referenceScrollPane.setViewportView(referenceTextPane);

        // The reference pane goes in column 0, row 1, under its label. Weight 1.0 on both axes
        // with BOTH fill gives it an equal share of the extra space with the current pane in
        // column 1.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        textComparePanel.add(referenceScrollPane, gridBagConstraints);

        currentScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        currentScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        currentTextPane.setEditable(false);
        currentTextPane.setFont(new java.awt.Font("Courier New", 0, 14));
        currentTextPane.setAutoscrolls(false);
        currentTextPane.setName(""); // NOI18N
        currentScrollPane.setViewportView(currentTextPane);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The 5 pixel left inset separates the current column from the reference column.
        gridBagConstraints.insets = new Insets(10, 5, 0, 0);
        textComparePanel.add(currentScrollPane, gridBagConstraints);

        // Placeholder keys; the constructor overwrites them with their translations.
        referenceValueLabel.setText("REFERENCE_VALUE");
        referenceValueLabel.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        textComparePanel.add(referenceValueLabel, gridBagConstraints);

        currentValueLabel.setText("CURRENT_VALUE");
        currentValueLabel.setToolTipText("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        textComparePanel.add(currentValueLabel, gridBagConstraints);

        textCompareScrollPane.setViewportView(textComparePanel);

        // The outer scroll pane fills the whole frame, less 5 pixels on each side.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(textCompareScrollPane, gridBagConstraints);
    }

    /**
     * Components built in initComponents; they are null until that call.
     */
    private JScrollPane currentScrollPane;
    private JTextPane currentTextPane;
    private JLabel currentValueLabel;
    private JScrollPane referenceScrollPane;
    private JTextPane referenceTextPane;
    private JLabel referenceValueLabel;
    private JPanel textComparePanel;
    private JScrollPane textCompareScrollPane;
}
