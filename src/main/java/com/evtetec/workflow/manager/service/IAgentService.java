package com.evtetec.workflow.manager.service;

import java.util.List;
import java.util.Map;

import org.springframework.ui.Model;

/**
 * 代办设置服务接口
 * 
 */
public interface IAgentService {

	/**
	 * 获取所有流程列表
	 * 
	 * @param model
	 * @param paramMap
	 * @param searchMap
	 * @return
	 */
	List<Map<String, Object>> getAgentList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) ;

	/**
	 * 代办设置画面初始化数据获取
	 * 
	 * @param model
	 * @param searchMap
	 */
	void getAgentSet(Model model, Map<String, Object> searchMap) ;

	/**
	 * 代办人设置
	 * 
	 * @param paramMap
	 */
	String agentUserSet(Map<String, String> paramMap) ;

	/**
	 * 获取所有被代办人信息
	 * 
	 * @param model
	 * @param paramMap
	 * @param searchMap
	 * @return
	 */
	List<Map<String, Object>> getAgentReceiveList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取所有流程列表
	 * 
	 * @param model
	 * @param paramMap
	 * @param searchMap
	 * @return
	 */
	List<Map<String, Object>> getAgentManageList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取所有历史代办列表信息
	 * 
	 * @param model
	 * @param paramMap
	 * @param searchMap
	 * @return
	 */
	List<Map<String, Object>> getAgentHistoryList(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) ;

	/**
	 * 根据ID获取代办设置信息
	 * 
	 * @param id
	 * @param dbIdentifier
	 * @return
	 */
	Map<String, Object> getAgentSetById(String id, String dbIdentifier) ;

	/**
	 * 获取代办处理信息
	 * 
	 * @param model
	 * @param paramMap
	 * @param searchMap
	 * @return
	 */
	List<Map<String, Object>> getAgentDealInfo(Model model, Map<String, String> paramMap,
			Map<String, Object> searchMap) ;
}
