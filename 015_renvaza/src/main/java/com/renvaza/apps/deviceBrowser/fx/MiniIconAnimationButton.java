package com.renvaza.apps.deviceBrowser.fx;

import javafx.animation.FadeTransition;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * A device button with a small icon in its upper right corner, for example to delete the device.
 * The small icon fades in while the mouse is over the button and fades out when it leaves.
 */
public class MiniIconAnimationButton extends Button {

    /** The small icon; its click handler is set by the user of the button. */
    final ImageView imageView;

    public MiniIconAnimationButton(final String text, final Node graphic, final ImageView imageView) {
        super(text);
        this.imageView = imageView;
        imageView.setOpacity(0);
        final StackPane pane = new StackPane(graphic, imageView);
        StackPane.setAlignment(imageView, Pos.TOP_RIGHT);
        setGraphic(pane);
        setContentDisplay(ContentDisplay.TOP);
        final FadeTransition fade = new FadeTransition(Duration.millis(300), imageView);
        setOnMouseEntered(e -> {
            fade.setToValue(1);
            fade.playFromStart();
        });
        setOnMouseExited(e -> {
            fade.setToValue(0);
            fade.playFromStart();
        });
    }
}
