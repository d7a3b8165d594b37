/*
 * Caches the signed-in agent's profile in the app's private SharedPreferences, so it survives
 * restarts and can be read without a database call. Firebase.fetchUserData writes every value
 * after login, and AuthService.stateListener reads ADMIN to pick the home screen. Each getter
 * returns an empty string when nothing has been stored yet.
 */
package mx.zalvivia.goodenergy.Services;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private String ACTIVE;
    private String ADMIN;
    private String AGENT_ID;
    private String EMAIL;
    private String GRP_ID;
    private String PHONE;
    private String TSR_NAME;
    private String userId;

    /**
     * Package-private, so other classes in this package can read the same preferences directly.
     */
    SharedPreferences prefs;

    /**
     * Keys inside the shared file; renaming one would orphan the value already stored under the
     * old key.
     */
    private String ACTIVE_KEY;
    private String ADMIN_KEY;
    private String AGENT_ID_KEY;
    private String EMAIL_KEY;
    private String GRP_ID_KEY;
    private String PHONE_KEY;
    private String TSR_NAME_KEY;
    private String userId_KEY;

    public Settings(Context context) {
        // Every instance opens the same file name, so values written through one Settings are seen
        // by any other, whichever activity created it.
        this.prefs = context.getSharedPreferences("mx.zalvivia.goodenergy", Context.MODE_PRIVATE);

        this.ACTIVE_KEY = "mx.zalvivia.goodenergy.active";
        this.ADMIN_KEY = "mx.zalvivia.goodenergy.admin";
        this.AGENT_ID_KEY = "mx.zalvivia.goodenergy.agentid";
        this.EMAIL_KEY = "mx.zalvivia.goodenergy.email";
        this.GRP_ID_KEY = "mx.zalvivia.goodenergy.grpid";
        this.PHONE_KEY = "mx.zalvivia.goodenergy.phone";
        this.TSR_NAME_KEY = "mx.zalvivia.goodenergy.name";
        this.userId_KEY = "mx.zalvivia.goodenergy.userid";
    }

    public String getACTIVE() {
        // Returns the empty default when the key is absent, for example before the first login.
        return prefs.getString(this.ACTIVE_KEY , "");
    }

    public void setACTIVE(String active) {
        // apply() writes to disk asynchronously but updates the in-memory copy at once, so a
        // getter called right after sees the new value.
        this.prefs.edit().putString(this.ACTIVE_KEY , active).apply();
    }

    public String getAGENT_ID() {
        return prefs.getString(this.AGENT_ID_KEY , "");
    }

    public void setAGENT_ID(String agentId) {
        this.prefs.edit().putString(this.AGENT_ID_KEY , agentId).apply();
    }

    public String getEMAIL() {
        return prefs.getString(this.EMAIL_KEY , "");
    }

    public void setEMAIL(String email) {
        this.prefs.edit().putString(this.EMAIL_KEY , email).apply();
    }

    public String getTSR_NAME() {
        return prefs.getString(this.TSR_NAME_KEY , "");
    }

    public void setTSR_NAME(String name) {
        this.prefs.edit().putString(this.TSR_NAME_KEY , name).apply();
    }

    public String getADMIN() {
        return prefs.getString(this.ADMIN_KEY , "");
    }

    /**
     * Stored exactly as given; stateListener compares it with TRUE, so letter case matters.
     */
    public void setADMIN(String admin) {
        this.prefs.edit().putString(this.ADMIN_KEY , admin).apply();
    }

    public String getGRP_ID() {
        return prefs.getString(this.GRP_ID_KEY , "");
    }

    public void setGRP_ID(String grpId) {
        this.prefs.edit().putString(this.GRP_ID_KEY , grpId).apply();
    }

    public String getPHONE() {
        return prefs.getString(this.PHONE_KEY , "");
    }

    public void setPHONE(String phone) {
        this.prefs.edit().putString(this.PHONE_KEY , phone).apply();
    }

    public String getUserId() {
        return prefs.getString(this.userId_KEY , "");
    }

    public void setUserId(String userId) {
        this.prefs.edit().putString(this.userId_KEY , userId).apply();
    }

}
