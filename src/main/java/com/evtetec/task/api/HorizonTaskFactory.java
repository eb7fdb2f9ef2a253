/*
 * Owns the single Quartz scheduler that the task API uses. On bean start it copies three settings
 * from configuration, adds a JDBC job store whose connections come from DefaultDatabase, and
 * starts the scheduler. On shutdown it waits for running jobs. QuartzHorizonTask reads the static
 * scheduler field, so task calls only work between startScheduler and shutdownScheduler.
 */
package com.evtetec.task.api;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.db.DBConfigInfoHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.jdbcjobstore.JobStoreTX;
import org.quartz.utils.ConnectionProvider;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 任务调度工厂：一个Quartz调度器，其JDBC任务存储在默认数据库上（Quartz的表由SchemaSetup建立），
 * 随web应用启动、关闭。调度器的设置见settings的 # Scheduler 一节。
 */
@Component
@DependsOn("schemaSetup")
public class HorizonTaskFactory {

	/**
	 * Copied unchanged from configuration; a missing value makes Properties.setProperty throw
	 * NullPointerException at startup.
	 */
	private static final String[] SETTINGS = { "org.quartz.scheduler.instanceName", "org.quartz.threadPool.threadCount",
			"org.quartz.jobStore.driverDelegateClass" };

	/**
	 * One shared instance, returned by every factory, whether built by Spring or by newInstance.
	 */
	private static final IHorizonTask HORIZON_TASK = new QuartzHorizonTask();

	/**
	 * Package-private so QuartzHorizonTask can reach it; null until startScheduler runs.
	 */
	static Scheduler scheduler;

	public static HorizonTaskFactory newInstance() {
		return new HorizonTaskFactory();
	}

	public IHorizonTask getHorizonTask() {
		return HORIZON_TASK;
	}

	@PostConstruct
	public void startScheduler() throws SchedulerException {
		ConfigurationInfo info = ConfigurationInfoFactory.getConfigurationInfo();
		Properties properties = new Properties();
		for (String name : SETTINGS) {
			properties.setProperty(name, info.getProperty(name));
		}
		properties.setProperty("org.quartz.jobStore.class", JobStoreTX.class.getName());
		properties.setProperty("org.quartz.jobStore.dataSource", "horizon");
		// The name "horizon" ties this key to the jobStore.dataSource key; Quartz instantiates
		// DefaultDatabase itself by class name.
		properties.setProperty("org.quartz.dataSource.horizon.connectionProvider.class", DefaultDatabase.class.getName());
		scheduler = new StdSchedulerFactory(properties).getScheduler();
		scheduler.start();
	}

	@PreDestroy
	public void shutdownScheduler() throws SchedulerException {
		scheduler.shutdown(true);
	}

	/** The scheduler's connections: those of the default database, as Access gets them. */
	public static class DefaultDatabase implements ConnectionProvider {

		@Override
		public Connection getConnection() throws SQLException {
			return DBConfigInfoHelper.getConnection(null);
		}

		@Override
		public void initialize() {
		}

		@Override
		public void shutdown() {
		}
	}
}
