/*
 * Completion callback for the task that stops the remote display. It sends the owning service one
 * of two status messages, chosen by whether the task succeeded, and then passes null to a static
 * accessor on that service.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

final class StopDisplayListener implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    StopDisplayListener(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdo("remote display stopped");
        } else {
            this.service.zzdo("Unable to stop the remote display, result unsuccessful");
        }
        // This runs after either branch, so the service receives the null whether the stop
        // succeeded or failed.
        CastRemoteDisplayLocalService.access$2800(this.service, null);
    }
}
