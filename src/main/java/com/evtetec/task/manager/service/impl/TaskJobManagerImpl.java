/*
 * Keeps the scheduler's jobs and the task tables TK_HORIZON_JOB, TKR_HORIZON_TRIGGER_JOB and
 * TK_HORIZON_TRIGGER_REC in step, and serves paged lists over them. The three list methods share
 * one pattern: resolve the database identifier, build parameterized SQL with optional LIKE filters
 * chosen by searchflag, write pager totals into backMap, then fetch one page through Access.
 * Writes go to the IHorizonTask scheduler first; only when that succeeds are the table changes
 * built as an insertion-ordered map of SQL to parameter lists and run together by
 * Access.executeMultiUpdate. getDelTaskJobMap supplies the delete statements used both by
 * delTaskJob and, ahead of the inserts, by saveTaskJob.
 */
package com.evtetec.task.manager.service.impl;

import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.task.api.HorizonTaskFactory;
import com.evtetec.task.api.IHorizonTask;
import com.evtetec.task.api.model.JobBean;
import com.evtetec.task.api.model.TriggerBean;
import com.evtetec.task.exception.HorizonTaskException;
import com.evtetec.task.manager.service.ITaskJobManagerService;
import com.evtetec.task.manager.util.TaskUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class TaskJobManagerImpl implements ITaskJobManagerService {
    private static final Logger logger = Logger.getLogger(TaskJobManagerImpl.class);

    //////////////////////////////////
    //删除系列
    private final static String DELSQL_TKR_HORIZON_TRIGGER_JOB = "DELETE FROM TKR_HORIZON_TRIGGER_JOB WHERE JOB_ID IN (SELECT ID FROM TK_HORIZON_JOB WHERE SCHED_NAME=? AND JOB_NAME=? AND JOB_GROUP=?)";

    /**
     * Removes one job-to-plan link by the link row's own ID; the ID is bound through
     * delTaskTriggerJob.
     */
    private final static String DELSQL_TKR_HORIZON_TRIGGER_JOB_BYID = "DELETE FROM TKR_HORIZON_TRIGGER_JOB WHERE ID = ?";

    /**
     * Keyed by scheduler name, job name and group, the same three values as the link delete, so
     * both statements share one parameter list in getDelTaskJobMap.
     */
    private final static String DELSQL_TK_HORIZON_JOB = "DELETE FROM TK_HORIZON_JOB WHERE SCHED_NAME=? AND JOB_NAME=? AND JOB_GROUP=?";

    /**
     * Run records carry no scheduler name, so their parameter lists hold only job name and group.
     */
    private final static String DELSQL_TK_HORIZON_TRIGGER_REC = "DELETE FROM TK_HORIZON_TRIGGER_REC WHERE JOB_NAME=? AND JOB_GROUP=?";


    //////////////////////////////////
    //增加系列
    private final static String ADDSQL_TK_HORIZON_JOB = "INSERT INTO TK_HORIZON_JOB(ID,NAME,SCHED_NAME,JOB_NAME,JOB_GROUP,DBIDENTIFIER,JOBRUNRECORDFLAG,KEEPRUNRECORDDAYS) VALUES(?,?,?,?,?,?,?,?)";

    /**
     * One row per plan attached to a job; JOB_ID receives the UUID generated for the job row in
     * saveTaskJob.
     */
    private final static String ADDSQL_TKR_HORIZON_TRIGGER_JOB = "INSERT INTO TKR_HORIZON_TRIGGER_JOB(ID,TRIGGER_ID,JOB_ID) VALUES(?,?,?)";

    /*
	 * === taskjob ===============================================================
	 */

    /**
     * 获取对象列表(按照用户查询)
     *
     * @param backMap   反回变量
     * @param viewMap   页面设置变量
     * @param searchMap 查询变量
     * @return 对象列表
     */
    @Override
    public List<Map<String, Object>> getTaskJobList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap) {

        //数据库标示符(优先用页面传来的标示符查询的数据 若没有取默认的标示符)
        String dbIdentifier = viewMap.get("dbIdentifier");
        // Falls back to the default identifier, so the query is always scoped to one database
        // identifier.
        if (!TaskUtil.hasValue(dbIdentifier)) {
            dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
        }

        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT JOB.*, TKJOB.ID, TKJOB.NAME,");
        // TRIGGER_NUM counts the scheduler trigger rows that share this job's name and group.
        sql.append(" (SELECT COUNT(*) FROM QRTZ_TRIGGERS WHERE JOB.JOB_NAME=JOB_NAME AND JOB.JOB_GROUP=JOB_GROUP) AS TRIGGER_NUM");
        // The join keeps only scheduler jobs that also have a TK_HORIZON_JOB row.
        sql.append(" FROM QRTZ_JOB_DETAILS JOB, TK_HORIZON_JOB TKJOB");
        sql.append(" WHERE JOB.SCHED_NAME = TKJOB.SCHED_NAME AND JOB.JOB_NAME = TKJOB.JOB_NAME");
        sql.append(" AND JOB.JOB_GROUP = TKJOB.JOB_GROUP AND TKJOB.DBIDENTIFIER = ?");
        // Parameters are appended in the order their placeholders appear, so dbIdentifier must
        // come first.
        List<String> para = new ArrayList<>();
        para.add(dbIdentifier);

        String searchflag = viewMap.get("searchflag");
        // searchflag "2" filters by the free keyword and "3" by the NAME field; any other value
        // adds no filter.
        if (TaskUtil.hasValue(searchflag)) {
            //根据关键字查询
            if ("2".equals(searchflag)) {
                String txtSearch = searchMap.get("txtSearch");
                if (TaskUtil.hasValue(txtSearch)) {
                    sql.append(" AND TKJOB.NAME LIKE ?");
                    // The term is wrapped in % for a substring match, e.g. "bak" becomes "%bak%"
                    // and matches "db_bak_daily".
                    para.add("%" + txtSearch + "%");
                }
            }
            //根据条件查询
            else if ("3".equals(searchflag)) {
                String NAME = searchMap.get("NAME");
                if (TaskUtil.hasValue(NAME)) {
                    sql.append(" AND TKJOB.NAME LIKE ?");
                    para.add("%" + NAME + "%");
                }
            }
        }
        // Appended after every filter, so the count and the page query both run on the same
        // statement.
        sql.append(" ORDER BY TKJOB.NAME");

        //分頁用パラメータ
        int curpage = 1;
        // Default pager: page 1 with 15 rows per page.
        int pagemax = 15;
        //当前页
        if (TaskUtil.hasValue(viewMap.get("curpage"))) {
            curpage = Integer.parseInt(viewMap.get("curpage"));
        }
        //每页显示条数
        if (TaskUtil.hasValue(viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt(viewMap.get("pagemax"));
        }
        // A requested page of 0 is treated as the first page.
        if (curpage == 0) {
            curpage = 1;
        }

        //计算总页数和总个数
        int totalnum = Access.getRsCount(sql.toString(), para);
        // Ceiling division: 31 rows at 15 per page gives 31/15 = 2, and since 2*15 = 30 < 31 the
        // total becomes 3; 30 rows stay at 2.
        int totalpage = totalnum / pagemax;
        totalpage = totalpage * pagemax < totalnum ? totalpage + 1 : totalpage;

        //把总页数和总个数存入backMap
        backMap.put("totalnum", totalnum);
        backMap.put("totalpage", totalpage);
        backMap.put("curpage", curpage);
        // backMap carries the pager state back to the caller alongside the returned page.
        backMap.put("pagemax", pagemax);

        //取得数据List
        return Access.getPagingMap(sql.toString(), para, curpage, pagemax);
    }


    /**
     * 删除作业
     */
    @Override
    public boolean deleteTaskJob(String[] jobkeys) {
        IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

        if (jobkeys != null && jobkeys.length > 0) {

            List<JobBean> jobBeanList = new ArrayList<>();
            // 将条件保存到job中
            for (String jobkey : jobkeys) {
                // Each key is "group,name": "DEFAULT,backup" gives group DEFAULT and job name
                // backup.
                String[] nameAndGroup = jobkey.split("\\,");
                String jobName = nameAndGroup[1];
                String jobGroup = nameAndGroup[0];

                //删除Horizon任务
                boolean isOK = jobApi.deleteJob(jobName, jobGroup);

                // Only jobs the scheduler reports as deleted are queued for table cleanup; the
                // others keep their rows.
                if (isOK) {
                    JobBean jobBean = new JobBean();
                    jobBean.setJobName(jobName);
                    jobBean.setJobGroup(jobGroup);
                    jobBeanList.add(jobBean);
                }
            }

            //删除任务相关数据
            boolean isOK = false;
            // When no scheduler delete succeeded, the tables are untouched and false is returned.
            if (!jobBeanList.isEmpty()) {
                JobBean[] jobBeans = jobBeanList.toArray(new JobBean[jobBeanList.size()]);
                isOK = delTaskJob(jobBeans);
            }

            return isOK;
        } else {
            // A null or empty key array deletes nothing and reports false.
            return false;
        }
    }

    /**
     * 根据id获取job
     */
    @Override
    public Map<String, Object> getTaskJobById(String id) {
        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_JOB WHERE ID=?");
        List<String> para = new ArrayList<>();
        para.add(id);

        return Access.getSingleMap(sql.toString(), para);
    }


    /*
	 * === taskjobrun ============================================================
	 */

    /**
     * 获取对象列表(按照用户查询)
     *
     * @param backMap   反回变量
     * @param viewMap   页面设置变量
     * @param searchMap 查询变量
     * @return 对象列表
     */
    @Override
    public List<Map<String, Object>> getTaskJobRunList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap) {

        //数据库标示符(优先用页面传来的标示符查询的数据 若没有取默认的标示符)
        String dbIdentifier = viewMap.get("dbIdentifier");
        // Same identifier fallback as the job list.
        if (!TaskUtil.hasValue(dbIdentifier)) {
            dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
        }

        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT A.*, B.NAME AS RWMC, C.NAME AS CFQMC, C.TRIGGER_NAME AS CFQBM, D.ID AS TKR_TRIGGER_JOB_ID");
        // A is the scheduler trigger, B the task job, C the plan and D the link between plan and
        // job.
        sql.append(" FROM QRTZ_TRIGGERS A, TK_HORIZON_JOB B, TK_HORIZON_TRIGGER C, TKR_HORIZON_TRIGGER_JOB D");
        sql.append(" WHERE A.SCHED_NAME = B.SCHED_NAME AND A.JOB_NAME = B.JOB_NAME AND A.JOB_GROUP = B.JOB_GROUP");
        // A scheduler trigger is matched to a plan by comparing its name with HZSQL_CONCAT over
        // the plan's trigger name, '_', the job name, '_' and the job group, plus an equal trigger
        // group.
        sql.append(" AND A.TRIGGER_NAME = HZSQL_CONCAT(C.TRIGGER_NAME,'_',B.JOB_NAME,'_',B.JOB_GROUP) AND A.TRIGGER_GROUP = C.TRIGGER_GROUP");
        // Requiring a D row keeps only plan and job pairs that are linked; TKR_TRIGGER_JOB_ID
        // exposes that link's ID, the key delTaskTriggerJob deletes by.
        sql.append(" AND B.ID = D.JOB_ID AND C.ID = D.TRIGGER_ID AND B.DBIDENTIFIER = ?");
        List<String> para = new ArrayList<>();
        para.add(dbIdentifier);

        String searchflag = viewMap.get("searchflag");
        if (TaskUtil.hasValue(searchflag)) {
            //根据关键字查询
            if ("2".equals(searchflag)) {
                String txtSearch = searchMap.get("txtSearch");
                if (TaskUtil.hasValue(txtSearch)) {
                    // The keyword is tested against both job name and plan name, so it is added
                    // once per placeholder.
                    sql.append(" AND (B.NAME LIKE ? OR C.NAME LIKE ?)");
                    para.add("%" + txtSearch + "%");
                    para.add("%" + txtSearch + "%");
                }
            }
            //根据条件查询
            else if ("3".equals(searchflag)) {
                // RWMC filters on job name and CFQMC on plan name; when both are given they
                // combine with AND.
                String RWMC = searchMap.get("RWMC");
                if (TaskUtil.hasValue(RWMC)) {
                    sql.append(" AND B.NAME LIKE ?");
                    para.add("%" + RWMC + "%");
                }
                String CFQMC = searchMap.get("CFQMC");
                if (TaskUtil.hasValue(CFQMC)) {
                    sql.append(" AND C.NAME LIKE ?");
                    para.add("%" + CFQMC + "%");
                }
            }
        }
        // Ordered by the scheduler trigger name.
        sql.append(" ORDER BY A.TRIGGER_NAME");

        //分頁用パラメータ
        int curpage = 1;
        int pagemax = 15;
        //当前页
        if (TaskUtil.hasValue(viewMap.get("curpage"))) {
            curpage = Integer.parseInt(viewMap.get("curpage"));
        }
        //每页显示条数
        if (TaskUtil.hasValue(viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt(viewMap.get("pagemax"));
        }
        if (curpage == 0) {
            curpage = 1;
        }

        //计算总页数和总个数
        int totalnum = Access.getRsCount(sql.toString(), para);
        int totalpage = totalnum / pagemax;
        totalpage = totalpage * pagemax < totalnum ? totalpage + 1 : totalpage;

        //把总页数和总个数存入backMap
        backMap.put("totalnum", totalnum);
        backMap.put("totalpage", totalpage);
        backMap.put("curpage", curpage);
        backMap.put("pagemax", pagemax);

        //取得数据List
        return Access.getPagingMap(sql.toString(), para, curpage, pagemax);
    }


    /*
	 * === TaskJobRunRecord ==============================================================
	 */

    /**
     * 获取对象列表(按照用户查询)
     *
     * @param backMap   反回变量
     * @param viewMap   页面设置变量
     * @param searchMap 查询变量
     * @return 对象列表
     */
    @Override
    public List<Map<String, Object>> getTaskJobRunRecordList(Map<String, Object> backMap, Map<String, String> viewMap, Map<String, String> searchMap) {

        //数据库标示符(优先用页面传来的标示符查询的数据 若没有取默认的标示符)
        String dbIdentifier = viewMap.get("dbIdentifier");
        if (!TaskUtil.hasValue(dbIdentifier)) {
            dbIdentifier = DBConfigInfoHelper.getDefaultDatabaseIdentifier();
        }

        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT A.ID, A.TRIGGER_NAME, A.START_TIME, A.END_TIME, A.RUN_TIME, A.RUN_MSG");
        // Records are filtered by their own DBIDENTIFIER column, with no join to the job tables.
        sql.append(" FROM TK_HORIZON_TRIGGER_REC A WHERE A.DBIDENTIFIER = ?");
        List<String> para = new ArrayList<>();
        para.add(dbIdentifier);

        String searchflag = viewMap.get("searchflag");
        if (TaskUtil.hasValue(searchflag)) {
            //根据关键字查询
            if ("2".equals(searchflag)) {
                String txtSearch = searchMap.get("txtSearch");
                if (TaskUtil.hasValue(txtSearch)) {
                    sql.append(" AND A.TRIGGER_NAME LIKE ?");
                    para.add("%" + txtSearch + "%");
                }
            }
            //根据条件查询
            else if ("3".equals(searchflag)) {
                String TRIGGER_NAME = searchMap.get("TRIGGER_NAME");
                if (TaskUtil.hasValue(TRIGGER_NAME)) {
                    sql.append(" AND A.TRIGGER_NAME LIKE ?");
                    para.add("%" + TRIGGER_NAME + "%");
                }
            }
        }
        // Newest run first.
        sql.append(" ORDER BY START_TIME DESC");

        //分頁用パラメータ
        int curpage = 1;
        int pagemax = 15;
        //当前页
        if (TaskUtil.hasValue(viewMap.get("curpage"))) {
            curpage = Integer.parseInt(viewMap.get("curpage"));
        }
        //每页显示条数
        if (TaskUtil.hasValue(viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt(viewMap.get("pagemax"));
        }
        if (curpage == 0) {
            curpage = 1;
        }

        //计算总页数和总个数
        int totalnum = Access.getRsCount(sql.toString(), para);
        int totalpage = totalnum / pagemax;
        totalpage = totalpage * pagemax < totalnum ? totalpage + 1 : totalpage;

        //把总页数和总个数存入backMap
        backMap.put("totalnum", totalnum);
        backMap.put("totalpage", totalpage);
        backMap.put("curpage", curpage);
        backMap.put("pagemax", pagemax);

        //取得数据List
        return Access.getPagingMap(sql.toString(), para, curpage, pagemax);
    }

    /**
     * 根据ID获取任务执行记录
     */
    @Override
    public Map<String, Object> getTaskJobRunRecordById(String id) {
        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_TRIGGER_REC WHERE ID = ?");
        List<String> para = new ArrayList<>();
        para.add(id);

        return Access.getSingleMap(sql.toString(), para);
    }

    /**
     * 批量删除任务执行记录
     */
    @Override
    public boolean deleteTaskJobRunRecord(List<List<String>> listIds) {
        // Run once per inner list; each inner list holds the single ID bound to the placeholder.
        String sql = "DELETE FROM TK_HORIZON_TRIGGER_REC  WHERE ID=?";

        // A single statement here, so order plays no part; the map type matches what
        // executeMultiUpdate takes.
        Map<String, List<List<String>>> mapSqlParameters = new LinkedHashMap<>();

        mapSqlParameters.put(sql, listIds);

        return Access.executeMultiUpdate(mapSqlParameters);
    }

    /**
     * 插入新任务
     */
    @Override
    @SuppressWarnings("JpaQueryApiInspection")
    public boolean saveTaskJob(JobBean jobBean) {
        IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

        //未选择key 则使用默认key
        if (!TaskUtil.hasValue(jobBean.getDbIdentifier())) {
            // Stored on the bean so the inserted job row records the identifier actually used.
            jobBean.setDbIdentifier(DBConfigInfoHelper.getDefaultDatabaseIdentifier());
        }
        //加入新任务
        boolean isOK = false;
        try {
            // Any existing job with this name and group is removed first, so saving replaces it;
            // the result of this delete is not checked.
            jobApi.deleteJob(jobBean.getJobName(), jobBean.getJobGroup());
            isOK = jobApi.scheduleJob(jobBean);
            // If scheduling fails, no table is changed.
            if (!isOK) {
                return false;
            }
        } catch (HorizonTaskException e) {
            logger.error("添加任务失败.");
            return false;
        }

        // Starts from the delete statements for this job, so its old job row, links and run
        // records are removed in the same batch; the LinkedHashMap keeps these deletes ahead of
        // the inserts added next.
        Map<String, List<Object>> mapSqlParameters = getDelTaskJobMap(jobBean);
        
        // A fresh UUID on every save, so a re-saved job gets a new ID and its links point to it.
        String jobid = Access.getUUID();

        // Values follow the column order of ADDSQL_TK_HORIZON_JOB.
        List<Object> jobParams = new ArrayList<>();
        jobParams.add(jobid);
        jobParams.add(jobBean.getName());
        // The same scheduler name that getDelTaskJobMap binds, so the delete and insert address
        // the same key.
        jobParams.add(jobApi.getSchedulerName());
        jobParams.add(jobBean.getJobName());
        jobParams.add(jobBean.getJobGroup());
        jobParams.add(jobBean.getDbIdentifier());
        jobParams.add(jobBean.getJobRunRecordFlag());
        jobParams.add(jobBean.getKeepRunRecordDays());
        mapSqlParameters.put(ADDSQL_TK_HORIZON_JOB, jobParams);

        // Each element is itself one statement's parameter list, one per plan, the same nested
        // shape getDelTaskJobMap builds.
        List<Object> triggerLinkParams = new ArrayList<>();
        // An empty trigger array still adds the link statement, with an empty parameter list.
        for (int i = 0; i < jobBean.getJobTriggers().length; i++) {
            TriggerBean triggerBean = jobBean.getJobTriggers()[i];
            List<Object> linkParams = new ArrayList<>();
            linkParams.add(Access.getUUID());
            linkParams.add(triggerBean.getId());
            linkParams.add(jobid);
            triggerLinkParams.add(linkParams);
        }
        mapSqlParameters.put(ADDSQL_TKR_HORIZON_TRIGGER_JOB, triggerLinkParams);

        return Access.executeMultiUpdate(mapSqlParameters);
    }

    /**
     * 验证任务名称是否重复
     */
    @Override
    public boolean checkJobName(String jobName) {
        //构造sql和参数
        StringBuilder sql = new StringBuilder("SELECT * FROM TK_HORIZON_JOB WHERE JOB_NAME=?");
        List<String> para = new ArrayList<>();
        para.add(jobName);

        // Matches JOB_NAME in any group, so a name used in another group still counts.
        int iCount = Access.getRsCount(sql.toString(), para);

        // True means the name is not yet used.
        return iCount == 0;
    }


    /**
     * 删除任务相关表数据
     */
    @Override
    public boolean delTaskJob(JobBean... jobBeans) {
        //取得删除时用的sql
        Map<String, List<Object>> mapSqlParameters = getDelTaskJobMap(jobBeans);

        // Runs the three deletes built by getDelTaskJobMap as one batch.
        return Access.executeMultiUpdate(mapSqlParameters);
    }

    /**
     * 删除操作用的预处理对象
     *
     * @param jobBeans jobBean
     * @return sql预处理Map(key:sql语句,value:参数list)
     */
    @SuppressWarnings("JpaQueryApiInspection")
    private Map<String, List<Object>> getDelTaskJobMap(JobBean... jobBeans) {
        IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

        if (jobBeans == null) {
            logger.error("批量删除job相关表失败.原因:jobBeans为空");
        }

        // Insertion order matters: link rows are deleted before job rows because the link delete's
        // subquery looks up job IDs in TK_HORIZON_JOB.
        Map<String, List<Object>> mapSqlParameters = new LinkedHashMap<>();

        // One list serves both the link delete and the job delete, since both take scheduler name,
        // job name and group.
        List<Object> jobKeyParams = new ArrayList<>();
        List<Object> recordParams = new ArrayList<>();

        for (JobBean jobBean : jobBeans) {
            List<String> jobKey = new ArrayList<>();
            jobKey.add(jobApi.getSchedulerName());
            jobKey.add(jobBean.getJobName());
            jobKey.add(jobBean.getJobGroup());
            jobKeyParams.add(jobKey);

            List<String> recordKey = new ArrayList<>();
            recordKey.add(jobBean.getJobName());
            recordKey.add(jobBean.getJobGroup());
            recordParams.add(recordKey);
        }

        mapSqlParameters.put(DELSQL_TKR_HORIZON_TRIGGER_JOB, jobKeyParams);
        mapSqlParameters.put(DELSQL_TK_HORIZON_JOB, jobKeyParams);
        mapSqlParameters.put(DELSQL_TK_HORIZON_TRIGGER_REC, recordParams);

        return mapSqlParameters;
    }

    /**
     * 根据ID删除任务与执行计划的关联
     */
    @Override
    public boolean delTaskTriggerJob(String id) {
        if (!TaskUtil.hasValue(id)) {
            logger.error("id is null.");
        }

        List<String> list = new ArrayList<>();
        list.add(id);

        // Deletes the single link row whose ID equals the given value.
        return Access.executeUpdate(DELSQL_TKR_HORIZON_TRIGGER_JOB_BYID, list);
    }

    /**
     * 根据jobName和jobGroup 从quartz表获取实体
     */
    @Override
    public JobBean getJobBean(String jobName, String jobGroup) {
        IHorizonTask jobApi = HorizonTaskFactory.newInstance().getHorizonTask();

        //取得job对象
        // A scheduler failure is thrown on; null means the scheduler holds no such job.
        return jobApi.getJob(jobName, jobGroup);
    }
}
