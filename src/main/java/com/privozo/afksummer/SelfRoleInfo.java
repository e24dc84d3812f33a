/*
 * Parses role JSON from the game into public fields. All eleven keys are read with getString and
 * are required; the first missing key throws JSONException, which is printed, leaving that field
 * and every field after it null. The shared fields use the same key names as SelfPayInfo, for
 * example ucid for role_id and userName for role_name.
 */
package com.privozo.afksummer;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfRoleInfo {
    public String role_id;
    public String uid;
    public String level;
    public String role_name;
    public String serverId;
    public String serverName;

    public String guildName;
    public String vip;
    public String create_time;
    public String account_id;
    public String leaveTime;
    public void init(String json){
        try {
            JSONObject mjsonObject = new JSONObject(json);
            this.role_id =mjsonObject.getString("ucid");
            this.uid = mjsonObject.getString("uid");
            this.level = mjsonObject.getString("level");
            this.role_name= mjsonObject.getString("userName");
            this.serverId = mjsonObject.getString("serverId");
            this.serverName = mjsonObject.getString("serverName");

            // Everything from here down is also required, so role JSON without guildName, vip,
            // createTime, accountId or leaveTime leaves those fields null.
            this.guildName = mjsonObject.getString("guildName");
            this.vip = mjsonObject.getString("vip");
            this.create_time = mjsonObject.getString("createTime");
            this.account_id = mjsonObject.getString("accountId");
            this.leaveTime = mjsonObject.getString("leaveTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
