/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** A node that keeps its children. */
public class Group extends Node {

    java.util.Vector children = new java.util.Vector();

    public void addChild(Node child) {
        children.addElement(child);
    }

    public void removeChild(Node child) {
        children.removeElement(child);
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public Object3D find(int id) {
        Object3D found = super.find(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = getChild(i).find(id);
        }
        return found;
    }

    public Object3D duplicate() {
        Group copy = (Group) super.duplicate();
        copy.children = new java.util.Vector();
        for (int i = 0; i < children.size(); i++) {
            copy.addChild((Node) getChild(i).duplicate());
        }
        return copy;
    }
}
