/*
 * Reads and writes the realtime database for the app's screens: customers under "customer", agents
 * under "agent", and the pick lists "ESID", "PlanType" and "TDU". fetchCustomers,
 * fetchCustomerDetail and fetchVendors return listeners that the caller attaches to a reference or
 * query from this class; they refill views or adapters on each change. The pick-list methods read
 * once and open an Alert dialog. fetchUserData and searchAgentId finish the login that AuthService
 * starts: they match the agent id to the signed-in uid, claim a free agent, cache its fields in
 * Settings and open the main screen.
 */
package mx.zalvivia.goodenergy.Services;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import mx.zalvivia.goodenergy.Controller.CustomerAdapter;
import mx.zalvivia.goodenergy.Controller.VendorAdapter;
import mx.zalvivia.goodenergy.MainActivity;
import mx.zalvivia.goodenergy.Model.Customer;
import mx.zalvivia.goodenergy.Model.TDU;
import mx.zalvivia.goodenergy.Model.Vendor;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Utils.Alert;

public class Firebase {
    /**
     * Needed by every callback that shows a toast, builds an adapter, opens a dialog or starts a
     * screen.
     */
    private Activity activity;
    /**
     * Database root; every path used here is a child of it.
     */
    private DatabaseReference reference;

    /**
     * Leaves activity null, so only the reference builders, the queries and getCustomerKey are
     * usable from such an instance.
     */
    public Firebase() {
        this.reference = FirebaseDatabase.getInstance().getReference();
    }

    public Firebase(Activity activity) {
        this.activity = activity;
        this.reference = FirebaseDatabase.getInstance().getReference();
    }

    public DatabaseReference customersReference() {
        return this.reference.child("customer");
    }

    private DatabaseReference getCustomerReferenceByKey(String key) {
        return this.customersReference().child(key);
    }

    private DatabaseReference esiIdReference() {
        return this.reference.child("ESID");
    }

    private DatabaseReference planTypeReference() {
        return this.reference.child("PlanType");
    }

    private DatabaseReference tduReference() {
        return this.reference.child("TDU");
    }

    public DatabaseReference vendorsReference() {
        return this.reference.child("agent");
    }

    /**
     * Selects customers whose stored agent field equals agentId, which links each sale to the
     * agent who made it.
     */
    public Query customerQueryByChild(String agentId) {
        return this.customersReference().orderByChild("agent").equalTo(agentId);
    }

    /**
     * Key equality matches at most one child, but the result is still a parent snapshot, which is
     * why fetchCustomerDetail loops over children.
     */
    public Query customerQueryByKey(String key) {
        return this.customersReference().orderByKey().equalTo(key);
    }

    /**
     * push() creates a unique, time-ordered key on the client without writing anything; the caller
     * must then write the record under that key.
     */
    public String getCustomerKey() {
        return this.customersReference().push().getKey();
    }

    /**
     * Fires on every change to the attached reference or query and builds a new adapter each time,
     * so the list always reflects the latest data.
     */
    public ValueEventListener fetchCustomers(final RecyclerView rv) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ArrayList<Customer> customers = new ArrayList<>();

                    // Children arrive in key order, and push keys grow with time, so the reversal
                    // below puts the newest first; for example keys k1, k2, k3 are shown as k3,
                    // k2, k1.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Customer customer = snapshot.getValue(Customer.class);
                        // The key is not stored inside the value, so it is copied in for later
                        // lookups by key.
                        customer.setCustomerKey(snapshot.getKey());
                        customers.add(customer);
                    }

                    // reverse the list order
                    Collections.reverse(customers);
                    rv.setAdapter(new CustomerAdapter(activity, customers));

                } else {
                    // show an empty list if no customers exist
                    rv.setAdapter(new CustomerAdapter(activity, new ArrayList<>()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
            }
        };
    }

    /**
     * Fills a detail screen from a query expected to match one customer, such as
     * customerQueryByKey. If several children matched, the last one would overwrite the views.
     * When nothing matches, the views keep their previous text.
     */
    public ValueEventListener fetchCustomerDetail(final TextView address1, final TextView address2, final TextView city, final TextView confirmationNumber, final TextView date, final TextView email, final TextView esiId, final TextView langPref, final TextView name, final TextView phone, final TextView planType, final TextView state, final TextView tdu, final TextView time, final TextView zipcode, final ActionBar actionBar) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Customer customer = snapshot.getValue(Customer.class);

                        // convert the stored timestamp into local date and time
                        Date convertedDate = new Date(customer != null ? customer.getTimestamp() : 0);
                        // Both formatters use the device's default locale and time zone; for
                        // example 1700000000000 ms shows as 14/11/23 and 22:13 in UTC, but the day
                        // and hour shift in other zones.
                        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yy");
                        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

                        actionBar.setTitle(customer != null ? customer.getCustomerName() : "");
                        address1.setText(customer != null ? customer.getAddress1() : "");
                        address2.setText(customer != null ? customer.getAddress2() : "");
                        city.setText(customer != null ? customer.getCity() : "");
                        confirmationNumber.setText(customer != null ? customer.getSaleConfirmationNumber() : "");
                        date.setText(dateFormatter.format(convertedDate));
                        email.setText(customer != null ? customer.getCustomerEmail() : "");
                        esiId.setText(customer != null ? customer.getEsiId() : "");
                        langPref.setText(customer != null ? customer.getLangPref() : "");
                        name.setText(customer != null ? customer.getCustomerName() : "");
                        // Area and number are joined with a hyphen; a null part prints as the word
                        // null.
                        phone.setText(customer != null ? customer.getArea() + "-" + customer.getPhone() : "");
                        planType.setText(customer != null ? customer.getPlanType() : "");
                        state.setText(customer != null ? customer.getState() : "");
                        tdu.setText(customer != null ? customer.getTdu() : "");
                        time.setText(timeFormatter.format(convertedDate));
                        zipcode.setText(customer != null ? customer.getZipCode() : "");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // do nothing
            }
        };
    }

    /**
     * Clears and refills the caller's own list in place, so a click listener holding that list can
     * index it by position. An empty node leaves the previous list and adapter unchanged.
     */
    public ValueEventListener fetchVendors(final ArrayList<Vendor> vendors, final RecyclerView rv, final OnItemClickListener onItemClickListener) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    vendors.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        vendors.add(snapshot.getValue(Vendor.class));
                    }

                    rv.setAdapter(new VendorAdapter(activity, vendors, onItemClickListener));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    public void fetchEsiId() {
        // Reads once. Only the child keys are used, so each ESID entry is a key and its value is
        // ignored.
        this.esiIdReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ArrayList<String> esiIdStrings = new ArrayList<>();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        esiIdStrings.add(String.valueOf(snapshot.getKey()));
                    }

                    // open dialog
                    // pass String
                    // 0 == esiid
                    // 1 == plantype
                    new Alert(activity, 0, esiIdStrings);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Same flow as fetchEsiId but for PlanType; the mode 1 passed to Alert tells it which list it
     * is showing.
     */
    public void fetchPlanType() {
        this.planTypeReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ArrayList<String> planTypeStrings = new ArrayList<>();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        planTypeStrings.add(String.valueOf(snapshot.getKey()));
                    }

                    // open dialog
                    // pass String
                    // 0 == esiid
                    // 1 == plantype
                    new Alert(activity, 1, planTypeStrings);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Unlike the other pick lists, whole TDU objects are read, so the dialog gets esiid and prefix
     * along with each key.
     */
    public void fetchTDU() {
        this.tduReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ArrayList<TDU> tdu = new ArrayList<>();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        TDU t = snapshot.getValue(TDU.class);
                        // The key is not part of the stored value, so it is copied from the
                        // snapshot.
                        t.setKey(snapshot.getKey());
                        tdu.add(t);
                    }

                    new Alert(activity, tdu);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * updateChildren writes only the keys in map and leaves the customer's other fields as they
     * are. A failed write returns before the confirmation row is touched.
     */
    public void updateCustomer(HashMap<String, Object> map, final LinearLayout confirmationNumber, String customerKey) {
        this.customersReference()
                .child(customerKey)
                .updateChildren(map, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(activity, "Saved successfully", Toast.LENGTH_SHORT).show();

                        // The confirmation-number row is revealed after the first successful save
                        // and then stays visible.
                        if (confirmationNumber.getVisibility() == View.GONE) {
                            confirmationNumber.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Final step of login. The agent is looked up by key, and the flow proceeds only if its userId
     * equals the signed-in uid. Each field is then cached in Settings, where
     * AuthService.stateListener later reads the role, and MainActivity replaces the current
     * screen. A missing or mismatched agent signs the user out instead.
     */
    void fetchUserData(final String agentId) {
        this.vendorsReference().orderByKey().equalTo(agentId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // An equalTo on the key yields zero or one child, so when the snapshot exists its
                // first child is the agent.
                Vendor agent = dataSnapshot.exists() ? dataSnapshot.getChildren().iterator().next().getValue(Vendor.class) : null;
                // only the account linked to the agent id takes its data and role
                if (agent != null && TextUtils.equals(agent.getUserId(), new AuthService(activity).getCurrentUser().getUid())) {
                    Settings pref = new Settings(activity);

                    // With a single match this body runs once.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Vendor vendor = snapshot.getValue(Vendor.class);

                        // store agent information
                        pref.setACTIVE(vendor != null ? vendor.getACTIVE() : "");
                        // Later compared with exactly TRUE in AuthService.stateListener to pick
                        // the admin home.
                        pref.setADMIN(vendor != null ? vendor.getADMIN() : "");
                        pref.setAGENT_ID(vendor != null ? vendor.getAGENT_ID() : "");
                        pref.setEMAIL(vendor != null ? vendor.getEMAIL() : "");
                        pref.setGRP_ID(vendor != null ? vendor.getGRP_ID() : "");
                        pref.setPHONE(vendor != null ? vendor.getPHONE() : "");
                        pref.setTSR_NAME(vendor != null ? vendor.getTSR_NAME() : "");
                        pref.setUserId(vendor != null ? vendor.getUserId() : "");

                        // Finishing removes the login screen from the back stack.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }
                } else {
                    // the agent id doesn't exist or belongs to another account
                    new AuthService(activity).logout();
                    Toast.makeText(activity, "Account is not valid", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
            }
        });
    }

    /**
     * Runs after AuthService creates a new account. An agent whose userId is empty is unclaimed:
     * the new account's email and uid are written onto it, and fetchUserData continues the login.
     * A missing agent, or one already claimed, leads to the new account being deleted.
     */
    void searchAgentId(final String agentId, final String email, final String uId) {
        this.vendorsReference().orderByKey().equalTo(agentId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Vendor agent = dataSnapshot.exists() ? dataSnapshot.getChildren().iterator().next().getValue(Vendor.class) : null;
                if (agent != null && TextUtils.isEmpty(agent.getUserId())) {
                    HashMap<String,Object> updateData = new HashMap<>();
                    updateData.put("EMAIL", email);
                    updateData.put("userId", uId);

                    // store email address and user_id under agent_id
                    reference
                            .child("agent")
                            .child(agentId)
                            .updateChildren(updateData);

                    // The write is not awaited; this read relies on the client applying pending
                    // writes locally, so the new userId is already visible to the uid check.
                    fetchUserData(agentId);
                } else {
                    // agent id doesn't exist in Firebase, or is linked to another account
                    // prevent users from creating new accounts if their id doesn't exist or isn't theirs
                    new AuthService(activity).deleteUser();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
                // A cancelled read leaves the newly created account in place and only tells the
                // user to retry.
                Toast.makeText(activity, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets welcomeEmailSent to the string 1 on the customer; the success toast reports the
     * database write. Customer has no matching field, so the flag is not read back into it.
     */
    public void updateEmailStatus(String customerKey) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("welcomeEmailSent", "1");

        this.getCustomerReferenceByKey(customerKey).updateChildren(data, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(activity, "Email sent", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
