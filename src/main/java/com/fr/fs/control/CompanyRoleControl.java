/*
 * Manages company roles, each a pairing of one department and one post, plus the privileges
 * attached to them. Every write goes through the DAO reached via FSConfig and is then mirrored
 * into CompanyRoleCache or UserCache; if that mirroring fails, the whole cache is re-initialised
 * or cleared. Reads of privileges come from CompanyRoleCache, not the DAO. Two special ids, the
 * all-department and the all-post id, are looked up once by name and kept on the singleton.
 * Privilege writes for one role id are serialised on a per-id lock, and every acquisition is
 * paired with releaseIDLock in a finally block.
 */
package com.fr.fs.control;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.CompanyRole;
import com.fr.fs.base.entity.CustomRole;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.RoleDataConnectionPrivilege;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.base.entity.RoleHomePagePrivilege;
import com.fr.fs.base.entity.RoleModulePrivilege;
import com.fr.fs.base.entity.RoleTemplatePrivilege;
import com.fr.fs.cache.CompanyRoleCache;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.cache.IDLockCreator;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.FSConstants;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 权限管理器
 *
 */
public class CompanyRoleControl {

    /**
     * Created lazily by getInstance on first use and discarded by reset, so all state below
     * belongs to whichever instance is current.
     */
    private static CompanyRoleControl instance = null;

    /**
     * Hands out one lock object per role id; each getIDLock call is matched by a releaseIDLock
     * call in a finally block, including when the DAO throws.
     */
    private final IDLockCreator jroleDaoIDLockCreator = new IDLockCreator();

    /**
     * Holds three kinds of value: a value of -2 or lower means the lookup has not yet succeeded,
     * -1 means it has finally failed, and a value of 0 or more is the resolved department id; it
     * starts at -5.
     */
    private long DEPARTMENT_ALL = -5l;
    /**
     * Same encoding as DEPARTMENT_ALL, but for the post that stands for all posts.
     */
    private long POST_ALL = -5l;

    /**
     * Builds the instance on first call and returns the same one until reset sets the field back
     * to null.
     */
    public static CompanyRoleControl getInstance() {
        if (instance == null) {
            instance = new CompanyRoleControl();
        }
        return instance;
    }

    /**
     * Resolves the id of the department meaning all departments; getJRole, getOrCreateAllRole and
     * getAllCompanyRoleInfo compare role department ids against the result.
     */
    public long getDepartmentAllID() {
        // Once the retry budget is spent, every later call fails here at once without touching the
        // DAO.
        if (DEPARTMENT_ALL == -1l) {
            throw new RuntimeException("[DEPARTMENT_ALL_ID] inited failed!");
        }
        // A resolved id is returned without locking, so the lock is only taken while the value is
        // still unresolved.
        if (DEPARTMENT_ALL >= 0l) {
            return DEPARTMENT_ALL;
        }
        //这种情况在并发情况下可能会很慢
        synchronized (FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME) {
            // Re-checked under the lock because another thread may have resolved the id or used up
            // a retry while this one waited.
            if (DEPARTMENT_ALL < -1l) {
                try {
                    // 找到DEPARTMENT_ALL的id
                    Department department = FSConfig.getInstance().getControl().getDepartmentDAO().findByNameAndPid(FSConstants.COMPANYROLE.DEPARTMENT_ALL_NAME, -2L);
                    long id = -1l;
                    if (department != null) {
                        id = department.getId();
                    }
                    if (id >= 0l) {
                        DEPARTMENT_ALL = id;
                    } else {
                        FRContext.getLogger().error("Can not find no-check-department!");
                    }
                } catch (Exception ex) {
                    FRContext.getLogger().error(ex.getMessage(), ex);
                }
                if (DEPARTMENT_ALL < 0l) {
                    //避免再次查找
                    DEPARTMENT_ALL++;
                    throw new RuntimeException("[DEPARTMENT_ALL_ID] inited failed!");
                }
            }
            return DEPARTMENT_ALL;
        }
    }

    /**
     * Resolves the id of the post meaning all posts, using the same retry counter scheme as
     * getDepartmentAllID.
     */
    public long getPostAllID() {
        if (POST_ALL == -1l) {
            throw new RuntimeException("[POST_ALL] inited failed!");
        }
        if (POST_ALL >= 0l) {
            return POST_ALL;
        }
        //这种情况在并发情况下可能会很慢
        synchronized (FSConstants.COMPANYROLE.POST_ALL_NAME) {
            if (POST_ALL < -1l) {
                try {
                    // Posts are matched by name only; no parent id is involved, unlike the
                    // department lookup.
                    Post post = FSConfig.getInstance().getControl().getPostDAO().findByPostName(FSConstants.COMPANYROLE.POST_ALL_NAME);
                    long id = -1l;
                    if (post != null) {
                        id = post.getId();
                    }
                    if (id >= 0l) {
                        POST_ALL = id;
                    } else {
                        FRContext.getLogger().error("Can not find no-check-post!");
                    }
                } catch (Exception ex) {
                    FRContext.getLogger().error(ex.getMessage(), ex);
                }
                // Four failed lookups starting from -5 leave POST_ALL at -1, after which the early
                // check at the top of the method throws on every call.
                if (POST_ALL < 0l) {
                    //避免再次查找
                    POST_ALL++;
                    throw new RuntimeException("[POST_ALL] inited failed!");
                }
            }
            return POST_ALL;
        }
    }

    /**
     * Returns every stored company role straight from the DAO; the special all-department and
     * all-post roles are included.
     */
    public List getAllCompanyRole() throws Exception {
        return FSConfig
                .getInstance()
                .getControl()
                .getCompanyRoleDAO()
                .findAll();
    }

    /**
     * Returns every custom role from the DAO; these have a role name of their own and no
     * department or post.
     */
    public List getAllCustomRole() throws Exception {
        return FSConfig
                .getInstance()
                .getControl()
                .getCustomRoleDAO()
                .findAll();
    }

    /**
     * Builds one display name per role for the designer, with company roles first and custom roles
     * after them, in DAO order.
     */
    public String[] getAllCompanyRole4Designer() throws Exception {

        List companyRoles = getAllCompanyRole();
        // The custom roles are appended to the list returned for company roles, so that list
        // object is the one that gets modified.
        companyRoles.addAll(getAllCustomRole());

        String[] roleNames = new String[companyRoles.size()];
        for (int i = 0, size = roleNames.length; i < size; i++) {
            Object role = companyRoles.get(i);
            if (role instanceof CompanyRole) {
                CompanyRole cRole = (CompanyRole) role;

                String departmentName = DepartmentControl.getInstance().getDepartmentShowName(cRole.getDepartmentId(), ",");
                String postname = PostControl.getInstance().getPostName(cRole.getPostId());

                // The department display name, with path parts joined by ",", is concatenated
                // directly with the post name and no separator. For example, the parts "A,B" and
                // the post "Manager" give "A,BManager".
                roleNames[i] = departmentName + postname;
            } else {
                roleNames[i] = ((CustomRole) role).getRolename();
            }
        }
        return roleNames;
    }

    /**
     * Lists company roles as JSON including the whole-department and whole-post roles, each
     * enriched with "departmentname" and "postname".
     */
    public JSONArray getAllCompanyRoleInfoWithDepAll() throws Exception {

        JSONArray allJS = new JSONArray();

        List allRole = getAllCompanyRole();
        CompanyRole role;

        if (allRole != null) {
            for (int i = 0, size = allRole.size(); i < size; i++) {
                role = (CompanyRole) allRole.get(i);

                JSONObject jo = role.createJSONConfig();

                String departmentName = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",");
                String postName = PostControl.getInstance().getPostName(role.getPostId());

                // A role whose department or post name cannot be resolved is left out of the
                // result instead of appearing with null fields.
                if (departmentName == null || postName == null) {
                    continue;
                }

                jo.put("departmentname", departmentName);
                jo.put("postname", postName);

                allJS.put(jo);
            }
        }

        return allJS;
    }

    /**
     * 获取所有的角色信息.
     *
     * @return 所有角色
     * @throws Exception
     */
    public JSONArray getAllCompanyRoleInfo() throws Exception {

        JSONArray allJS = new JSONArray();

        // Same output as getAllCompanyRoleInfoWithDepAll, except that roles bound to the
        // all-department or all-post id are filtered out.
        List allRole = getAllCompanyRole();
        CompanyRole role;

        if (allRole != null) {
            for (int i = 0, size = allRole.size(); i < size; i++) {
                role = (CompanyRole) allRole.get(i);

                //不包括全部门或全职位的角色
                if (role.getDepartmentId() == getInstance().getDepartmentAllID()) {
                    continue;
                }
                // Both special ids are resolved on every iteration; if either has failed for good,
                // the RuntimeException ends the whole listing.
                if (role.getPostId() == getInstance().getPostAllID()) {
                    continue;
                }

                JSONObject jo = role.createJSONConfig();

                String departmentName = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",");
                String postName = PostControl.getInstance().getPostName(role.getPostId());

                if (departmentName == null || postName == null) {
                    continue;
                }

                jo.put("departmentname", departmentName);
                jo.put("postname", postName);

                allJS.put(jo);
            }
        }

        return allJS;
    }

    /**
     * Returns the role for the given department combined with all posts, creating and saving it
     * first if it does not exist yet.
     */
    public JSONObject getAllPostitonRoleInfoByDepartment(long departmentID) throws Exception {
        return getOrCreateAllRole(departmentID, getPostAllID()).createJSONConfig();
    }

    /**
     * Mirror of the method above: the given post combined with all departments, created on demand.
     */
    public JSONObject getAllDepartmentRoleInfoByPosition(long positionID) throws Exception {
        return getOrCreateAllRole(getDepartmentAllID(), positionID).createJSONConfig();
    }

    /**
     * Finds the role whose department and post equal both arguments exactly, and creates one only
     * when one side is an all id. Ordinary pairs that have no role yield null.
     */
    public CompanyRole getOrCreateAllRole(long departmentID, long positionID) throws Exception {

        List roleSet = getJRole(departmentID, positionID);
        CompanyRole allRole = null;

        //找到部门与职位都匹配的角色
        CompanyRole r1;
        for (int j = 0, d = roleSet.size(); j < d; j++) {
            r1 = (CompanyRole) roleSet.get(j);
            // getJRole can also return roles of ancestor departments and all-post roles, so only
            // an exact pair match is accepted here.
            if (r1.getDepartmentId() == departmentID && r1.getPostId() == positionID) {
                allRole = r1;
                break;
            }
        }

        // A missing all role is created lazily, so the first request for one writes a new row and
        // caches it.
        if (allRole == null && (departmentID == getDepartmentAllID() || positionID == getPostAllID())) {
            // The constructor takes the post id before the department id, the reverse of this
            // method's parameters; the third argument is an empty string.
            allRole = new CompanyRole(positionID, departmentID, "");
            addCompanyRole(allRole);
        }

        return allRole;
    }

    /**
     * 获取所有的角色.
     *
     * @return 角色
     * @throws Exception
     */
    public List<CompanyRole> getJRole(long departmentID, long positionID) throws Exception {

        //部门或职位为全部时,只查该部门下该职位的角色,否则返回null
        if (positionID < 0l || positionID == getPostAllID() || departmentID < 0l || departmentID == getDepartmentAllID()) {
            // Negative ids are accepted only when the other side is one of the all ids; otherwise
            // the method returns null, so callers must handle a null list.
            if (positionID != getInstance().getPostAllID() && departmentID != getInstance().getDepartmentAllID()) {
                return null;
            }

            // With an all id involved, only the exact department is queried, and no ancestor path
            // or all-post roles are added.
            Long[] departmentPathIDs = new Long[]{departmentID};

            return FSConfig
                    .getInstance()
                    .getControl()
                    .getCompanyRoleDAO()
                    .findByPostAndDepartment(positionID, departmentPathIDs);
        }

        // Ordinary case: the result collects roles for this post and for the all post across the
        // department's path plus the all department, as two separate DAO queries appended in that
        // order.
        List<CompanyRole> retList = new ArrayList<CompanyRole>();

        // 部门路径加上全部门,用于查找上级部门的角色
        Long[] departmentPathIDs = DepartmentControl.getInstance().getDepartmentIDPath(departmentID);
        Long[] targetPathIDs;
        // With no path available, the one-element array holds only the all-department id written
        // below, so just all-department roles are found.
        if (departmentPathIDs == null) {
            targetPathIDs = new Long[1];
        } else {
            targetPathIDs = new Long[departmentPathIDs.length + 1];
            for (int i = 0; i < departmentPathIDs.length; i++) {
                targetPathIDs[i] = departmentPathIDs[i];
            }
        }
        // Example: with a path of [3, 7, 12] and an all-department id of 1, the target becomes [3,
        // 7, 12, 1], and both queries search those four departments.
        targetPathIDs[targetPathIDs.length - 1] = getDepartmentAllID();

        // normal roles
        List jroles = FSConfig
                .getInstance()
                .getControl()
                .getCompanyRoleDAO()
                .findByPostAndDepartment(positionID, targetPathIDs);

        // Null query results are skipped, so the returned list is never null in this branch and
        // may be empty.
        if (jroles != null) {
            retList.addAll(jroles);
        }

        // 全职位的角色
        List allRoles = FSConfig
                .getInstance()
                .getControl()
                .getCompanyRoleDAO()
                .findByPostAndDepartment(getPostAllID(), targetPathIDs);
        // All-post roles come after the post-specific roles, so callers that scan in order see the
        // exact-post matches first.
        if (allRoles != null) {
            retList.addAll(allRoles);
        }

        return retList;
    }

    /**
     * 得到id为id的角色
     *
     * @param id 角色id
     * @return 唯一的id号对应的角色
     * @throws Exception
     */
    public CompanyRole getJRole(long id) throws Exception {
        // Negative ids return null without a DAO call; getUsersID relies on this to report unknown
        // roles.
        if (id < 0) {
            return null;
        }
        return FSConfig
                .getInstance()
                .getControl()
                .getCompanyRoleDAO()
                .findByID(id);
    }

    /**
     * Attaches plate privileges for one plate name to a role, saving the role first when it has no
     * positive id. Returns the role id, or -1 when saving failed.
     */
    public long addCompanyRole4WithPlateName(CompanyRole jrole, Set privs, String plateName) throws Exception {
        // An id of 0 or below counts as not stored, so addCompanyRole resets it and inserts a new
        // row; a positive id reuses the existing role.
        if (jrole.getId() > 0 || addCompanyRole(jrole)) {
            if (privs != null) {
                //添加了没有任何制定权限
                List entryIDAddList = Arrays.asList(privs.toArray(new Long[privs.size()]));
                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updatePlatePrivileges(jrole.getId(), entryIDAddList, null, plateName);

                //Cache and notify.
                try {
                    // The cache is refilled from what the DAO reports after the write, rather than
                    // from the input set, so it matches the stored state.
                    CompanyRoleCache.refreshPrivilegesWithPlateName(jrole.getId(),
                            FSConfig
                                    .getInstance()
                                    .getControl()
                                    .getCompanyRoleDAO()
                                    .getPrivilegesWithPlateName(jrole.getId(), plateName),
                            plateName);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    CompanyRoleCache.reInitCache();
                }
            }
            return jrole.getId();
        }

        // Reached only when the role had no positive id and the save did not assign one.
        return -1;
    }

    /**
     * add Company Role.
     *
     * @param jrole        角色
     * @param mdPris       拥有的模块的权限
     * @param entryPris    拥有对entry的权限
     * @param depCroleList 拥有的部门与角色的权限
     * @return 角色ID, -1表示不能添加
     * @throws Exception
     */
    public long addCompanyRole(
            CompanyRole jrole,
            Set<RoleModulePrivilege> mdPris,
            Set<EntryTypeAndID> entryPris,
            Set<String> depCroleList
    ) throws Exception {

        // The id is forced to -1 so this always inserts a new role even if the caller passes a
        // stored one; addCompanyRole resets it again anyway.
        jrole.setId(-1l);
        if (addCompanyRole(jrole)) {
            // Each privilege kind is optional: a null set skips both the DAO write and its cache
            // refresh. Each kind is written only after the role has an id.
            if (mdPris != null) {
                List privAddList = Arrays.asList(mdPris.toArray(new RoleModulePrivilege[mdPris.size()]));
                // The remove list is passed as null here, while the update methods always pass an
                // empty list instead.
                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateModulePrivileges(jrole.getId(), privAddList, null);
                try {
                    CompanyRoleCache.refreshModulePrivileges(jrole.getId(),
                            FSConfig.getInstance().getControl().getCompanyRoleDAO().getModulePrivileges(jrole.getId()));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    CompanyRoleCache.reInitCache();
                }
            }

            // Entry privileges follow the same write-then-reload pattern; a failed cache reload is
            // logged and resets the whole role cache.
            if (entryPris != null) {
                //添加了没有任何指定权限
                List entryIDAddList = Arrays.asList(entryPris.toArray(new EntryTypeAndID[entryPris.size()]));
                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateEntryPrivileges(jrole.getId(), entryIDAddList, null);

                //Cache and notify.
                try {
                    CompanyRoleCache.refreshEntryPrivileges(jrole.getId(),
                            FSConfig
                                    .getInstance()
                                    .getControl()
                                    .getCompanyRoleDAO()
                                    .getEntryPrivileges(jrole.getId()));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    CompanyRoleCache.reInitCache();
                }
            }

            // Department-and-role privileges are plain strings and are written the same way as the
            // entry privileges.
            if (depCroleList != null) {
                //添加了没有任何制定权限
                List entryIDAddList = Arrays.asList(depCroleList.toArray(new String[depCroleList.size()]));
                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateDepAndCrolePrivilege(jrole.getId(), entryIDAddList, null);

                //Cache and notify.
                try {
                    CompanyRoleCache.refreshDepAndCrolePrivileges(jrole.getId(),
                            FSConfig
                                    .getInstance()
                                    .getControl()
                                    .getCompanyRoleDAO()
                                    .getDepAndCrolePrivileges(jrole.getId()));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    CompanyRoleCache.reInitCache();
                }
            }
            // The id returned is the one the DAO assigned during save.
            return jrole.getId();
        }

        return -1;
    }

    /**
     * 添加角色
     *
     * @param jrole 角色
     * @return 是否添加成功
     * @throws Exception
     */
    public boolean addCompanyRole(CompanyRole jrole) throws Exception {
        // A null role is rejected without a DAO call.
        if (jrole == null) {
            return false;
        }
        jrole.setId(-1l);

        FSConfig
                .getInstance()
                .getControl()
                .getCompanyRoleDAO()
                .save(jrole);
        if (jrole.getId() >= 0) {
            //Cache and notify.
            try {
                // Only a successfully saved role is cached; a failure to cache it clears and
                // rebuilds the whole role cache.
                CompanyRoleCache.cacheNew(jrole);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                CompanyRoleCache.reInitCache();
            }
            return true;
        }

        return false;
    }

    /**
     * 删除id为roleID的角色
     *
     * @param roleID 角色id
     * @return 是否删除成功
     * @throws Exception
     */
    public boolean deleteCompanyRole(long roleID) throws Exception {
        // Negative ids are rejected without side effects; otherwise privileges are stripped first,
        // then the role row is deleted, then the user cache is updated.
        if (roleID < 0) {
            return false;
        }

        //第一时间把角色关联的权限全部删除.
        {

            // The current privileges are read from the cache, not the DAO, so the removal sets
            // match what the cache holds.
            List allESPrivs = CompanyRoleControl.getInstance().getAllEntryPrivileges(roleID);
            List allModulePrivs = CompanyRoleControl.getInstance().getAllModulePrivileges(roleID);
            List allDepAndCroles = CompanyRoleCache.getAllDepAndCRolePrivilegeDescriptions(roleID);

            // Passing the current lists as removal sets empties them. Only entry, module and
            // department-and-role privileges are cleared here, and they are removed even if the
            // delete below then fails.
            CompanyRoleControl.getInstance().updateEntryPrivileges(roleID, null, new HashSet(allESPrivs));
            CompanyRoleControl.getInstance().updateModulePrivileges(roleID, null, new HashSet(allModulePrivs));
            CompanyRoleControl.getInstance().updateDepAndCRolePrivileges(roleID, null, new HashSet(allDepAndCroles));
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);
        boolean deleted = false;
        try {
            // The delete runs under the per-id lock, so it cannot interleave with a privilege
            // update for the same role.
            synchronized (jroleIDLock) {
                deleted = FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .deleteByID(roleID);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        if (deleted) {
            //Cache and notify.
            try {
                // Only a real deletion touches UserCache; if refreshing it fails, all user caches
                // are dropped.
                UserCache.refreshAfterDeleteCompanyRole(roleID);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                UserCache.removeAllCache();
            }
        }
        return deleted;
    }

    /**
     * 更新角色的部门与职位
     *
     * @param roleID       角色id
     * @param departmentID 新的部门id
     * @param postID       新的postid
     * @return 是否更新成功
     * @throws Exception
     */
    public boolean updateDepartmentAndPost(long roleID, long departmentID, long postID) throws Exception {
        // Moves a role to another department and post. Negative ids return false without writing
        // anything.
        if (roleID < 0) {
            return false;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        boolean updated = false;
        CompanyRole jrole = null;
        try {
            synchronized (jroleIDLock) {
                // Only ids are supplied, wrapped in new Department and Post objects, for the DAO
                // update.
                updated = FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .update(roleID, new Department(departmentID), new Post(postID));
                if (updated) {
                    // The role is re-read inside the lock so the user cache is refreshed with the
                    // stored state, not the arguments.
                    jrole = FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .findByID(roleID);
                }
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        if (updated) {
            //Cache and notify.
            try {
                // jrole is non-null here only because it was loaded when the update succeeded.
                UserCache.refreshAfterUpdateJRole(jrole);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                UserCache.removeAllCache();
            }
        }
        return updated;
    }

    /**
     * 得到角色权限
     *
     * @param roleID 角色id,获取具有此角色权限的全部esid
     * @return 返回缓存中的对esID的权限列表
     */
    public List<EntryTypeAndID> getAllEntryPrivileges(long roleID) {
        // All the privilege getters below read CompanyRoleCache; changes made directly in the DAO
        // show up only after an update method refreshes the cache.
        return CompanyRoleCache.getAllEntryPrivileges(roleID);
    }

    /**
     * 得到角色拥有的entry权限的JSON集合
     *
     * @param roleID 角色id,获取具有此角色权限的全部esid
     * @return 缓存中的对esID的权限的JSON列表
     */
    public List<JSONObject> getAllEntryPrivilegesJO(long roleID) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Entries whose JSON conversion throws are logged and skipped, so the result can be
        // shorter than the privilege list.
        for (EntryTypeAndID p : getAllEntryPrivileges(roleID)) {
            try {
                list.add(p.toJSONObject());
            } catch (JSONException e) {
                FRLogger.getLogger().error(e.getMessage());
            }
        }

        return list;
    }

    /**
     * 得到角色对于ES的权限集合
     *
     * @param roleID 角色id
     * @return 角色对于ES的权限集合
     */
    public List<String> getAllESPrivileges(long roleID) {
        return CompanyRoleCache.getAllESPrivilegeDescriptions(roleID);
    }

    /**
     * 所有的权限集合
     *
     * @param roleID 角色id
     * @return 所有的权限集合
     */
    public List<JSONObject> getAllModulePrivilegesJO(long roleID) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Unlike the entry variant, no conversion failure is caught here, so any exception from
        // toJSONObject stops the whole call.
        for (RoleModulePrivilege privilege : getAllModulePrivileges(roleID)) {
            list.add(privilege.toJSONObject());
        }
        return list;
    }

    /**
     * 所有的权限集合
     *
     * @param roleID 角色id
     * @return 所有的权限集合
     */
    public List<RoleModulePrivilege> getAllModulePrivileges(long roleID) {
        return CompanyRoleCache.getAllModulePrivileges(roleID);
    }

    /**
     * 由角色id得到其对应的主页面权限.
     *
     * @param roleID jroleID
     * @return 主页面权限
     */
    public List<RoleHomePagePrivilege> getAllHomePagePrivileges(long roleID) {
        return CompanyRoleCache.getAllHomePagePrivileges(roleID);
    }

    /**
     * 由角色id得到其对应的部门与角色权限.
     *
     * @param roleID jroleID
     * @return 部门与角色权限
     */
    public List<String> getAllDepAndCRolePrivileges(long roleID) {
        return CompanyRoleCache.getAllDepAndCRolePrivilegeDescriptions(roleID);
    }

    /**
     * 由角色id得到其对应的模板权限.
     *
     * @param roleID jroleID
     * @return 模板权限
     */
    public List<RoleTemplatePrivilege> getAllTemplatePrivileges(long roleID) {
        return CompanyRoleCache.getAllTemplatePrivileges(roleID);
    }

    /**
     * 获取对应的数据连接权限.
     *
     * @param roleID 角色ID
     * @return 数据连接权限
     */
    public Set<RoleDataConnectionPrivilege> getAllDataConnectionPrivileges(long roleID) {
        return CompanyRoleCache.getAllDataConnectionPrivileges(roleID);
    }

    /**
     * Expands a role's department-and-role privileges into JSON role descriptions. Type codes: 1
     * is one company role, 2 is one custom role, -1 is all company roles, -2 is all custom roles;
     * any other type is ignored.
     */
    public JSONArray getAllDepAndCRoleInfo(long roleID) throws Exception {

        JSONArray allDepAndCroles = new JSONArray();
        for (RoleDepAndCRolePrivilege privilege : CompanyRoleCache.getAllDepAndCRolePrivileges(roleID)) {
            // The same role can appear more than once, for example when both a type 1 entry and a
            // type -1 entry cover it.
            if (privilege.getType() == 1) {
                // company role
                CompanyRole role = getInstance().getJRole(privilege.getRoleid());
                JSONObject jo = role.createJSONConfig();

                String departmentName = DepartmentControl.getInstance().getDepartmentShowName(role.getDepartmentId(), ",");
                String postName = PostControl.getInstance().getPostName(role.getPostId());

                // A company role whose department or post name cannot be resolved is omitted, as
                // in the listing methods.
                if (departmentName == null || postName == null) {
                    continue;
                }

                jo.put("departmentname", departmentName);
                jo.put("postname", postName);

                allDepAndCroles.put(jo);

            } else if (privilege.getType() == 2) {
                // 自定义角色
                allDepAndCroles.put(CustomRoleControl.getInstance().getCustomRole(privilege.getRoleid()).createJSONConfig());
            } else if (privilege.getType() == -1) {
                // 所有公司角色
                JSONArray cs = getInstance().getAllCompanyRoleInfo();
                // The -1 expansion uses getAllCompanyRoleInfo, so roles bound to the all
                // department or all post are not included in it.
                for (int i = 0, len = cs.length(); i < len; i++) {
                    allDepAndCroles.put(cs.get(i));
                }
            } else if (privilege.getType() == -2) {
                // 所有自定义角色
                JSONArray cs = CustomRoleControl.getInstance().getAllCustomRoleInfo();
                // Every custom role is copied one by one into the combined array.
                for (int i = 0, len = cs.length(); i < len; i++) {
                    allDepAndCroles.put(cs.get(i));
                }
            }
        }

        return allDepAndCroles;
    }

    /**
     * 更新权限
     *
     * @param roleID     角色id
     * @param addPriv    添加的权限
     * @param removePriv 删除的权限
     * @throws Exception
     */
    public void updateModulePrivileges(long roleID, Set<RoleModulePrivilege> addPriv, Set<RoleModulePrivilege> removePriv)
            throws Exception {
        // Negative ids return silently; this and the other update methods below all follow the
        // same lock, write and refresh sequence.
        if (roleID < 0) {
            return;
        }

        // Both the DAO write and the release happen in the try block, so the lock is released even
        // when the DAO throws.
        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                // Null sets become empty lists, so the DAO always receives two non-null lists;
                // null on both sides results in an update with nothing to add or remove.
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateModulePrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            // The cache reload happens after the lock is released and re-reads the full list from
            // the DAO; if it fails, the whole role cache is re-initialised.
            CompanyRoleCache.refreshModulePrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getModulePrivileges(roleID));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * Home page privileges use the same guard, lock, write and reload sequence as module
     * privileges.
     */
    public void updateHomePagePrivileges(long roleID, Set<RoleHomePagePrivilege> addPriv, Set<RoleHomePagePrivilege> removePriv)
            throws Exception {
        if (roleID < 0) {
            return;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateHomePagePrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshHomePagePrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getHomePagePrivileges(roleID));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 更新模板权限.
     *
     * @param roleID     角色ID
     * @param addPriv    添加的权限
     * @param removePriv 删除的权限
     * @throws Exception
     */
    public void updateTemplatePrivileges(long roleID, Set<RoleTemplatePrivilege> addPriv, Set<RoleTemplatePrivilege> removePriv)
            throws Exception {
        // Template privileges are updated with the same sequence as the module privilege update.
        if (roleID < 0) {
            return;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateTemplatePrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshTemplatePrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getTemplatePrivileges(roleID));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 更新对entry的权限
     *
     * @param roleID     角色id
     * @param addPriv    添加对entry的权限
     * @param removePriv 删除对entry的权限
     * @throws Exception
     */
    public void updateEntryPrivileges(long roleID, Set<EntryTypeAndID> addPriv, Set<EntryTypeAndID> removePriv)
            throws Exception {
        // Used by deleteCompanyRole to strip entry privileges before the role row is removed.
        if (roleID < 0) {
            return;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateEntryPrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshEntryPrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getEntryPrivileges(roleID));
        } catch (Exception e) {
            // A failed reload is not logged here; the cache is simply re-initialised.
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 更新对部门与角色的权限
     *
     * @param roleID     角色id
     * @param addPriv    添加的权限
     * @param removePriv 删除的权限
     * @throws Exception
     */
    public void updateDepAndCRolePrivileges(long roleID, Set<String> addPriv, Set<String> removePriv)
            throws Exception {
        // Department-and-role privileges are strings; deleteCompanyRole passes the cached
        // descriptions as the removal set.
        if (roleID < 0) {
            return;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateDepAndCrolePrivilege(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshDepAndCrolePrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getDepAndCrolePrivileges(roleID));
        } catch (Exception e) {
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 更新对数据连接的权限
     *
     * @param roleID     角色id
     * @param addPriv    添加对数据连接的权限
     * @param removePriv 删除对数据连接的权限
     * @throws Exception 异常时抛出
     */
    public void updateDataConnectionPrivileges(long roleID, Set<String> addPriv, Set<String> removePriv)
            throws Exception {
        // Data connection privileges are given as strings but read back through
        // getDataConnectionPrivileges after the write.
        if (roleID < 0) {
            return;
        }

        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateDataConnectionPrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshDataConnectionPrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getDataConnectionPrivileges(roleID));
        } catch (Exception e) {
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 更新对es的权限
     *
     * @param roleID     角色id
     * @param addPriv    添加对es的权限
     * @param removePriv 删除对es的权限
     * @throws Exception
     */
    public void updateESPrivileges(long roleID, Set<EntryTypeAndID> addPriv, Set<EntryTypeAndID> removePriv)
            throws Exception {
        // There is no negative-id check here, so any id, including a negative one, is passed to
        // the lock creator and the DAO.
        Object jroleIDLock = jroleDaoIDLockCreator.getIDLock(roleID);

        try {
            synchronized (jroleIDLock) {
                List privAddList = new ArrayList();
                if (addPriv != null) {
                    privAddList.addAll(addPriv);
                }
                List privRemoveList = new ArrayList();
                if (removePriv != null) {
                    privRemoveList.addAll(removePriv);
                }

                FSConfig
                        .getInstance()
                        .getControl()
                        .getCompanyRoleDAO()
                        .updateESPrivileges(roleID, privAddList, privRemoveList);
            }
        } finally {
            jroleDaoIDLockCreator.releaseIDLock();
        }

        //Cache and notify.
        try {
            CompanyRoleCache.refreshESPrivileges(roleID,
                    FSConfig
                            .getInstance()
                            .getControl()
                            .getCompanyRoleDAO()
                            .getESPrivileges(roleID));
        } catch (Exception e) {
            // As in the entry variant, the exception is not logged before the cache is
            // re-initialised.
            CompanyRoleCache.reInitCache();
        }
    }

    /**
     * 获取有角色的员工.
     *
     * @param jroleID 角色id
     * @return 角色对应的员工id
     * @throws Exception
     */
    public Set getUsersID(long jroleID) throws Exception {

        // A negative or unknown role id gives null, which callers must check before use.
        CompanyRole jrole = getJRole(jroleID);
        if (jrole == null) {
            return null;
        }

        // Users are found by the role's department and post pair through UserControl.
        return UserControl.getInstance().getDepartPostUsers(jrole.getDepartmentId(), jrole.getPostId());
    }

    /**
     * 获取用户的角色
     *
     * @param userID 用户ID
     * @return 用户拥有的所有角色
     * @throws Exception
     */
    public Set<CompanyRole> getCompanyRoleSet(long userID) throws Exception {
        // Checks every company role in turn, so one call costs a role lookup and a user query per
        // role.
        Set<CompanyRole> js = new HashSet<CompanyRole>();
        List roleList = getAllCompanyRole();

        CompanyRole cr;
        for (int i = 0, size = roleList.size(); i < size; i++) {
            // The user id is boxed to Long before contains, because the set holds Long values and
            // equality needs matching types.
            cr = (CompanyRole) roleList.get(i);
            //如果角色拥有的员工包括用户
            if (getUsersID(cr.getId()).contains(userID)) {
                js.add(cr);
            }
        }
        return js;
    }

    /**
     * After reset the next getInstance builds a fresh instance, so both special ids start again at
     * -5 and get a new four-attempt lookup budget.
     */
    public void reset() {
        instance = null;
    }
}
