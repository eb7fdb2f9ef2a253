package com.evtetec.log.api;

import com.evtetec.log.entity.BackupInfo;

public class OperatorLogFactory {

	public static OperatorLogFactory getInstance() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean autoBackDeleteOperatorLog(BackupInfo info) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean autoBackDeleteLoginLog(BackupInfo info) {
		throw new UnsupportedOperationException("not written yet");
	}
}
