/*
 * Base of the exported node tree: holds the id, display name, icon, status text and kind shared by
 * devices, folders, properties and connections, all fixed at construction.
 */
package com.renvaza.ihivision.model.uxdemo;

public abstract class UxNode {
    public enum Type {Device, Property, Container, Connection}
    
    public final int id;
    public final String name;
    public final String image;
    public final String status;
    public final Type type;

    public UxNode(int id, String name, String image, String status, Type type) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.status = status;
        this.type = type;
    }
}
