package mx.zalvivia.goodenergy.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer at once with the number. Dialing needs no permission; the user places the call.
 */
public class Phone {

    public Phone(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
