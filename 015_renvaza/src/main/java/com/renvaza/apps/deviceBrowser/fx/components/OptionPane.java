/*
 * Shows a modal message dialog and reports which button closed it. A static factory builds a new
 * instance, and its constructor lays out an icon, the message and a row of buttons in a grid,
 * choosing the buttons by the OptionType. showDialog then sets up the stage and blocks in
 * showAndWait. Each button's action handler records that button in selectedButton and closes the
 * window, so showDialog returns the button's ReturnType user data, or CANCEL if nothing was
 * recorded. Close requests from the window frame are consumed, so the buttons are the way out.
 */
package com.renvaza.apps.deviceBrowser.fx.components;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

public class OptionPane extends Stage {

	/**
	 * Stored as user data on each button by initButtons and read back by showDialog as the
	 * dialog's result.
	 */
	public enum ReturnType {
		OK, CANCEL,YES,NO
	}

	/**
	 * Selects which buttons the constructor adds and in what order; DEFAULT gives a lone OK
	 * button.
	 */
	public enum OptionType {
		DEFAULT, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION;
	}
	
	/**
	 * Kept until showDialog, since initOwner has to run before the stage is first shown.
	 */
	private Window owner;
	private String title;
	private Scene scene;
	private GridPane gridPane = new GridPane();
	private HBox buttonBox = new HBox(10);
	private ImageView icon =new ImageView(new Image(OptionPane.class.getResourceAsStream("/data/image/information.png")));
	private static final Insets DEFAULT_INSETS =  new Insets(3);
	
	private Button okButton; 
	private Button yesButton; 
	private Button noButton; 
	private Button cancelButton; 
	
	/**
	 * Set only by a button's action handler; stays null when the window closes any other way.
	 */
	private Button selectedButton;
	
	private OptionPane(Window owner, OptionType optionType, String message,String title) {
		this(owner, optionType, message, title,null,null);
	}
	
	/**
	 * options is read only for YES_NO_CANCEL_OPTION, and then must hold at least three labels in
	 * yes, no, cancel order, or the indexing throws.
	 */
	private OptionPane(Window owner, OptionType optionType, String message,String title,String[] options,String defaultOption) {
		
		this.owner = owner;
		this.title = title;
		
		// the dialog can only be closed with one of its buttons
		setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent t) {
				t.consume();
			}
		});
			
		GridPane.setConstraints(icon, 0, 0);
		GridPane.setMargin(icon, DEFAULT_INSETS);
		Label messageLabel = new Label(message);
		GridPane.setConstraints(messageLabel, 1, 0);
		GridPane.setMargin(messageLabel, DEFAULT_INSETS);
		
		// Has to run before the switch below, which hands these buttons to addButton.
		initButtons();
		
		
		buttonBox.setAlignment(Pos.CENTER);
		// Column 0, row 2, spanning both columns and one row, centred, growing horizontally only;
		// row 1 is left empty.
		GridPane.setConstraints(buttonBox, 0, 2,2,1,HPos.CENTER,VPos.CENTER,Priority.ALWAYS,Priority.NEVER);
		GridPane.setMargin(buttonBox,DEFAULT_INSETS);
	
		gridPane.getChildren().addAll(icon , messageLabel, buttonBox);
		
		// The order of the addButton calls is the left-to-right order of the buttons in the box.
		switch (optionType) {
		case YES_NO_OPTION:
			addButton(yesButton);
			addButton(noButton);
			
			break;

		case YES_NO_CANCEL_OPTION:
			addButton(yesButton);
			addButton(noButton);
			addButton(cancelButton);
			if(options!=null){
				yesButton.setText(options[0]);
				noButton.setText(options[1]);
				cancelButton.setText(options[2]);
			}
			break;
			
		case OK_CANCEL_OPTION:
			addButton(okButton);
			addButton(cancelButton);
			
			break;
		case DEFAULT:
		default:
			addButton(okButton);
			break;
		}
		
		scene = new Scene(gridPane);
		// The stylesheet is looked up relative to this class's package.
		scene.getStylesheets().add(OptionPane.class.getResource("components.css").toExternalForm());
	}

	private void initButtons() {
		okButton = new Button("OK");
		okButton.setUserData(ReturnType.OK);

		cancelButton = new Button("Cancel");
		cancelButton.setUserData(ReturnType.CANCEL);

		yesButton = new Button("Yes");
		yesButton.setUserData(ReturnType.YES);

		noButton = new Button("No");
		noButton.setUserData(ReturnType.NO);
	}

	private void addButton(Button button) {
		// Closing the button's window makes showAndWait in showDialog return.
		button.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent evt) {
				selectedButton =  (Button) evt.getSource();
				((Stage)((Node)evt.getSource()).getScene().getWindow()).close();
			}
		});
		buttonBox.getChildren().add(button);
	}

	/**
	 * Blocks until the dialog closes. Call it once per instance, because initOwner and
	 * initModality are not allowed after a stage has been shown; the static factories always
	 * create a fresh instance.
	 */
	public ReturnType showDialog() {
		
		setScene(scene);
		setResizable(false);
		setTitle(title);
		
		centerOnScreen();
		initOwner(owner);
		initModality(Modality.APPLICATION_MODAL);
		showAndWait();
		
		if(selectedButton != null){
			return (ReturnType) selectedButton.getUserData();
		}
		return  ReturnType.CANCEL;
	}

	public static ReturnType showConfirmDialog(Window owner, String message, String title) {
		return new OptionPane(owner,OptionType.YES_NO_OPTION, message, title).showDialog();
	}

	public static ReturnType showInformationDialog(Window owner,String message, String title) {
		return new OptionPane(owner,OptionType.DEFAULT, message, title).showDialog();
	}

	public static ReturnType showMessageDialog(Window owner,String message, String title,OptionType optionType,String[] options,String defaultOption) {
		return new OptionPane(owner,optionType, message, title,options,defaultOption).showDialog();
	}
	
	
	
}
