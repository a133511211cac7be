package com.ralrarex.common.utils;

import java.util.List;

/**
 *
 * 碰撞检测: point in polygon
 */
public final class Collision {

    private Collision() {
    }

    public static class Point {

        public double x;

        public double y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Ray casting over an open vertex list (the first vertex is not repeated at the end); works
     * for concave outlines too.
     */
    public static boolean inPolygon(List<Point> polygon, Point p) {
        boolean inside = false;
        Point prev = polygon.get(polygon.size() - 1);
        for (Point cur : polygon) {
            // Counts the edges that cross the horizontal ray to the right of p.
            if ((cur.y > p.y) != (prev.y > p.y)
                    && p.x < (prev.x - cur.x) * (p.y - cur.y) / (prev.y - cur.y) + cur.x) {
                inside = !inside;
            }
            prev = cur;
        }
        return inside;
    }
}
