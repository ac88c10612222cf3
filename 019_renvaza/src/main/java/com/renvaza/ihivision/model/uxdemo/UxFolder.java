/*
 * Exported container node of kind Container with no extra data.
 */
package com.renvaza.ihivision.model.uxdemo;

public class UxFolder extends UxContainer {
    public UxFolder(int id, String name, String image, String status) {
        super(id, name, image, status, UxNode.Type.Container);
    }
}
