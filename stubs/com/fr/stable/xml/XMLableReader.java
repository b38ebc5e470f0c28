/*
 * Stand-in for the base library's XML reader: walks a parsed document and hands each element's
 * attributes, then each of its child elements, to the XMLable that reads it.
 */
package com.fr.stable.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLableReader {
    private Element element;
    private boolean attr;

    private XMLableReader(Element element) {
        this.element = element;
    }

    public static XMLableReader createXMLableReader(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return new XMLableReader(factory.newDocumentBuilder().parse(in).getDocumentElement());
    }

    /**
     * Reads the current element into the given object and returns it.
     */
    public XMLable readXMLObject(XMLable xmlable) {
        Element self = this.element;
        boolean oldAttr = this.attr;
        this.attr = true;
        xmlable.readXML(this);
        this.attr = false;
        NodeList children = self.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                this.element = (Element) child;
                this.attr = false;
                xmlable.readXML(this);
            }
        }
        this.element = self;
        this.attr = oldAttr;
        return xmlable;
    }

    public boolean isAttr() {
        return attr;
    }

    public boolean isChildNode() {
        return !attr;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttrAsString(String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    public long getAttrAsLong(String name, long defaultValue) {
        String value = getAttrAsString(name, null);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String value = getAttrAsString(name, null);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String value = getAttrAsString(name, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getElementValue() {
        return element.getTextContent();
    }
}
