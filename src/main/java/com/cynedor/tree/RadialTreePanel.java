/*
 * A Swing panel lays out a BookNode tree radially inside the unit disk, paints it through a
 * NodePainter, and lets the mouse drag the tree and pick a focus. setRootNode resets state, gives
 * each depth a colour, places children with layoutSubtree on rings that grow with depth, then
 * layoutLevels pushes crowded neighbours apart. Mouse handlers turn pixels into model coordinates
 * using the size and scale from the latest paint, store centerPoint and pointerPoint, and
 * updateIfDirty applies them to the whole tree before repainting. A TreeModel can supply the
 * nodes; insert, change and remove events rebuild them from the model root, while a structure
 * change only re-lays out the existing nodes.
 */
package com.cynedor.tree;

import com.cynedor.util.NodeComparator;
import com.cynedor.util.Sorter;
import com.cynedor.geometry.Canvas;
import com.cynedor.geometry.MathUtil;
import com.cynedor.geometry.Point2;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

@SuppressWarnings({"ALL"})
public class RadialTreePanel extends JPanel implements MouseListener, MouseMotionListener, TreeModelListener
{
	// Node currently marked expanded; mousePressed and selectNode collapse the previous one before
	// setting a new one.
	private BookNode selectedNode = null;
	protected String title;
	private transient TreeModel treeModel;
	// Holds WeakReference wrappers; cleared ones are skipped when firing but never removed.
	private Vector popupListeners;
	private transient BookNode rootNode;
	private transient Color backgroundColor;
	private transient int depth;
	private transient int leafCount;
	// Angle consumed per laid-out node, 2π divided by leafCount.
	private transient double angleStep;
	// Parameter in (0, 1) derived from leafCount; it sets how far out the rings reach.
	private transient double ringWidth;
	private transient Dimension dim;
	// Last model point the user clicked or pressed inside the disk; updateIfDirty negates and
	// applies it, then replaces it with pointerPoint.
	private transient Point2 centerPoint;
	// Drag target in model coordinates, or the origin after focusAt.
	private transient Point2 pointerPoint;
	private transient Point2 scratchPoint;
	private transient Point2 scratchPoint2;
	// Set when a new drag or focus position is pending; updateIfDirty clears it after applying the
	// move.
	private transient boolean dirty;
	private transient double scale;
	// Colour per depth: 20 slots with indices 0 to 14 filled, so deeper nodes get null.
	private transient Color[] styles;
	transient BookNode hoveredNode;
	private transient boolean dragging;
	private transient NodePainter nodePainter;
	private transient String emptyText;
	private transient String rootLabel;
	private transient Vector nodeList;
	// Multiplies ring radii in layoutSubtree only.
	private transient float zoom;
	private boolean popupShown;
	// Nine entries filled by the static block; used as sample node titles, the default root label
	// and log prefixes.
	private static final String[] strings;

	public RadialTreePanel()
	{
		super();
		popupShown = false;
		treeModel = null;
		popupListeners = new Vector();
		setDoubleBuffered(true);
		backgroundColor = getBackground();
		pointerPoint = new Point2();
		nodePainter = new LabelNodePainter();
		emptyText = "";
		rootLabel = strings[0];
		nodeList = new Vector();
		zoom = 1.0F;
		// Sample tree: a root with three children, one of which has a child with one child, giving
		// six nodes, depth 3 and three leaves.
		BookNode bookNode = new BookNode(strings[8], null);
		new BookNode(strings[3], bookNode);
		new BookNode(strings[1], bookNode);
		BookNode bookNode3 = new BookNode(strings[5], bookNode);
		BookNode bookNode4 = new BookNode(strings[4], bookNode3);
		new BookNode(strings[7], bookNode4);
		setRootNode(bookNode);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Without a Settings instance, BookNode gets a two-slot string array.
		if(Settings.instance() == null)
			BookNode.setStrings(new String[2]);
	}

	// Rotates neighbouring nodes of one ring apart until each pair is at least the given angle apart.
	private void relaxAngles(BookNode[] bookNodes, double d)
	{
		String as[] = BookNode.getStrings();
		Point2 point2 = new Point2();
		int i = 0;
		do
		{
			// At most 100 passes; a pass that moves nothing ends early.
			if(i >= 100)
				return;
			boolean flag = false;
			for(int j = 0; j < bookNodes.length; j++)
			{
				// The last node pairs with the first, so the ring is treated as closed.
				int k = (j + 1) % bookNodes.length;
				Point2 point21 = point2.divide(bookNodes[k].getShape().center, bookNodes[j].getShape().center);
				double d1 = point21.arg();
				if(d1 < d)
				{
					// The two nodes turn in opposite directions, one by the rotation and one by
					// its conjugate, each by half the shortfall plus a small margin: a gap of 0.1
					// against a minimum of 0.3 turns each by about 0.1.
					double d2 = 0.5 * (d - d1) + 1E-006;
					point2.set(Math.cos(d2), Math.sin(d2));
					bookNodes[k].applyStyle(point2);
					point2.conjugate();
					bookNodes[j].applyStyle(point2);
					flag = true;
				}
				if(as != null)
					break;
			}

			if(!flag)
				return;
			i++;
		} while(as == null);
	}

	private void layoutLevels()
	{
		String as[] = BookNode.getStrings();
		int i = 1;
		do
		{
			if(i > depth)
				return;
			Vector vector = new Vector();
			// Nodes at depth i form the ring relaxed in this pass.
			rootNode.collectAtDepth(i, vector);
			BookNode bookNodes[] = new BookNode[vector.size()];
			for(int j = 0; j < vector.size(); j++)
			{
				bookNodes[j] = (BookNode)vector.elementAt(j);
				if(as != null)
					break;
			}

			// Rings are equally spaced in the twiceAtanh measure and mapped back through halfTanh,
			// so ring i sits at fraction i/depth of that span.
			double d = MathUtil.halfTanh((double)i * MathUtil.twiceAtanh(ringWidth) / (double)depth);
			// The minimum gap shrinks as rings approach the rim: d = 0.5 gives atan2(0.1875, 0.5),
			// about 0.36 rad.
			double d1 = Math.atan2(0.25 * (1.0 - d * d), d);
			relaxAngles(bookNodes, d1);
			i++;
		} while(as == null);
	}

	// ad is a one-element array so the angle cursor is shared across recursion; each node advances
	// it by angleStep after its own subtree, which is why setRootNode divides 2π by
	// countDescendants.
	private void layoutSubtree(BookNode bookNode, double ad[])
	{
		Vector vector = new Vector();
		String as[] = BookNode.getStrings();
		Enumeration enumeration = bookNode.children.elements();
		do
		{
			if(!enumeration.hasMoreElements())
				break;
			vector.addElement((BookNode)enumeration.nextElement());
			if(as != null)
				break;
		} while(true);
		// The first child serves as the comparator for sorting its siblings.
		Sorter.quickSort(vector, 0, vector.size() - 1, (NodeComparator)vector.elementAt(0));
		Point2 point2 = new Point2();
		double d = MathUtil.halfTanh((double)(bookNode.depth + 1) * MathUtil.twiceAtanh(ringWidth) / (double)depth) * (double)zoom;
		int i = 0;
		do
		{
			if(i >= vector.size())
				return;
			BookNode booknode = (BookNode)vector.elementAt(i);
			double d1 = ad[0];
			// A parent is shifted into its leaves' span: three leaves with step 0.5 add 0.5 to the
			// cursor, the middle of 0, 0.5 and 1.0.
			if(!booknode.isLeaf())
				d1 += angleStep * 0.5 * (double)(booknode.countLeaves() - 1);
			point2.set(d * Math.cos(d1), d * Math.sin(d1));
			// Every node is reset to radius 0.25 and its depth's colour, discarding earlier moves.
			booknode.resetShape(point2, 0.25, styles[booknode.depth]);
			if(!booknode.isLeaf())
				layoutSubtree(booknode, ad);
			ad[0] += angleStep;
			i++;
		} while(as == null);
		
	}

	private boolean onDrag(AWTEvent awtevent, int i, int j)
	{
		double x = toModelX(i);
		double y = toModelY(j);
		// Only points inside the unit disk, with a 1E-6 tolerance, start or continue a drag.
		if(x * x + y * y - 1.0 < 1E-006)
		{
			pointerPoint.set(x, y);
			// Direct-draw mode makes the painter skip labels until release.
			MathUtil.useDirectDraw = true;
			dirty = true;
			dragging = true;
			updateIfDirty();
		}
		return true;
	}

	private boolean onHover(AWTEvent awtevent, int i, int j)
	{
		BookNode booknode = nodeAt(i, j);
		if(booknode != null)
			hoveredNode = booknode;
		return true;
	}

	private boolean onRelease(AWTEvent awtevent, int i, int j)
	{
		String as[] = BookNode.getStrings();
		// Leaves direct-draw mode so the repaint restores labels.
		MathUtil.useDirectDraw = false;
		do
		{
			// A release with no drag counts as a click and refocuses on the node under the
			// pointer.
			if(!dragging)
			{
				focusAt(i, j);
				if(as == null)
					break;
			}
			dragging = false;
			updateIfDirty();
			break;
		} while(true);
		return true;
	}

	// Copies the model subtree under obj into BookNodes titled by each child's toString, storing
	// the model objects as user objects.
	private void buildChildren(Object obj, BookNode booknode)
	{
		String as[] = BookNode.getStrings();
		booknode.setUserObjectValue(obj);
		int i = treeModel.getChildCount(obj);
		for(int j = 0; j < i; j++)
		{
			Object obj1 = treeModel.getChild(obj, j);
			BookNode booknode1 = new BookNode(obj1.toString(), booknode);
			booknode1.setUserObjectValue(obj1);
			buildChildren(obj1, booknode1);
			if(as != null)
				break;
		}

	}

	private BookNode nodeAt(int i, int j)
	{
		return rootNode.findAt(toModelX(i), toModelY(j));
	}

	public void refresh()
	{
		// Re-running setRootNode lays the tree out afresh, discarding moves from dragging and
		// focusing.
		setRootNode(rootNode);
		repaint();
	}

	private void focusAt(int i, int j)
	{
		// Clicks off every node are ignored.
		if(nodeAt(i, j) == null)
			return;
		double d = toModelX(i);
		double d1 = toModelY(j);
		// With the click as centre and the origin as pointer, updateIfDirty moves the clicked
		// point to the centre.
		centerPoint.set(d, d1);
		pointerPoint.set(0.0, 0.0);
		MathUtil.useDirectDraw = false;
		dirty = true;
		dragging = false;
		updateIfDirty();
		repaint();
	}

	@Override
	public Color getBackground()
	{
		return backgroundColor;
	}

	public void setRootNode(BookNode booknode)
	{
		// 48 combines AWTEvent.MOUSE_EVENT_MASK (16) and MOUSE_MOTION_EVENT_MASK (32).
		enableEvents(48L);
		String as[] = BookNode.getStrings();
		styles = new Color[20];
		styles[0] = Color.red;
		styles[1] = Color.yellow;
		styles[2] = Color.green;
		styles[3] = Color.orange;
		styles[4] = Color.yellow;
		styles[5] = Color.darkGray;
		styles[6] = Color.gray;
		styles[7] = Color.orange;
		styles[8] = Color.pink;
		styles[9] = Color.cyan;
		styles[10] = Color.cyan;
		styles[11] = Color.cyan;
		styles[12] = Color.cyan;
		styles[13] = Color.cyan;
		styles[14] = Color.cyan;
		dim = new Dimension(0, 0);
		centerPoint = new Point2();
		scratchPoint = new Point2();
		scratchPoint2 = new Point2();
		dirty = false;
		dragging = false;
		rootNode = booknode;
		depth = booknode.maxDepth();
		if(booknode != null)
		{
			booknode.resetShape(new Point2(0.0, 0.0), 0.25, styles[0]);
			if(!booknode.isLeaf())
			{
				leafCount = booknode.countDescendants();
				angleStep = 6.2831853071795862 / (double)leafCount;
				// For leafCount 5, d = 4π/5 ≈ 2.513 and ringWidth = √(7.317) − 2.513 ≈ 0.192;
				// larger counts push ringWidth toward 1.
				double d = 6.2831853071795862 / ((double)leafCount * 2D * 0.25);
				ringWidth = Math.sqrt(d * d + 1.0) - d;
				layoutSubtree(booknode, new double[] {
					-1.5707963267948966
				});
				layoutLevels();
			}
		}
		if(as != null)
			Settings.apply(new String[2]);
	}

	private double toModelX(int i)
	{
		// Pixels map to model units about the panel centre: width 400 gives scale 188, so x = 294
		// maps to (294 − 200)/188 = 0.5.
		return ((double)i - 0.5 * (double)dim.width) / scale;
	}

	private double toModelY(int i)
	{
		return ((double)i - 0.5 * (double)dim.height) / scale;
	}

	@Override
	public void paint(Graphics g)
	{
		Dimension dimension = getSize();
		do
		{
			if(rootNode == null)
				return;
			if(dimension.width != dim.width || dimension.height != dim.height)
			{
				dim = dimension;
				// Scale is recomputed only on a size change; 0.47 of the smaller side leaves a
				// margin around the unit circle.
				scale = 0.47D * (double)Math.min(dim.width, dim.height);
			}
			g.translate(dim.width / 2, dim.height / 2);
			Canvas canvas = new Canvas(g);
			canvas.setScale(scale);
			g.setColor(backgroundColor);
			g.fillRect(-dim.width / 2, -dim.height / 2, dim.width, dim.height);
			g.setColor(Color.black);
			// Outline of the unit disk that bounds the layout.
			canvas.drawCircle(0.0, 0.0, 1.0);
			rootNode.draw(canvas, nodePainter, this);
			break;
		} while(true);
	}

	public Canvas createCanvas()
	{
		// Uses the size and scale of the last paint, for drawing outside paint.
		Graphics g = getGraphics();
		g.translate(dim.width / 2, dim.height / 2);
		Canvas canvas = new Canvas(g);
		canvas.setScale(scale);
		return canvas;
	}

	@Override
	public void setBackground(Color color)
	{
		backgroundColor = color;
		updateIfDirty();
	}

	public TreeModel getTreeModel()
	{
		return treeModel;
	}

	public void setTreeModel(TreeModel treemodel)
	{
		if(treeModel != null)
			treeModel.removeTreeModelListener(this);
		treeModel = treemodel;
		treeModel.addTreeModelListener(this);
		Object obj = treeModel.getRoot();
		BookNode booknode = new BookNode(obj.toString(), null);
		buildChildren(obj, booknode);
		setRootNode(booknode);
	}

	public BookNode getSelectedNode()
	{
		return selectedNode;
	}

	public void selectNode(Object obj)
	{
		String as[] = BookNode.getStrings();
		if(selectedNode != null)
			selectedNode.setExpanded(false);
		Enumeration enumeration = rootNode.collectNodes(null).elements();
		do
		{
			if(!enumeration.hasMoreElements())
				return;
			BookNode booknode = (BookNode)enumeration.nextElement();
			// Only leaves whose user object is the identical reference match; the old selection
			// stays collapsed when nothing matches.
			if(booknode.isLeaf() && booknode.getUserObject() == obj)
			{
				selectedNode = booknode;
				selectedNode.setExpanded(true);
				return;
			}
			if(as != null)
				return;
		} while(true);
	}

	public void addPopupMenuListener(PopupMenuListener popupmenulistener)
	{
		// Listeners are held weakly, so one nothing else references can be collected.
		popupListeners.addElement(new WeakReference(popupmenulistener));
	}

	@Override
	public void treeNodesChanged(TreeModelEvent treemodelevent)
	{
		LogConfig.rootLogger.debug(strings[2] + treemodelevent);
		// The existing root is reused and its children rebuilt from the model root, so any model
		// change redoes the whole tree.
		rootNode.removeAllChildren();
		buildChildren(treeModel.getRoot(), rootNode);
		setRootNode(rootNode);
		updateIfDirty();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent treemodelevent)
	{
		LogConfig.rootLogger.debug(strings[6] + treemodelevent);
		try
		{
			rootNode.removeAllChildren();
			buildChildren(treeModel.getRoot(), rootNode);
			setRootNode(rootNode);
			updateIfDirty();
		}
		catch(Exception exception)
		{
			LogConfig.rootLogger.debug(exception, exception);
		}
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent treemodelevent)
	{
		rootNode.removeAllChildren();
		buildChildren(treeModel.getRoot(), rootNode);
		setRootNode(rootNode);
		updateIfDirty();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent treemodelevent)
	{
		// Re-lays out the current nodes without reading the model again.
		double ad[] = {
			-1.5707963267948966
		};
		layoutSubtree(rootNode, ad);
		layoutLevels();
	}

	// Moves the tree by the pending drag offset before repainting.
	public void updateIfDirty()
	{
		if(dirty)
		{
			// Order matters: the negated old centre is applied first, then the pointer, and the
			// pointer becomes the new centre for the next step.
			centerPoint.negate();
			rootNode.applyStyleToTree(centerPoint);
			rootNode.applyStyleToTree(pointerPoint);
			centerPoint.copyFrom(pointerPoint);
			dirty = false;
		}
		repaint();
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String s)
	{
		title = s;
	}

	public void validateState()
	{
		if(title != null);
	}

	public void releaseState()
	{
		if(title != null);
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent)
	{
		double d = toModelX(mouseevent.getX());
		double d1 = toModelY(mouseevent.getY());
		// Records the point as centre without moving the tree.
		if(d * d + d1 * d1 - 1.0 < 1E-006)
			centerPoint.set(d, d1);
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		String as[] = BookNode.getStrings();
		BookNode booknode = nodeAt(mouseevent.getX(), mouseevent.getY());
		if(mouseevent.isPopupTrigger())
		{
			// Set so the following drag, move and release events are ignored.
			popupShown = true;
			if(booknode != null && popupListeners != null)
			{
				PopupMenuEvent popupmenuevent = new PopupMenuEvent(booknode);
				int i = 0;
				do
				{
					if(i >= popupListeners.size())
						return;
					PopupMenuListener popupmenulistener = (PopupMenuListener)((WeakReference)popupListeners.elementAt(i)).get();
					if(popupmenulistener != null)
						popupmenulistener.popupMenuWillBecomeVisible(popupmenuevent);
					i++;
				} while(as == null);
			}
			return;
		}
		if(booknode != null)
		{
			// Old and new selections are redrawn at once through createCanvas rather than by a
			// full repaint.
			Canvas canvas = createCanvas();
			if(selectedNode != null)
			{
				selectedNode.setExpanded(false);
				selectedNode.drawNode(canvas, nodePainter, this);
			}
			booknode.setExpanded(true);
			selectedNode = booknode;
			selectedNode.drawNode(canvas, nodePainter, this);
		}
		double d = toModelX(mouseevent.getX());
		double d1 = toModelY(mouseevent.getY());
		if(d * d + d1 * d1 - 1.0 < 1E-006)
			centerPoint.set(d, d1);
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent)
	{
		String as[] = BookNode.getStrings();
		// The first release after a popup press only clears the flag.
		if(popupShown)
		{
			popupShown = false;
			return;
		}
		// Handles platforms whose popup trigger arrives on release.
		if(mouseevent.isPopupTrigger())
		{
			if(popupListeners != null)
			{
				BookNode booknode = nodeAt(mouseevent.getX(), mouseevent.getY());
				if(booknode == null)
					return;
				PopupMenuEvent popupmenuevent = new PopupMenuEvent(booknode);
				int i = 0;
				do
				{
					if(i >= popupListeners.size())
						return;
					PopupMenuListener popupmenulistener = (PopupMenuListener)((WeakReference)popupListeners.elementAt(i)).get();
					if(popupmenulistener != null)
						popupmenulistener.popupMenuWillBecomeVisible(popupmenuevent);
					i++;
				} while(as == null);
			}
			return;
		}
		onRelease(mouseevent, mouseevent.getX(), mouseevent.getY());
		double d = toModelX(mouseevent.getX());
		double d1 = toModelY(mouseevent.getY());
		if(d * d + d1 * d1 - 1.0 < 1E-006)
			centerPoint.set(d, d1);
	}

	@Override
	public void mouseEntered(MouseEvent mouseevent)
	{
		// Entering or leaving the panel clears a pending popup state.
		popupShown = false;
	}

	@Override
	public void mouseExited(MouseEvent mouseevent)
	{
		popupShown = false;
	}

	@Override
	public void mouseDragged(MouseEvent mouseevent)
	{
		if(popupShown)
			return;
		if(!mouseevent.isPopupTrigger())
			onDrag(mouseevent, mouseevent.getX(), mouseevent.getY());
	}

	@Override
	public void mouseMoved(MouseEvent mouseevent)
	{
		if(popupShown)
			return;
		if(!mouseevent.isPopupTrigger())
			onHover(mouseevent, mouseevent.getX(), mouseevent.getY());
	}

	// Decodes the encoded string table: two blocks of length-prefixed chunks, each block with its own salt.
	static 
	{
		String as[] = new String[9];
		int count = 0;
		String s = "";
		int length = s.length();
		int chunkLength = 4;
		int pos = -1;
		int salt = 34;
		boolean lastBlock = false;
		do
		{
			pos++;
			// Each chunk is XORed like the font name: salt combined with a key cycling by index
			// mod 7.
			char ac[] = s.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				int key;
				switch(k % 7)
				{
				case 0:
					key = 10;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 97;
					break;
				case 4:
					key = 85;
					break;
				case 5:
					key = 83;
					break;
				default:
					key = 43;
					break;
				}
				ac[k] = (char)(ac[k] ^ (salt ^ key));
				k++;
			} while(k < ac.length);
			as[count++] = new String(ac).intern();
			// The character after a chunk gives the next chunk's length; when the text runs out,
			// the second block starts with length 7 and salt 40, and the loop ends after it.
			if((pos += chunkLength) < length)
			{
				chunkLength = s.charAt(pos);
				continue;
			}
			if(lastBlock)
				break;
			s = "";
			length = s.length();
			chunkLength = 7;
			pos = -1;
			salt = 40;
			lastBlock = true;
		} while(true);
		strings = as;
	}
}
