/*
 * Bottom-anchored dialog that shows share targets in a grid. onCreate sizes the window to full
 * width, builds a ShareAdapter from five icons and a string-array resource of titles, and
 * registers itself as the adapter's click listener. On a click it dismisses itself and then passes
 * the position to the ShareListener. Positions follow the icon array's order, so callers map 0 to
 * 4 to targets in that order.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.quabedor.share.R;

public class ShareDialog extends Dialog implements ShareAdapter.ItemClickListener {
    GridView gridView;
    ShareAdapter adapter;
    private Context context;
    /**
     * Public and also set through setShareListener; it is read at click time, so it may be set
     * before or after show.
     */
    public ShareListener shareListener;
    private int gridColumns;

    public ShareDialog(Context context) {
        super(context, R.style.dialog_style_bottom_anim);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_main);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Clearing the decor padding together with MATCH_PARENT width lets the sheet span the
        // whole screen width at the bottom.
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // This order fixes the reported positions, and its length sets the row count (5). The
        // title array must list titles in the same order; missing entries show blank.
        int[] icons = {R.mipmap.icon_weixin, R.mipmap.qq, R.mipmap.qq_zone,
                R.mipmap.weibo_share, R.mipmap.icon_friends};

        String[] titles = context.getResources().getStringArray(R.array.dialog_share_item_title);

        gridView = findViewById(R.id.gridView);
        adapter = new ShareAdapter(context, icons, titles);
        adapter.setItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // dismiss runs before the callback, so the listener's work happens with the dialog already
        // closing.
        dismiss();

        if (shareListener != null) {
            shareListener.onShareSelected(position);
        }
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public interface ShareListener {
        void onShareSelected(int position);
    }
}
