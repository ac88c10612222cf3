package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.common.utils.DataLoader;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

/**
 * Static class that creates an about dialog with one tab per given resource
 * and a panel with system information.
 */
public class AboutDialog
{

	/**
	 * Describes one tab: its title, the resource whose text it shows, and an optional processor
	 * applied to that text.
	 */
	public static class AboutTabbedPaneData
	{
		String				tabTitle;
		String				tabResource;
		AboutTabbedPaneProcessor	tabProc;

		public AboutTabbedPaneData(String tabTitle, String tabResource)
		{
			this.tabTitle = tabTitle;
			this.tabResource = tabResource;
		}

		/**
		 * A null processor behaves like the two-argument constructor and shows the text unchanged.
		 */
		public AboutTabbedPaneData(String tabTitle, String tabResource, AboutTabbedPaneProcessor tabProc)
		{
			this.tabTitle = tabTitle;
			this.tabResource = tabResource;
			this.tabProc = tabProc;
		}
	}


	/**
	 * Shows an about dialog with the given tabbed panes and the title "About".
	 *
	 * @param owner The parent frame.
	 * @param data array of {tab title, tab resource} pairs
	 */
	public static void showAboutDialog(Window owner, String[][] data)
	{
		// Uses "About" as the title.
		showAboutDialog(owner, "About", data);
	}


	/**
	 * Shows an about dialog with the given tabbed panes.
	 *
	 * @param owner The parent frame.
	 * @param title The title of the dialog box.
	 * @param data array of {tab title, tab resource} pairs
	 */
	public static void showAboutDialog(Window owner, String title, String[][] data)
	{
		// Shows no extra info lines, only the system information line.
		showAboutDialog(owner,
				title,
				data,
				new String[0]);
	}

	/**
	 * Shows an about dialog with the given tabbed panes.
	 *
	 * @param owner The parent frame.
	 * @param title The title of the dialog box.
	 * @param data array of {tab title, tab resource} pairs
	 * @param infoData additional lines shown below the system information
	 */
	public static void showAboutDialog(Window owner, String title, String[][] data, String[] infoData)
	{
		List<AboutTabbedPaneData> tabbedData = new ArrayList<AboutTabbedPaneData>();

		// Each row must have at least two elements: [0] is the title and [1] is the resource. A
		// shorter row throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
		for (int i = 0; i < data.length; i++)
		{
			tabbedData.add(new AboutTabbedPaneData(data[i][0], data[i][1]));
		}

		showAboutDialog(owner, title, tabbedData, infoData);
	}

	/**
	 * Creates the complete dialog with the given data. Each entry of infoData
	 * is shown as an additional line below the system information.
	 *
	 * @param owner The parent frame.
	 * @param title The title of the dialog box.
	 * @param tabbedData the tabs to show
	 * @param infoData additional information lines
	 */
	public static void showAboutDialog(Window owner, String title, List<AboutTabbedPaneData> tabbedData, String[] infoData)
	{
		String sunOsPatchLevel = System.getProperty("sun.os.patch.level");
		// The patch level is appended only when it is non-empty and not "unknown" in any case,
		// e.g. ", Service Pack 1". Otherwise nothing is added.
		sunOsPatchLevel = ((sunOsPatchLevel.length() > 0) && (!sunOsPatchLevel.equalsIgnoreCase("unknown"))) ? ", " + sunOsPatchLevel : "";
		String osInfo = "Systeminfo: " +
		System.getProperty("java.vm.name") + " " +
		System.getProperty("java.version") + " " +
		System.getProperty("java.vm.version") + " " +
		"running on " +
		System.getProperty("os.name") + " (" +
		System.getProperty("os.version") + ", " +
		System.getProperty("os.arch") + sunOsPatchLevel + ")";

		BorderPane p = new BorderPane();

		// Building textpane with given style
		TabPane tabbedPane = new TabPane();

		int index = 0;
		// The pane starts empty and every pass adds exactly one tab, so the tab just added always
		// sits at position index.
		for (AboutTabbedPaneData tpData : tabbedData)
		{

			tabbedPane.getTabs().add(new Tab(tpData.tabTitle));
			tabbedPane.getTabs().get(index).setClosable(false);
			tabbedPane.getTabs().get(index).setContent(buildTextArea(tpData));

			index++;
		}

		// information panel
		VBox infopanel = new VBox();
		infopanel.getChildren().add(new Label(osInfo));
		// Each entry becomes its own label below the system information line, in array order.
		for (String idat : infoData)
		{
			infopanel.getChildren().add(new Label(idat));
		}


		p.setCenter(tabbedPane);
		p.setBottom(infopanel);

		OptionPane.showInformationDialog(owner, p, title);
	}

	/**
	 * Creates a read-only TextArea with the content of the tab resource.
	 *
	 * @param tpData the tab data
	 * @return a ScrollPane holding the text area
	 */
	private static ScrollPane buildTextArea(AboutTabbedPaneData tpData)
	{
		// load content and return its string value
		String content = DataLoader.getOutputStream(tpData.tabResource).toString();
		// If the processor throws, the stack trace is printed and the tab shows the unprocessed
		// text.
		if (tpData.tabProc != null)
			try
			{
				content = tpData.tabProc.processContent(content);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		// Each carriage return becomes a space, so CRLF line ends show as a trailing space before
		// every line break.
		TextArea area = new TextArea(content.replace('\r', ' '));

		// The preferred size is about 20 rows by 100 columns. Wrapping is off, so long lines
		// scroll sideways.
		area.setPrefRowCount(20);
		area.setPrefColumnCount(100);
		area.setWrapText(false);
		area.setEditable(false);

		ScrollPane sp = new ScrollPane();
		sp.setContent(area);

		return sp;
	}

	/**
	 * Lets a caller rewrite a tab's loaded text before it is shown.
	 */
	public interface AboutTabbedPaneProcessor
	{

		/**
		 * Implement this interface to process the about dialog tab data
		 *
		 * @param content the loaded tab content
		 * @return the processed content
		 */
		public String processContent(String content);
	}
}
