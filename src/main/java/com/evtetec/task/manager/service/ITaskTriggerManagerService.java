/*
 * Declares the execution-plan (trigger) operations: paged listing driven by back, view and search
 * maps, lookup by job name, group and database identifier, saving from a map, batch deletion by ID
 * lists, lookup by ID, array retrieval and a name check.
 */
package com.evtetec.task.manager.service;

import com.evtetec.task.api.model.TriggerBean;

import java.util.List;
import java.util.Map;

/**
 * 执行计划管理
 */
public interface ITaskTriggerManagerService {

    List<Map<String, Object>> getTaskTriggerList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap);

    List<Map<String, Object>> getTriggerList(String jobName, String jobGroup, String dbIdentifier);

    boolean saveTaskTrigger(Map<String, Object> map);

    boolean deleteTaskTrigger(List<List<String>> listIds);

    Map<String, Object> getTaskTriggerById(String id);

    TriggerBean[] getAllTriggers();

    TriggerBean[] getAllTriggers(String dbIdentifier);

    /**
     * Each string is one trigger's ID.
     */
    TriggerBean[] getTriggers(String[] triggerIds);

    boolean checkTriggerName(String triggerName);
}
