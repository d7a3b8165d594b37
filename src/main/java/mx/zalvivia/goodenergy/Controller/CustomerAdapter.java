/*
 * Binds a list of Customer objects into RecyclerView rows. Each row shows the customer's full
 * name, "city, state", and the timestamp split into a dd/MM/yy date and an HH:mm time. A row's
 * arrow icon opens CustomerDetailActivity with the customer's key and coordinates as string
 * extras. The adapter keeps the caller's list itself rather than a copy, so the row count and
 * contents follow whatever the owner puts in that list. The Activity reference supplies both the
 * font assets and the context for starting the detail screen.
 */
package mx.zalvivia.goodenergy.Controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mx.zalvivia.goodenergy.CustomerDetailActivity;
import mx.zalvivia.goodenergy.Model.Customer;
import mx.zalvivia.goodenergy.R;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {

    private List<Customer> data;
    private Activity activity;

    /**
     * Stores the list reference directly, so the caller must notify the adapter after changing the
     * list.
     */
    public CustomerAdapter(@NonNull Activity activity, @NonNull List<Customer> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public CustomerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_layout, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerViewHolder holder, int position) {
        final Customer customer = data.get(position);
        // A new SimpleDateFormat is made on each bind and formats in the device's default time
        // zone and locale; HH is the 24-hour clock, so 2 pm shows as 14.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy"), timeFormat = new SimpleDateFormat("HH:mm");

        // Both font files must exist under the app's assets/fonts folder; otherwise
        // createFromAsset throws.
        Typeface bold = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Bold.ttf");
        Typeface medium = Typeface.createFromAsset(activity.getAssets(), "fonts/HelveticaNeue-Medium.ttf");

        holder.getDate().setTypeface(medium);
        holder.getLocation().setTypeface(medium);
        holder.getName().setTypeface(bold);
        holder.getTime().setTypeface(medium);

        // Date(long) reads the timestamp as milliseconds since the Unix epoch.
        Date date = new Date(customer.getTimestamp());
        holder.getDate().setText(dateFormat.format(date));
        holder.getTime().setText(timeFormat.format(date));
        holder.getLocation().setText(customer.getCity() + ", " + customer.getState());
        holder.getName().setText(customer.getCustomerName() + " " + customer.getCustomerLastName());

        // Set on every bind so that a recycled holder opens the customer now shown in it, not the
        // one it first held.
        holder.getNext().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates travel as String extras, with "0" substituted when the string form
                // is empty.
                String latitude = TextUtils.isEmpty(String.valueOf(customer.getLatitude())) ? "0" : String.valueOf(customer.getLatitude());
                String longitude = TextUtils.isEmpty(String.valueOf(customer.getLongitude())) ? "0" : String.valueOf(customer.getLongitude());

                activity.startActivity(new Intent(activity, CustomerDetailActivity.class).putExtra("CUSTOMER_KEY", customer.getCustomerKey()).putExtra("CUSTOMER_LATITUDE", latitude).putExtra("CUSTOMER_LONGITUDE", longitude));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binds only set text, fonts and
     * listeners.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {

        private TextView date, location, name, time;
        private ImageView next;

        CustomerViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.customers_layout_date);
            location = itemView.findViewById(R.id.customers_layout_location);
            name = itemView.findViewById(R.id.customers_layout_name);
            next = itemView.findViewById(R.id.customer_layout_next);
            time = itemView.findViewById(R.id.customers_layout_time);
        }

        TextView getDate() {
            return date;
        }

        TextView getLocation() {
            return location;
        }

        TextView getName() {
            return name;
        }

        public ImageView getNext() {
            return next;
        }

        TextView getTime() {
            return time;
        }
    }

}
