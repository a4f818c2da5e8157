/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the M3G file format: Group, World and Mesh objects with their user IDs and children;
 * every other object is skipped by its length.
 */
public class Loader {

    private static final byte[] IDENTIFIER = {
        (byte) 0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A
    };

    /** The root objects, those no other object refers to, in file order. */
    public static Object3D[] load(String name) throws IOException {
        InputStream stream = Loader.class.getResourceAsStream(name);
        if (stream == null) {
            throw new IOException("no resource " + name);
        }
        DataInputStream in = new DataInputStream(stream);
        byte[] identifier = new byte[IDENTIFIER.length];
        try {
            in.readFully(identifier);
        } catch (IOException e) {
            throw new IOException("not an M3G file: " + name);
        }
        for (int i = 0; i < identifier.length; i++) {
            if (identifier[i] != IDENTIFIER[i]) {
                throw new IOException("not an M3G file: " + name);
            }
        }
        Vector objects = new Vector();
        objects.addElement(null); // index 0 is null
        Vector referenced = new Vector();
        int scheme;
        while ((scheme = in.read()) >= 0) {
            // Compressed sections are rejected here, unlike the M3G format, which also allows
            // zlib-compressed sections that a real Loader inflates.
            if (scheme != 0) {
                throw new IOException("compressed section in " + name);
            }
            int sectionLength = readInt(in);
            byte[] data = new byte[readInt(in)];
            in.readFully(data);
            // The section checksum is skipped, not verified as a real Loader does.
            in.skipBytes(sectionLength - 9 - data.length); // checksum
            DataInputStream section = new DataInputStream(new ByteArrayInputStream(data));
            while (section.available() > 0) {
                int type = section.readUnsignedByte();
                byte[] body = new byte[readInt(section)];
                section.readFully(body);
                objects.addElement(readObject(type, new DataInputStream(new ByteArrayInputStream(body)), objects, referenced));
            }
        }
        Vector roots = new Vector();
        for (int i = 1; i < objects.size(); i++) {
            Object object = objects.elementAt(i);
            if (object != null && !referenced.contains(object)) {
                roots.addElement(object);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private static Object3D readObject(int type, DataInputStream in, Vector objects, Vector referenced) throws IOException {
        // Only Group, World and Mesh objects are built here. Every other type becomes null, so
        // references to it resolve to nothing, unlike a real Loader, which builds every object
        // type.
        Node node = type == 9 ? new Group() : type == 22 ? new World() : type == 14 ? (Node) new Mesh() : null;
        if (node == null) {
            return null;
        }
        readNode(node, in);
        if (node instanceof Group) {
            for (int n = readInt(in); n > 0; n--) {
                Object3D child = reference(in, objects, referenced);
                if (child instanceof Node) {
                    ((Group) node).addChild((Node) child);
                }
            }
        } else {
            readInt(in); // vertex buffer
            ((Mesh) node).appearances = new Appearance[readInt(in)];
        }
        return node;
    }

    private static void readNode(Node node, DataInputStream in) throws IOException {
        node.userID = readInt(in);
        in.skipBytes(4 * readInt(in)); // animation tracks
        for (int n = readInt(in); n > 0; n--) {
            readInt(in);
            in.skipBytes(readInt(in));
        }
        if (in.readBoolean()) {
            in.skipBytes(40);
        }
        if (in.readBoolean()) {
            in.skipBytes(64);
        }
        in.skipBytes(7); // enableRendering, enablePicking, alphaFactor, scope
        if (in.readBoolean()) {
            in.skipBytes(10);
        }
    }

    private static Object3D reference(DataInputStream in, Vector objects, Vector referenced) throws IOException {
        int index = readInt(in);
        Object3D object = index > 0 && index < objects.size() ? (Object3D) objects.elementAt(index) : null;
        if (object != null) {
            referenced.addElement(object);
        }
        return object;
    }

    private static int readInt(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }
}
