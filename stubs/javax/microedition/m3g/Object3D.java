/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Base of every scene object: a user ID and find(). */
public abstract class Object3D implements Cloneable {

    int userID;

    public int getUserID() {
        return userID;
    }

    /** This object or a descendant with the user ID, else null. */
    public Object3D find(int id) {
        return userID == id ? this : null;
    }

    /** A copy; a Group copies its descendants too. */
    public Object3D duplicate() {
        try {
            return (Object3D) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException();
        }
    }
}
