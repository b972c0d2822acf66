/*
 * Parses a small XML document with DOM and flattens the root's direct child elements into a
 * name-to-text map; for example, a version element with the text 2 becomes the entry version →
 * "2".
 */
package com.obbetia.irredkey.update;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 解析版本文件，例如：
 * <pre>
 * &lt;update&gt;
 *     &lt;version&gt;2&lt;/version&gt;
 *     &lt;name&gt;redkey.apk&lt;/name&gt;
 *     &lt;url&gt;http://.../redkey.apk&lt;/url&gt;
 *     &lt;info&gt;第一行#第二行&lt;/info&gt;
 * &lt;/update&gt;
 * </pre>
 */
public class ParseXmlService {

	/**
	 * 根元素的每个子元素：元素名 → 文本
	 *
	 * @param inStream 版本文件，为 null 或格式错误时抛出异常
	 */
	public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inStream);
		Element root = document.getDocumentElement();
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Only element children count, so whitespace text and comments between them are
			// skipped, and a nested element contributes all of its inner text joined together.
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				// A repeated element name keeps the last element's text, and trim removes the
				// indentation around each value.
				hashMap.put(childNode.getNodeName(), childNode.getTextContent().trim());
			}
		}
		return hashMap;
	}
}
