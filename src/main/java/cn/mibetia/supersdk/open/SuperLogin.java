/*
 * Account built from the login reply's JSON text. All five keys are required: each get call throws
 * JSONException when its key is absent, so one missing field fails the whole parse, and the API
 * sender reports that as a login failure.
 */
package cn.mibetia.supersdk.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account that the SDK server signed in.
 */
public class SuperLogin {

    private final String openId;
    /**
     * Package-private with no public getter; SuperPlatform reads it for getTpUid and for the tpUid
     * param of later requests.
     */
    final String tpUid;
    private final String areaId;
    private final boolean authenticated;
    private final String birthday;

    /**
     * Takes the raw reply body, which lets SuperPlatform pass SuperLogin::new as the login reply
     * parser.
     */
    SuperLogin(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        openId = json.getString("openId");
        tpUid = json.getString("tpUid");
        areaId = json.getString("areaId");
        authenticated = json.getBoolean("authenticated");
        birthday = json.getString("birthday");
    }

    public String getOpenId() {
        return openId;
    }

    public String getAreaId() {
        return areaId;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getBirthday() {
        return birthday;
    }
}
