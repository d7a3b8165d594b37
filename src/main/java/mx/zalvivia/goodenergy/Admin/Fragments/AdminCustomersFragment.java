/*
 * Lists every customer live, using the whole customers reference rather than a query filtered by
 * agent. The RecyclerView is set up in onViewCreated, once the inflated view exists. The listener
 * from the Firebase helper's fetchCustomers, which is handed that RecyclerView, is attached to the
 * reference there. onDestroyView removes it, so each view the fragment creates pairs one
 * addValueEventListener with one removeEventListener.
 */
package mx.zalvivia.goodenergy.Admin.Fragments;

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

import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.Firebase;

public class AdminCustomersFragment extends Fragment {

    /**
     * Held so onDestroyView detaches from the same reference the listener was added to.
     */
    private DatabaseReference reference;
    private ValueEventListener eventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_customers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider));

        RecyclerView recyclerView = view.findViewById(R.id.fragment_admin_customers_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        reference = new Firebase().customersReference();
        eventListener = new Firebase(getActivity()).fetchCustomers(recyclerView);
        // Attached once per view creation; if the fragment's view is rebuilt, the old listener has
        // already been removed in onDestroyView.
        reference.addValueEventListener(eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null only if the view was torn down before onViewCreated assigned the listener.
        if (eventListener != null) {
            reference.removeEventListener(eventListener);
        }
    }

}
