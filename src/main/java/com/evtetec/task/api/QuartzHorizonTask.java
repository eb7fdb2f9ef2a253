/*
 * Every public method runs its work as a lambda through call(), against the factory's shared
 * scheduler, and turns any exception into a HorizonTaskException labelled with the action. Both
 * scheduleJob forms build their triggers through newTrigger, so trigger naming and schedule rules
 * live in one place. Pause and resume go through onExistingTrigger, so a missing trigger yields
 * false rather than an error.
 */
package com.evtetec.task.api;

import com.evtetec.task.api.model.JobBean;
import com.evtetec.task.api.model.TriggerBean;
import com.evtetec.task.exception.HorizonTaskException;
import com.evtetec.task.manager.util.TaskUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * IHorizonTask over the scheduler of HorizonTaskFactory. A job's Quartz class is its task class (an
 * AbstractEntityTaskAdapter); its data are the JobBean's jobPara, jobRunRecordFlag, keepRunRecordDays
 * and dbIdentifier under those names. A TriggerBean becomes the Quartz trigger
 * triggerName_jobName_jobGroup in the bean's trigger group: simple (triggerType 0: start and end time
 * "yyyy-MM-dd HH:mm:ss", empty start = now, repeatInterval in intervalType units 0 seconds, 1 minutes,
 * 2 hours, 3 days, repeatCount -1 = for ever) or cron (cronExpress). Scheduler errors throw
 * HorizonTaskException.
 */
class QuartzHorizonTask implements IHorizonTask {

	/**
	 * Indexed by TriggerBean.intervalType; a value outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException, which call() reports as HorizonTaskException.
	 */
	private static final TimeUnit[] INTERVAL_TYPES = { TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS };

	private interface SchedulerCall<T> {
		T call(Scheduler scheduler) throws Exception;
	}

	/**
	 * RuntimeExceptions are caught as well, so a HorizonTaskException may wrap, for example, a
	 * NullPointerException from the lambda; no Exception thrown inside reaches the caller
	 * unwrapped.
	 */
	private static <T> T call(String action, SchedulerCall<T> call) {
		try {
			return call.call(HorizonTaskFactory.scheduler);
		} catch (Exception e) {
			throw new HorizonTaskException(action + " failed", e);
		}
	}

	@Override
	public String getSchedulerName() {
		return call("getSchedulerName", Scheduler::getSchedulerName);
	}

	@Override
	public boolean scheduleJob(JobBean jobBean) {
		return call("scheduleJob " + jobBean.getJobName(), scheduler -> {
			// The class must load and be a Job subclass, else ClassNotFoundException or
			// ClassCastException.
			JobDetail job = JobBuilder.newJob(Class.forName(jobBean.getJobClass()).asSubclass(Job.class))
					.withIdentity(jobBean.getJobName(), jobBean.getJobGroup()).withDescription(jobBean.getDescription())
					.storeDurably("1".equals(jobBean.getStoreDurably())).usingJobData("jobPara", jobBean.getJobPara())
					.usingJobData("jobRunRecordFlag", jobBean.getJobRunRecordFlag())
					.usingJobData("keepRunRecordDays", jobBean.getKeepRunRecordDays())
					.usingJobData("dbIdentifier", jobBean.getDbIdentifier()).build();
			Set<Trigger> triggers = new HashSet<Trigger>();
			if (jobBean.getJobTriggers() != null) {
				for (TriggerBean triggerBean : jobBean.getJobTriggers()) {
					triggers.add(newTrigger(triggerBean, jobBean.getJobName(), jobBean.getJobGroup()));
				}
			}
			// replace = true overwrites a stored job with the same key and any triggers with the
			// same keys.
			scheduler.scheduleJob(job, triggers, true);
			return true;
		});
	}

	@Override
	public boolean scheduleJob(TriggerBean triggerBean, String jobName, String jobGroup) {
		return call("scheduleJob " + jobName, scheduler -> {
			// The job must already be stored, since the trigger's forJob key points at it;
			// otherwise Quartz rejects the trigger.
			scheduler.scheduleJob(newTrigger(triggerBean, jobName, jobGroup));
			return true;
		});
	}

	private static Trigger newTrigger(TriggerBean triggerBean, String jobName, String jobGroup) throws ParseException {
		// Example: trigger "t1" for job "sync" in group "g" gets the key "t1_sync_g" in the bean's
		// trigger group, so unscheduleJob, pauseTrigger and resumeTrigger need that composed name,
		// not the bean's triggerName.
		TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().forJob(jobName, jobGroup)
				.withIdentity(triggerBean.getTriggerName() + "_" + jobName + "_" + jobGroup, triggerBean.getTriggerGroup());
		// Any type other than 0 is treated as cron.
		if (triggerBean.getTriggerType() != 0) {
			return builder.withSchedule(CronScheduleBuilder.cronSchedule(triggerBean.getCronExpress())).build();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// With no start time the builder starts now; unparsable text throws ParseException, which
		// call() wraps.
		if (TaskUtil.hasValue(triggerBean.getStartTime())) {
			builder.startAt(format.parse(triggerBean.getStartTime()));
		}
		if (TaskUtil.hasValue(triggerBean.getEndTime())) {
			builder.endAt(format.parse(triggerBean.getEndTime()));
		}
		// Example: intervalType 1 and repeatInterval 5 give 300000 ms; a repeatCount of -1 is
		// Quartz's repeat-forever value.
		long interval = INTERVAL_TYPES[triggerBean.getIntervalType()].toMillis(triggerBean.getRepeatInterval());
		return builder.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(interval)
				.withRepeatCount(triggerBean.getRepeatCount())).build();
	}

	@Override
	public boolean deleteJob(String jobName, String jobGroup) {
		// Passes on Quartz's result, which is false when no such job exists.
		return call("deleteJob " + jobName, scheduler -> scheduler.deleteJob(JobKey.jobKey(jobName, jobGroup)));
	}

	@Override
	public boolean unscheduleJob(String triggerName, String triggerGroup) {
		return call("unscheduleJob " + triggerName,
				scheduler -> scheduler.unscheduleJob(TriggerKey.triggerKey(triggerName, triggerGroup)));
	}

	@Override
	public boolean pauseTrigger(String triggerName, String triggerGroup) {
		return onExistingTrigger("pauseTrigger", triggerName, triggerGroup, Scheduler::pauseTrigger);
	}

	@Override
	public boolean resumeTrigger(String triggerName, String triggerGroup) {
		return onExistingTrigger("resumeTrigger", triggerName, triggerGroup, Scheduler::resumeTrigger);
	}

	private interface TriggerAction {
		void run(Scheduler scheduler, TriggerKey key) throws SchedulerException;
	}

	/** Runs the action on the trigger; false when there is no such trigger. */
	private static boolean onExistingTrigger(String action, String triggerName, String triggerGroup, TriggerAction run) {
		return call(action + " " + triggerName, scheduler -> {
			TriggerKey key = TriggerKey.triggerKey(triggerName, triggerGroup);
			// Checked first so the result tells a missing trigger apart from one that was paused
			// or resumed.
			if (!scheduler.checkExists(key)) {
				return false;
			}
			run.run(scheduler, key);
			return true;
		});
	}

	@Override
	public JobBean getJob(String jobName, String jobGroup) {
		return call("getJob " + jobName, scheduler -> {
			JobDetail job = scheduler.getJobDetail(JobKey.jobKey(jobName, jobGroup));
			if (job == null) {
				return null;
			}
			// Only name, group, class, jobPara and description are filled; durability, run-record
			// settings, dbIdentifier and triggers stay null.
			JobBean jobBean = new JobBean();
			jobBean.setJobName(jobName);
			jobBean.setJobGroup(jobGroup);
			jobBean.setJobClass(job.getJobClass().getName());
			jobBean.setJobPara(job.getJobDataMap().getString("jobPara"));
			jobBean.setDescription(job.getDescription());
			return jobBean;
		});
	}

	@Override
	public List<Trigger> getTriggersOfJob(String jobName, String jobGroup) {
		// Copied into a new ArrayList that callers may change.
		return call("getTriggersOfJob " + jobName,
				scheduler -> new ArrayList<Trigger>(scheduler.getTriggersOfJob(JobKey.jobKey(jobName, jobGroup))));
	}
}
