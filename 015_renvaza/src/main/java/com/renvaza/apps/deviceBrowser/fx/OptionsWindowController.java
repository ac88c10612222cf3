/*
 * Backs a dialog whose two radio buttons choose whether to minimize; setStage must run first,
 * because it puts both buttons in one toggle group and stores the stage that close shuts.
 */
package com.renvaza.apps.deviceBrowser.fx;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.stage.Stage;

public class OptionsWindowController implements Initializable {
	@FXML
	private RadioButton orgButton;
	@FXML
	private RadioButton minimizeButton;
	private ToggleGroup group = new ToggleGroup();
	private Stage stage;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	/**
	 * Sets the stage of this dialog.
	 *
	 * @param stage
	 */
	void setStage(Stage stage) {
		this.stage = stage;
		this.orgButton.setToggleGroup(this.group);
		this.minimizeButton.setToggleGroup(this.group);
	}

	/**
	 * Selecting through the group deselects the other button, so exactly one stays chosen.
	 */
	void setMinimize(boolean minimize) {
		if (minimize) {
			this.group.selectToggle(this.minimizeButton);
		} else {
			this.group.selectToggle(orgButton);
		}
	}

	public boolean isMinimize() {
		// Reads the button itself, so the answer follows the user's latest click.
		return this.minimizeButton.isSelected();
	}

	@FXML
	private void close(ActionEvent event) {
		this.stage.close();
	}
}
