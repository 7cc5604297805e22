package com.cynedor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import com.cynedor.event.ScrollUpdateTask;

/**
 * DragScroller enables a drag scrolling (rather than dragging) interaction with
 * a JScrollPane viewport.
 */

public class DragScroller implements MouseListener, MouseMotionListener {

	/**
	 * velocity along the x and y axis
	 */
	double velocityX, velocityY;

	/**
	 * upper limit speed - default: 10
	 */
	int maxSpeed = 10;

	/**
	 * decay modifier. Default: 0.05
	 */
	double decay = 0.05;

	/**
	 * Timer delay in milliseconds. Default: 20
	 */
	private int timerDelay = 20;

	/**
	 * timer to control scrolling
	 */
	Timer scrollTimer = null;

	/**
	 * Indicates last time the mouse was dragged
	 */
	private long lastDragTime = 0;

	/**
	 * The mouse pointer's location the last time we sampled it.
	 */
	private Point lastPoint = null;

	/**
	 * scroll axes flags: 1 horizontal, 2 vertical (default: both)
	 */
	int scrollAxes = 3;

	/**
	 * the component whose scroll pane ancestor is scrolled
	 */
	private final Component component;

	/**
	 * the first scroll pane among the component's ancestors
	 */
	private JScrollPane scrollPane = null;

	/**
	 * movement of each drag step
	 */
	private List<Point2D.Double> dragPoints = new ArrayList<Point2D.Double>();

	final TrackingScrollPane dispatcher;

	public DragScroller(TrackingScrollPane dispatcher, Component component) {
		this.dispatcher = dispatcher;
		this.component = component;
		component.addPropertyChangeListener(new PropertyRelay(this, dispatcher));
		findScrollPane();
	}

	private void findScrollPane() {
		String[] os = BaseFrame.getStartupArgs();
		Component candidate = findScrollPaneIn(component);
		if (candidate != null) {
			scrollPane = (JScrollPane) candidate;
			if (os == null)
				return;
		}
		scrollPane = null;
	}

	/**
	 * <p>
	 * Allows only the horizontal or vertical axis to be recognized as
	 * drag/scroll input
	 * </p>
	 * 
	 * @param scrollAxes
	 */
	public void setScrollAxes(int scrollAxes) {

		this.scrollAxes = scrollAxes;

	}

	public void setDecay(double decay) {

		this.decay = decay;

	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (scrollTimer != null && scrollTimer.isRunning())
			scrollTimer.stop();
		dragPoints.clear();

		lastPoint = e.getPoint();
	}

	/**
	 * <p>
	 * Starts the momentum scroll from the average of the last drag steps when
	 * the mouse is released right after dragging.
	 * </p>
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		String[] os = BaseFrame.getStartupArgs();
		if (scrollPane == null)
			return;
		if (System.currentTimeMillis() - lastDragTime > timerDelay)
			return;
		velocityX = 0.0;
		velocityY = 0.0;

		int nPoints = 0;
		for (int i = dragPoints.size() - 1; (i >= 0)
				&& (i > dragPoints.size() - 6);) {
			velocityX += dragPoints.get(i).x;
			velocityY += dragPoints.get(i).y;
			i--;
			nPoints++;
			if (os != null)
				break;
		}

		velocityX /= -nPoints;
		velocityY /= -nPoints;

		if (Math.abs(velocityX) > 0.0 || Math.abs(velocityY) > 0.0) {
			scrollTimer = new Timer(timerDelay, new ScrollTimerListener(this));
			scrollTimer.start();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (scrollPane == null)
			return;

		// Get the mouse pointers current pos.
		Point currentPoint = e.getPoint();

		// Get the difference;
		int diffx = currentPoint.x - lastPoint.x;
		int diffy = currentPoint.y - lastPoint.y;

		lastPoint = e.getPoint();

		if ((scrollAxes & 1) != 0)
			horizontalBar().setValue(horizontalBar().getValue() - diffx);
		lastPoint.x -= diffx;

		if ((scrollAxes & 2) != 0)
			verticalBar().setValue(verticalBar().getValue() - diffy);
		lastPoint.y -= diffy;

		dragPoints.add(new Point2D.Double(e.getPoint().x - lastPoint.x, e
				.getPoint().y - lastPoint.y));
		lastDragTime = System.currentTimeMillis();

		dispatcher.notifyListeners(new ScrollUpdateTask(this, 1));
	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}

	JScrollBar horizontalBar() {
		return scrollPane.getHorizontalScrollBar();
	}

	JScrollBar verticalBar() {
		return scrollPane.getVerticalScrollBar();
	}

	/**
	 * <p>
	 * Acquires the scroll pane Component of an ancestral component.
	 * </p>
	 * 
	 * @param currentComponent
	 * @return the first scroll pane component found on the current path to the
	 *         window.
	 */
	private Component findScrollPaneIn(Component currentComponent) {
		Container current;
		if ((current = currentComponent.getParent()) != null
				&& current instanceof Component) {
			if (current instanceof JScrollPane)
				return current;
			else
				return findScrollPaneIn(current);
		} else
			return null;
	}

	// accessors for the property and timer listeners

	static void updateScrollPane(DragScroller scroller) {
		scroller.findScrollPane();
	}

	static double getVelocityX(DragScroller scroller) {
		return scroller.velocityX;
	}

	static double setVelocityX(DragScroller scroller, double velocityX) {
		scroller.velocityX = velocityX;
		return velocityX;
	}

	static double getDecay(DragScroller scroller) {
		return scroller.decay;
	}

	static double getVelocityY(DragScroller scroller) {
		return scroller.velocityY;
	}

	static double setVelocityY(DragScroller scroller, double velocityY) {
		scroller.velocityY = velocityY;
		return velocityY;
	}

	static Timer getScrollTimer(DragScroller scroller) {
		return scroller.scrollTimer;
	}

	static JScrollBar getHorizontalBar(DragScroller scroller) {
		return scroller.horizontalBar();
	}

	static int getMaxSpeed(DragScroller scroller) {
		return scroller.maxSpeed;
	}

	static JScrollBar getVerticalBar(DragScroller scroller) {
		return scroller.verticalBar();
	}

	static int getScrollAxes(DragScroller scroller) {
		return scroller.scrollAxes;
	}
}
