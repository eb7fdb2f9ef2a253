/*
 * Carries a job definition to and from QuartzHorizonTask. scheduleJob reads the name, group,
 * class, description, durability, four job-data values and triggers; getJob fills back only part
 * of them.
 */
package com.evtetec.task.api.model;

/**
 * 任务（job）定义
 */
public class JobBean {

	/**
	 * id and name are not read by QuartzHorizonTask.
	 */
	private String id;
	private String name;
	private String jobName;
	private String jobGroup;
	/**
	 * Fully qualified name of a Job implementation, loaded with Class.forName when the job is
	 * scheduled.
	 */
	private String jobClass;
	/**
	 * Parsed at run time by AbstractEntityTaskAdapter into name=value pairs, separated by
	 * semicolons or line breaks.
	 */
	private String jobPara;
	private String description;
	/**
	 * Only "1" makes the job durable; any other value, null included, does not.
	 */
	private String storeDurably;
	/**
	 * Only "1" makes AbstractEntityTaskAdapter write a run record.
	 */
	private String jobRunRecordFlag;
	/**
	 * A whole number of days as text, used only when a run record is written.
	 */
	private String keepRunRecordDays;
	private String dbIdentifier;
	private TriggerBean[] jobTriggers;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	public String getJobPara() {
		return jobPara;
	}

	public void setJobPara(String jobPara) {
		this.jobPara = jobPara;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStoreDurably() {
		return storeDurably;
	}

	public void setStoreDurably(String storeDurably) {
		this.storeDurably = storeDurably;
	}

	public String getJobRunRecordFlag() {
		return jobRunRecordFlag;
	}

	public void setJobRunRecordFlag(String jobRunRecordFlag) {
		this.jobRunRecordFlag = jobRunRecordFlag;
	}

	public String getKeepRunRecordDays() {
		return keepRunRecordDays;
	}

	public void setKeepRunRecordDays(String keepRunRecordDays) {
		this.keepRunRecordDays = keepRunRecordDays;
	}

	public String getDbIdentifier() {
		return dbIdentifier;
	}

	public void setDbIdentifier(String dbIdentifier) {
		this.dbIdentifier = dbIdentifier;
	}

	public TriggerBean[] getJobTriggers() {
		return jobTriggers;
	}

	public void setJobTriggers(TriggerBean[] jobTriggers) {
		this.jobTriggers = jobTriggers;
	}
}
