/*
 * Runs the MIB tree viewer as a JavaFX application built from the mibtreeviewer FXML layout. The
 * constructor loads one copy of the layout for getLayout and getController. start loads a second
 * copy for its own stage and keeps that copy's controller in a static field. A Swing search dialog
 * is created on first request and then shared through a static field.
 */
package com.renvaza.apps.snmpbrowserfx;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.components.SearchDialog;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.swing.JPanel;

/**
 * Application that shows a mib tree.
 *
 */
public class MibTreeViewer extends Application
{

    private Parent parent = null;
    private static SearchDialog searchDialog;
    private Mib mib;
    private FXMLLoader loader;
    Parent root;
    /**
     * Set only by start, and showSearchDialog uses it, so calling showSearchDialog before start
     * has run fails on null.
     */
    private static MibtreeviewerController controller;

    public MibTreeViewer()
    {
        try
        {
            loader = new FXMLLoader(getClass().getResource("mibtreeviewer.fxml"));
            parent = (Parent) loader.load();
        }
        catch (IOException ex)
        {
            // On a load failure parent stays null, so getLayout then returns null.
            Logger.getLogger(MibTreeViewer.class.getName()).log(Level.SEVERE, null, ex);
        }

        this.mib = Mib.getMib();
    }

    public Parent getLayout()
    {
        return parent;
    }

    public static SearchDialog getSearchDialog()
    {
        if (searchDialog == null)
        {
            searchDialog = new SearchDialog(new JPanel());
        }
        return searchDialog;
    }

    public static void showSearchDialog()
    {
        getSearchDialog().setVisible(true);
        controller.connectToFrame();
    }
    
    /**
     * Returns the controller of the constructor's layout copy, not the one start stores in the
     * static field.
     */
    protected MibtreeviewerController getController(){
        return (MibtreeviewerController)loader.getController();
    }

    @Override
    public void start(Stage primaryStage) throws Exception
    {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("mibtreeviewer.fxml"));
        root = (Parent) loader.load();
        controller = loader.getController();
        controller.loadDefaultMibs();
        Scene scene = new Scene(root);
        primaryStage.setScene(scene);
        primaryStage.setTitle("MibTreeViewer");
        primaryStage.setHeight(400);
        primaryStage.setWidth(700);
         // Closing the window hands shutdown to the controller with status 0.
         primaryStage.setOnCloseRequest(new EventHandler<WindowEvent>() {
	@Override
	public void handle(WindowEvent event) {
                                controller.exit(0);
	}
});
        
        primaryStage.show();
        
        

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        launch(args);
    }
}
