package com.evtetec.util.tree.memory;

import com.evtetec.util.tree.Tree;

public class MemoryTree {

	public static MemoryTree getInstance() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Tree getMenuTree() {
		throw new UnsupportedOperationException("not written yet");
	}
}
