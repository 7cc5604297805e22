/*
 * Static helpers for inverse hyperbolic tangent, squaring and tanh, the last computed from exp(x)
 * squared.
 */
package com.cynedor.geometry;

public class HyperbolicMath {
    public static double atanh(double x) {
        return 0.5*Math.log((1 + x)/(1 - x));
    }

    public static double square(double x) {
        return x * x;
    }

    public static double tanh(double x) {
        double e2x = Math.exp(x);
        e2x *= e2x;
        return (e2x - 1.0) / (e2x + 1.0);
    }

}
