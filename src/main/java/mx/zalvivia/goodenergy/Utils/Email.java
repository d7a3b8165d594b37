/*
 * Builds, without starting it, a multi-attachment send intent addressed to one customer. Its
 * subject and body come from string resources and the two welcome documents from res/raw. The
 * caller decides how to launch it.
 */
package mx.zalvivia.goodenergy.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import mx.zalvivia.goodenergy.R;

/**
 * The welcome email to a customer, with the welcome documents from res/raw attached.
 */
public class Email {
    private Activity activity;
    private String address;

    public Email(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    public Intent sendAttachedMail() {
        ArrayList<Uri> attachments = new ArrayList<>();
        for (int document : new int[]{R.raw.welcome_letter, R.raw.terms_of_service}) {
            attachments.add(Uri.parse("android.resource://" + activity.getPackageName() + "/" + document));
        }
        return new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_EMAIL, new String[]{address})
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject))
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_text))
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
    }
}
