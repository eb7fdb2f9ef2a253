package com.evtetec.workflow.manager.service.implement;

import com.evtetec.third.Authority;
import com.evtetec.third.Persistence;
import com.evtetec.third.ThirdAdapterFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.wf.IWorkflowManager;
import com.evtetec.wf.WorkflowFactory;
import com.evtetec.wf.api.bean.TodoPara;
import com.evtetec.wf.entity.db.DBTodo;
import com.evtetec.workflow.manager.service.ITodoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.ui.Model;

/**
 * Spring service bean; a single instance keeps no per-request state, since every request value
 * lives in local variables and the only field is set once in the constructor.
 */
@Service
public class TodoServiceImpl implements ITodoService {

    //persistence实例
    private Persistence persistenceImpl;

    public TodoServiceImpl() {
        persistenceImpl = ThirdAdapterFactory.getPersistenceInstance();
    }

    @Override
    public List<DBTodo> getTodoList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");
        // Defaults are page 1 and 15 rows per page; a non-numeric curpage or pagemax string makes
        // Integer.parseInt throw NumberFormatException out of the method.
        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String) viewMap.get("curpage"));
        }

        if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
        }
        // Only a page number of exactly 0 is corrected to 1; negative numbers are passed through
        // unchanged.
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm         = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap, searchMap);
        TodoPara todoPara  = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);
        if(!other.isEmpty()){
            todoPara.setWhere((String)other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }
        //执行todo(page)
        int totalnum =iwm.getTodoCount(todoPara);
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getTodoList(todoPara);
        // Ceiling division without floating point: for 31 items and pagemax 15, 31/15 gives 2, and
        // 2*15=30 is less than 31, so totalpage becomes 3; a pagemax of 0 from viewMap throws
        // ArithmeticException here.
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }
        
        // The view reads these paging and context attributes; totalnum and totalpage come from the
        // count call, while curpage and pagemax echo the normalized request values.
        model.addAttribute("totalnum", totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }

    /**
     * Collects an optional flow-id condition and a search-text condition into one WHERE fragment
     * plus a parameter list in placeholder order. Every fragment starts with "and", so it only
     * fits after an existing condition in the workflow manager's query. For paraFlowid "F1",
     * searchflag "2" and txtSearch "abc", where becomes " and flowid=? AND (TITLE LIKE ? OR
     * FLOWNAME LIKE ?)" and para becomes [F1, %abc%, %abc%].
     */
    private Map<String, Object> getOtherMap(Map<String, Object> viewMap, Map<String, Object>searchMap) {
        StringBuilder where = new StringBuilder();
        List<String> para   = new ArrayList<>();
        String paraFlowid = (String)searchMap.get("paraFlowid");
        if (StringUtil.hasValue(paraFlowid)) {
            where.append(" and flowid=?");
            // The flow-id value is added before any search values because its fragment is appended
            // first.
            para.add(paraFlowid);
        }
        // 查询方式,1,全部,2简单查询,3高级查询
        String searchflag = (String)viewMap.get("searchflag");
        if (StringUtil.hasValue(searchflag)) {
            if ("2".equals(searchflag)) {
                String txtSearch = (String)searchMap.get("txtSearch");
                if (StringUtil.hasValue(txtSearch)){
                    where.append(" AND (TITLE LIKE ? OR FLOWNAME LIKE ?)");
                    // The fragment has two placeholders, so the same wildcard pattern is added
                    // twice to keep parameter positions aligned.
                    para.add("%"+txtSearch+"%");
                    para.add("%"+txtSearch+"%");
                }
            } else if ("3".equals(searchflag)) {
                String title = (String)searchMap.get("TITLE");
                if (StringUtil.hasValue(title)){
                    where.append(" AND TITLE LIKE ?");
                    // In advanced mode TITLE and FLOWNAME are independent; either or both may add
                    // a condition, each with its own parameter.
                    para.add("%"+title+"%");
                }
                String flowName = (String)searchMap.get("FLOWNAME");
                if (StringUtil.hasValue(flowName)){
                    where.append(" AND FLOWNAME LIKE ?");
                    para.add("%"+flowName+"%");
                }
            }
        }
        Map<String, Object> others = new HashMap<>();
        // Keys are stored only when some condition was appended, which lets callers test isEmpty()
        // instead of checking each key.
        if(where.length()>0){
            others.put("where",where.toString());
            others.put("para",para);
        }
        return others;
    }

    @Override
    public List<DBTodo> getToReadList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String alluserid = (String) viewMap.get("alluserid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");
        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String) viewMap.get("curpage"));
        }

        if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
        }
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm         = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap,searchMap);
        TodoPara todoPara  = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setAlluserid(alluserid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);
        if(!other.isEmpty()){
            todoPara.setWhere((String)other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }
        //执行todo(page)
        int totalnum =iwm.getToBeReadCount(todoPara);
        // Page settings are applied only after the count has been requested, in the same order as
        // in getTodoList.
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getToBeReadList(todoPara);
        // Same ceiling division: for example, 15 items at 15 per page gives exactly 1 page,
        // because 1*15 is not less than 15.
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }

        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }

    @Override
    public List<DBTodo> getHadDoneList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");
        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String) viewMap.get("curpage"));
        }

        if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
        }
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm         = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap,searchMap);
        TodoPara todoPara  = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);
        if(!other.isEmpty()){
            todoPara.setWhere((String)other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }
        //执行todo(page)
        int totalnum =iwm.getHasTodoCount(todoPara);
        // Paging is attached after the count call, so only the list call receives page number and
        // size.
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getHasTodoList(todoPara);
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }

    @Override
    public List<DBTodo> getHadReadList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");
        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String) viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String) viewMap.get("curpage"));
        }

        if (StringUtil.hasValue((String) viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String) viewMap.get("pagemax"));
        }
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm         = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap,searchMap);
        TodoPara todoPara  = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);
        if(!other.isEmpty()){
            todoPara.setWhere((String)other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }
        //执行todo(page)
        int totalnum =iwm.getHaveReadCount(todoPara);
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getHaveReadList(todoPara);
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }

    @Override
    public List<Map<String, Object>> getUndoList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        List<String> para = new ArrayList<>();
        String sql = "SELECT C.ID,C.TITLE,C.STARTTIME,D.ID AS TRACKID FROM TW_HZ_INSTANCE C,TW_HZ_TRACK D WHERE D.WORKID = C.ID AND C.CREATOR in (?,?) AND D.FLOWSTATUS = '150'";
        // CREATOR is the user's id, with or without "U_".
        para.add("U_"+userid);
        // The two creator values fill the two placeholders in "C.CREATOR in (?,?)" in that order,
        // before any search values.
        para.add(userid);
        String searchflag = (String)viewMap.get("searchflag");
        if (StringUtil.hasValue(searchflag)) {
            //查询方式,1,全部,2简单查询,3高级查询
            if ("2".equals(searchflag)) {
                String txtSearch = (String)searchMap.get("txtSearch");
                if (StringUtil.hasValue(txtSearch)) {
                    // Search conditions are appended before ORDER BY is added below, so the WHERE
                    // clause stays ahead of the ordering clause.
                    sql += " AND (C.TITLE LIKE ? OR C.FLOWNAME LIKE ?)";
                    para.add("%" + txtSearch + "%");
                    para.add("%" + txtSearch + "%");
                }
            } else if ("3".equals(searchflag)) {
                String title = (String)searchMap.get("TITLE");
                if (StringUtil.hasValue(title)) {
                    sql += " AND C.TITLE LIKE ?";
                    para.add("%" + title + "%");
                }
                String flowName = (String)searchMap.get("FLOWNAME");
                if (StringUtil.hasValue(flowName)) {
                    sql += " AND C.FLOWNAME LIKE ?";
                    para.add("%" + flowName + "%");
                }
            }
        }
        // Newest instances come first.
        sql += " ORDER BY C.STARTTIME DESC";
        int curpage    = 1;
        int pagemax    = 15;
        if(StringUtil.hasValue((String)viewMap.get("curpage")))
            curpage = Integer.parseInt((String)viewMap.get("curpage"));
        if(StringUtil.hasValue((String)viewMap.get("pagemax")))
            pagemax = Integer.parseInt((String)viewMap.get("pagemax"));
        if(curpage==0) curpage = 1;
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        // The page is fetched before the count, and both calls receive the same final SQL and the
        // same parameter list.
        List<Map<String, Object>> list = persistenceImpl.getPagingMap(sql, para, curpage, pagemax, dbIdentifier);

        int totalnum = persistenceImpl.getRsCount(sql, para, dbIdentifier);
        // totalpage uses the same ceiling division as the other methods: 0 items gives 0 pages,
        // and 16 items at 15 per page gives 2.
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }


        // Only dbIdentifier is added as context here; tenantCode is neither read nor put into the
        // model by this method.
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        return list;
    }

    @Override
    public List<Map<String, Object>> getStartList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String dbIdentifier = (String)viewMap.get("dbIdentifier");
        String tenantCode = (String)viewMap.get("tenantCode");
        String userid      = (String)viewMap.get("userid");
        int curpage    = 1;
        int pagemax    = 15;
        if(StringUtil.hasValue((String)viewMap.get("curpage")))
            curpage = Integer.parseInt((String)viewMap.get("curpage"));
        if(StringUtil.hasValue((String) viewMap.get("pagemax")))
            pagemax = Integer.parseInt((String)viewMap.get("pagemax"));
        if(curpage==0) curpage = 1;

        // The Authority adapter is chosen per tenant code, so the startable set depends on
        // tenantCode from viewMap.
        Authority authority = ThirdAdapterFactory.getAuthorityInstance(tenantCode);
        List<String> flowIds = authority.getFlowStartList(userid, dbIdentifier);
        // With no startable flows, the model gets zero totals, the database is not queried, and
        // the method returns null rather than an empty list. dbIdentifier is not added to the
        // model on this path.
        if(flowIds==null || flowIds.isEmpty()) {
            model.addAttribute("totalnum",0);
            model.addAttribute("totalpage",0);
            model.addAttribute("curpage",curpage);
            model.addAttribute("pagemax",pagemax);
            return null;
        }
        // One "?" per flow id, separated by commas: three ids give "?,?,?", matching the list
        // copied into params below.
        StringBuffer placeholders = new StringBuffer();
        for(int i=0;i< flowIds.size();i++){
            if(i==0){
                placeholders.append("?");
            }
            else{
                placeholders.append(",?");
            }        }

        // The correlated subquery keeps, for each FLOWID, only the row with that flow's highest
        // VERSION, and only if that row has ACTIVE=1.
        String sql="SELECT A.ID,A.FLOWID,A.FLOWNAME,A.VERSION,A.TYPE,A.ACTIVE,A.TYPENAME " +
                "FROM TW_HZ_FLOW_DEF A WHERE " +
                "A.VERSION=(SELECT MAX(VERSION) FROM TW_HZ_FLOW_DEF WHERE FLOWID=A.FLOWID) AND A.ACTIVE=1";
        sql +=" AND A.FLOWID IN ( "+placeholders.toString()+" )";
        // flow ids first, then the search values, in placeholder order
        List<String> params = new ArrayList<>(flowIds);


        // Simple search here matches only FLOWNAME, and advanced search uses only the FLOWNAME
        // field; any TITLE value in searchMap is ignored.
        String searchflag = (String)viewMap.get("searchflag");
        if(StringUtil.hasValue(searchflag)){
            //查询方式,1,全部,2简单查询,3高级查询
            if("2".equals(searchflag)){
                String txtSearch = (String) searchMap.get("txtSearch");
                if(StringUtil.hasValue(txtSearch)){
                    sql += " AND (A.FLOWNAME LIKE ?)";
                    params.add("%"+txtSearch+"%");
                }
            }else if("3".equals(searchflag)){
                String flowName = (String)searchMap.get("FLOWNAME");
                if(StringUtil.hasValue(flowName)){
                    sql += " AND A.FLOWNAME LIKE ?";
                    params.add("%" + flowName + "%");
                }
            }
        }

        // This SQL has no ORDER BY clause, unlike the two instance queries in this class.
        List<Map<String, Object>> list = persistenceImpl.getPagingMap(sql, params, curpage, pagemax, dbIdentifier);

        int totalnum = persistenceImpl.getRsCount(sql, params, dbIdentifier);
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }

        // Only paging figures are set; dbIdentifier and tenantCode are not added to the model by
        // this method.
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);

        return list;
    }

    @Override
    public List<DBTodo> getTodoClaimList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String alluserid = (String) viewMap.get("alluserid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");

        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String)viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String)viewMap.get("curpage"));
        }
        if (StringUtil.hasValue((String)viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String)viewMap.get("pagemax"));
        }
        // Page 0 becomes 1 here as elsewhere; a pagemax of 0 still reaches the division below and
        // throws ArithmeticException.
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm         = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap, searchMap);
        TodoPara todoPara  = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setAlluserid(alluserid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);

        if(!other.isEmpty()){
            todoPara.setWhere((String)other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }

        //执行todo(page)
        int totalnum =iwm.getClaimCount(todoPara);
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getClaimList(todoPara);

        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }


    @Override
    public List<DBTodo> allowReadList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        String alluserid = (String) viewMap.get("alluserid");
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        String tenantCode = (String) viewMap.get("tenantCode");
        int curpage    = 1;
        int pagemax    = 15;
        if (StringUtil.hasValue((String)viewMap.get("curpage"))) {
            curpage = Integer.parseInt((String)viewMap.get("curpage"));
        }

        if (StringUtil.hasValue((String)viewMap.get("pagemax"))) {
            pagemax = Integer.parseInt((String)viewMap.get("pagemax"));
        }
        if(curpage==0) curpage = 1;
        IWorkflowManager iwm = WorkflowFactory.getWorkflowManager();
        Map<String, Object> other = getOtherMap(viewMap, searchMap);
        TodoPara todoPara = new TodoPara();
        todoPara.setUserid(userid);
        todoPara.setAlluserid(alluserid);
        todoPara.setIdentifier(dbIdentifier);
        todoPara.setTenantid(tenantCode);
        if(!other.isEmpty()) {
            todoPara.setWhere((String) other.get("where"));
            todoPara.setPara((List) other.get("para"));
        }
        //执行todo(page)
        int totalnum =iwm.getCReaderCount(todoPara);
        // As in the other workflow-manager lists, the count call happens before page number and
        // size are set.
        todoPara.setPageNum(curpage);
        todoPara.setPageSize(pagemax);
        List<DBTodo> list =iwm.getCReaderList(todoPara);
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }

        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        model.addAttribute("tenantCode", tenantCode);

        return list;
    }



    @Override
    public List<Map<String, Object>> getHadStartedList(Model model, Map<String, Object> viewMap, Map<String, Object> searchMap) {
        String userid = (String) viewMap.get("userid");
        List<String> para = new ArrayList<>();
        String sql="SELECT C.ID,C.TITLE,C.FLOWNAME,C.STARTTIME FROM TW_HZ_INSTANCE C WHERE C.CREATOR in (?,?)";
        para.add("U_"+userid);
        para.add(userid);
        String paraFlowid = (String)searchMap.get("paraFlowid");
        if (StringUtil.hasValue(paraFlowid)) {
            // The flow id placeholder comes right after the creator placeholders, so its value is
            // added third.
            sql   += " AND C.FLOWID=?";
            para.add(paraFlowid);
        }
        String searchflag = (String)viewMap.get("searchflag");
        // With paraFlowid "F1", searchflag "2" and txtSearch "x", the parameters become [U_userid,
        // userid, F1, %x%, %x%], matching the five placeholders in order.
        if(StringUtil.hasValue(searchflag)){
            //查询方式,1,全部,2简单查询,3高级查询
            if("2".equals(searchflag)){
                String txtSearch = (String) searchMap.get("txtSearch");
                if(StringUtil.hasValue(txtSearch)){
                    sql += " AND (C.TITLE LIKE ? OR C.FLOWNAME LIKE ?)";
                    para.add("%"+txtSearch+"%");
                    para.add("%"+txtSearch+"%");
                }
            }else if("3".equals(searchflag)){
                String title = (String)searchMap.get("TITLE");
                if(StringUtil.hasValue(title)){
                    sql += " AND C.TITLE LIKE ?";
                    para.add("%"+title+"%");
                }
                String flowName = (String)searchMap.get("FLOWNAME");
                if(StringUtil.hasValue(flowName)){
                    sql += " AND C.FLOWNAME LIKE ?";
                    para.add("%"+flowName+"%");
                }
            }
        }
        // Ordering is appended last so it follows every WHERE condition; the newest instances come
        // first.
        sql += " ORDER BY C.STARTTIME DESC";

        int curpage    = 1;
        int pagemax    = 15;
        if(StringUtil.hasValue((String)viewMap.get("curpage")))
            curpage = Integer.parseInt((String)viewMap.get("curpage"));
        if(StringUtil.hasValue((String)viewMap.get("pagemax")))
            pagemax = Integer.parseInt((String)viewMap.get("pagemax"));
        if(curpage==0) curpage = 1;
        String dbIdentifier = (String) viewMap.get("dbIdentifier");
        // Page and count receive the identical SQL, ORDER BY included, and the same parameter
        // list.
        List<Map<String, Object>> list = persistenceImpl.getPagingMap(sql, para, curpage, pagemax, dbIdentifier);
        int totalnum = persistenceImpl.getRsCount(sql, para, dbIdentifier);
        int totalpage = (totalnum/pagemax);
        if(totalpage*pagemax<totalnum){
            totalpage++;
        }

        // These attributes mirror getUndoList, including dbIdentifier but not tenantCode.
        model.addAttribute("totalnum",totalnum);
        model.addAttribute("totalpage", totalpage);
        model.addAttribute("curpage", curpage);
        model.addAttribute("pagemax", pagemax);
        model.addAttribute("dbIdentifier", dbIdentifier);
        return list;
    }

}
