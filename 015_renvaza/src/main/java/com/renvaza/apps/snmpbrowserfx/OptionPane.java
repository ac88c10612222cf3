/*
 * Modal message dialog built as its own Stage, with an icon, a message and a row of buttons chosen
 * by OptionType. Each button carries its ReturnType as user data; pressing one records it and
 * closes the stage, and showDialog blocks in showAndWait and then reads that record. The static
 * methods build a new instance per call, which showDialog needs because owner and modality can
 * only be set before a stage is first shown.
 */
package com.renvaza.apps.snmpbrowserfx;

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

public class OptionPane extends Stage
{
    private Window owner;
    private String title;
    private Scene scene;
    private GridPane gridPane = new GridPane();
    private HBox buttonBox = new HBox(10);
    /**
     * Loaded from the classpath when each instance is created; the same information icon is used
     * for every dialog type.
     */
    private ImageView icon = new ImageView(new Image(this.getClass().getResourceAsStream("/data/image/information.png")));
    private static final Insets DEFAULT_INSETS = new Insets(3);
    private Button okButton;
    private Button yesButton;
    private Button noButton;
    private Button cancelButton;
    /**
     * The button pressed, or null when the dialog was closed without one; showDialog maps null to
     * CANCEL.
     */
    private Button selectedButton;
    
    public enum ReturnType
    {
        OK, CANCEL, YES, NO;
    };
    
    public enum OptionType
    {
        DEFAULT, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION;
    }
    
    /**
     * Builds the dialog for a text message. Its close request is consumed, so the window's close
     * control does nothing and only a button can end the dialog.
     */
    private OptionPane(Window owner, OptionType optionType, String message, String title)
    {
        this.owner = owner;
        this.title = title;
        setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                event.consume();
            }
        });
        
        // Icon in column 0 and message in column 1 of row 0; the button row sits in row 2,
        // spanning both columns, centred and allowed to grow horizontally.
        GridPane.setConstraints(icon, 0,0);
        GridPane.setMargin(icon, DEFAULT_INSETS);
        
        Label messageLabel = new Label(message);
        GridPane.setConstraints(messageLabel, 1,0);
        GridPane.setMargin(messageLabel, DEFAULT_INSETS);
        
        //Create the Buttons
        initButtons();
        buttonBox.setAlignment(Pos.CENTER);
        GridPane.setConstraints(buttonBox, 0,2, 2,1, HPos.CENTER, VPos.CENTER, Priority.ALWAYS, Priority.NEVER);
        GridPane.setMargin(buttonBox, DEFAULT_INSETS);
        gridPane.getChildren().addAll(icon, messageLabel, buttonBox);
        
        // DEFAULT, and any type without its own case, gets only the OK button; the order of
        // addButton calls is the left-to-right order of the buttons.
        switch(optionType)
        {
            case YES_NO_OPTION:
                addButton(yesButton);
                addButton(noButton);
                break;
            
            case YES_NO_CANCEL_OPTION:
                addButton(yesButton);
                addButton(noButton);
                addButton(cancelButton);
                
                break;
                
            case OK_CANCEL_OPTION:
                addButton(okButton);
                addButton(cancelButton);
                
                break;
                
            default:
                addButton(okButton);                       
        }
        
        scene = new Scene(gridPane);
        // The stylesheet is looked up next to this class; if it is absent getResource returns null
        // and toExternalForm throws a NullPointerException.
        scene.getStylesheets().add(this.getClass().getResource("components.css").toExternalForm()); //NOI18N    
    }
    
    /**
     * Same layout with any Node as the message. Unlike the text version it does not consume close
     * requests, so closing the window ends showDialog with CANCEL.
     */
    private OptionPane(Window owner, OptionType optionType, Node messageNode, String title)
    {
        this.owner = owner;
        this.title = title;
            
        GridPane.setConstraints(icon, 0,0);
        GridPane.setMargin(icon, DEFAULT_INSETS);
        
        GridPane.setConstraints(messageNode, 1,0);
        GridPane.setMargin(messageNode, DEFAULT_INSETS);
        
        //Create the Buttons
        initButtons();
        buttonBox.setAlignment(Pos.CENTER);
        GridPane.setConstraints(buttonBox, 0,2, 2,1, HPos.CENTER, VPos.CENTER, Priority.ALWAYS, Priority.NEVER);
        GridPane.setMargin(buttonBox, DEFAULT_INSETS);
        gridPane.getChildren().addAll(icon,messageNode, buttonBox);
        
        switch(optionType)
        {
            case YES_NO_OPTION:
                addButton(yesButton);
                addButton(noButton);
                break;
            
            case YES_NO_CANCEL_OPTION:
                addButton(yesButton);
                addButton(noButton);
                addButton(cancelButton);
                
                break;
                
            case OK_CANCEL_OPTION:
                addButton(okButton);
                addButton(cancelButton);
                
                break;
                
            default:
                addButton(okButton);                       
        }        
        scene = new Scene(gridPane);
        scene.getStylesheets().add(this.getClass().getResource("components.css").toExternalForm()); //NOI18N     
    }
    /**
     * New buttons with fixed English labels, each tagged with the ReturnType that showDialog
     * returns when it is pressed.
     */
    private void initButtons()
    {
        okButton = new Button("OK");
        okButton.setUserData(ReturnType.OK);
        cancelButton = new Button("Cancel");
        cancelButton.setUserData(ReturnType.CANCEL);
        yesButton = new Button("Yes");    
        yesButton.setUserData(ReturnType.YES);
        noButton = new Button("No");
        noButton.setUserData(ReturnType.NO);
    }
    
    /**
     * The handler closes the window holding the pressed button, which ends the showAndWait in
     * showDialog.
     */
    private void addButton(Button button)
    {        
        button.setOnAction(new EventHandler<ActionEvent>()
        {
            @Override
            public void handle(ActionEvent evt)
            {
                selectedButton = (Button)evt.getSource();
                ((Stage)((Node)evt.getSource()).getScene().getWindow()).close();
            }
        });
        
        buttonBox.getChildren().add(button);
    }
    
    /**
     * initOwner and initModality must run before the stage is first shown, so each instance can be
     * shown only once. Application modality blocks input to the application's other windows until
     * this one closes.
     */
    public ReturnType showDialog()
    {
        setScene(scene);
        setResizable(false);
        setTitle(title);
        centerOnScreen();
        initOwner(owner);
        initModality(Modality.APPLICATION_MODAL);
        showAndWait();
                
        if(selectedButton != null)
        {
            return (ReturnType)selectedButton.getUserData();
        }
        
        return ReturnType.CANCEL;
    }
    
    /**
     * Yes and No buttons; as the close control is blocked, the result is YES or NO.
     */
    public static ReturnType showConfirmDialog(Window owner, String message, String title)
    {
        return new OptionPane(owner, OptionType.YES_NO_OPTION, message, title).showDialog();
    }
    
    public static ReturnType showInformationDialog(Window owner, String message, String title)
    {
        return new OptionPane(owner, OptionType.DEFAULT, message, title).showDialog();
    }
    
    /**
     * With a Node message the window can also be closed directly, which returns CANCEL.
     */
    public static ReturnType showInformationDialog(Window owner, Node message, String title)
    {
        return new OptionPane(owner, OptionType.DEFAULT, message, title).showDialog();
    }
}
