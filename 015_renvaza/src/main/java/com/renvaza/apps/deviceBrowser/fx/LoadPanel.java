/*
 * Shows a translucent busy overlay with a spinner and a cancel button, hidden until start is
 * called. start makes it fully opaque and visible at once, and stop fades it out over 700 ms
 * before hiding it. Pressing cancel first notifies the registered interruption listener, if one is
 * set, and then calls stop. The owner therefore learns of the cancel before the overlay
 * disappears.
 */
package com.renvaza.apps.deviceBrowser.fx;

import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import javafx.animation.FadeTransition;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Duration;

public class LoadPanel extends StackPane {

    FadeTransition fadeTransition;
    ProgressIndicator progressIndicator = new ProgressIndicator();
    private DoubleBinding scaleFactor;
    private InteruptionLister l;
    
    public LoadPanel() {
        super();
        this.setVisible(false);
        // The stylesheet path comes from company defaults and supplies the loadPanel and
        // cancelButton style classes used below.
        this.getStylesheets().add(this.getClass().getResource(CompanyDefaults.getString("HIVIEW_GLOBAL_CSS_PATH")).toExternalForm());
        this.getStyleClass().add("loadPanel");
        progressIndicator.setOpacity(0.4f);
        progressIndicator.setStyle("-fx-progress-color: gray; -fx-scale-x: 0.3px; -fx-scale-y: 0.3px;");
       
        // The cancel button is built at 30 units and then wrapped in a group scaled to a 70-unit
        // width.
        Group r = scaleTo(70, cancelButton(textCloseIcon(), new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                if(l != null) {
                    l.interupted();
                }
                stop();
            }
        }));
        StackPane.setAlignment(r, Pos.CENTER);
        StackPane.setMargin(r, new Insets(4f,4f,4f,4f));
        this.getChildren().addAll(progressIndicator, r);

        fadeTransition = new FadeTransition(Duration.millis(700), this);
        fadeTransition.setFromValue(1.0);
        fadeTransition.setToValue(0.0);
        fadeTransition.setCycleCount(1);
        fadeTransition.setAutoReverse(false);
    }

    public void setListener(InteruptionLister l) {
        this.l = l;
    }
    
    private Region cancelButton(Node closeIcon, EventHandler<ActionEvent> actionHandler) {
        double BUTTON_SIZE = 30;
        StackPane closeButton = new StackPane();
        closeButton.getStyleClass().add("cancelButton");

        Button button = new Button();
        button.setOnAction(actionHandler);

        closeIcon.setMouseTransparent(true);

        closeButton.getChildren().addAll(button, closeIcon);
        button.setMinSize(BUTTON_SIZE, BUTTON_SIZE);
        closeButton.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
        // Double.NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so the maximum size is
        // clamped to the 30 by 30 preferred size.
        closeButton.setMaxSize(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

        return closeButton;
    }
    
    private Node textCloseIcon() {
        Text t = new Text("X");
        t.setStyle("text");
        return t;
    }

    private Group scaleTo(double size, Region n) {
        Group g = new Group(n);
        // The factor is the target size divided by the live width, so at a width of 30 it is 70 /
        // 30, about 2.33, and it recomputes whenever the width changes.
        scaleFactor = new SimpleDoubleProperty(size).divide(n.widthProperty());
        n.scaleXProperty().bind(scaleFactor);
        n.scaleYProperty().bind(scaleFactor);
        return g;
    }

    public void start() {
        this.setOpacity(1);
        // Stopping a running fade means its finish handler never fires, so the panel is not hidden
        // just after being shown again.
        fadeTransition.stop();
        this.setVisible(true);
    }

    public void stop() {
        // The finish handler is set in the same call, before the 700 ms fade can end, so each stop
        // hides the panel once its opacity reaches 0.
        fadeTransition.play();
        fadeTransition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                setVisible(false);
            }
        });
    }

    public interface InteruptionLister {
        public void interupted();
    }
}
