package com.zendavel.qremote.common;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an XML reply of the NAS into a DOM document. A reply that is not well-formed XML gives a
 * null document; the getters then answer "".
 */
public class CommonFunctions {
	private Document doc = null;

	public CommonFunctions(String xml) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
		} catch (Exception e) {
			doc = null;
		}
	}

	public Document getDoc() {
		return doc;
	}

	public String getAttributeFromNode(Node node, String name) {
		NamedNodeMap attributes = node.getAttributes();
		Node attribute = attributes == null ? null : attributes.getNamedItem(name);
		return attribute == null ? "" : attribute.getNodeValue();
	}

	/** The text of the first element with this tag name, or "" when there is none. */
	public String getTagValue(String tag) {
		if (doc == null)
			return "";
		NodeList nodes = doc.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}
}
