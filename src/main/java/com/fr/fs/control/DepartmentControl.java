package com.fr.fs.control;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.RoleDepAndCRolePrivilege;
import com.fr.fs.cache.UserCache;
import com.fr.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The departments: their tree, names and the ones a user may manage.
 */
public class DepartmentControl {
    private static DepartmentControl dc = null;

    public static DepartmentControl getInstance() {
        if (dc == null) {
            dc = new DepartmentControl();
        }
        return dc;
    }

    /**
     * The ids from the top department down to the department, null where it doesn't exist.
     */
    public Long[] getDepartmentIDPath(long departmentID) throws Exception {
        List<Department> path = getPath(departmentID, allDepartments());
        if (path == null) {
            return null;
        }
        Long[] ids = new Long[path.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = path.get(i).getId();
        }
        return ids;
    }

    /**
     * The names from the top department down to the department joined by the separator, null
     * where it doesn't exist.
     */
    public String getDepartmentShowName(long departmentID, String separator) throws Exception {
        List<Department> path = getPath(departmentID, allDepartments());
        if (path == null) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (Department department : path) {
            names.add(department.getName());
        }
        return String.join(separator, names);
    }

    /**
     * Every department as {id, text, pId, description}; the all-department row only with
     * withDepAll.
     */
    public JSONArray getAllDepartmentInfo(boolean withDepAll) throws Exception {
        JSONArray ja = new JSONArray();
        long all = CompanyRoleControl.getInstance().getDepartmentAllID();
        for (Department department : allDepartments().values()) {
            if (withDepAll || department.getId() != all) {
                ja.put(department.createJSONConfig());
            }
        }
        return ja;
    }

    /**
     * The departments the user's roles may manage (type 0 privileges, with the departments below
     * them; -2 is all of them); the super manager, every one.
     */
    public JSONArray getDepartmentInfoPrivilege(long userID, boolean withDepAll) throws Exception {
        if (userID == UserControl.getInstance().getSuperManagerID()) {
            return getAllDepartmentInfo(withDepAll);
        }
        Set<Long> granted = new HashSet<Long>();
        for (RoleDepAndCRolePrivilege privilege : UserCache.getAllDepAndCRolePrivileges(userID)) {
            if (privilege.getType() == 0) {
                if (privilege.getDeporcroleid() == -2L) {
                    return getAllDepartmentInfo(withDepAll);
                }
                granted.add(privilege.getDeporcroleid());
            }
        }
        JSONArray ja = new JSONArray();
        Map<Long, Department> departments = allDepartments();
        for (Department department : departments.values()) {
            List<Department> path = getPath(department.getId(), departments);
            for (int i = 0; path != null && i < path.size(); i++) {
                if (granted.contains(path.get(i).getId())) {
                    ja.put(department.createJSONConfig());
                    break;
                }
            }
        }
        return ja;
    }

    private Map<Long, Department> allDepartments() throws Exception {
        Map<Long, Department> map = new LinkedHashMap<Long, Department>();
        for (Department department : FSConfig.getInstance().getControl().getDepartmentDAO().findAll()) {
            map.put(department.getId(), department);
        }
        return map;
    }

    private static List<Department> getPath(long departmentID, Map<Long, Department> departments) {
        List<Department> path = new ArrayList<Department>();
        Department department = departments.get(departmentID);
        if (department == null) {
            return null;
        }
        while (department != null && path.size() <= departments.size()) {
            path.add(0, department);
            department = departments.get(department.getParentId());
        }
        return path;
    }
}
