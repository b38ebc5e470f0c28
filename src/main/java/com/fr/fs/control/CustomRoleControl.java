package com.fr.fs.control;

import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.PlateFactory;
import com.fr.fs.RoleCheckUtils;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.CustomRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.FSConstants;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CustomRoleControl {
    private static CustomRoleControl instance = null;
    private final IDLockCreator sroleDaoIDLockCreator = new IDLockCreator();

    /**
     * Lazy creation without synchronization, so concurrent first calls may each build an instance.
     */
    public static CustomRoleControl getInstance(){
        if (instance == null){
            instance = new CustomRoleControl();
        }

        return instance;
    }

    /**
     * 超级身份的ID,为-999
     * 预留ID,超出用户ID自增ID的区域
     * @return 超级身份的ID,固定值
     */
    public long getSuperCustomRoleID(){
        return -999L;
    }

    /**
     * @return 角色超级身份名
     */
    public String getSupperRoleName(){
        return "SUPERROLE";
    }

    /**
     * 根据自定义角色ID获取其对象
     * @param roleid 角色ID
     * @return 对应的自定义角色对象
     */
    public CustomRole getCustomRole(long roleid) throws Exception {
        // The super role has no stored row; a fresh object is built each call with the fixed ID,
        // name and description.
        if(roleid == getSuperCustomRoleID()){
            CustomRole supperCR = new CustomRole(roleid);
            supperCR.setRolename(getSupperRoleName());
            supperCR.setDescription(FSConstants.CUSTOMROLE.COMPATIABLE_SUPER_SROLE_NAME);
            return supperCR;
        }
        return FSConfig.getInstance().getControl().getCustomRoleDAO().findByID(roleid);
    }

    /**
     * 根据用户ID,获取他的角色
     * @param userid 用户ID
     * @return 返回该用户下角色
     */
    public Set<CustomRole> getCustomRoleSet(long userid) throws Exception {
        Set<CustomRole> customRoleSet = new HashSet<CustomRole>();
        List<CustomRole> allCustomRoleList = getAllCustomRole();
        for (CustomRole customRole : allCustomRoleList) {
            // getUsersID holds Long values, so the long userid is autoboxed and equality-matched
            // as a Long.
            if(getUsersID(customRole.getId()).contains(userid)){
                customRoleSet.add(customRole);
            }
        }
        return customRoleSet;
    }

    /**
     * 添加自定义角色
     * @param customRole 自定义对象
     * @return 是否添加成功
     */
    public boolean addCustomRole(CustomRole customRole) throws Exception{
        if(customRole == null){
            return false;
        }
        // The ID is forced to -1 before saving; a non-negative ID afterwards is the sign that the
        // save assigned one.
        customRole.setId(-1);
        FSConfig.getInstance().getControl().getCustomRoleDAO().save(customRole);
        if(customRole.getId() >= 0){
            try {
                CustomRoleCache.cacheNew(customRole);
            } catch (Exception e){
                CustomRoleCache.reInitCache();
            }
            return true;
        }
        return false;
    }

    /**
     * 获取所有的自定义角色
     */
    public List<CustomRole> getAllCustomRole() throws Exception {
        return FSConfig.getInstance().getControl().getCustomRoleDAO().findAll();
    }

    /**
     * 返回有权限的角色信息.
     * @return 返回有权限的角色信息.
     */
    public JSONArray getCustomRoleInfoPrivilege(long roleid) throws Exception{
        if(roleid == getSuperCustomRoleID()){
            return getAllCustomRoleInfo();
        }
        JSONArray ja = new JSONArray();
        Set<RoleDepAndCRolePrivilege> depCRolePrivileges = new HashSet<RoleDepAndCRolePrivilege>();
        try {
            // If the lookup fails the error is logged and the empty set is kept, so the result is
            // an empty array instead of an exception.
            depCRolePrivileges = UserCache.getAllDepAndCRolePrivileges(roleid);
        } catch (Exception e){
            FRLogger.getLogger().error(e.getMessage());
        }
        List allCrole = getAllCustomRole();
        if(allCrole != null){
            int crolelen = allCrole.size();
            for(int i = 0 ;  i < crolelen; i ++){
                CustomRole customRole = (CustomRole)allCrole.get(i);
                Iterator<RoleDepAndCRolePrivilege> iter = depCRolePrivileges.iterator();
                while (iter.hasNext()){
                    RoleDepAndCRolePrivilege roleDepAndCRolePrivilege = iter.next();
                    // -2且类型为0表示拥有全部权限
                    if(roleDepAndCRolePrivilege.getDeporcroleid() == -2L
                            && roleDepAndCRolePrivilege.getType() == 0){
                        return getAllCustomRoleInfo();
                    }
                    if(roleDepAndCRolePrivilege.getType() == 2 && customRole.getId() == roleDepAndCRolePrivilege.getDeporcroleid()){
                        ja.put(customRole.createJSONConfig());
                        // Stops after the first match so a role is added at most once even if
                        // several privilege rows point at it.
                        break;
                    }
                }
            }
        }
        return ja;
    }

    /**
     * 返回所有的角色信息.
     * @return 返回所有角色信息的JSON列表.
     */
    public JSONArray getAllCustomRoleInfo() throws Exception {
        JSONArray ja = new JSONArray();
        List roles = getAllCustomRole();
        if(roles != null){
            int rolelen = roles.size();
            for(int i = 0 ; i < rolelen ; i ++){
                CustomRole customRole = (CustomRole)roles.get(i);
                ja.put(customRole.createJSONConfig());
            }
        }
        return ja;
    }

    /**
     * 删除一个角色
     * @return 是否成功
     */
    public boolean deleteCustomRole(long roleid) throws Exception {
        // Negative IDs, including the super role ID, are never deleted.
        if(roleid < 0){
            return false;
        }

        // All privileges of the role are read first and then passed as the "old" set with a null
        // "new" set, so each update call removes every row and adds nothing before the role itself
        // is deleted.
        List<EntryTypeAndID> entryList = getInstance().getAllEntryPrivileges(roleid);
        List<RoleModulePrivilege> modulelist = getInstance().getAllModulePrivileges(roleid);
        List<String> privilegelist = getInstance().getAllDepAndCRolePrivilegeDescriptions(roleid);
        // These cleanup calls run even if the delete below later returns false, so a failed delete
        // can leave the role with no privileges.
        getInstance().updateEntryPrivileges(roleid, null, new HashSet<EntryTypeAndID>(entryList));
        getInstance().updateModulePrivileges(roleid, null, new HashSet<RoleModulePrivilege>(modulelist));
        getInstance().updateDepAndCRolePrivileges(roleid,null,new HashSet<String>(privilegelist));

        Object lock = sroleDaoIDLockCreator.getIDLock(roleid);
        boolean done = false;
        try {
            synchronized(lock){
                done = FSConfig.getInstance().getControl().getCustomRoleDAO().deleteByID(roleid);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        if(done){
            try {
                // If removing the cache entry or refreshing users throws, the whole role cache is
                // rebuilt rather than left partly updated.
                CustomRoleCache.removeCache(roleid);
                UserCache.refreshAfterDelSRole(roleid);
            } catch (Exception e){
                CustomRoleCache.reInitCache();
            }
            // The user refresh runs a second time on its own; if it fails here, the whole user
            // cache is dropped so later reads reload it.
            try {
                UserCache.refreshAfterDelSRole(roleid);
            } catch (Exception e){
                UserCache.removeAllCache();
            }
        }
        return done;
    }

    /**
     * 获取角色名称
     * @param id 角色ID
     * @return 返回角色名称
     */
    public String getCustomRoleName(long id){
        if(id == getSuperCustomRoleID()){
            return getSupperRoleName();
        }
        return CustomRoleCache.getSRoleName(id);
    }

    public boolean updateCustomRoleName(long id,String name) throws Exception {
        // The cache is only touched when the DAO reports the rename succeeded.
        if (FSConfig.getInstance().getControl().getCustomRoleDAO().updateRoleName(id, name)) {
            try{
                CustomRoleCache.refreshCustomRoleName(id, name);
            } catch (Exception e){
                CustomRoleCache.reInitCache();
            }
            return true;
        }
        return false;
    }

    /**
     * 通过角色名称查找自定义的角色对象
     * @param rolename 自定义角色名字
     * @return 返回自定义角色
     */
    public CustomRole findByCustomRoleName(String rolename) throws Exception {
        return FSConfig.getInstance().getControl().getCustomRoleDAO().findByRoleName(rolename);
    }

    /**
     * 该方法根据角色的权限放回entry.
     * @return 返回的entry.
     */
    public List<EntryTypeAndID> getAllEntryPrivileges(long roleID){
        if(roleID == getSuperCustomRoleID()){
            List<EntryTypeAndID> superEntryList = new ArrayList<EntryTypeAndID>(1);
            superEntryList.add(EntryTypeAndID.getInstance(0,-1,1,1,1));
            return superEntryList;
        }
        return CustomRoleCache.getAllEntryPrivileges(roleID);
    }

    /**
     * 返回所有的Entry参数.
     * @return 返回的entry参数.
     */
    public List<JSONObject> getAllEntryPrivilegesJO(long roleID){
        List<JSONObject> list = new ArrayList<JSONObject>();
        List identries = getAllEntryPrivileges(roleID);
        Iterator it = identries.iterator();
        while (it.hasNext()) {
            EntryTypeAndID ei = (EntryTypeAndID) it.next();
            try {
                list.add(ei.toJSONObject());
            } catch (JSONException jse) {
                FRLogger.getLogger().error(jse.getMessage());
            }
        }

        return list;
    }

    /**
     * 返回或者编辑权限的描述信息.
     * @return 权限的描述信息.
     */
    public List<String> getAllESPrivilegeDescriptions(long roleID){
        if(roleID == getSuperCustomRoleID()){
            List<String> superESList = new ArrayList<String>(1);
            superESList.add("0-1");
            return superESList;
        }
        return CustomRoleCache.getAllESPrivilegeDescriptions(roleID);
    }

    /**
     * 返回或者编辑权限的权限对象.
     * @return 权限对象.
     */
    public List<EntryTypeAndID> getAllEntryPrivileges4Obj(long roleID){
        if(roleID == getSuperCustomRoleID()){
            List<EntryTypeAndID> superESList = new ArrayList<EntryTypeAndID>(1);
            superESList.add(EntryTypeAndID.getInstance(0,-1,1,1,1));
            return superESList;
        }
        return CustomRoleCache.getAllEntryPrivileges(roleID);
    }

    /**
     * @param roleID 角色ID
     * @return 返回所有的角色和部门.
     */
    public JSONArray getAllDepAndCRoleInfo(long roleID) throws Exception{
        if(roleID == getSuperCustomRoleID()){
            JSONArray depAndRoleJAS = CompanyRoleControl.getInstance().getAllCompanyRoleInfo();
            JSONArray sroleJAS = getAllCustomRoleInfo();
            for(int i=0, len=sroleJAS.length(); i<len; i++){
                depAndRoleJAS.put(sroleJAS.get(i));
            }
            return depAndRoleJAS;
        }
        JSONArray ja = new JSONArray();
        List<RoleDepAndCRolePrivilege> dp = CustomRoleCache.getAllDepAndCRolePrivileges(roleID);
        Iterator<RoleDepAndCRolePrivilege> it = dp.iterator();

        while (it.hasNext()) {
            RoleDepAndCRolePrivilege d = it.next();
            // Type 1 rows are company roles and type 2 rows are custom roles; other types are
            // skipped.
            if (d.getType() == 1) {
                CompanyRole role = CompanyRoleControl.getInstance().getJRole(d.getRoleid());
                JSONObject jrole = role.createJSONConfig();
                String name = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), "," );
                String rolename = PostControl.getInstance().getPostName(role.getPostId());
                // A company role is left out entirely when its department show name or post name
                // comes back null.
                if(name!=null && rolename!=null){
                    jrole.put("departmentname",name);
                    jrole.put("postname",rolename);
                    ja.put(jrole);
                }
            } else if (d.getType() == 2) {
                // Throws if the referenced custom role no longer exists, because its result is
                // used without a null check.
                ja.put(getInstance().getCustomRole(d.getRoleid()).createJSONConfig());
            }
        }
        return ja;
    }

    /**
     * 获取所有的模块权限.
     * @return 返回所有的模块权限.
     */
    public List getAllModulePrivilegesJO(long roleID){
        List rms = new ArrayList();
        List<RoleModulePrivilege> list = getAllModulePrivileges(roleID);
        int len = list.size();
        for(int i = 0 ; i < len ; i ++){
            RoleModulePrivilege rm = list.get(i);
            rms.add(rm.toJSONObject());
        }
        return rms;
    }

    /**
     * 该方法判断返回部门和角色的权限对象.
     * @return 返回部门和角色的权限对象.
     */
    public List<RoleDepAndCRolePrivilege> getAllDepAndCRolePrivileges(long roleID) {
        return CustomRoleCache.getAllDepAndCRolePrivileges(roleID);
    }

    /**
     * 通过角色ID,获取它所拥有的部门和角色权限,是以描述-ID的形式返回的.
     */
    public List<String> getAllDepAndCRolePrivilegeDescriptions(long roleID){
        return CustomRoleCache.getAllDepAndCRolePrivilegeDescriptions(roleID);
    }

    /**
     * 该方法判断返回部门和角色的权限的JSON对象.
     * @return 返回部门和角色的权限的JSON对象.
     */
    public List getAllDepAndCRolePrivileges(long roleID, boolean concernOwner) throws JSONException {
        return CustomRoleCache.getAllDepAndCRolePrivileges(roleID, concernOwner);
    }

    /**
     * 通过角色获得它所有的数据连接权限.
     * @param roleID 角色ID
     * @return 数据连接的所有权限.
     */
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleID){
        return CustomRoleCache.getAllDataConnectionPrivileges(roleID);
    }

    /**
     * 返回角色所拥有的所有模板权限.
     */
    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleID){
        return CustomRoleCache.getAllTemplatePrivileges(roleID);
    }

    /**
     * 通过用户获得它所有的模块权限.
     *
     * @param roleID 角色ID
     * @return 它拥有的模块权限.
     */
    public List<RoleModulePrivilege> getAllModulePrivileges(long roleID){
        if(roleID == getSuperCustomRoleID()){
            return  ModuleControl.getInstance().getAllRoleModulePrivilege();
        }
        return CustomRoleCache.getAllModulePrivileges(roleID);
    }

    /**
     * 通过用户获得它所有的初始页权限.
     *
     * @param roleID 角色ID
     * @return 它拥有的初始页权限.
     */
    public List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleID){
        if(roleID == getSuperCustomRoleID()){
            return  HomePageControl.getInstance().getAllRoleHomePagePrivilege();
        }
        return CustomRoleCache.getAllHomePagePrivileges(roleID);
    }

    /**
     * 根据插件名获取所有方案集
     * @param roleID    角色ID
     * @param plateName 插件名
     * @return 所有该角色在该插件中的方案集
     */
    public List<String> getAllPlatePrivileges(long roleID, String plateName) {
        if (roleID == getSuperCustomRoleID()){
            return PlateFactory.getPlateByName(plateName).getAllPrivilegesID();
        }
        return CustomRoleCache.getAllPrivilegesWithPlateName(roleID,plateName);
    }

    /**
     * 某个身份是否有该模块权限
     * @param roleID   角色的ID
     * @param moduleID 模块的ID
     * @return 判断是否有该权限
     */
    public boolean containModulePrivilege(long roleID,long moduleID){
        if(roleID == getSuperCustomRoleID()){
            return true;
        }
        if(moduleID < 0){
            return false;
        }
        return CustomRoleCache.containModulePrivilege(roleID, moduleID);
    }

    /**
     * 某个身份是否有该初始页权限
     * @param roleID 角色的ID
     * @param homePageID 初始页的ID
     * @return 判断是否有该权限
     */
    public boolean containHomPagePrivilege(long roleID, long homePageID){
        if(roleID == getSuperCustomRoleID()){
            return true;
        }
        if(homePageID < 0){
            return false;
        }
        return CustomRoleCache.containHomePagePrivilege(roleID, homePageID);
    }

    /**
     * 某个身份是否有该方案权限
     * @param roleID    角色的ID
     * @param plateId   方案的ID
     * @param plateName 插件名称
     * @return 判断是否有该权限
     */
    public boolean containPlatePrivilege(long roleID, long plateId, String plateName) {
        if (roleID == getSuperCustomRoleID()) {
            return true;
        }
        if (plateId < 0) {
            return false;
        }
        return CustomRoleCache.containPlatePrivilege(roleID, plateId, plateName);
    }

    /**
     * 某个身份是否有该实体权限.
     * @param roleID       角色的ID.
     * @param entryType 权限类型
     * @param entryID      实体的ID.
     * @return 判断是否有该权限.
     */
    public boolean containEntryPrivilege(long roleID, int entryType, long entryID){
        if(roleID == getSuperCustomRoleID()){
            return true;
        }
        if(entryID < -1){
            return false;
        }
        return CustomRoleCache.containEntryPrivilege(roleID, entryType, entryID);
    }

    /**
     * 更改角色的模块权限.
     * @param roleID 角色ID
     * @param newprivilege    新的模块权限.
     * @param oldPrivilege 旧权限
     */
    public void updateModulePrivileges(long roleID,
                                       Set<RoleModulePrivilege> newprivilege,
                                       Set<RoleModulePrivilege> oldPrivilege) throws Exception {
        if(roleID < 0)
            return ;
        // The DAO write runs under the per-ID lock so concurrent updates to one role are
        // serialized; the lock is released in finally even when the write throws.
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                // Null sets become empty lists, so passing null for either side means nothing is
                // added or removed on that side.
                List<RoleModulePrivilege> addModulePrivilege = new ArrayList<RoleModulePrivilege>();
                if(newprivilege != null){
                    addModulePrivilege.addAll(newprivilege);
                }
                List<RoleModulePrivilege> deleteModulePrivilege = new ArrayList<RoleModulePrivilege>();
                if(oldPrivilege != null){
                    deleteModulePrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateModulePrivileges(roleID, addModulePrivilege, deleteModulePrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        // The cache is reloaded from the DAO after the lock is released; on any failure the whole
        // role cache is rebuilt instead of keeping stale rows.
        try {
            CustomRoleCache.refreshModulePrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getModulePrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更改角色的初始页权限.
     * @param roleID 角色ID
     * @param newprivilege    所拥有的的初始页权限.
     * @param oldPrivilege 旧权限
     */
    public void updateHomePagePrivileges(long roleID,
                                       Set<RoleHomePagePrivilege> newprivilege,
                                       Set<RoleHomePagePrivilege> oldPrivilege) throws Exception {
        if(roleID < 0)
            return ;
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<RoleHomePagePrivilege> addhomePagePrivilege = new ArrayList<RoleHomePagePrivilege>();
                if(newprivilege != null){
                    addhomePagePrivilege.addAll(newprivilege);
                }
                List<RoleHomePagePrivilege> deletehomePagePrivilege = new ArrayList<RoleHomePagePrivilege>();
                if(oldPrivilege != null){
                    deletehomePagePrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateHomePagePrivileges(roleID, addhomePagePrivilege, deletehomePagePrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshHomePagePrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getHomePagePrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更改角色的部门和角色权限.
     * @param roleID 角色ID
     * @param newprivilege   新的权限.
     * @param oldPrivilege 旧的权限.
     */
    public void updateDepAndCRolePrivileges(long roleID,
                                            Set<String> newprivilege,
                                            Set<String> oldPrivilege) throws Exception {
        if(roleID < 0)
            return ;
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<String> addDepAndRolePrivilege = new ArrayList<String>();
                if(newprivilege != null){
                    addDepAndRolePrivilege.addAll(newprivilege);
                }
                List<String> deleteDepAndRolePrivilege = new ArrayList<String>();
                if(oldPrivilege != null){
                    deleteDepAndRolePrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateDepAndCrolePrivilege(roleID, addDepAndRolePrivilege, deleteDepAndRolePrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshDepAndCRolePrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getDepAndCrolePrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更改角色的数据连接权限.
     * @param roleID 角色ID
     * @param newprivilege 新权限
     * @param oldPrivilege 旧权限
     */
    public void updateDataConnectionPrivileges(long roleID, Set newprivilege, Set oldPrivilege) throws Exception {
        if(roleID < 0)
            return ;
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<RoleDataConnectionPrivilege> addDepAndRolePrivilege = new ArrayList<RoleDataConnectionPrivilege>();
                if(newprivilege != null){
                    addDepAndRolePrivilege.addAll(newprivilege);
                }
                List<RoleDataConnectionPrivilege> deleteDepAndRolePrivilege = new ArrayList<RoleDataConnectionPrivilege>();
                if(oldPrivilege != null){
                    deleteDepAndRolePrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateDataConnectionPrivileges(roleID, addDepAndRolePrivilege, deleteDepAndRolePrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshDataConnectionPrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getDataConnectionPrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }

    }

    /**
     * 更改角色的方案权限.
     * @param roleID       角色ID
     * @param newPrivilege 新权限
     * @param oldPrivilege 旧权限
     */
    public void updatePlatePrivileges(long roleID, Set newPrivilege, Set oldPrivilege, String plateName) throws Exception {
        // This guard uses RoleCheckUtils instead of the "< 0" test used by the other update
        // methods.
        if (RoleCheckUtils.isNotNormalID(roleID)) {
            return;
        }
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized (lock) {
                List addPlatePrivilegeList = new ArrayList();
                if (newPrivilege != null) {
                    addPlatePrivilegeList.addAll(newPrivilege);
                }
                List deletePlatePrivileges = new ArrayList();
                if (oldPrivilege != null) {
                    deletePlatePrivileges.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updatePlatePrivileges(roleID, addPlatePrivilegeList, deletePlatePrivileges, plateName);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            // Only the plate named by plateName is reloaded in the cache.
            CustomRoleCache.refreshPrivilegesWithPlateName(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getPrivilegesWithPlateName(roleID, plateName), plateName);
        } catch (Exception e) {
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更新编辑权限.
     * @param roleID 角色ID
     * @param newprivilege    新的权限.
     * @param oldPrivilege 旧的权限
     */
    public void updateEntryPrivileges(long roleID,
                                     Set<EntryTypeAndID> newprivilege,
                                     Set<EntryTypeAndID> oldPrivilege) throws Exception {
        if(roleID < 0)
            return ;
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<EntryTypeAndID> addEntryPrivilege = new ArrayList<EntryTypeAndID>();
                if(newprivilege != null){
                    addEntryPrivilege.addAll(newprivilege);
                }
                List<EntryTypeAndID> deleteEntryPrivilege = new ArrayList<EntryTypeAndID>();
                if(oldPrivilege != null){
                    deleteEntryPrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateEntryPrivileges(roleID, addEntryPrivilege, deleteEntryPrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshEntryPrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getEntryPrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更新模板权限.
     * @param roleID 角色ID
     * @param newprivilege    新的权限.
     * @param oldPrivilege 旧的权限
     */
    public void updateTemplatePrivileges(long roleID,
                                      Set<RoleTemplatePrivilege> newprivilege,
                                      Set<RoleTemplatePrivilege> oldPrivilege) throws Exception {
        if(roleID < 0) {
            return ;
        }
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<RoleTemplatePrivilege> addTemplatePrivilege = new ArrayList<RoleTemplatePrivilege>();
                if(newprivilege != null){
                    addTemplatePrivilege.addAll(newprivilege);
                }
                List<RoleTemplatePrivilege> deleteTemplatePrivilege = new ArrayList<RoleTemplatePrivilege>();
                if(oldPrivilege != null){
                    deleteTemplatePrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateTemplatePrivileges(roleID, addTemplatePrivilege, deleteTemplatePrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshTemplatePrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getTemplatePrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * 更新控制权限.
     * @param roleID 角色ID.
     * @param newprivilege 新权限.
     * @param oldPrivilege 旧权限.
     */
    public void updateESPrivileges(long roleID,
            Set<EntryTypeAndID> newprivilege,
            Set<EntryTypeAndID> oldPrivilege) throws Exception{
        // No ID guard here, unlike the other update methods, so any ID reaches the DAO.
        Object lock = sroleDaoIDLockCreator.getIDLock(roleID);
        try {
            synchronized(lock){
                List<EntryTypeAndID> addEntryPrivilege = new ArrayList<EntryTypeAndID>();
                if(newprivilege != null){
                    addEntryPrivilege.addAll(newprivilege);
                }
                List<EntryTypeAndID> deleteESPrivilege = new ArrayList<EntryTypeAndID>();
                if(oldPrivilege != null){
                    deleteESPrivilege.addAll(oldPrivilege);
                }
                FSConfig.getInstance().getControl().getCustomRoleDAO().updateESPrivileges(roleID, addEntryPrivilege, deleteESPrivilege);
            }
        } finally {
            sroleDaoIDLockCreator.releaseIDLock();
        }

        try {
            CustomRoleCache.refreshESPrivileges(roleID, FSConfig.getInstance().getControl().getCustomRoleDAO().getESPrivileges(roleID));
        } catch (Exception e){
            CustomRoleCache.reInitCache();
        }
    }

    /**
     * Returns boxed Long user IDs for every user linked to the role.
     */
    public Set getUsersID(long roleid) throws Exception {
        Set idSet = new HashSet();

        Set ros = getUsers(roleid, true);
        if(ros != null){
            Iterator it = ros.iterator();
            while(it.hasNext() ){
                RelationObject rb = (RelationObject)it.next();
                // Each relation object is expected to carry a User value; the loaded value is used
                // without a null check.
                User u = (User)rb.getValue(User.class);
                idSet.add(u.getId());
            }
        }
        return idSet;
    }

    /**
     * 通过角色获取相关的用户.
     *
     * @param roleID 角色的ID.
     * @return 相关的用户.
     */
    public Set<RelationObject> getUsers(long roleID, boolean isGetValue) throws Exception {
        return FSConfig.getInstance().getControl().getCustomRoleDAO().getUserSet(roleID,isGetValue);
    }

    /**
     * 获取用户信息,具体到用户ID和用户名.
     * @param roleID 角色ID
     * @return JSONArray
     */
    public JSONArray getUsersInfo(long roleID) throws Exception {
        JSONArray ja = new JSONArray();
        Set ros = getUsers(roleID, true);
        if(ros != null){
            Iterator it = ros.iterator();
            while(it.hasNext() ){
                RelationObject rb = (RelationObject)it.next();
                User u = (User)rb.getValue(User.class);
                JSONObject userinfo = new JSONObject();
                userinfo.put("userid", u.getId());
                userinfo.put("text", u.getUsername());
                ja.put(userinfo);
            }
        }
        return ja;

    }

    /**
     * Null or negative input is ignored. Only ID-bearing User objects are built; the DAO links
     * them and the user cache is then refreshed with the same IDs.
     */
    public void addUsers(long roleID, long[] userIDSet) throws Exception {
        if(roleID < 0){
            return ;
        }
        if(userIDSet == null){
            return ;
        }

        Set us = new HashSet();
        for(int i = 0 ; i < userIDSet.length ; i ++){
            User u = new User(userIDSet[i]);
            us.add(u);
        }
        FSConfig.getInstance().getControl().getCustomRoleDAO().addUsers(roleID,us);
        UserCache.refreshAfterAddSRole(userIDSet, roleID);
    }

    /**
     * Mirrors addUsers: unlinks the given users and refreshes their cached roles.
     */
    public void removeUsers(long roleID, long[] userIDSet) throws Exception {
        if(roleID < 0){
            return ;
        }
        if(userIDSet == null){
            return ;
        }

        Set us = new HashSet();
        for(int i = 0 ; i < userIDSet.length ; i ++){
            User u = new User(userIDSet[i]);
            us.add(u);
        }
        FSConfig.getInstance().getControl().getCustomRoleDAO().removeUsers(roleID,us);
        UserCache.refreshAfterDelSRoleUser(userIDSet, roleID);
    }

    /**
     * 清除掉角色控制对象
     */
    public void reset(){
        instance = null;
    }
}
