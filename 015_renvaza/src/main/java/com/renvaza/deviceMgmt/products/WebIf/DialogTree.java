/*
 * Shows a tree-book model as a JavaFX accordion inside a Swing panel, with one titled pane per
 * leaf directly under the model's root. The constructor stores the model and builds the scene at
 * once. main runs a standalone demo with a fixed nested accordion that uses no model at all.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.TreeBookModel;

import java.applet.AppletContext;
import java.awt.Dimension;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Accordion;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class DialogTree extends JFXPanel {

	private TreeBookModel model;
	private AppletContext appletContext;

	public DialogTree(TreeBookModel model, AppletContext appletContext) {
		this.model = model;
		this.appletContext = appletContext;
		init();
	}
	private void init() {
		Accordion accordion = new Accordion();
		// Only direct children of the root are visited and non-leaf children are skipped, so
		// deeper levels never appear; each pane shows the node's text as both title and content.
		buildAccordion(accordion, model.getRootEntry());

		StackPane root = new StackPane();
		root.getChildren().add(accordion);
		setScene(new Scene(root));
	}
	private void buildAccordion(Accordion accordion, TreeNode node) {
		int numChildren = node.getChildCount();
		for (int i = 0; i < numChildren; i++) {
			TreeNode child = node.getChildAt(i);
			if (child.isLeaf() ) {
				accordion.getPanes().add(new TitledPane(child.toString(), new Text(child.toString())));
			}
		}
	}
	public static void main(final String[] args) {
		// Swing parts are built on the event dispatch thread while the scene goes to the JavaFX
		// thread, so the frame may appear before its scene is set.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JFrame frame = new JFrame("DemoTree");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

				final JFXPanel panel = new JFXPanel();
				panel.setPreferredSize(new Dimension(400, 800));

				// the scene has to be created on the JavaFX thread
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panel.setScene(createDemoScene());
					}
				});

				frame.setContentPane(panel);
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
	/**
	 * DialogTree1 holds Dialog1, Dialog2, a nested DialogTree1-2 pane with Dialog4 and Dialog5,
	 * then Dialog3, in that order; DialogTree2 holds Dialog6 and Dialog7.
	 */
	private static Scene createDemoScene() {
		VBox paneContent1 = new VBox();
		paneContent1.setPadding(new Insets(10));
		paneContent1.getChildren().add(new Button("Dialog1"));
		paneContent1.getChildren().add(new Button("Dialog2"));

			VBox paneContent1_2 = new VBox();
			paneContent1_2.setPadding(new Insets(10));
			paneContent1_2.getChildren().add(new Button("Dialog4"));
			paneContent1_2.getChildren().add(new Button("Dialog5"));
		TitledPane pane1_2 = new TitledPane("DialogTree1-2", paneContent1_2);
		// The nested pane starts collapsed; it sits in a VBox rather than the accordion, so the
		// accordion's one-open-pane rule does not apply to it.
		pane1_2.setExpanded(false);
		paneContent1.getChildren().add(pane1_2);

		paneContent1.getChildren().add(new Button("Dialog3"));
		TitledPane pane1 = new TitledPane("DialogTree1", paneContent1);

		VBox paneContent2 = new VBox();
		paneContent2.setPadding(new Insets(10));
		paneContent2.getChildren().add(new Button("Dialog6"));
		paneContent2.getChildren().add(new Button("Dialog7"));
		TitledPane pane2 = new TitledPane("DialogTree2", paneContent2);

		Accordion accordion = new Accordion();
		accordion.getPanes().add(pane1);
		accordion.getPanes().add(pane2);

		return new Scene(accordion);
	}
}
