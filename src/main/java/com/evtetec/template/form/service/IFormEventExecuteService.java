/*
 * Callbacks for form events, each answering true or false; querySaveFormEvent receives the pending
 * statements keyed by database identifier, then by SQL text, with their parameters.
 */
package com.evtetec.template.form.service;

import com.evtetec.template.form.entity.Form;
import com.evtetec.template.form.entity.FormField;

import java.util.List;
import java.util.Map;

/**
 * 表单事件：表单引擎在打开、提交、保存表单及替换默认值时调用
 */
public interface IFormEventExecuteService {

	public boolean queryOpenFormEvent(Form form);

	public boolean onSubmitFormEvent(Map<String, String[]> paraMap);

	/**
	 * 保存之前：dataMap 为各数据库标识下待执行的 SQL 及其参数
	 */
	public boolean querySaveFormEvent(Map<String, Map<String, List<Object>>> dataMap, Map<String, String[]> paraMap);

	public boolean defaultValueReplaceFormEvent(List<FormField> formFields);
}
