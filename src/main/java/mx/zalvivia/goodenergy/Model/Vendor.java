/*
 * Holds one agent record from the "agent" node, read with getValue(Vendor.class) in
 * Firebase.fetchVendors, fetchUserData and searchAgentId. searchAgentId writes the keys "EMAIL"
 * and "userId", which match two of these field names. fetchUserData copies each of these fields
 * into Settings.
 */
package mx.zalvivia.goodenergy.Model;

public class Vendor {
    private String ACTIVE;
    /**
     * Cached in Settings and later compared with exactly TRUE by AuthService.stateListener to
     * choose the admin home over the vendor home.
     */
    private String ADMIN;
    private String AGENT_ID;
    private String EMAIL;
    private String GRP_ID;
    private String PHONE;
    private String TSR_NAME;
    /**
     * Auth uid of the account linked to this agent; searchAgentId treats an empty value as an
     * unclaimed agent.
     */
    private String userId;

    @Override
    public String toString() {
        return "Vendor{" +
                "ACTIVE='" + ACTIVE + '\'' +
                ", ADMIN='" + ADMIN + '\'' +
                ", AGENT_ID='" + AGENT_ID + '\'' +
                ", EMAIL='" + EMAIL + '\'' +
                ", GRP_ID='" + GRP_ID + '\'' +
                ", PHONE='" + PHONE + '\'' +
                ", TSR_NAME='" + TSR_NAME + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }

    public String getACTIVE() {
        return ACTIVE;
    }


    public void setACTIVE(String value) {
        this.ACTIVE = value;
    }

    public String getADMIN() {
        return ADMIN;
    }


    public void setADMIN(String value) {
        this.ADMIN = value;
    }


    public String getAGENT_ID() {
        return AGENT_ID;
    }


    public void setAGENT_ID(String value) {
        this.AGENT_ID = value;
    }


    public String getEMAIL() {
        return EMAIL;
    }


    public void setEMAIL(String value) {
        this.EMAIL = value;
    }


    public String getGRP_ID() {
        return GRP_ID;
    }


    public void setGRP_ID(String value) {
        this.GRP_ID = value;
    }


    public String getPHONE() {
        return PHONE;
    }


    public void setPHONE(String value) {
        this.PHONE = value;
    }

    public String getTSR_NAME() {
        return TSR_NAME;
    }


    public void setTSR_NAME(String value) {
        this.TSR_NAME = value;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
