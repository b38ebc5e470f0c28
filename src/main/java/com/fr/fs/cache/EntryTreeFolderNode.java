package com.fr.fs.cache;

import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.web.platform.entry.Entry;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the directory tree with its sub folders and its other entries.
 */
public class EntryTreeFolderNode {
    private final FolderEntry folder;
    private final List<EntryTreeFolderNode> folderNodes = new ArrayList<EntryTreeFolderNode>();
    private final List<Entry> leafEntries = new ArrayList<Entry>();

    public EntryTreeFolderNode(FolderEntry folder) {
        this.folder = folder;
    }

    public FolderEntry getFolder() {
        return folder;
    }

    public EntryTreeFolderNode[] getFolderNodes() {
        return folderNodes.toArray(new EntryTreeFolderNode[folderNodes.size()]);
    }

    public void addFolderNode(EntryTreeFolderNode node) {
        folderNodes.add(node);
    }

    public void addLeafEntry(Entry entry) {
        leafEntries.add(entry);
    }

    /**
     * The folder's own entries, other than folders, that the user may see.
     */
    public JSONArray createLeafEntryJSONArray(long userID) throws Exception {
        return createEntryJSONArray(userID, -1L);
    }

    /**
     * The sub folders and then the other entries that the user may see and that the device
     * flag (PC 1, pad 2, phone 4) shows; with children, each folder carries its own as
     * "ChildNodes".
     */
    public JSONArray createAllDeviceEntryJSONArray(long userID, boolean withChildren, long device) throws Exception {
        JSONArray array = new JSONArray();
        for (EntryTreeFolderNode node : folderNodes) {
            if (isShown(node.folder, userID, device)) {
                JSONObject jo = node.folder.createJSONConfig();
                if (withChildren) {
                    jo.put("ChildNodes", node.createAllDeviceEntryJSONArray(userID, true, device));
                }
                array.put(jo);
            }
        }
        JSONArray leaves = createEntryJSONArray(userID, device);
        for (int i = 0; i < leaves.length(); i++) {
            array.put(leaves.get(i));
        }
        return array;
    }

    private JSONArray createEntryJSONArray(long userID, long device) throws Exception {
        JSONArray array = new JSONArray();
        for (Entry entry : leafEntries) {
            if (isShown(entry, userID, device)) {
                array.put(entry.createJSONConfig());
            }
        }
        return array;
    }

    private static boolean isShown(Entry entry, long userID, long device) throws Exception {
        return (entry.getDevice() & device) != 0 && UserControl.getInstance().hasEntryPrivilege(userID, entry.getEntryType(), entry.getId());
    }
}
