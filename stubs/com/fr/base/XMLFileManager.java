/*
 * Stand-in for the base library's env resource: a settings object kept as one XML file in
 * <env>/resources/.
 */
package com.fr.base;

import com.fr.stable.xml.XMLable;

public interface XMLFileManager extends XMLable {
    String fileName();
}
