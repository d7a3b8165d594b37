/*
 * Holds one customer record from the "customer" node of the realtime database.
 * Firebase.fetchCustomers and fetchCustomerDetail build instances with
 * snapshot.getValue(Customer.class). Only customerKey can change afterwards, because the record's
 * key is not part of its stored value.
 */
package mx.zalvivia.goodenergy.Model;

public class Customer {
    private String address1;
    private String address2;
    private String agent;
    private String area;
    private String city;
    private String customerEmail;
    /**
     * Filled from the snapshot key by fetchCustomers rather than from the stored value, so the
     * record can be found again by key for lookups and updates.
     */
    private String customerKey;
    private String customerLastName;
    private String customerName;
    private String esiId;
    private String langPref;
    /**
     * Coordinates are kept as text, not as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Shown together with area by fetchCustomerDetail as area, a hyphen, then phone; for example
     * area 12 and phone 3456 display as 12-3456.
     */
    private String phone;
    private String planType;
    private String saleConfirmationNumber;
    private String state;
    private String tdu;
    /**
     * Milliseconds since the epoch; fetchCustomerDetail passes it to new Date and formats it as
     * dd/MM/yy and HH:mm. An absent value stays 0 and renders as the epoch start in local time.
     */
    private long timestamp;
    private String zipCode;

    @Override
    public String toString() {
        // Debug text: each string field is wrapped in single quotes and timestamp is printed bare,
        // so a null field appears as 'null'.
        return "Customer{" +
                "address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", agent='" + agent + '\'' +
                ", area='" + area + '\'' +
                ", city='" + city + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerKey='" + customerKey + '\'' +
                ", customerName='" + customerName + '\'' +
                ", esiId='" + esiId + '\'' +
                ", langPref='" + langPref + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", phone='" + phone + '\'' +
                ", planType='" + planType + '\'' +
                ", saleConfirmationNumber='" + saleConfirmationNumber + '\'' +
                ", state='" + state + '\'' +
                ", tdu='" + tdu + '\'' +
                ", timestamp=" + timestamp +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAgent() {
        return agent;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getCustomerKey() {
        return customerKey;
    }

    /**
     * The only setter, called once per child snapshot in fetchCustomers right after
     * deserialisation.
     */
    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getEsiId() {
        return esiId;
    }

    public String getLangPref() {
        return langPref;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlanType() {
        return planType;
    }

    public String getSaleConfirmationNumber() {
        return saleConfirmationNumber;
    }

    public String getState() {
        return state;
    }

    public String getTdu() {
        return tdu;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getZipCode() {
        return zipCode;
    }
}
