/*
 * Shows the signed-in agent's customers in a vertical list with divider lines. A Firebase query
 * filtered by the agent id from Settings gets a value listener built by Firebase.fetchCustomers,
 * and that listener is given the RecyclerView to fill. The listener is attached when the view is
 * created and removed when the view is destroyed, so changes aren't delivered after the list is
 * gone.
 */
package mx.zalvivia.goodenergy.Vendor.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.Firebase;
import mx.zalvivia.goodenergy.Services.Settings;

public class VendorCustomersFragment extends Fragment {

    /**
     * Query and listener are kept as fields because onDestroyView must detach the same listener
     * from the same query.
     */
    private Query reference;
    private ValueEventListener eventListener;


    public VendorCustomersFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vendor_customers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Settings settings = new Settings(getActivity());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));

        RecyclerView recyclerView = view.findViewById(R.id.fragment_vendor_customers_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Query and listener come from two separate Firebase instances; the listener updates the
        // list each time the query's data changes.
        reference = new Firebase().customerQueryByChild(settings.getAGENT_ID());
        eventListener = new Firebase(getActivity()).fetchCustomers(recyclerView);
        reference.addValueEventListener(eventListener);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the listener is checked for null; it is set right after reference in onViewCreated.
        if (eventListener != null) {
            reference.removeEventListener(eventListener);
        }
    }
}
