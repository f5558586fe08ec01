/*
 * Gives the direction of vector (x, y) as an angle that grows from the positive x axis toward the
 * positive y axis. For example, (-1, 1) gives π − atan(1) = 3π/4 and (1, -1) gives 7π/4. (0, 0)
 * gives 0, but (1, 0) takes the last branch and gives 2π.
 */
package com.talbevan.casinosdk.common;

public class Function {

    public static double calcAngle(double x, double y) {
        double angle = 0;
        if (x != 0) {
            angle = Math.atan(Math.abs(y / x));

            if (x < 0 && y >= 0) {
                angle = Math.PI - angle;
            } else if (x < 0 && y <= 0) {
                angle = Math.PI + angle;
            } else if (x > 0 && y <= 0) {
                angle = 2 * Math.PI - angle;
            }

        } else {
            if (y > 0) {
                angle = Math.PI / 2;
            } else if (y < 0) {
                angle = 3 * Math.PI / 2;
            }
        }
        return angle;
    }

    public static float calcAngle(float x, float y) {
        return (float)calcAngle((double)x, (double)y);
    }
}
