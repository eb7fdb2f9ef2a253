/*
 * Pairs a root node with an ID lookup map; both are stored as passed, so later changes by their
 * owner show through.
 */
package com.evtetec.util.tree;

import java.util.Map;

/**
 * 树：根节点，及按ID查找的节点
 */
public class Tree {

	private final Node rootNode;
	private final Map<String, ? extends Node> nodes;

	public Tree(Node rootNode, Map<String, ? extends Node> nodes) {
		this.rootNode = rootNode;
		this.nodes = nodes;
	}

	public Node getNode(String id) {
		return nodes.get(id);
	}

	public Node getRootNode() {
		return rootNode;
	}
}
