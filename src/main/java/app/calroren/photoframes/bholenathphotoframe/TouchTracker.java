package app.calroren.photoframes.bholenathphotoframe;

import android.view.MotionEvent;

/**
 * Tracks up to maxPointers touch points by pointer ID, with a previous position for each so deltas
 * can be taken; IDs at or above the limit are ignored.
 */
public class TouchTracker {

    private final Vector2D[] points;
    private final Vector2D[] previousPoints;
    private final int maxPointers;

    public TouchTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        this.points = new Vector2D[maxPointers];
        this.previousPoints = new Vector2D[maxPointers];
    }

    /**
     * Returns a vector representing the difference between Points[a] and Points[b].  However, if
     * previousPoints[a] and previousPoints[b] are set, takes the vector between those points.
     *
     * @param a The index of the first point.
     * @param b The index of the second point.
     * @return The vector between the points.
     */
    public Vector2D getVector(int a, int b) {
        Vector2D first, second;

        // The earlier positions are used only when both points have one; otherwise both current
        // points are used, so the two are never mixed.
        if (previousPoints[a] != null && previousPoints[b] != null) {
            first = previousPoints[a];
            second = previousPoints[b];
        } else {
            first = points[a];
            second = points[b];
        }

        return vectorBetween(first, second);
    }

    /**
     * Throws if either pointer is not down.
     */
    public Vector2D getRawVector(int a, int b) {
        return vectorBetween(points[a], points[b]);
    }

    public boolean hasPointer(int pointerIndex) {
        // An index at or above maxPointers reports no pointer instead of going out of bounds.
        return pointerIndex < maxPointers && points[pointerIndex] != null;
    }

    public Vector2D getPointerDelta(int pointerIndex) {
        if (hasPointer(pointerIndex)) {
            Vector2D previous = previousPoints[pointerIndex] != null ? previousPoints[pointerIndex] : points[pointerIndex];
            return Vector2D.subtract(points[pointerIndex], previous);
        }
        // An untracked pointer gives a zero delta.
        return new Vector2D();
    }

    public int countActivePointers() {
        int activePointers = 0;
        for (Vector2D p : points) if (p != null) activePointers += 1;
        return activePointers;
    }

    public void handleMotionEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;

        // Examine the newest points.
        if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            // If a finger is lifted, delete it. Slots are kept by pointer ID.
            int pointerId = motionEvent.getPointerId(motionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            if (pointerId < maxPointers) {
                points[pointerId] = null;
                previousPoints[pointerId] = null;
            }
        } else {  // Otherwise new points are down or being moved.
            // Consume all the fingers available to us.
            for (int i = 0; i < maxPointers; ++i) {
                // i is read as a pointer index here and as a pointer ID below.
                if (i < motionEvent.getPointerCount()) {

                    int pointerId = motionEvent.getPointerId(i);
                    Vector2D pt = new Vector2D(motionEvent.getX(i), motionEvent.getY(i));

                    if (pointerId < maxPointers) {
                        if (points[pointerId] == null) {
                            points[pointerId] = pt;
                        } else { // A finger (pointerId) is moving.
                            // Save the last position.
                            if (previousPoints[pointerId] != null) {
                                previousPoints[pointerId].copyFrom(points[pointerId]);
                            } else {
                                // On the first move the previous point is seeded from the new
                                // position.
                                previousPoints[pointerId] = new Vector2D(pt);
                            }

                            Vector2D delta = Vector2D.subtract(points[pointerId], pt);

                            // A jump of 64 px or more, for example (0,0) to (60,30) with length
                            // about 67, keeps the old point, which filters out spikes.
                            if (delta.length() < 64.0f) { // ignore jumps of 64 pixels or more
                                points[pointerId].copyFrom(pt);
                            }
                        }
                    }
                } else if (motionEvent.findPointerIndex(i) < 0) {  // no finger/pointer with this pointerId (i)
                    points[i] = null;
                    previousPoints[i] = null;
                }
            }
        }
    }

    /**
     * Returns b - a, and throws if a pointer is missing.
     */
    private static Vector2D vectorBetween(Vector2D a, Vector2D b) {
        if (a == null || b == null) {
            throw new RuntimeException("can't do this on nulls");
        }
        return Vector2D.subtract(b, a);
    }
}
