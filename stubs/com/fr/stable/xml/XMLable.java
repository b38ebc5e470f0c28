/*
 * Stand-in for the base library's XML persistence contract: readXML is called once for the
 * element's attributes (isAttr) and once for each child element (isChildNode).
 */
package com.fr.stable.xml;

public interface XMLable extends Cloneable {
    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);
}
