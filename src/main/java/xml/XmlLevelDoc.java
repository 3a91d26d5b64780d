package xml;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;

import com.lorderen.amtalee.block.Direction;
import com.lorderen.amtalee.sprite.Bridge;
import com.lorderen.amtalee.util.Config;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Static holder of the current level, read from res/raw/levelNN.xml. Every getter reads the
 * current level and gives an empty array where the level has none of those elements.
 */
public class XmlLevelDoc {
	private static Element level;

	/**
	 * Loads the level that Config gives for play position level - 1. Returns false, keeping the
	 * current level, when there is no such level or it cannot be read.
	 */
	public static boolean initLevel(Context context, int level) {
		Resources resources = context.getResources();
		String name = String.format("level%02d", Config.getLevelNo(level - 1));
		int id = resources.getIdentifier(name, "raw", context.getPackageName());
		if (id == 0) {
			return false;
		}
		try {
			InputStream in = resources.openRawResource(id);
			try {
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				XmlLevelDoc.level = document.getDocumentElement();
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Element[] elements(Element parent, String name) {
		if (parent == null) {
			return new Element[0];
		}
		NodeList nodes = parent.getElementsByTagName(name);
		Element[] result = new Element[nodes.getLength()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (Element) nodes.item(i);
		}
		return result;
	}

	private static PointF[] points(Element parent, String child) {
		Element[] items = elements(parent, child);
		PointF[] result = new PointF[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = new PointF(Float.parseFloat(items[i].getAttribute("x")),
					Float.parseFloat(items[i].getAttribute("y")));
		}
		return result;
	}

	/** The x, y of every child element inside every parent element. */
	public static PointF[] getPositions(String parent, String child) {
		ArrayList<PointF> result = new ArrayList<PointF>();
		for (PointF[] group : getTPositions(parent, child)) {
			result.addAll(Arrays.asList(group));
		}
		return result.toArray(new PointF[result.size()]);
	}

	/** The positions inside each parent element, one row per parent (a split: teleport, then targets). */
	public static PointF[][] getTPositions(String parent, String child) {
		Element[] parents = elements(level, parent);
		PointF[][] result = new PointF[parents.length][];
		for (int i = 0; i < parents.length; i++) {
			result[i] = points(parents[i], child);
		}
		return result;
	}

	private static String[] attributes(String element, String attribute) {
		Element[] items = elements(level, element);
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			result[i] = items[i].getAttribute(attribute);
		}
		return result;
	}

	public static Bridge.TriggerType[] getTypes(String element, String attribute) {
		String[] values = attributes(element, attribute);
		Bridge.TriggerType[] result = new Bridge.TriggerType[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Bridge.TriggerType.valueOf(values[i]);
		}
		return result;
	}

	/** One row per button: its action on each hatch. */
	public static Bridge.TriggerAction[][] getActions(String element, String child, String attribute) {
		Element[] items = elements(level, element);
		Bridge.TriggerAction[][] result = new Bridge.TriggerAction[items.length][];
		for (int i = 0; i < items.length; i++) {
			Element[] actions = elements(items[i], child);
			result[i] = new Bridge.TriggerAction[actions.length];
			for (int j = 0; j < actions.length; j++) {
				result[i][j] = Bridge.TriggerAction.valueOf(actions[j].getAttribute(attribute));
			}
		}
		return result;
	}

	/** True where the hatch is up and carries the block. */
	public static boolean[] getStates(String element, String attribute) {
		String[] values = attributes(element, attribute);
		boolean[] result = new boolean[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Boolean.parseBoolean(values[i]);
		}
		return result;
	}

	public static Direction[] getDirections(String element, String attribute) {
		String[] values = attributes(element, attribute);
		Direction[] result = new Direction[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Direction.valueOf(values[i]);
		}
		return result;
	}

	/** Per trap cell, the letters U, L, D, R of its sides that border no floor. */
	public static String[] getTrapEdge(String parent, String child) {
		ArrayList<String> result = new ArrayList<String>();
		for (Element trap : elements(level, parent)) {
			for (Element cell : elements(trap, child)) {
				result.add(cell.getAttribute("edge"));
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/** The {x1, y1, x2, y2} segments of the floor's outer border, counter-clockwise. */
	public static float[][] getEdgeItems(String element) {
		Element[] items = elements(level, element);
		float[][] result = new float[items.length][];
		for (int i = 0; i < items.length; i++) {
			result[i] = new float[] { Float.parseFloat(items[i].getAttribute("x1")),
					Float.parseFloat(items[i].getAttribute("y1")),
					Float.parseFloat(items[i].getAttribute("x2")),
					Float.parseFloat(items[i].getAttribute("y2")) };
		}
		return result;
	}
}
