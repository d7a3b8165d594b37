// Stand-in for the Cast remote display service, whose served versions can't satisfy
// StopDisplayListener: it calls two obfuscated internals, which this class gives it, and nothing
// else of the service.
package com.google.android.gms.cast;

import android.util.Log;

public class CastRemoteDisplayLocalService {
    private Object value;

    /** Takes the status message. */
    void zzdo(String message) {
        Log.d("CastRemoteDisplay", message);
    }

    /** Hands the value to the service. */
    static void access$2800(CastRemoteDisplayLocalService service, Object value) {
        service.value = value;
    }
}
