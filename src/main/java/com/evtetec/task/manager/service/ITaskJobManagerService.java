package com.evtetec.task.manager.service;

import com.evtetec.task.api.model.JobBean;

import java.util.List;
import java.util.Map;

/**
 * 任务管理与执行计划对应管理类
 */
public interface ITaskJobManagerService {
    /**
     * 获取任务列表
     */
    List<Map<String, Object>> getTaskJobList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap);

    /**
     * 删除任务
     */
    boolean deleteTaskJob(String[] jobkeys);

    /**
     * 根据主键查询任务详情
     */
    Map<String, Object> getTaskJobById(String id);

    /**
     * 获取任务执行计划列表
     */
    List<Map<String, Object>> getTaskJobRunList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap);

    /**
     * 获取任务执行记录列表
     */
    List<Map<String, Object>> getTaskJobRunRecordList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap);

    /**
     * 根据ID获取任务执行记录
     */
    Map<String, Object> getTaskJobRunRecordById(String id);

    /**
     * 批量删除任务执行记录
     */
    boolean deleteTaskJobRunRecord(List<List<String>> listIds);

    /**
     * 插入新任务
     */
    boolean saveTaskJob(JobBean jobBean);

    /**
     * 验证任务名称是否重复
     */
    boolean checkJobName(String jobName);

    /**
     * 删除任务相关表数据
     */
    boolean delTaskJob(JobBean... jobBeans);

    /**
     * 根据ID删除任务与执行计划的关联
     */
    boolean delTaskTriggerJob(String id);

    /**
     * 根据jobName和jobGroup 从quartz表获取实体
     */
    JobBean getJobBean(String jobName, String jobGroup);
}
