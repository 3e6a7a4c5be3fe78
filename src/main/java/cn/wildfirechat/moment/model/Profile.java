/*
 * Holds a user's moment settings (background image, two user-id lists, stranger visible count,
 * visible scope and an update time) and converts them to and from JSON. Some JSON keys differ from
 * the field names: bgUrl, svc and visiableScope. Two nested interfaces group integer codes for
 * profile update kinds and for visibility scopes.
 */
package cn.wildfirechat.moment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    public String backgroundUrl;
    public List<String> blackList;
    public List<String> blockList;
    public int strangerVisibleCount;
    public int visibleScope;
    public long updateDt;
    /**
     * Uses only opt getters, so nothing throws here: absent keys give an empty URL and zeros. A
     * missing or empty list leaves its field as it was, which is null on a new Profile.
     */
    public void fromJsonObject(JSONObject jsonObject) {
        this.backgroundUrl = jsonObject.optString("bgUrl");
        JSONArray jsonArray = jsonObject.optJSONArray("blackList");
        if (jsonArray != null && jsonArray.length() > 0) {
            this.blackList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                this.blackList.add(jsonArray.optString(i));
            }
        }
        jsonArray = jsonObject.optJSONArray("blockList");
        if (jsonArray != null && jsonArray.length() > 0) {
            this.blockList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                this.blockList.add(jsonArray.optString(i));
            }
        }
        this.strangerVisibleCount = jsonObject.optInt("svc");
        this.visibleScope = jsonObject.optInt("visiableScope");
        this.updateDt = jsonObject.optLong("updateDt");
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bgUrl", this.backgroundUrl);
            // A fresh array is made for each list, and a list that is null or empty gets no key at
            // all. On a new Profile, such a list therefore reads back as null rather than as an
            // empty list.
            JSONArray jsonArray = new JSONArray();
            if (this.blackList != null && !this.blackList.isEmpty()) {
                for (String black : this.blackList) {
                    jsonArray.put(black);
                }
                jsonObject.put("blackList", jsonArray);
            }
           jsonArray = new JSONArray();
            if (this.blockList != null && !this.blockList.isEmpty()) {
                for (String s : this.blockList) {
                    jsonArray.put(s);
                }
                jsonObject.put("blockList", jsonArray);
            }
            jsonObject.put("svc", this.strangerVisibleCount);
            jsonObject.put("visiableScope", this.visibleScope);
            // The scalar settings are always written, so an unset Profile still writes 0 for svc,
            // visiableScope and updateDt.
            jsonObject.put("updateDt", this.updateDt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public interface UpdateUserProfileType {
        int UpdateUserProfileType_BackgroundUrl = 0;
        int UpdateUserProfileType_StrangerVisibleCount = 1;
        int UpdateUserProfileType_VisibleScope = 2;
    }
    public interface VisibleScope {
        int VisibleScope_NoLimit = 0;
        int VisibleScope_3Days = 1;
        int VisibleScope_1Month = 2;
        int VisibleScope_6Months = 3;
    }
}
