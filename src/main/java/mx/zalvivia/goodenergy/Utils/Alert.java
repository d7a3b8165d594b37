package mx.zalvivia.goodenergy.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mx.zalvivia.goodenergy.Model.TDU;
import mx.zalvivia.goodenergy.R;

/**
 * Shows a list dialog at once. The chosen item is written into the new customer form's field.
 */
public class Alert {

    /**
     * type 0 fills the ESI ID field, type 1 the plan field.
     */
    public Alert(Activity activity, int type, List<String> items) {
        show(activity, type == 0 ? R.id.fragment_vendor_create_new_esid : R.id.fragment_vendor_create_new_plan, items);
    }

    /**
     * Fills the TDU field with the chosen TDU's key.
     */
    public Alert(Activity activity, ArrayList<TDU> tdus) {
        List<String> keys = new ArrayList<>();
        for (TDU tdu : tdus) {
            keys.add(tdu.getKey());
        }
        show(activity, R.id.fragment_vendor_create_new_tdu, keys);
    }

    private void show(final Activity activity, final int fieldId, final List<String> items) {
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TextView field = activity.findViewById(fieldId);
                        field.setText(items.get(which));
                    }
                })
                .show();
    }
}
