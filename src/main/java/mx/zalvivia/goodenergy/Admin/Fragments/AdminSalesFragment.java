/*
 * Lists vendors read from Firebase, ordered by their TSR_NAME child, and opens
 * AdminCustomerActivity for a tapped vendor. onViewCreated makes a fresh data list and sets up the
 * RecyclerView. It passes the list, the RecyclerView and this fragment as click handler to the
 * Firebase helper's fetchVendors. The resulting listener is attached to the ordered query. onClick
 * indexes that same list by the tapped position and forwards the vendor's AGENT_ID to the customer
 * screen, which filters its query with it. The listener is removed when the view is destroyed.
 */
package mx.zalvivia.goodenergy.Admin.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import mx.zalvivia.goodenergy.Admin.AdminCustomerActivity;
import mx.zalvivia.goodenergy.Model.Vendor;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.Firebase;
import mx.zalvivia.goodenergy.Services.OnItemClickListener;

public class AdminSalesFragment extends Fragment implements OnItemClickListener {

    /**
     * Shared by the listener given to fetchVendors and by onClick, which looks rows up in it by
     * position.
     */
    private ArrayList<Vendor> data;
    private DatabaseReference reference;
    private RecyclerView recyclerView;
    private ValueEventListener eventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_sales, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaced on every view creation, so a rebuilt view starts from an empty list rather than
        // one left over from the last view.
        data = new ArrayList<>();
        reference = new Firebase().vendorsReference();

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));

        recyclerView = view.findViewById(R.id.fragment_admin_sales_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        eventListener = new Firebase(getActivity()).fetchVendors(data, recyclerView, this);
        // orderByChild("TSR_NAME") sorts the results on the server side of the query by each
        // vendor's TSR_NAME value.
        reference.orderByChild("TSR_NAME").addValueEventListener(eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (eventListener != null) {
            reference.removeEventListener(eventListener);
        }
    }

    @Override
    public void onClick(View view, int position) {
        // The position comes from VendorAdapter's row click. The extra key must match the
        // "AGENT_ID" read in AdminCustomerActivity.onCreate.
        getActivity().startActivity(new Intent(getActivity(),
                AdminCustomerActivity.class).putExtra("AGENT_ID", data.get(position).getAGENT_ID()));
    }

}
