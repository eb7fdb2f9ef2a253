package com.evtetec.workflow.manager.service;

import java.util.List;
import java.util.Map;

import org.springframework.ui.Model;

/**
 * 工作分配服务接口
 */
public interface IHandWorkService {

	/**
	 * 获取所有可分配的流程列表
	 */
	public List<Map<String, Object>> getFlowList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取用户拥有的可分配流程列表
	 */
	public List<Map<String, Object>> getWorkList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取用户拥有的可分配流程列表
	 */
	public List<Map<String, Object>> getHandList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取工作移交的待接收信息列表
	 */
	public List<Map<String, Object>> getReceiveList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取工作移交的历史信息列表
	 */
	public List<Map<String, Object>> getHistoryList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取工作移交的已拒绝信息列表
	 */
	public List<Map<String, Object>> getRefuseList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取所有的分配情况列表
	 */
	public List<Map<String, Object>> getManageList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取所有的已接收列表
	 */
	public List<Map<String, Object>> getHadReceivedList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 工作移交/流程分配<br>
	 * 根据输入数据处理具体的移交/分配的登陆
	 */
	public void handWork(Model model, Map<String, Object> paramMap) ;

	/**
	 * 流程分配<br>
	 * 根据输入数据处理具体的移交/分配的登陆
	 */
	public String handFlowWork(Model model, Map<String, Object> paramMap) ;

	/**
	 * 接收工作
	 */
	public String receiveWork(Model model, Map<String, Object> paramMap) ;

	/**
	 * 接收
	 */
	public void updateHandWorkStatus(Model model, Map<String, Object> paramMap) ;

	/**
	 * 取消工作移交
	 */
	public void cancelHandWork(Model model, Map<String, Object> paramMap) ;
}
