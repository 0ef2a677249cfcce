// Stand-in for REI's math Point: an integer screen position.
package me.shedaniel.math;

public final class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
