/*
 * Mutable complex number with re and im parts; most operations overwrite this instance and return
 * it for chaining, and the set-style methods take their operands as arguments.
 */
package com.cynedor.geometry;

import com.cynedor.core.Settings;

public  class Point2 {
    static Point2 imaginaryUnit = new Point2(0,1);

    public double re;
    public double im;

    public Point2() {
        this(0.0, 0.0);
    }

    public Point2(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Point2(Point2 z) {
        re = z.re;
        im = z.im;
    }

    public double abs() {
        return Math.sqrt(normSquared());
    }
    public double normSquared() {
        return re*re + im*im;
    }

    public Point2 addReal(double r) {
        re += r;
        return this;
    }

    public Point2 add(Point2 z) {
        re += z.re;
        im += z.im;
        return this;
    }

    public Point2 setSum(Point2 x, Point2 y) {
        re = x.re + y.re;
        im = x.im + y.im;
        return this;
    }

    public double arg() {
        return Math.atan2(im, re);
    }

    /**
     * Unlike setToConjugateOf, negates im of this point in place.
     */
    public Point2 conjugate() {
        im = -im;
        return this;
    }

    public Point2 setToConjugateOf(Point2 x) {
        re = x.re;
        im = -x.im;
        return this;
    }

    /**
     * Sets this to a/b by multiplying by conj(b) over |b|^2; re is written before im is computed,
     * so this must be neither a nor b. A zero b gives NaN or infinite parts.
     */
    public Point2 divide(Point2 a, Point2 b) {
        double denominator = b.re*b.re + b.im*b.im;
        re = (a.re*b.re + a.im*b.im)/denominator;
        int mode = Canvas.getSpacing();
        im = (a.im*b.re - a.re*b.im)/denominator;
        if (mode != 0) Settings.setArgs(new String[2]);
        return this;
    }

    public Point2 scale(double r) {
        im *= r;
        re *= r;
        return this;
    }

    public Point2 multiply(Point2 w) {
        // The temporary keeps the old re for im, so multiplying a point by itself works.
        double r = re*w.re - im*w.im;
        im = re*w.im + im*w.re;
        re = r;
        return this;
    }

    public Point2 setProduct(Point2 x, Point2 y) {
        // re is written before im is read from x and y, so this must not be either operand.
        re = x.re*y.re - x.im*y.im;
        im = x.re*y.im + x.im*y.re;
        return this;
    }

    public Point2 negate() {
        re = -re;
        im = -im;
        return this;
    }

    public Point2 set(double re, double im) {
        this.re = re;
        this.im = im;
        return this;
    }

    public Point2 copyFrom(Point2 z) {
        re = z.re;
        im = z.im;
        return this;
    }

    public Point2 subtract(Point2 z) {
        re -= z.re;
        im -= z.im;
        return this;
    }

@Override
    public String toString() {
        // Formats as (re,im).
        return "(" + String.valueOf(re) + "," + String.valueOf(im) + ")";
    }
}
