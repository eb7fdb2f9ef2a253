package com.evtetec.util.tree;

import java.util.List;

public class Node {

	public List getChildren() {
		throw new UnsupportedOperationException("not written yet");
	}
}
