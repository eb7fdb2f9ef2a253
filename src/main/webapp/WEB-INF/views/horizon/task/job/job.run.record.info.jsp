<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<h3>任务运行记录</h3>
<p>触发器：${jobRunRecordInfo.trigger_name}</p>
<p>任务：${jobRunRecordInfo.job_group}.${jobRunRecordInfo.job_name}</p>
<p>开始：${jobRunRecordInfo.start_time} 结束：${jobRunRecordInfo.end_time} 耗时：${jobRunRecordInfo.run_time} 毫秒</p>
<p>结果：${jobRunRecordInfo.run_msg}</p>
<p><a href="run.record.list.wf">运行记录</a></p>
