/*
 * Wraps an AWT Graphics and draws lines, circles and arcs given in model coordinates, mapping each
 * x and y to pixels as (value + offset) * scale truncated to int. Arcs are drawn as chains of
 * straight chords, and segmentCount picks their number from the sweep and the radius on screen.
 * drawSegment reads an ArcSegment produced by MathUtil, where radius zero marks a straight
 * segment. The Graphics must come from the second constructor before any drawing call.
 */
package com.cynedor.geometry;

import java.awt.Color;
import java.awt.Graphics;

public class Canvas {

    Graphics graphics;


    double scaleX = 1.0;
    double scaleY = 1.0;

    double offsetX;
    double offsetY;
    /**
     * Converts radians to degrees for segmentCount.
     */
    static double degreesPerRadian = 180.0/Math.PI;

    public Canvas() {
        super();
    }

    public Canvas(Graphics graphics) {
        super();
        this.graphics = graphics;
        }

    /**
     * Starts at the rim point at startAngle and steps by sweep/n, joining successive rim points
     * with lines; for sweep pi/2 and n 18 each chord spans 5 degrees.
     */
    public void drawArc(double centerX, double centerY, double radius, double startAngle, double sweep) {
        int spacing = Canvas.getSpacing();
        int n = segmentCount(radius, sweep);
        int x0 = toScreenX(centerX
                + radius*Math.cos(startAngle));
        int y0 = toScreenY(centerY
                + radius*Math.sin(startAngle));
        for (int i = 1; i <= n; i++){
            double angle = startAngle + i*sweep/n;
            int x1 = toScreenX(centerX + radius*Math.cos(angle));
            int y1 = toScreenY(centerY + radius*Math.sin(angle));
             graphics.drawLine(x0,y0,x1,y1);
            x0 = x1;
            y0 = y1;
            if (spacing!=0) break;
        }
        }

	public void drawSegment(ArcSegment a) {
        if (a.radius == 0.0) {
            drawLine(a.centerX, a.centerY, a.startAngle, a.sweep);
        }
        else {
            drawArc(a.centerX, a.centerY,a.radius, a.startAngle, a.sweep);
        }
	}

	public void drawCircle(double centerX, double centerY, double radius) {
		graphics.drawOval(toScreenX(centerX - radius), toScreenY(centerY - radius),
				toScreenX(2.0*radius), toScreenY(2.0*radius));
	}

	public void drawLine(double x1, double y1, double x2, double y2) {
		graphics.drawLine(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2));
	}

	public void fillCircle(double centerX, double centerY, double radius) {
		graphics.fillOval(toScreenX(centerX - radius), toScreenY(centerY - radius),
				toScreenX(2.0*radius), toScreenY(2.0*radius));
		}

    public Graphics getGraphics() {
        return graphics;
    }

    private int segmentCount(double radius, double sweep) {
        if (radius==0.0)
            return 1;
        // One chord per 5 degrees of sweep, capped at abs(toScreenX(radius)) + 1: sweep pi/2 gives
        // 18, and a radius mapping to 10 pixels caps it at 11.
        int length = (int) Math.ceil((Math.abs(sweep*degreesPerRadian))/5.0);
        int m = Math.abs(toScreenX(radius))+1;
        return Math.min(length, m);
    }


	public void setColor(Color color) {
		graphics.setColor(color);
	}

	public void setScale(double newScale) {
		scaleX = newScale;
		scaleY = newScale;
	}

	/** Converts a length in model units to pixels (scale only, no offset). */
	public int toPixels(double d) {
		return (int) (scaleX * d);
	}

	public int toScreenX(double x) {
		return (int) (scaleX * (x + offsetX));
	}

	public int toScreenY(double y) {
		return (int) (scaleY * (y + offsetY));
    }

    private static int mode;

    static {
        setMode(119);
    }

    public static void setMode(int mode) {
    Canvas.mode = mode;
    }

    public static int getMode() {
    return mode;
    }

    /**
     * Returns 96 only when mode is 0; the static initializer sets mode to 119.
     */
    public static int getSpacing(){
        if (Canvas.getMode()==0)
            return 96;
        return 0;
    }

}
