/*
 * Holds a mutable 2D float vector, with static helpers that return new vectors and instance
 * methods that change this vector and return it.
 */
package app.calroren.photoframes.bholenathphotoframe;

public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float a, float b) {
        this.x = a;
        this.y = b;
    }

    public Vector2D(Vector2D v) {
        this.x = v.getX();
        this.y = v.getY();
    }

    public static Vector2D normalize(Vector2D v) {
        float len = v.length();
        // A zero-length vector normalizes to (0, 0) instead of dividing by zero.
        if (len == 0) return new Vector2D();
        return new Vector2D(v.getX() / len, v.getY() / len);
    }

    public static float angleBetween(Vector2D a, Vector2D b) {
        Vector2D na = normalize(a);
        Vector2D nb = normalize(b);
        double angleVectorA = Math.atan2(na.getY(), na.getX());
        double angleVectorB = Math.atan2(nb.getY(), nb.getX());
        // The difference of the two atan2 angles is not wrapped, so it lies between -2π and 2π.
        // For a = (1, 0) and b = (0, 1) it is π/2.
        double rotationAngle = angleVectorB - angleVectorA;
        return (float) rotationAngle;
    }

    public static Vector2D subtract(Vector2D a, Vector2D b) {
        return new Vector2D(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /**
     * Changes this vector in place, so use subtract or the copy constructor when the operand must
     * stay unchanged.
     */
    public Vector2D add(Vector2D v) {
        this.x += v.getX();
        this.y += v.getY();
        return this;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Vector2D set(float a, float b) {
        this.x = a;
        this.y = b;
        return this;
    }

    public Vector2D copyFrom(Vector2D v) {
        this.x = v.getX();
        this.y = v.getY();
        return this;
    }

    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
