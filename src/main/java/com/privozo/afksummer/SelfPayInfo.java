/*
 * Parses the payment JSON passed from the game into public fields that an SDK adapter reads. The
 * keys a, productName, productDesc, ucid, uid, userName, level, vip, d, serverId and serverName
 * are required, while c, e and f are read only when present. A missing required key, or text that
 * is not a JSON object, throws JSONException, which is printed and ends parsing: fields read
 * before it keep their values and the rest stay null.
 */
package com.privozo.afksummer;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfPayInfo {
    public String product_id;
    public String order_id;
    public String role_id;
    public String uid;
    public String role_name;
    public String level;
    public String productName;
    public String productDesc;

    public String vip;
    public String amt;
    public String serverId;
    public String serverName;
    public String notice_url;
    public String ext;//游戏扩展字段

    public void init(String json){
        try {
            JSONObject mjsonObject = new JSONObject(json);
            // getString also coerces non-string values such as numbers into their string form, so
            // numeric ids and amounts parse too.
            this.product_id = mjsonObject.getString("a");
            if (mjsonObject.has("c")){
                this.order_id = mjsonObject.getString("c");
            }

            this.productName = mjsonObject.getString("productName");
            this.productDesc = mjsonObject.getString("productDesc");

            this.role_id = mjsonObject.getString("ucid");
            this.uid = mjsonObject.getString("uid");
            this.role_name = mjsonObject.getString("userName");
            this.level = mjsonObject.getString("level");
            this.vip = mjsonObject.getString("vip");
            this.amt = mjsonObject.getString("d");
            this.serverId = mjsonObject.getString("serverId");
            this.serverName = mjsonObject.getString("serverName");
            // has() guards the optional keys, so their absence leaves the field null instead of
            // aborting the parse.
            if (mjsonObject.has("e")){
                this.ext = mjsonObject.getString("e");
            }
            if (mjsonObject.has("f")){
                this.notice_url = mjsonObject.getString("f");
            }
            // The full payload is logged only after every required key has been read.
            MyLog.log("Unity","payData:" + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
