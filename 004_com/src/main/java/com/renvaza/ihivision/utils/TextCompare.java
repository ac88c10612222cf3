/*
 * Shows two texts side by side in a Swing frame, with each line of the reference on the left and
 * the matching line of the current text on the right, coloured by the kind of difference. The
 * constructor splits both texts into line lists, builds the form, lets only the outer scroll pane
 * scroll, sizes the window, and then calls compareAndInsertData. That method runs the difflib row
 * generator over the two line lists and appends one styled row per diff row to each pane's
 * StyledDocument, so both columns stay aligned line for line.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.translation.Translator;

import difflib.DiffRow;
import difflib.DiffRowGenerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A diff of two text documents.
 *
 *
 */
public class TextCompare extends javax.swing.JFrame {

   /**
    * Line lists produced by getLinesList; compareAndInsertData diffs these lists, not the raw
    * strings below.
    */
   List<String> reference;
   List<String> current;
   /**
    * The unsplit input texts, assigned once in the constructor.
    */
   String referenceString;
   String currentString;
   /**
    * Fraction of each screen dimension used for the window size; see the constructor.
    */
   final static double SCREEN_RATIO = 0.8;
   /**
    * Column width passed to the diff row generator in getDiffRowList.
    */
   final static int MAX_LINE_LENGTH = 80;
   /**
    * Appended after every inserted row and used to replace <br> markers, so each diff row ends in
    * the platform's line break.
    */
   final static String SYSTEM_LINE_SEPARATOR = System.lineSeparator();

   /**
    * Class-wide attribute sets filled once in the static block below; EQUAL rows are inserted with
    * no attributes at all, so only differing rows get the grey background.
    */
   final static SimpleAttributeSet styleDefault = new SimpleAttributeSet();
   final static SimpleAttributeSet styleChange = new SimpleAttributeSet();
   final static SimpleAttributeSet styleDelete = new SimpleAttributeSet();
   final static SimpleAttributeSet styleInsert = new SimpleAttributeSet();

   static {
      // default
      styleDefault.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);

      // changes
      styleChange.addAttribute(StyleConstants.Bold, true);
      styleChange.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
      // Changed lines on the current side are bold dark green (RGB 0,128,0) on light grey.
      styleChange.addAttribute(StyleConstants.Foreground, new Color(0, 128, 0));

      // deletions --> red
      styleDelete.addAttribute(StyleConstants.Bold, true);
      styleDelete.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
      // Deleted lines are shown bold red on the current side.
      styleDelete.addAttribute(StyleConstants.Foreground, Color.RED);

      // additions
      styleInsert.addAttribute(StyleConstants.Bold, true);
      styleInsert.addAttribute(StyleConstants.Background, Color.LIGHT_GRAY);
      // Inserted lines are shown bold blue on the current side.
      styleInsert.addAttribute(StyleConstants.Foreground, Color.BLUE);
   }

   public TextCompare(String reference, String current) {

      // Split first, so the line lists are ready before compareAndInsertData runs at the end of
      // the constructor.
      this.reference = this.getLinesList(reference);
      this.current = this.getLinesList(current);

      this.referenceString = reference;
      this.currentString = current;

      // Creates every pane, label and scroll pane; all the setup below uses those fields, so it
      // must come after this call.
      initComponents();

      this.referenceTextPane.setContentType("text/plain");
      this.currentTextPane.setContentType("text/plain");

      // Replaces the placeholder keys set in initComponents with translated captions.
      this.referenceValueLabel.setText(Translator.instance().getTranslation("REFERENCE_VALUE"));
      this.currentValueLabel.setText(Translator.instance().getTranslation("CURRENT_VALUE"));

      // disable scroll wheels, handle them manually in text compare panel
      this.referenceScrollPane.setWheelScrollingEnabled(false);
      // The two inner panes have no scroll bars of their own (see initComponents), so wheel
      // scrolling on them is turned off and their wheel events are forwarded instead.
      this.currentScrollPane.setWheelScrollingEnabled(false);

      // enable vertical scroll
      this.textCompareScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      this.textCompareScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      // increase vertical scroll speed
      this.textCompareScrollPane.getVerticalScrollBar().setUnitIncrement(18);

      // Wheel events go to the outer pane, which holds both text panes in one panel; scrolling it
      // moves both columns together and keeps rows aligned.
      this.referenceScrollPane.addMouseWheelListener(new MouseWheelListener() {
         public void mouseWheelMoved(MouseWheelEvent e) {
            textCompareScrollPane.dispatchEvent(e);
         }
      });

      this.currentScrollPane.addMouseWheelListener(new MouseWheelListener() {
         public void mouseWheelMoved(MouseWheelEvent e) {
            textCompareScrollPane.dispatchEvent(e);
         }
      });

      Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
      double width = size.getWidth();
      double height = size.getHeight();
      // Example: a 1920x1080 screen gives a 1536x864 window; a 640x400 screen fails the height
      // test and gets 800x600.
      if (width > 600 && height > 400) { //If the screen is big enough open the window with a given ratio to screen size
         this.setSize(new Dimension((int) (width * SCREEN_RATIO), (int) (height * SCREEN_RATIO)));
      } else { //Set window size to fix width and height for all small screens
         this.setSize(new Dimension(800, 600));
      }
      this.setTitle(Translator.instance().getTranslation("MENU_DISPLAY_DIFFERENCES"));
      this.setLocationRelativeTo(null); //centered position on the screen

      // Runs last, after the panes exist and have their content type, because it appends to their
      // documents.
      this.compareAndInsertData();
   }

   /**
    * Return a list of lines from a string.
    *
    * @param file the file as a string
    * @return the lines of the string
    */
   private List<String> getLinesList(String file) {

      List<String> lines = new ArrayList<>();
      String regex;
      // Splits on "\n" when present, else on "\r\n"; text with neither becomes a one-element list,
      // so an empty string gives a list holding one empty string. String.split drops trailing
      // empty strings, so a final line break adds no empty last line.
      if (file.contains("\n")) { // unix end of line
         regex = "\n";
      } else if (file.contains("\r\n")) { // windows end of line
         regex = "\r\n";
      } else {
         lines.add(file);
         return lines;
      }
      lines.addAll(Arrays.asList(file.split(regex)));
      return lines;
   }

   /**
    * Return a list of DiffRows built with a DiffRowGenerator.
    *
    * @param reference the lines of the reference text
    * @param current the lines of the current text
    * @return the diff rows
    */
   private List<DiffRow> getDiffRowList(List<String> reference, List<String> current) {

      // Whitespace differences are ignored and inline highlighting is off, so each row is
      // classified as a whole line; the column width lets the generator split long lines with <br>
      // markers, which compareAndInsertData turns back into line breaks.
      DiffRowGenerator.Builder generatorBuilder = new DiffRowGenerator.Builder();
      generatorBuilder.ignoreWhiteSpaces(true);
      generatorBuilder.showInlineDiffs(false);
      generatorBuilder.columnWidth(MAX_LINE_LENGTH);

      DiffRowGenerator generator = generatorBuilder.build();
      // One DiffRow per aligned line pair, tagged EQUAL, CHANGE, DELETE or INSERT, in document
      // order.
      List<DiffRow> difflines = generator.generateDiffRows(reference, current);
      return difflines;
   }

   /**
    * This function adds the differences as colored lines in the two text
    * panels.
    */
   public final void compareAndInsertData() {

      // Each call appends to whatever the documents already hold, so calling it again after
      // construction adds a second copy of all rows.
      try {

         StyledDocument refStyledDoc = this.referenceTextPane.getStyledDocument();
         StyledDocument curStyledDoc = this.currentTextPane.getStyledDocument();

         List<DiffRow> difflines = this.getDiffRowList(this.reference, this.current);
         for (DiffRow line : difflines) {

            // getNewLine is the current-side text (held in linePrev) and getOldLine the reference
            // side (held in lineCurr); the branches below choose between currLine and refLine per
            // tag.
            String linePrev = line.getNewLine();
            if (linePrev != null) {
               // Row text comes back with < and > as entities and wrapped segments joined by <br>;
               // these replacements restore plain text for the panes.
               linePrev = linePrev.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("<br>", SYSTEM_LINE_SEPARATOR);
            }
            String lineCurr = line.getOldLine();
            if (lineCurr != null) {
               lineCurr = lineCurr.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("<br>", SYSTEM_LINE_SEPARATOR);
            }
            // Each row gets a trailing separator so every diff row becomes its own line, or
            // several if wrapped, in both panes.
            String currLine = linePrev + SYSTEM_LINE_SEPARATOR;
            String refLine = lineCurr + SYSTEM_LINE_SEPARATOR;

            // Rows are appended at the end of each document, so both panes grow in step and row n
            // of one pane lines up with row n of the other.
            if (line.getTag() == DiffRow.Tag.EQUAL) {

               // Equal rows are written unstyled, with the current-side text in both panes.
               refStyledDoc.insertString(refStyledDoc.getLength(), currLine, null);
               curStyledDoc.insertString(curStyledDoc.getLength(), currLine, null);

            } else if (line.getTag() == DiffRow.Tag.CHANGE) {

               // The reference side uses the plain grey style for every tag; only the current side
               // is coloured by tag.
               refStyledDoc.insertString(refStyledDoc.getLength(), refLine, styleDefault);
               curStyledDoc.insertString(curStyledDoc.getLength(), currLine, styleChange);

            } else if (line.getTag() == DiffRow.Tag.DELETE) {

               refStyledDoc.insertString(refStyledDoc.getLength(), refLine, styleDefault);
               // For a deletion the reference text is written to both panes, red on the current
               // side, so the removed line remains visible in the right column.
               curStyledDoc.insertString(curStyledDoc.getLength(), refLine, styleDelete);

            } else if (line.getTag() == DiffRow.Tag.INSERT) {

               refStyledDoc.insertString(refStyledDoc.getLength(), refLine, styleDefault);
               // For an insertion the new text is blue on the current side, with the grey
               // reference row beside it keeping the columns aligned.
               curStyledDoc.insertString(curStyledDoc.getLength(), currLine, styleInsert);

            }
         }

      } catch (BadLocationException ex) {
         // Inserts go at getLength, inside the document; a BadLocationException still ends the
         // loop, so later rows are not shown, and it is only logged.
         Logger.getLogger(TextCompare.class.getName()).log(Level.SEVERE, null, ex);
      }
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   @SuppressWarnings("unchecked")
   // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
   private void initComponents() {

      textCompareScrollPane = new javax.swing.JScrollPane();
      textComparePanel = new javax.swing.JPanel();
      referenceScrollPane = new javax.swing.JScrollPane();
      referenceTextPane = new javax.swing.JTextPane();
      currentScrollPane = new javax.swing.JScrollPane();
      currentTextPane = new javax.swing.JTextPane();
      referenceValueLabel = new javax.swing.JLabel();
      currentValueLabel = new javax.swing.JLabel();

      // Closing the frame disposes only this window.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new java.awt.GridBagLayout());

      textCompareScrollPane.setAutoscrolls(true);
      textCompareScrollPane.setDoubleBuffered(true);
      textCompareScrollPane.setFocusCycleRoot(true);
      textCompareScrollPane.setFocusTraversalPolicyProvider(true);

      textComparePanel.setAutoscrolls(true);
      textComparePanel.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
      textComparePanel.setVerifyInputWhenFocusTarget(false);
      textComparePanel.setLayout(new java.awt.GridBagLayout());

      // No scroll bars on the inner panes: the outer textCompareScrollPane does all scrolling,
      // with wheel events forwarded by the constructor.
      referenceScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      referenceScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
      referenceScrollPane.setAutoscrolls(true);
      referenceScrollPane.setVerifyInputWhenFocusTarget(false);

      referenceTextPane.setEditable(false);
      referenceTextPane.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
      referenceTextPane.setAutoscrolls(false);
      referenceTextPane.setName(""); // NOI18N
      referenceScrollPane.setViewportView(referenceTextPane);

      // Layout inside textComparePanel: labels in row 0, text panes in row 1, reference in column
      // 0 and current in column 1; equal weights give both panes the same share of width and
      // height.
      java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
      textComparePanel.add(referenceScrollPane, gridBagConstraints);

      currentScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      currentScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

      currentTextPane.setEditable(false);
      currentTextPane.setFont(new java.awt.Font("Courier New", 0, 14)); // NOI18N
      currentTextPane.setAutoscrolls(false);
      currentTextPane.setName(""); // NOI18N
      currentScrollPane.setViewportView(currentTextPane);

      java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridx = 1;
      gridBagConstraints1.gridy = 1;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.LINE_START;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.weighty = 1.0;
      // The 5-pixel left inset separates the two columns.
      gridBagConstraints1.insets = new java.awt.Insets(10, 5, 0, 0);
      textComparePanel.add(currentScrollPane, gridBagConstraints1);

      // Placeholder key text, replaced by the translated caption in the constructor.
      referenceValueLabel.setText("REFERENCE_VALUE");
      referenceValueLabel.setToolTipText("");
      java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridx = 0;
      gridBagConstraints2.gridy = 0;
      textComparePanel.add(referenceValueLabel, gridBagConstraints2);

      currentValueLabel.setText("CURRENT_VALUE");
      currentValueLabel.setToolTipText("");
      java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
      gridBagConstraints3.gridx = 1;
      gridBagConstraints3.gridy = 0;
      textComparePanel.add(currentValueLabel, gridBagConstraints3);

      textCompareScrollPane.setViewportView(textComparePanel);

      java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
      gridBagConstraints4.gridx = 0;
      gridBagConstraints4.gridy = 0;
      gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
      gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
      gridBagConstraints4.weightx = 1.0;
      gridBagConstraints4.weighty = 1.0;
      gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
      // The outer scroll pane fills the whole frame, inset by 5 pixels on each side.
      getContentPane().add(textCompareScrollPane, gridBagConstraints4);
   }// </editor-fold>//GEN-END:initComponents


   // Variables declaration//GEN-BEGIN:variables
   private javax.swing.JScrollPane currentScrollPane;
   /**
    * All these components are created in initComponents and are null before it runs.
    */
   private javax.swing.JTextPane currentTextPane;
   private javax.swing.JLabel currentValueLabel;
   private javax.swing.JScrollPane referenceScrollPane;
   private javax.swing.JTextPane referenceTextPane;
   private javax.swing.JLabel referenceValueLabel;
   private javax.swing.JPanel textComparePanel;
   private javax.swing.JScrollPane textCompareScrollPane;
   // End of variables declaration//GEN-END:variables

}
