/*
 * AppGridAdapter calls this for taps and long presses and passes the item view, so the handler
 * reads the app from the view's tag.
 */
package app.core;

import android.view.View;

/**
 * Clicks on a launcher grid item; the view's tag is its LauncherApp.
 */
public interface AppClickListener {
    void onAppClick(View v);

    void onAppLongClick(View v);
}
