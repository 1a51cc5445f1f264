/*
 * Shows a loading animation while an app clone is made: the presenter first looks up a download
 * address for the app name passed in, then loads from it, and progress arrives as EventBus events.
 * An install event starts the package installer; its return, like the done event, posts action 3
 * so UserDefinedActivity closes, then this screen finishes. Any error shows a toast and finishes.
 */
package com.evmenia.vssq.view;

import app.core.AppUtils;
import app.core.AvatarPresenter;
import app.core.AvatarUrlView;
import app.core.EventBusManager;
import app.core.StringUtils;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import com.evmenia.vssq.widget.GifView;
import com.wcleader.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakingFsActivity extends MVPBaseActivity<AvatarUrlView,AvatarPresenter>
        implements AvatarUrlView{

	private static final String TAG = "MakingFsActivity";

	private GifView gifView;
	private Toast toast;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_makingfs;
	}

	@Override
	protected AvatarPresenter createPresenter() {
		return newPresenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		// Registered before the request is sent so the events it leads to find a subscriber;
		// onDestroy cancels the presenter and unregisters.
		EventBusManager.getInstance().register(this);
		Intent intent = getIntent();
		String appName = intent.getStringExtra("app_name");
		presenter.requestAvatarUrl(appName);
		// Keeps the screen on while the clone is made; the flag lasts as long as this window.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void initViews() {
		gifView = findViewById(R.id.gv_gif);
		gifView.setMovieResource(R.drawable.makingfs_loading);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; the presenter's stop dialog takes over.
		presenter.showStopDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.cancel();
		EventBusManager.getInstance().unregister(this);
	}

	/**
	 * Overridable hook, so a subclass can supply a different AvatarPresenter.
	 */
	protected AvatarPresenter newPresenter(){
		return new AvatarPresenter();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AppEvent event){

		// Action 8 installs the APK in obj, 4 tells UserDefinedActivity to close via action 3 and
		// finishes, 5 carries an error string.
		switch (event.getAction()){
			case 8:
				// 安装应用: obj is the downloaded APK's path, as DownloadTask posts it.
				String apkPath = (String) event.getObj();
				// The weak reference may be cleared or never set, so both it and its target are
				// checked before finishing that screen.
				if(UserDefinedActivity.instance != null && UserDefinedActivity.instance.get()!= null){
					UserDefinedActivity.instance.get().finish();
				}
				// The installer's return comes back as request 500, which closes this screen.
				startActivityForResult(AppUtils.installIntent(MakingFsActivity.this, apkPath), 500);
				break;
			case 4:
				AppEvent instEvent = new AppEvent();
				instEvent.setAction(3);
				EventBusManager.getInstance().post(instEvent);
				finish();
				break;
			case 5:
				String error = (String) event.getObj();
				// An error mentioning EACCES gets its own message; a null or any other error gets
				// the generic download failure; both finish.
				if(!StringUtils.isEmpty(error) && error.contains("EACCES")){
					showToast("内存资源不足");
					finish();
				} else {
					showToast("下载失败~请稍后再试");
					finish();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(500 == requestCode && this != null){
			AppEvent instEvent = new AppEvent();
			instEvent.setAction(3);
			EventBusManager.getInstance().post(instEvent);
			finish();
		}
	}

	/**
	 * Reuses one Toast, so a new message replaces the shown text instead of queuing another toast.
	 */
	private void showToast(String msg){
		if(toast == null){
			toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	public void onAvatarUrlLoaded(GetAvatarAppUrlResponseBean result) {
		// A missing body or empty address ends the screen; otherwise the second step, loading from
		// that address, begins.
		if(result != null && result.getBody() != null && !StringUtils.isEmpty(result.getBody().getDown_addr())){
			presenter.loadAvatar(result.getBody().getDown_addr());
		} else {
			showToast("应用下载地址为空！");
			finish();
		}
	}

	@Override
	public void onAvatarUrlError(Throwable error) {
		showToast("网络请求失败~请检查网络");
		finish();
	}
}
