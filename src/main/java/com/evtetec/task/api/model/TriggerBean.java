/*
 * Describes one trigger for QuartzHorizonTask.newTrigger, which reads a different set of fields
 * depending on triggerType.
 */
package com.evtetec.task.api.model;

/**
 * 触发器（trigger）定义
 */
public class TriggerBean {

	private String id;
	/**
	 * Joined with the job name and group to form the Quartz trigger name.
	 */
	private String triggerName;
	private String triggerGroup;
	/**
	 * 0 selects a simple schedule; any other value uses cronExpress and ignores the time and
	 * repeat fields.
	 */
	private int triggerType;
	/**
	 * Text in "yyyy-MM-dd HH:mm:ss"; blank leaves the start unset, so the trigger starts now.
	 */
	private String startTime;
	private String endTime;
	/**
	 * Counted in the unit chosen by intervalType.
	 */
	private int repeatInterval;
	/**
	 * Index into seconds, minutes, hours, days; any other value makes scheduling fail.
	 */
	private int intervalType;
	/**
	 * Repeats after the first firing; -1 repeats without end.
	 */
	private int repeatCount;
	private String cronExpress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public String getTriggerGroup() {
		return triggerGroup;
	}

	public void setTriggerGroup(String triggerGroup) {
		this.triggerGroup = triggerGroup;
	}

	public int getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(int repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public int getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(int intervalType) {
		this.intervalType = intervalType;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public String getCronExpress() {
		return cronExpress;
	}

	public void setCronExpress(String cronExpress) {
		this.cronExpress = cronExpress;
	}
}
