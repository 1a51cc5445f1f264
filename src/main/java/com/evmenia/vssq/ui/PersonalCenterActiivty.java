/*
 * Shows account state and routes taps to other screens. onCreate looks up the views once and sends
 * every tappable entry to the same onClick. onResume reads the user again from UserManager2 each
 * time the screen comes to the front, so a sign-in made on LoginActivity shows as soon as the user
 * returns. onClick then picks the target by view id: sign-in, messages, hidden apps, or a share
 * dialog that hands plain text to the system chooser.
 */
package com.evmenia.vssq.ui;

import app.core.AppUtils;
import app.core.ShareConstants;
import app.core.ShareDialog;
import app.core.StringUtils;
import app.core.UserManager2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.view.WhiteListActivity;
import com.quabedor.webusiness.ui.LoginActivity;
import com.wcleader.R;

/**
 * Personal center: the signed-in user's phone number and VIP state, or a sign-in entry when
 * nobody is signed in, and the entries to the system messages, the hidden-apps list and sharing
 * the app.
 */
public class PersonalCenterActiivty extends Activity implements View.OnClickListener {
  /**
   * These three views are assigned in onCreate and rewritten in every onResume; they must not be
   * used before onCreate has run.
   */
  private TextView phoneText;
  private TextView vipText;
  private View loginButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_personal_center);
    phoneText = findViewById(R.id.pc_phone);
    vipText = findViewById(R.id.pc_vip);
    loginButton = findViewById(R.id.pc_login);
    loginButton.setOnClickListener(this);
    findViewById(R.id.pc_messages).setOnClickListener(this);
    findViewById(R.id.pc_hidden_apps).setOnClickListener(this);
    findViewById(R.id.pc_share).setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    UserInfo userInfo = UserManager2.getInstance().getUserInfo();
    // With no user, the screen shows the not-signed-in text, hides the VIP line and shows the
    // sign-in button; the return keeps the user branch below from running.
    if (userInfo == null) {
      phoneText.setText(R.string.not_login);
      vipText.setVisibility(View.GONE);
      loginButton.setVisibility(View.VISIBLE);
      return;
    }
    phoneText.setText(userInfo.getNumber());
    vipText.setVisibility(View.VISIBLE);
    loginButton.setVisibility(View.GONE);
    // Either a negative day count or an empty valid-time counts as not VIP, so both must be
    // present and usable before the remaining days are shown.
    if (userInfo.getRemain_days() < 0 || StringUtils.isEmpty(userInfo.getValid_time())) {
      vipText.setText(R.string.not_vip);
    } else {
      // For example, remain_days 30 gives "剩余30天，" followed by vip_valid_time1 filled with
      // valid_time formatted as yyyy-MM-dd.
      vipText.setText("剩余" + userInfo.getRemain_days() + "天，" + getString(R.string.vip_valid_time1,
          AppUtils.formatDate(userInfo.getValid_time(), "yyyy-MM-dd")));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pc_login:
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginActivity receives this "from" value as is; the value names another screen, not this
        // one.
        intent.putExtra("from", "SettingsMainActivity");
        startActivity(intent);
        break;
      case R.id.pc_messages:
        startActivity(new Intent(this, SystemMessagesActivity.class));
        break;
      case R.id.pc_hidden_apps:
        startActivity(new Intent(this, WhiteListActivity.class));
        break;
      case R.id.pc_share:
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
          @Override
          public void onShareSelected(int position) {
            // The share text is the fixed share text with the download address appended;
            // createChooser makes the system list every app that takes plain text, under the app
            // name as its title.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, ShareConstants.SHARE_TEXT + ShareConstants.DOWNLOAD_URL);
            startActivity(Intent.createChooser(share, ShareConstants.APP_NAME));
          }
        });
        shareDialog.show();
        break;
    }
  }
}
