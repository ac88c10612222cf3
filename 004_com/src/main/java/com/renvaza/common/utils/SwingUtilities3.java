package com.renvaza.common.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Static Swing helpers. The about dialog shows one tab per resource plus a panel of system
 * information labels.
 */
public class SwingUtilities3
{
  private SwingUtilities3()
  {
    // Thrown even when the constructor is reached by reflection.
    throw new Error( "SwingUtilities is just a container for static methods" );
  }

  /**
   * Requests the focus for an Applet.
   * @param c The component lying in an applet hierarchy that has the focus.
   */
  public static void requestFocusForApplet( JComponent c )
  {
    // Focus goes to the nearest enclosing JApplet. Without one it goes to the top-level ancestor,
    // which must exist, since getTopLevelAncestor() returns null for a component outside any
    // window.
    Component applet;

    applet = c;
    while( ( applet != null ) && !( applet instanceof JApplet ) )
    {
      applet = applet.getParent();
    }

    if( applet == null )
    {
      c.getTopLevelAncestor().requestFocus();
    }
    else
    {
      applet.requestFocus();
    }
  }


  /**
   * Search for the first component of a certain class.
   * @param componentClass The class of the component to search.
   * @param container The container in which to recursively search after the component.
   * @return The found component or null if a component of the respective
   *         class is not contained in the container.
   */
  public static Component getComponentOfClass( Class componentClass, Container container )
  {
    // Depth-first search: each child is tested before its descendants, and a child's whole subtree
    // before its later siblings. The container itself is never returned. Every JComponent is a
    // Container, so the recursion reaches all Swing descendants.
    Component[] components;

    components = container.getComponents();
    for( int i = 0; i < components.length; i++ )
    {
      if( componentClass.isInstance( components[ i ] ) )
      {
        return components[ i ];
      }

      if( components[ i ] instanceof Container )
      {
        Component foundComponent;

        foundComponent = getComponentOfClass( componentClass, (Container)components[ i ] );

        if( foundComponent != null )
        {
          return foundComponent;
        }
      }
    }

    return null;
  }

  /**
   * Show an about dialog with the given content. The dialog will consist of a tabbed pane with the contents of
   * the tabbed pane and a label with system information.
   * @param parentComponent The parent component of the dialog.
   * @param data The content of the dialog provided as a string array. Every item of this array represents another
   *             tab. Item 1 of this array describes the title of the tab. Item 2 of this array describes the
   *             resource to load by a dataLoader.
   */
  public static void showAboutDialog( Component parentComponent, String[][] data )
  {
    // Each data row needs at least two entries: [0] is the tab title and [1] the resource. Further
    // entries are ignored, and no processor is set.
    showAboutDialog( parentComponent, "About", data );
  }

  /**
   * Show an about dialog with the given content. The dialog will consist of a tabbed pane with the contents of
   * the tabbed pane and a label with system information.
   * @param parentComponent The parent component of the dialog.
   * @param title The title of the dialog.
   * @param data The content of the dialog provided as a string array. Every item of this array represents another
   *             tab. Item 1 of this array describes the title of the tab. Item 2 of this array describes the
   *             resource to load by a dataLoader.
   */
  public static void showAboutDialog( Component parentComponent, String title, String[][] data )
  {
    // No extra labels.
    showAboutDialog( parentComponent, title, data, new String[0] );
  }

  /**
   * Show an about dialog with the given content. The dialog will consist of a tabbed pane with the contents of
   * the tabbed pane and a label with system information.
   * @param parentComponent The parent component of the dialog.
   * @param title The title of the dialog.
   * @param data The content of the dialog provided as a string array. Every item of this array represents another
   *             tab. Item 1 of this array describes the title of the tab. Item 2 of this array describes the
   *             resource to load by a dataLoader.
   * @param optionalLabelInformation Some optional information which get added as further labels.
   */
  public static void showAboutDialog( Component parentComponent, String title, String[][] data, String[] optionalLabelInformation )
  {
    List<AboutTabbedPaneData> panes;

    panes = new ArrayList<AboutTabbedPaneData>();
    for( int i = 0; i < data.length; i++ )
    {
      panes.add( new AboutTabbedPaneData( data[ i ][ 0 ], data[ i ][ 1 ] ) );
    }

    showAboutDialog( parentComponent, title, panes, optionalLabelInformation );
  }

  /**
   * Show an about dialog with the given content. The dialog will consist of a tabbed pane with the contents of
   * the tabbed pane and a label with system information.
   * @param parentComponent The parent component of the dialog.
   * @param title The title of the dialog.
   * @param panes The content of the dialog provided as a list of AboutTabbedPaneData. Every item of this list represents another
   *             tab.
   * @param optionalLabelInformation Some optional information which get added as further labels.
   */
  public static void showAboutDialog( Component parentComponent, String title, List<AboutTabbedPaneData> panes, String[] optionalLabelInformation )
  {
    String systemInformationLabelText;
    JPanel systemInformationLabel;
    JTabbedPane innerTabbedPane;
    JPanel innerPanel;
    String patchString;

    // The patch level is appended as ", level" only when it is non-empty and not "unknown" in any
    // letter case.
    patchString = System.getProperty( "sun.os.patch.level" );
    if( ( patchString.length() > 0 ) && !patchString.equalsIgnoreCase( "unknown" ) )
    {
      patchString = ", " + patchString;
    }
    else
    {
      patchString = "";
    }
    // Gives e.g. "Systeminfo: <vm name> <java.version> <vm version> running on <os> (<os version>,
    // <arch>, <patch>)".
    systemInformationLabelText =
        "Systeminfo: " +
            System.getProperty( "java.vm.name" ) + " " +
            System.getProperty( "java.version" ) + " " +
            System.getProperty( "java.vm.version" ) + " running on " +
            System.getProperty( "os.name" ) + " (" +
            System.getProperty( "os.version" ) + ", " +
            System.getProperty( "os.arch" ) +
            patchString + ")";

    innerPanel = new JPanel();
    innerPanel.setLayout( new BorderLayout() );

    innerTabbedPane = new JTabbedPane();
    // Tabs appear in list order. Each tab's content is loaded while the dialog is built.
    for( AboutTabbedPaneData pane : panes )
    {
      innerTabbedPane.add( pane.tabTitle, buildTextArea( pane ) );
    }

    systemInformationLabel = new JPanel();
    // PAGE_AXIS stacks the system line and the optional labels from top to bottom.
    systemInformationLabel.setLayout( new BoxLayout( systemInformationLabel, BoxLayout.PAGE_AXIS ) );
    systemInformationLabel.add( new JLabel( systemInformationLabelText ) );
    for (String optLabel : optionalLabelInformation){
      systemInformationLabel.add( new JLabel( optLabel ));
    }

    // With no constraint this goes to BorderLayout.CENTER, so the tabs take the space left over by
    // the labels at the bottom.
    innerPanel.add( innerTabbedPane );
    innerPanel.add( systemInformationLabel, BorderLayout.SOUTH );

    // Modal: returns only after the user closes the dialog.
    JOptionPane.showMessageDialog(
        parentComponent,
        innerPanel,
        title,
        JOptionPane.INFORMATION_MESSAGE );
  }
  
  private static JComponent buildTextArea( AboutTabbedPaneData data )
  {
    String content;

    // If the processor throws, the stack trace is printed and the unprocessed text is shown.
    content = DataLoader.getOutputStream( data.tabResource ).toString();
    if( data.tabProc != null )
    {
      try
      {
        content = data.tabProc.processContent( content );
      }
      catch( Exception e )
      {
        e.printStackTrace();
      }
    }

    // Carriage returns become blanks, so lines break on \n alone. Without wrapping, long lines
    // scroll horizontally. 20 rows by 100 columns set the preferred size.
    JTextArea textArea = new JTextArea( content.replace( '\r', ' ' ) );
    textArea.setRows( 20 );
    textArea.setColumns( 100 );
    textArea.setLineWrap(false);
    textArea.setEditable(false);

    return new JScrollPane( textArea );
  }

  /**
   * Fields are package-private and read directly by buildTextArea. With the two-argument
   * constructor tabProc stays null, and the loaded text is shown unchanged.
   */
  public static class AboutTabbedPaneData
  {
    String tabTitle;
    String tabResource;
    AboutTabbedPaneProcessor tabProc;

    public AboutTabbedPaneData( final String newTabTitle, final String newTabResource )
    {
      tabTitle = newTabTitle;
      tabResource = newTabResource;
    }

    public AboutTabbedPaneData( final String newTabTitle, final String newTabResource, final AboutTabbedPaneProcessor newTabProc )
    {
      tabTitle = newTabTitle;
      tabResource = newTabResource;
      tabProc = newTabProc;
    }
  }

  /**
   * Receives the loaded text and returns what the tab shows. If it throws, the loaded text stays
   * in place.
   */
  public static interface AboutTabbedPaneProcessor
  {
    String processContent( String content );
  }
}
