/*
 * Callback for item clicks with position and for page selection.
 */
package app.core;

import android.view.View;

public interface SelectionListener {
    void onItemClick(View clickView, int position);
    void onPageSelected(int position);
}
