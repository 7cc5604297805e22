/*
 * Computes hyperbolic geodesics of the unit disk and applies disk Möbius maps to points.
 * drawArcBetween gets from arcThrough either the circle through two points orthogonal to the unit
 * circle or, for points in line with the origin, a straight segment, and passes it to
 * Canvas.drawSegment. Shared static scratch points hold intermediate values, so each call
 * overwrites the last.
 */
package com.cynedor.geometry;

public class MathUtil
{
    /**
     * When true, drawArcBetween skips the arc computation and draws a straight chord.
     */
    public static boolean useDirectDraw = false;

	// methods for drawing arcs between points and applying Moebius transformations

    static Point2 diffScratch = new Point2();
    static Point2 conjScratch = new Point2();
    static Point2 ratioScratch = new Point2();
    static Point2 centerScratch = new Point2();

    static Point2 tangentA = new Point2();
    static Point2 tangentB = new Point2();

    static ArcSegment arcScratch = new ArcSegment();

    public static void drawArcBetween(Canvas canvas, Point2 p1, Point2 p2) {
        if (useDirectDraw) {
            canvas.drawLine(p1.re, p1.im, p2.re, p2.im);
            return;
        }
        ArcSegment a = arcThrough(p1, p2, arcScratch);
        canvas.drawSegment(a);
    }

public static double twiceAtanh(double x) {
    return 2.0*HyperbolicMath.atanh(x);
}

public static double halfTanh(double x) {
    return HyperbolicMath.tanh(0.5*x);
}

public static ArcSegment arcThrough(
    Point2 p1,
    Point2 p2,
    ArcSegment a)


// Points p1 and p2 are assumed to be in the unit disk.
// It is not checked that they are distinct.

{
    if (a==null) a = new ArcSegment();
    // The straight case is encoded with radius 0: the center fields hold p1 and startAngle/sweep
    // hold p2, which drawSegment reads back as a line.
    if (isDegenerate(p1, p2)) {
        a.centerX = p1.re;
        a.centerY = p1.im;
        a.radius = 0.0;
        a.startAngle = p2.re;
        a.sweep = p2.im;
        return a;
    }

    double mod1 = 1.0 + p1.normSquared(); // |p1|^2 + 1
    double mod2 = 1.0 + p2.normSquared(); // |p2|^2 + 1

    // compute center for
    // p1.conjugate()(|center|^2 -1) = center(|p1|^2 -1)
    // p2.conjugate()(|center|^2 -1) = center(|p2|^2 -1)

    double reciprocalNorm =
            1.0/(2.0*(p1.re*p2.im - p2.re*p1.im));
    // Solves 2(c.re*p.re + c.im*p.im) = 1 + |p|^2 for both points by Cramer's rule; the
    // determinant vanishes when p1, p2 and the origin are collinear, which is why those pairs take
    // the straight case.
    centerScratch.set(
            (mod1*p2.im - mod2*p1.im)*reciprocalNorm,
            -(mod1*p2.re - mod2*p1.re)*reciprocalNorm
    );

    double radius = distance(
            centerScratch, p2);

    tangentB.copyFrom(p1);
    tangentB.subtract(centerScratch);
    double startAngle = tangentB.arg();

    tangentA.copyFrom(p2);
    tangentA.subtract(centerScratch);
    double sweep = tangentA.arg();

    // Both angles are moved into [0, 2pi) and their difference is wrapped to [-pi, pi], keeping
    // the shorter arc: start 6.1 and end 0.2 give -5.9, plus 2pi is about 0.38.
    if (startAngle < 0) startAngle += 2.0*Math.PI;
    if (sweep < 0) sweep += 2.0*Math.PI;

    sweep -= startAngle;
    if (sweep > Math.PI){
        sweep -= 2.0*Math.PI;
    }
    else if (sweep < -Math.PI) sweep += 2.0*Math.PI;

    a.centerX = centerScratch.re;
    a.centerY = centerScratch.im;
    a.radius = radius;
    a.startAngle = startAngle;
    a.sweep = sweep;
    return a;
}

/**
 * True when a point lies within about 0.001 of the origin or the two args differ by about 0 or pi,
 * so the points nearly line up with the origin.
 */
static boolean isDegenerate(Point2 p1, Point2 p2) {
	double norm1 = p1.normSquared();
	double norm2 = p2.normSquared();
	double arg1 = p1.arg();
	double arg2 = p2.arg();
    final double threshold = 1.0000000000000002e-06;
	return (norm1 < threshold) || (norm2 < threshold) ||
		((norm1 >= threshold) && (norm2 >= threshold) && (
				(Math.abs(arg1 - arg2) < threshold) ||
				(Math.abs(arg1 - arg2 - Math.PI) < threshold) ||
				(Math.abs(arg1 - arg2 + Math.PI) < threshold)));
	}



// replaces p by (p + center)/(conj(center)*p + 1)
public static void invertPoint(Point2 p, Point2 center) {
	diffScratch.setSum(p, center);
        conjScratch.setToConjugateOf(center);
        ratioScratch.setProduct(conjScratch, p);
        ratioScratch.addReal(1.0);
        p.divide(diffScratch, ratioScratch);
	}

	public static double distance(Point2 p1, Point2 p2)
	{
		return Math.sqrt(HyperbolicMath.square(p1.re - p2.re) + HyperbolicMath.square(p1.im - p2.im));
	}

}
