/*
 * Shows each vendor's TSR_NAME in bold in a RecyclerView row. A click anywhere on a row is passed
 * to an OnItemClickListener with the row's adapter position. AdminSalesFragment supplies that
 * listener and looks the vendor up in its own list. The adapter holds the caller's list directly,
 * not a copy, so positions it reports index that same list.
 */
package mx.zalvivia.goodenergy.Controller;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mx.zalvivia.goodenergy.Model.Vendor;
import mx.zalvivia.goodenergy.R;
import mx.zalvivia.goodenergy.Services.OnItemClickListener;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {

    private Activity activity;
    private List<Vendor> data;
    private OnItemClickListener itemClickListener;

    public VendorAdapter(@NonNull Activity activity, @NonNull List<Vendor> data, @NonNull OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.data = data;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VendorAdapter.VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendor_layout, parent, false);
        return new VendorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VendorAdapter.VendorViewHolder holder, int position) {
        final Vendor vendor = data.get(position);

        // The font is read from the assets folder on each bind; the file must exist there or
        // createFromAsset throws.
        Typeface bold = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        holder.getName().setTypeface(bold);
        holder.getName().setText(vendor.getTSR_NAME());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VendorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name;

        VendorViewHolder(View view) {
            super(view);

            name = view.findViewById(R.id.vendor_layout_name);
            // The click listener is set once per holder instead of in onBindViewHolder, because
            // the position is read when the click happens.
            view.setOnClickListener(this);
        }

        public TextView getName() {
            return name;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed, and that value is forwarded unchanged.
            itemClickListener.onClick(view, getAdapterPosition());
        }

    }

}
