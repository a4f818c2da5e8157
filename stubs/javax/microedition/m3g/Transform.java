/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** A 4x4 matrix, row-major. */
public class Transform {

    float[] matrix = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        matrix = new float[16];
        matrix[0] = matrix[5] = matrix[10] = matrix[15] = 1;
    }

    public void postTranslate(float x, float y, float z) {
        for (int row = 0; row < 16; row += 4) {
            matrix[row + 3] += matrix[row] * x + matrix[row + 1] * y + matrix[row + 2] * z;
        }
    }
}
