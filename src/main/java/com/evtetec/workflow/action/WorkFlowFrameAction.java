/*
 * Turns a workflow action request into a WorkParaBean and passes it to the workflow engine, but
 * only after a secret-level check on the chosen handlers. doAction takes the current user from the
 * Context, copies request parameters into the bean, and builds two ordered maps: selected handlers
 * from "ID_" parameters and form fields grouped by each FORMID prefix. It then calls
 * checkSecretLevelSafe, and only a true result reaches the operator; otherwise it sets failure
 * attributes on the context and returns null. The check expands departments, groups, roles and
 * positions into user ids through the shared org instance and compares levels against the
 * database.
 */
package com.evtetec.workflow.action;

import com.evtetec.config.ConfigurationInfoFactory;
import com.evtetec.config.info.ConfigurationInfo;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.permission.secretlevel.SecretLevelAction;
import com.evtetec.third.Organization;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.wf.IWorkResult;
import com.evtetec.wf.IWorkflowOperator;
import com.evtetec.wf.WorkflowFactory;
import com.evtetec.wf.bean.WorkParaBean;
import com.evtetec.wf.tools.StaticFunCore;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class WorkFlowFrameAction {
	
	//组织查询接口实例
	private final static OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
	
	/**
	 * 执行流程动作，例如发送下一步，退回等动作
	 * @param request
	 * @return IWorkResult 返回结果对象，密级校验不通过时返回null
	 */
	public static IWorkResult doAction(HttpServletRequest request){
		
		
		// The same context is read again by checkSecretLevelSafe, which takes FORMID and the level
		// fields from the context rather than from this request.
		Context context = ContextFactory.getContext();
		//流程引擎操作接口
		IWorkflowOperator workflowOperator = WorkflowFactory.getWorkFlowOperator();
		
		// Every value doAction gathers ends up on this bean, which is the single argument given to
		// the operator.
		WorkParaBean paraBean = new WorkParaBean();
		//设置当前登录人的系统用户ID
		paraBean.setUserId(context.getUserId());
		//设置当前登录人的系统用户名
		paraBean.setUserName(context.getUserName());
		//设置当前登录人的部门名称
		paraBean.setDeptName(context.getDeptName());
		//设置客户的流程编号：实例ID
		paraBean.setWorkId(request.getParameter("WorkID"));
		//设置当前流程任务的ID
		paraBean.setTrackId(request.getParameter("TrackID"));
		//接口调用的应用系标识
		paraBean.setUrlApp(request.getParameter("urlapp"));
		//流程id
		paraBean.setFlowIdentifier(request.getParameter("flowIdentifier"));
		//数据库id
		paraBean.setDataIdentifier(request.getParameter("dataIdentifier"));
		//提交标识
		paraBean.setSubmitflag(request.getParameter("submitflag"));
		//设置ActionClass全路径名字
		paraBean.setActionClass(request.getParameter("ActionClass"));
		//设置方法名字
		paraBean.setFunname(request.getParameter("ActionName"));
		//设置方法中文名
		paraBean.setActionname(request.getParameter("ActionNameCN"));
		//设置常用语字段
		paraBean.setSxComment(request.getParameter("sxComments"));
		//设置意见
		paraBean.setComment(request.getParameter("Comments"));
		//设置用户选择的子流程，如果未选择者，为null
		paraBean.setSelectSubFlowid(request.getParameter("selectFlowID"));
		// The literal text "null" is treated as absent, so the outer config is only set when a
		// real auth type is sent.
		if(StringUtil.hasValue(request.getParameter("userAuthType")) && !"null".equals(request.getParameter("userAuthType"))) {
			paraBean.setOuterConfig(request.getParameter("userAuthType"));
		}
		//设置任务是否回退到汇聚点之外的分支处理任务的标志
		paraBean.setRejectOtherBranch(request.getParameter("RejectOtherBranch"));
		//如果为领取，则系统不做办理人判断
		if (!"claim".equals(paraBean.getFunname())){
			//设置规则字段
			paraBean.setBussinessClass("com.evtetec.workflowframe.BusinessRule");
		}
		//设置当前用户的消息发送标识
		paraBean.putMsgSendFlagMap("Author", request.getParameter("msgSendFlag"));
		//记录选定后的办理人
		Map<String, String> map =  new LinkedHashMap<String, String>();

		// With a next node, handler keys get a node or line-key prefix; without one, the else
		// branch keys handlers by the bare parameter suffix.
		String nextNodeID = request.getParameter("nextNodeID");
		if(StringUtil.hasValue(nextNodeID) && !"null".equals(nextNodeID)){
			String actionName = request.getParameter("ActionName");
			// The next node is set on the bean only for several nodes ("&"), a line key ("~"), or
			// a goto, reissueRouter or jumpreject action; otherwise the ID serves only as a key
			// prefix below.
			if(nextNodeID.indexOf("&")>-1 || nextNodeID.indexOf("~")>-1 || actionName.equalsIgnoreCase("goto") || actionName.equalsIgnoreCase("reissueRouter") || actionName.equalsIgnoreCase("jumpreject")){
				//设置下一步节点
				paraBean.setNextNodeId(nextNodeID);
			}
			//拆分多个下一步节点
			String[] nextNodeIDArray = nextNodeID.split("&");
			//遍历 HttpServletRequest 中的所有参数名称
			Enumeration paramNames = request.getParameterNames() ;
			//当前表单参数
			while (paramNames.hasMoreElements()) {
				// Only parameters named "ID_..." carry selected handlers; all other request
				// parameters are skipped.
				String name = (String)paramNames.nextElement() ;
				if (!name.startsWith("ID_")){
					continue;	//参数头不符合不抽取
				}

				//参数头符合应该抽取
				String value = request.getParameter(name);
				
				if(value==null || value.length()==0){
					continue;	//传为空的不抽取
				}
				
				//获取userAuthType
				String authtype = name.substring(name.lastIndexOf("_")+1);

				// Example: for name "ID_L1_U", authtype is "U" (text after the last underscore)
				// and lineKey is "L1" (text between the first and last underscore).
				if(nextNodeID.indexOf("&")>-1){
					//当前参数所属的下一步流程连线的key
					String lineKey = name.substring(name.indexOf("_")+1, name.lastIndexOf("_"));
					for(String tempNextNodeID : nextNodeIDArray){
						int pos1 = tempNextNodeID.lastIndexOf("~");
						if(pos1>-1){
							int pos2 = tempNextNodeID.lastIndexOf(";");
							// The line key is the text between the last ";" and the last "~".
							// Example: "N2;L1~x" gives pos1=5, pos2=2 and key "L1", so a value
							// from "ID_L1_U" is stored under "L1-U". With no ";" pos2 is -1 and
							// the key starts at index 0.
							String key = tempNextNodeID.substring(pos2+1, pos1);
							if(lineKey.equalsIgnoreCase(key)){
								
								map.put(key+"-"+authtype, value);
							}
						}
					}
				}else{
					int pos1 = nextNodeID.lastIndexOf("~");
					if(pos1>-1){
						int pos2 = nextNodeID.lastIndexOf(";");
						String key = nextNodeID.substring(pos2+1, pos1);

						map.put(key+"-"+authtype, value);
					}else{
						// Without "~", the key is the node ID plus the parameter name with every
						// "ID_" removed, e.g. "N2" and "ID_U" give "N2-U".
						map.put(nextNodeID+"-"+name.replace("ID_", ""), value);
					}
				}
			}
		}else{
			Enumeration paramNames= request.getParameterNames();
			while (paramNames.hasMoreElements()) {
				String name = (String)paramNames.nextElement() ;
				// Empty values are skipped here too, so only non-empty selections enter the map.
				if ((name.startsWith("ID_")) && (request.getParameter(name).length() > 0)) {
					String value = request.getParameter(name);
					// 系统替换办理人交互时，以Author为key保存下一处理人,下一步节点不唯一
					if ("com.evtetec.wf.action.ActionReplaceAuthor".equals(paraBean.getActionClass())) {
						// Each matching parameter overwrites the single "Author" entry, so only
						// the last one enumerated is kept.
						map.put("Author", value);
					} else {
						map.put(name.replace("ID_", ""), value);
					}
				}
			}
		}
		
		// A LinkedHashMap is needed, since checkSecretLevelSafe casts the returned map to
		// LinkedHashMap.
		paraBean.setSelectAuthorMap(map);

		
		//记录数据项
		Map<String, Object> otherMap = new LinkedHashMap<String, Object>();
		//获取本次提交的所有数据编号ID
		String[] formids = request.getParameterValues("FORMID");
		//规则标题
		String title = "";
		if (formids != null) {//有数据表单提交
			//遍历数据表单
			for (String tempFormid : formids) {
				//遍历表单所有数据
				Enumeration paramNames= request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String name = (String)paramNames.nextElement() ;
					// Every parameter whose name starts with the form id is collected, including
					// its "_TITLE" field, and grouped by StaticFunCore into otherMap.
					if (name.startsWith(tempFormid)){//抽取属于当前参数的
						String[] values = request.getParameterValues(name);
						//放入参数
						StaticFunCore.setValueToHashMap(otherMap, name,
								values);
					}
				}
				//设置标题
				if(!StringUtil.hasValue(title)){
					// The title comes from the first form, in FORMID order, whose "_TITLE"
					// parameter has a value.
					title = request.getParameter(tempFormid + "_TITLE");
				}
			}
			//数据存在，则放入数据
			if(otherMap.size()>0){
				//设置扩展域用户数据项
				paraBean.setOtherPara(otherMap);
			}
			
			//设置标题
			if(StringUtil.hasValue(title)){
				paraBean.setTitle(title);
			}
		}
		
		//验证用户办理密级安全
		if(checkSecretLevelSafe(paraBean,context)){
			//执行流程动作
			return workflowOperator.operator(paraBean);
		}else{
			// These request attributes tell the caller the action failed and give the message to
			// show; the method then falls through to return null.
			context.setRequestAttribute("wb", null);
			context.setRequestAttribute("cp", "-1");
			context.setRequestAttribute("backMsg", "数据密级高于人员密级,不能进行流程操作！");
		}
		return null;
	}
	
	/**
	 * 数据办理密级安全控制验证
	 * @param paraBean:流程操作关键参数信息Bean
	 * @param context:当前请求上下文
	 * @return：返回true时，表示没有超限密级，允许继续操作，返回false时表示密级超限，给出超限提示，不允许流程操作
	 */
	public static boolean checkSecretLevelSafe(WorkParaBean paraBean,Context context){
		
		//获取当前流程操作名
		String actionName = paraBean.getFunname();
		//只有发送、加签、会签、追加阅读者、移动、跳转、替换时判断密级安全
		if("submit".equals(actionName) || "jiaqian".equals(actionName) || "huiqian".equals(actionName) 
			|| "addreader".equals(actionName) || "move".equals(actionName) 
			|| "goto".equals(actionName) || "replace".equals(actionName)){
			// Only the seven actions listed above reach this check; every other action skips it
			// and returns true at the end.
			ConfigurationInfo configInfo = ConfigurationInfoFactory.getConfigurationInfo();
			// 工程配置规则参数
			Map map = configInfo.getProjectConfigItems("secretlevelsafe");
			// A missing or empty "secretlevelsafe" config, or any value other than "on", turns the
			// check off.
			if ((map == null) || (map.isEmpty())) {
				return true;
			}
			//读取是否开启密级控制，on开启
			String secretlevelstart = (String) map.get("secretlevelstart");
			if(!"on".equals(secretlevelstart)){
				return true;
			}
			
			//获取当前表单最高密级
			int maxSecretLevel = -1;
			//获取本次提交的所有数据编号ID
			String[] formids = context.getParameterValues("FORMID");
			if (formids != null){
				//获取本次办理建议的最高密级
				for (String tempFormid : formids) {
					// The highest level among all submitted forms is used, e.g. levels "2" and "5"
					// give 5. A non-numeric value makes Integer.parseInt throw.
					String tempSecretLevel = context.getParameter(tempFormid+"_HORIZON_SECRETLEVEL");
					if(StringUtil.hasValue(tempSecretLevel)){
						if(Integer.parseInt(tempSecretLevel)>maxSecretLevel){
							maxSecretLevel = Integer.parseInt(tempSecretLevel);
						}
					}
				}
			}
			
			// If no form carries a level, maxSecretLevel stays -1 and the handlers are not
			// checked.
			if(maxSecretLevel>=0){
				String person = "",dept = "",group = "",role = "",position = "";
				//获取选择的办理人
				LinkedHashMap transactorMap = (LinkedHashMap)paraBean.getSelectAuthorMap();
				Iterator iter = transactorMap.keySet().iterator(); 
				while (iter.hasNext()) { 
					String key = (String)iter.next();
					String value = (String)transactorMap.get(key);
	                //转换办理人和部门参数类型
	                if(value.indexOf(";")>-1){
						String[] tempArray = value.split(";");
						for(String tempStr : tempArray){
							if(tempStr.indexOf("U_")>-1){//人
								person += tempStr+";";
							}else if(tempStr.indexOf("D_")>-1){//部门
								dept += tempStr+";";
							}else if(tempStr.indexOf("G_")>-1){//群组
								group += tempStr+";";
							}else if(tempStr.indexOf("R_")>-1){//角色
								role += tempStr+";";
							}else if(tempStr.indexOf("P_")>-1){//岗位
								position += tempStr+";";
							}
						}
					}else{
						if(value.indexOf("U_")>-1){//人
							person += value+";";
						}else if(value.indexOf("D_")>-1){//部门
							dept += value+";";
						}else if(value.indexOf("G_")>-1){//群组
							group += value+";";
						}else if(value.indexOf("R_")>-1){//角色
							role += value+";";
						}else if(value.indexOf("P_")>-1){//岗位
							position += value+";";
						}
					}
				}
				
				//获取阅读者
				String FlowReader = context.getParameter("FlowReader");
				if(StringUtil.hasValue(FlowReader)){
					// The limit -1 keeps empty trailing fields, so the five "#"-separated parts
					// keep their positions: person, department, group, role, position.
					String[] FlowReaderArray = FlowReader.split("#", -1);
					if(StringUtil.hasValue(FlowReaderArray[0]) && !"null".equals(FlowReaderArray[0])){//人
						person += FlowReaderArray[0];
					}
					if(StringUtil.hasValue(FlowReaderArray[1]) && !"null".equals(FlowReaderArray[1])){//部门
						dept += FlowReaderArray[1];
					}
					if(StringUtil.hasValue(FlowReaderArray[2]) && !"null".equals(FlowReaderArray[2])){//群组
						group += FlowReaderArray[2];
					}
					if(StringUtil.hasValue(FlowReaderArray[3]) && !"null".equals(FlowReaderArray[3])){//角色
						role += FlowReaderArray[3];
					}
					if(StringUtil.hasValue(FlowReaderArray[4]) && !"null".equals(FlowReaderArray[4])){//岗位
						position += FlowReaderArray[4];
					}
				}

				//获取人员ID
				StringBuilder userIdBf = new StringBuilder();
				if(person.length()>0){
					// Removing the type prefixes leaves bare ids; person ids are appended
					// directly, while the other types are first resolved to their member users.
					person = person.replaceAll("U_", "");
					userIdBf.append(person);
				}
				if(dept.length()>0){
					dept = dept.replaceAll("D_", "");
					String[] deptArray = null;
					// The trailing ";" is cut before splitting so that the id array has no empty
					// last element.
					if(dept.endsWith(";")){
						dept = dept.substring(0,dept.length()-1);
					}
					if(dept.indexOf(";")>-1){
						deptArray = dept.split(";");
					}else{
						deptArray = new String[]{dept};
					}
					List lst = org.getAllUsersByDeptIds(deptArray);
					if(lst != null && lst.size()>0){
						int n = lst.size();
						for(int j = 0;j<n;j++){
							Map user =(Map)lst.get(j);
							// Each resolved user's "id" is added with a ";" after it, and users
							// with an empty id are skipped. This loop is repeated in the same form
							// for groups, roles and positions.
							if(user.get("id").toString().length()!=0){
								userIdBf.append(user.get("id").toString()).append(";");
							}
						}
					}
				}
				if(group.length()>0){
					group = group.replaceAll("G_", "");
					String[] groupArray = null;
					if(group.endsWith(";")){
						group = group.substring(0,group.length()-1);
					}
					if(group.indexOf(";")>-1){
						groupArray = group.split(";");
					}else{
						groupArray = new String[]{group};
					}
					List lst = org.getUsersByGroupIds(groupArray);
					if(lst != null && lst.size()>0){
						int n = lst.size();
						for(int j = 0;j<n;j++){
							Map user =(Map)lst.get(j);
							if(user.get("id").toString().length()!=0){
								userIdBf.append(user.get("id").toString()).append(";");
							}
						}
					}
				}
				
				if(role.length()>0){
					role = role.replaceAll("R_", "");
					String[] roleArray = null;
					if(role.endsWith(";")){
						role = role.substring(0,role.length()-1);
					}
					if(role.indexOf(";")>-1){
						roleArray = role.split(";");
					}else{
						roleArray = new String[]{role};
					}
					List lst = org.getAllUsersByRoleIds(roleArray);
					if(lst != null && lst.size()>0){
						int n = lst.size();
						for(int j = 0;j<n;j++){
							Map user =(Map)lst.get(j);
							if(user.get("id").toString().length()!=0){
								userIdBf.append(user.get("id").toString()).append(";");
							}
						}
					}
				}
				
				String identifier = paraBean.getDataIdentifier();
				
				if(position.length()>0){
					position = position.replaceAll("P_", "");
					String[] positionArray = null;
					if(position.endsWith(";")){
						position = position.substring(0,position.length()-1);
					}
					if(position.indexOf(";")>-1){
						positionArray = position.split(";");
					}else{
						positionArray = new String[]{position};
					}
					// Position lookup is the only one that also receives the data identifier.
					List lst = org.getUsersByPositionIDs(positionArray, identifier);
					if(lst != null && lst.size()>0){
						int n = lst.size();
						for(int j = 0;j<n;j++){
							Map user =(Map)lst.get(j);
							if(user.get("id").toString().length()!=0){
								userIdBf.append(user.get("id").toString()).append(";");
							}
						}
					}
				}
				
				// When no handler resolves to a user id, there is nothing to compare and the check
				// passes.
				if(!StringUtil.hasValue(userIdBf.toString())){
					return true;
				}
				//转义单引号后拼接为SQL的in列表
				String userIds = userIdBf.toString().substring(0, userIdBf.toString().length()-1).replaceAll("'", "''").replaceAll(";", "','");
				//数据库中存在办理人的最小密级，负数表示非法
				int min_user_secretlevel = -1;
				//存在未设置密级的办理人时最小密级为0，否则查询tp_user_secretlevel中最小的密级
				String sql = "select a.id,a.login_name from to_horizon_user a where a.id in('"+userIds+"') "
						+ "and not exists (select 1 from tp_user_secretlevel b where b.userid = a.id and b.secretlevel is not null)";
				// This query finds users with no non-null level row. If any exist, the lowest
				// handler level is taken as 0.
				List usersWithoutLevel = Access.getMultiList(sql, null, identifier);
				if(usersWithoutLevel != null && usersWithoutLevel.size()>0){
					//不存在办理密级
					min_user_secretlevel = 0;
				}else{
					//获取办理人的最小密级，用于密级安全控制
					String minLevelSql = "select min(SECRETLEVEL) from TP_USER_SECRETLEVEL where USERID in('"+userIds+"')";
					// min() returns a single value. If it is empty, min_user_secretlevel stays -1,
					// so any form level of 0 or more fails the comparison below.
					List list = Access.getSingleList(minLevelSql, null, identifier);
					if(list!=null && list.size()>0 && StringUtil.hasValue((String)list.get(0))){
						min_user_secretlevel = Integer.parseInt(list.get(0).toString());
					}
				}
				//比较最高密级和最小办理人密级
				if(maxSecretLevel>min_user_secretlevel){
					SecretLevelAction.checkWorkFlowUserSecretLevelLog(paraBean.getUserId(), paraBean.getUserName(), paraBean.getDeptName(),
							paraBean.getWorkId(), paraBean.getTrackId(), context.getParameter("NodeName"), actionName);
					return false;
				}
			}
			
		}

		return true;
	}
	
	/**
	 * 根据部门IDs,获取所有部门名称的拼接字符串
	 * @param orgIds：组织机构IDs
	 * @return 返回组织机构名称（部门名称）
	 */
	public static String getAllOrgNamesByOrgIds(String orgIds){
		// The tenant code is used twice: as the tenant for the organization adapter and as the
		// identifier for the name lookup.
		Context context = ContextFactory.getContext();
		String tenantid = context.getTenantCode();
		String identifier =  context.getTenantCode();
		Organization organization = ThirdAdapterFactory.getOrganizationInstance(tenantid);
		return organization.getNameByIds(orgIds, identifier);
	}
}
