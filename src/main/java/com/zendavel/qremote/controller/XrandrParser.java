/*
 * Turns an XML reply into an Xrandr object. parse builds a fresh Xrandr and walks the direct
 * children of a root element named "root". Overscan text is stored directly, current and prefer
 * elements go to processOthers, and the modes element goes to processModes. Both helpers write
 * into the shared xrandr field, so they only work after parse has set it. Anything missing or
 * unexpected leaves the defaults from Xrandr's no-argument constructor in place, so callers always
 * get a non-null result.
 */
package com.zendavel.qremote.controller;

import com.zendavel.qremote.common.CommonFunctions;
import com.zendavel.qremote.controller.Xrandr.Output;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XrandrParser extends CommonFunctions
{
	/**
	 * Replaced on every parse call; the two process methods fill it in place through its getters.
	 */
	private Xrandr xrandr;

	public static final String TAG_OVERSCAN = "overscan";
	public static final String TAG_CURRENT = "current";
	public static final String TAG_PREFER = "prefer";
	public static final String TAG_MODES = "modes";
	public static final String TAG_OUTPUT = "output";
	public static final String TAG_MODE = "mode";
	public static final String TAG_RATE = "rate";

	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_VALUE = "value";

	public XrandrParser(String qts_xml)
	{
		super(qts_xml);
	}

	public Xrandr parse()
	{
		xrandr = new Xrandr();
		Document doc = getDoc();
		if (doc != null && doc.hasChildNodes()) {
			Node rootNode = doc.getFirstChild();
			// If the document's first child is not named "root", the empty default Xrandr is
			// returned.
			if (rootNode.getNodeName().equals("root") == false) {
				return xrandr;
			}
			// Only direct children of root are scanned. If a tag repeats, the later element
			// overwrites what the earlier one set.
			for (Node temp = rootNode.getFirstChild(); temp != null; temp = temp.getNextSibling()) {
				// get current, prefer output and modes
				if (temp.getNodeName().equals(TAG_OVERSCAN)) {
					xrandr.setOverscan(temp.getTextContent());
				} else if (temp.getNodeName().equals(TAG_CURRENT) || temp.getNodeName().equals(TAG_PREFER)) {
					if (temp.hasChildNodes()) {
						processOthers(temp);
					}
				} else if (temp.getNodeName().equals(TAG_MODES)) {
					if (temp.hasChildNodes()) {
						processModes(temp);
					}
				}
			}
		}
		return xrandr;
	}

	private void processModes(Node temp)
	{
		if (temp == null)
			return;

		if (temp.hasChildNodes() == false)
			return;

		Node output_temp = temp.getFirstChild();

		if (output_temp == null || output_temp.getNodeName() == null)
			return;

		// find the first output that is not an LVDS panel
		boolean output_found = false;
		// Stops at the first output element whose name attribute does not start with "LVDS". For
		// example, with outputs LVDS1 then HDMI1, HDMI1 is chosen. If none qualifies, output_found
		// stays false and modes is left untouched.
		do {
			if (output_temp.getNodeName().equals(TAG_OUTPUT)) {
				if (getAttributeFromNode(output_temp, ATTRIBUTE_NAME).startsWith("LVDS") == false) {
					output_found = true;
					break;
				}

			}
			output_temp = output_temp.getNextSibling();

		} while (output_temp != null && output_temp.getNodeName() != null);


		if (output_found) {
			Output modes = xrandr.getModes();
			if (modes != null) {
				List<Output.Mode> modeList = new ArrayList<Output.Mode>();
				modes.setName(getAttributeFromNode(output_temp, ATTRIBUTE_NAME));

				// A Mode is built on each pass but added only for mode children. Its value comes
				// from the value attribute and its rates from the text of its rate children, in
				// document order.
				for (Node mode_temp = output_temp.getFirstChild(); mode_temp != null; mode_temp = mode_temp.getNextSibling()) {
					Output.Mode mode = new Output.Mode();
					if (mode_temp.getNodeName().equals(TAG_MODE)) {
						mode.setValue(getAttributeFromNode(mode_temp, ATTRIBUTE_VALUE));

						List<String> rateList = new ArrayList<String>();
						for (Node rate_temp = mode_temp.getFirstChild(); rate_temp != null; rate_temp = rate_temp.getNextSibling()) {
							if (rate_temp.getNodeName().equals(TAG_RATE)) {
								rateList.add(rate_temp.getTextContent());
							}
						}
						mode.setRate(rateList.toArray(new String[rateList.size()]));
						modeList.add(mode);
					}
				}
				// Replaces the whole mode array, so a chosen output with no mode children ends up
				// with an empty array.
				modes.setMode(modeList.toArray(new Output.Mode[modeList.size()]));
			}
		}
	}

	private void processOthers(Node temp)
	{
		if (temp == null)
			return;

		if (temp.hasChildNodes() == false)
			return;

		Node output_temp = temp.getFirstChild();

		if (output_temp == null || output_temp.getNodeName() == null)
			return;

		DebugLog.log("temp.getNodeName() = " + output_temp.getNodeName());
		boolean output_found = false;
		// Unlike processModes, the first output element is taken whatever its name.
		do {
			if (output_temp.getNodeName().equals(TAG_OUTPUT)) {
				output_found = true;
				break;
			}
			output_temp = output_temp.getNextSibling();

		} while (output_temp != null && output_temp.getNodeName() != null);


		if (output_found) {
			Output targetOutput = null;
			boolean break_flag = false;
			// The target is picked from the parent's tag name; any other tag returns without
			// change.
			if (temp.getNodeName().equals(TAG_CURRENT)) {
				targetOutput = xrandr.getCurrent();
			} else if (temp.getNodeName().equals(TAG_PREFER)) {
				targetOutput = xrandr.getPrefer();
			} else {
				break_flag = true;
			}

			if (break_flag) {
				return;
			}

			if (targetOutput != null) {
				targetOutput.setName(getAttributeFromNode(output_temp, ATTRIBUTE_NAME));

				Node targetNode = output_temp.getFirstChild();
				Output.Mode targetMode = new Output.Mode();
				// Here the mode value is the mode child's text, not an attribute as under modes.
				// The single Mode is stored only once a rate child is seen. A later mode child
				// still updates it through the same reference, and a later rate replaces the
				// earlier one, so at most one rate is kept. Without any rate child the output
				// keeps its previous mode array.
				while (targetNode != null) {
					if (targetNode.getNodeName().equals(TAG_MODE)) {
						targetMode.setValue(targetNode.getTextContent());
					} else if (targetNode.getNodeName().equals(TAG_RATE)) {
						targetMode.setRate(new String[] {targetNode.getTextContent()});
						targetOutput.setMode(new Output.Mode[] {targetMode});
					}
					targetNode = targetNode.getNextSibling();
				}
			}
		}
	}
}
