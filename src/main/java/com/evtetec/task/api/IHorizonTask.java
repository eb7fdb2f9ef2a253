/*
 * Operations for defining, scheduling and controlling jobs and their triggers by name and group;
 * HorizonTaskFactory returns QuartzHorizonTask as the implementation.
 */
package com.evtetec.task.api;

import com.evtetec.task.api.model.JobBean;
import com.evtetec.task.api.model.TriggerBean;

import java.util.List;

import org.quartz.Trigger;

/**
 * 任务调度接口
 */
public interface IHorizonTask {

	public String getSchedulerName();

	public boolean scheduleJob(JobBean jobBean);

	/**
	 * Adds one more trigger to a job that is already stored.
	 */
	public boolean scheduleJob(TriggerBean triggerBean, String jobName, String jobGroup);

	public boolean deleteJob(String jobName, String jobGroup);

	public boolean unscheduleJob(String triggerName, String triggerGroup);

	public boolean pauseTrigger(String triggerName, String triggerGroup);

	public boolean resumeTrigger(String triggerName, String triggerGroup);

	public JobBean getJob(String jobName, String jobGroup);

	public List<Trigger> getTriggersOfJob(String jobName, String jobGroup);
}
