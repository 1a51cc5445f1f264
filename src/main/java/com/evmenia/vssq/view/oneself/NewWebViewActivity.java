/*
 * Reuses the base web screen, changing only the layout and the name of the url extra through its
 * hooks. It shows a customer-service entry when the "HELP" extra asks for it. That entry reads a
 * group key from the content provider and asks the QQ app to open the group; a toast is shown when
 * there is no key or no app can take the link.
 */
package com.evmenia.vssq.view.oneself;

import app.core.ToastUtils;
import app.core.UserManager2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.wcleader.R;

/**
 * Help and guide page: loads the "URL" extra; with "HELP" set to "is_help" it also offers the
 * customer-service entry.
 */
public class NewWebViewActivity extends AdOneSelfSplahWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, which sets the layout that holds
        // tv_customer_service.
        boolean help = "is_help".equals(getIntent().getStringExtra("HELP"));
        findViewById(R.id.tv_customer_service).setVisibility(help ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_web_view;
    }

    @Override
    protected String getUrlExtra() {
        return "URL";
    }

    /**
     * One handler covers both ids: the service entry goes to joinServiceGroup, and the back button
     * goes to the base class, which finishes the screen.
     */
    @Override
    @OnClick({R.id.system_messages_back, R.id.tv_customer_service})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_customer_service) {
            joinServiceGroup();
        } else {
            super.onViewClicked(view);
        }
    }

    /**
     * Customer service is the QQ group the server last named: the QQ app is asked to join it.
     */
    private void joinServiceGroup() {
        String key = null;
        // Only the first row's group_key is used; an empty result or a null cursor leaves key
        // null.
        Cursor cursor = getContentResolver().query(UserManager2.GROUPS_URI, new String[]{"group_key"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
        }
        // With no key there is no link to build, so the user is told that no group is available.
        if (key == null) {
            ToastUtils.show("暂无客服群");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装手机QQ或安装的版本不支持");
        }
    }
}
