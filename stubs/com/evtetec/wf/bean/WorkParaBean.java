package com.evtetec.wf.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the workflow engine's action parameters.
 */
public class WorkParaBean {

	private String userId;
	private String userName;
	private String deptName;
	private String workId;
	private String trackId;
	private String urlApp;
	private String flowIdentifier;
	private String dataIdentifier;
	private String submitflag;
	private String actionClass;
	private String funname;
	private String actionname;
	private String sxComment;
	private String comment;
	private String selectSubFlowid;
	private String outerConfig;
	private String rejectOtherBranch;
	private String bussinessClass;
	private String nextNodeId;
	private String title;
	private Map<String, String> selectAuthorMap;
	private Map<String, Object> otherPara;
	private Map<String, String> msgSendFlagMap = new HashMap<String, String>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getUrlApp() {
		return urlApp;
	}

	public void setUrlApp(String urlApp) {
		this.urlApp = urlApp;
	}

	public String getFlowIdentifier() {
		return flowIdentifier;
	}

	public void setFlowIdentifier(String flowIdentifier) {
		this.flowIdentifier = flowIdentifier;
	}

	public String getDataIdentifier() {
		return dataIdentifier;
	}

	public void setDataIdentifier(String dataIdentifier) {
		this.dataIdentifier = dataIdentifier;
	}

	public String getSubmitflag() {
		return submitflag;
	}

	public void setSubmitflag(String submitflag) {
		this.submitflag = submitflag;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public String getFunname() {
		return funname;
	}

	public void setFunname(String funname) {
		this.funname = funname;
	}

	public String getActionname() {
		return actionname;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public String getSxComment() {
		return sxComment;
	}

	public void setSxComment(String sxComment) {
		this.sxComment = sxComment;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSelectSubFlowid() {
		return selectSubFlowid;
	}

	public void setSelectSubFlowid(String selectSubFlowid) {
		this.selectSubFlowid = selectSubFlowid;
	}

	public String getOuterConfig() {
		return outerConfig;
	}

	public void setOuterConfig(String outerConfig) {
		this.outerConfig = outerConfig;
	}

	public String getRejectOtherBranch() {
		return rejectOtherBranch;
	}

	public void setRejectOtherBranch(String rejectOtherBranch) {
		this.rejectOtherBranch = rejectOtherBranch;
	}

	public String getBussinessClass() {
		return bussinessClass;
	}

	public void setBussinessClass(String bussinessClass) {
		this.bussinessClass = bussinessClass;
	}

	public String getNextNodeId() {
		return nextNodeId;
	}

	public void setNextNodeId(String nextNodeId) {
		this.nextNodeId = nextNodeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getSelectAuthorMap() {
		return selectAuthorMap;
	}

	public void setSelectAuthorMap(Map<String, String> selectAuthorMap) {
		this.selectAuthorMap = selectAuthorMap;
	}

	public Map<String, Object> getOtherPara() {
		return otherPara;
	}

	public void setOtherPara(Map<String, Object> otherPara) {
		this.otherPara = otherPara;
	}

	public void putMsgSendFlagMap(String key, String flag) {
		msgSendFlagMap.put(key, flag);
	}
}
