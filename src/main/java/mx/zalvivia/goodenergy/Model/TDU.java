/*
 * One entry of the "TDU" node. Firebase.fetchTDU builds it with getValue and then stores the node
 * key through setKey, since the key is not inside the stored value.
 */
package mx.zalvivia.goodenergy.Model;

public class TDU {
    private String esiid;
    private String key;
    private String prefix;

    @Override
    public String toString() {
        return "TDU{" +
                "esiid='" + esiid + '\'' +
                ", key='" + key + '\'' +
                ", prefix='" + prefix + '\'' +
                '}';
    }

    public String getEsiid() {
        return esiid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrefix() {
        return prefix;
    }

}
