/*
 * Shows the details of an available app update and starts its download. onCreate reads the
 * download path, version and update message from the launching intent's extras. It turns the
 * upgrade button off when no extras came, then fills in the version and message views. onClick
 * either closes the screen or hands the stored download path to OptionalUpdateDialog, and it does
 * so only while external storage reports as mounted.
 */
package com.evmenia.vssq.subsettings;

import app.core.StringUtils;
import app.core.OptionalUpdateDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wcleader.R;

/**
 * 最新版本
 */
public class NewVersionActivity extends Activity implements View.OnClickListener{
	private ImageView backImage; // 返回
	private TextView tv_updated_content_detail; // 更新内容
	private TextView tv_button; // 升级
	private TextView tv_version; // 版本号
	/**
	 * Set only from the "downLoadPath" extra in onCreate. It stays null when the intent carried no
	 * extras, and it is passed as it is to OptionalUpdateDialog.
	 */
	private String downLoadPath; // 下载路径
	private String version ; // 新版本
	private String update_msg ; // 更新信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version);
		backImage = findViewById(R.id.image_back);
		backImage.setOnClickListener(this);
		tv_button = findViewById(R.id.tv_button);
		tv_button.setOnClickListener(this);
		tv_version = findViewById(R.id.tv_version);
		tv_updated_content_detail = findViewById(R.id.tv_updated_content_detail);
		
		Intent intent = getIntent();
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			if (bundle == null || intent == null) {
				// Without extras there is no path to download, so the upgrade button is turned
				// off.
				tv_button.setEnabled(false);
			}
			if (bundle != null) {
				downLoadPath = bundle.getString("downLoadPath");
				version = bundle.getString("version");
				update_msg = bundle.getString("update_msg");
				Log.i("NewVersionActivity", "downLoadPath--" + downLoadPath + ",version--" + version
										+ ",update_msg--" + update_msg);
				// An empty or missing message leaves the text from the layout in place.
				if(!StringUtils.isEmpty(update_msg)){
					tv_updated_content_detail.setText(update_msg);
				}
			}
		}
		// Puts "V" in front of the version extra, so a version of "2.3.1" shows as "V2.3.1".
		tv_version.setText("V"+version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_back:
				finish();
				break;
			case R.id.tv_button:
				// The download needs external storage; any state other than MEDIA_MOUNTED shows a
				// long toast instead of the dialog.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					OptionalUpdateDialog.show(this, downLoadPath);
				}else{
					Toast.makeText(getApplicationContext(), "sdcarderror", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
