package com.evtetec.util.tree;

public class Tree {

	public Node getNode(String id) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Node getRootNode() {
		throw new UnsupportedOperationException("not written yet");
	}
}
