package com.evtetec.workflow.manager.service;

import com.evtetec.wf.entity.db.DBTodo;

import java.util.List;
import java.util.Map;

import org.springframework.ui.Model;

/**
 * 待办设置服务接口
 * 
 */
public interface ITodoService {

	/**
	 * 获取所有流程列表
	 * 
	 * @param searchMap
	 * @return
	 */
	public List<DBTodo> getTodoList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 待阅列表
	 */
	public List<DBTodo> getToReadList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 已办列表
	 */
	public List<DBTodo> getHadDoneList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 已阅列表
	 */
	public List<DBTodo> getHadReadList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取tenant下拟稿信息
	 * 
	 * @param searchMap
	 * @return
	 */
	public List<Map<String, Object>> getUndoList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取用户发起的所审批流程
	 * 
	 * @param searchMap
	 * @return
	 */
	public List<Map<String, Object>> getStartList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 获取所有被代办人信息
	 * 
	 * @param searchMap
	 * @return
	 */
	List<DBTodo> getTodoClaimList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 待阅列表
	 */
	public List<DBTodo> allowReadList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

	/**
	 * 已发列表
	 */
	public List<Map<String, Object>> getHadStartedList(Model model, Map<String, Object> viewMap,
			Map<String, Object> searchMap) ;

}
