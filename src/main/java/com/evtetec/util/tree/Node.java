/*
 * Tree node whose only state is a mutable, untyped list of children.
 */
package com.evtetec.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点
 */
public class Node {

	private final List children = new ArrayList();

	/**
	 * 下级节点
	 */
	public List getChildren() {
		return children;
	}
}
