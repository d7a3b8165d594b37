/*
 * Callback for a tapped list row, given the row view and its position.
 */
package mx.zalvivia.goodenergy.Services;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View v, int position);
}
