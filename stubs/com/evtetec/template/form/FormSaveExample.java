package com.evtetec.template.form;

import com.evtetec.db.Access;
import com.evtetec.widgetapp.service.impl.WidgetFormSaveEventServiceImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stand-in for the form engine, which is not part of this project: an example of its part when the
 * widget form is saved, and no more. It calls the form's save event with the form's parameters, then
 * runs the statements the event left in dataMap, one transaction per database identifier. It saves
 * none of the form's own data. Answers true when the event allowed the save and every statement ran.
 */
@Controller
public class FormSaveExample {

	@ResponseBody
	@RequestMapping("/horizon/form/save.wf")
	public String save(HttpServletRequest request) {
		Map<String, Map<String, List<Object>>> dataMap = new LinkedHashMap<String, Map<String, List<Object>>>();
		boolean done = new WidgetFormSaveEventServiceImpl().querySaveFormEvent(dataMap, request.getParameterMap());
		for (Map.Entry<String, Map<String, List<Object>>> entry : dataMap.entrySet()) {
			done = done && Access.executeMultiUpdate(entry.getValue(), entry.getKey());
		}
		return String.valueOf(done);
	}
}
