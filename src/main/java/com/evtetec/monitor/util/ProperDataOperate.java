/*
 * Spring calls setServletContext when it creates this component, and that stores the web root in a
 * static field so static callers can build file paths from it. Until then, getWebRootRealPath
 * returns null.
 */
package com.evtetec.monitor.util;

import java.io.File;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.stereotype.Component;
import org.springframework.web.context.ServletContextAware;
import org.w3c.dom.NodeList;

/**
 * 流程监控的数据：web应用的根目录（取自web应用的ServletContext），XML数据文件中元素的文本。
 */
@Component
public class ProperDataOperate implements ServletContextAware {

	private static String webRootRealPath;

	@Override
	public void setServletContext(ServletContext servletContext) {
		// File.getPath normalizes the path and drops a trailing separator, so exactly one "/"
		// follows.
		webRootRealPath = new File(servletContext.getRealPath("/")).getPath() + "/";
	}

	/**
	 * web应用的根目录，以 "/" 结尾
	 */
	public static String getWebRootRealPath() {
		return webRootRealPath;
	}

	/**
	 * XML文件中第一个名为 name 的元素的文本（去掉两边空白），没有该元素时为 null
	 */
	public static String readDataFromXmlFile(String path, String name) {
		try {
			// Parses the whole file into a DOM on each call. The element list is in document
			// order, and getTextContent joins the text of all descendants.
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getElementsByTagName(name);
			return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
		} catch (Exception e) {
			// A missing file or malformed XML comes out as IllegalStateException carrying the
			// path.
			throw new IllegalStateException(path + " can not be read", e);
		}
	}
}
