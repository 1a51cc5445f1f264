/*
 * Loads a protocol text from the server and shows it, titled either as VIP service terms or as the
 * app protocol depending on the "from" extra. The same extra picks the request category and
 * decides whether the read checkbox, its label and the confirm button are shown. Ticking the
 * checkbox arms the confirm button, which opens UserDefinedActivity, stores false under the
 * current app version through AgreementUtils and closes this screen.
 */
package com.evmenia.vssq.view;

import app.core.AgreementUtils;
import app.core.RxApiClient;
import app.core.StatisticsRecorder;
import app.core.StringUtils;
import app.core.ToastUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.GetProtocolRequest;
import com.evmenia.vssq.net.bean.VipServiceProtocolResponse;
import com.wcleader.R;

import rx.Subscriber;

public class AppProtocolActivity extends Activity {


    @BindView(R.id.image_back)
    public ImageButton mImageBack;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_protocol)
    public TextView mTvProtocol;
    @BindView(R.id.tv_read)
    public TextView mTvRead;
    @BindView(R.id.cb_have_read)
    public CheckBox mCbHaveRead;
    @BindView(R.id.tv_button)
    public TextView mTvButton;

    /**
     * Mirrors the checkbox state as of its last click; the confirm button reads only this field.
     */
    private boolean checked=false;
    /**
     * Stays 3 when there is no intent or no "from" extra; 0, 2 and 3 are the values the code
     * branches on.
     */
    private int from = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_protocol);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getIntExtra("from", 3);
        }
        if (from == 0) {
            mTvTitle.setText(getResources().getString(R.string.vip_service_terms));
        } else {
            mTvTitle.setText(getResources().getString(R.string.app_protocol));
        }
        GetProtocolRequest getProtocolRequest = new GetProtocolRequest();
        getProtocolRequest.setApp_version(SettingsApplication.getInstance().getAppVersion());
        getProtocolRequest.setImei(SettingsApplication.getInstance().getImei());
        // from 3 is sent as category 2, the same as from 2; any other value is sent as its own
        // category, so from 0 asks for category 0.
        if (from == 3) {
            getProtocolRequest.setCategory(2);
        } else {
            getProtocolRequest.setCategory(from);
        }
        // A failed request shows the network error and leaves the protocol view as the layout set
        // it; completion is ignored.
        RxApiClient.initClient().getProtocol(getProtocolRequest, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(getString(R.string.network_error));
            }

            @Override
            public void onNext(Object o) {
                handleResponse((VipServiceProtocolResponse) o);
            }

            public void handleResponse(VipServiceProtocolResponse response){
                // Only a present header with status code "000000" counts as success; any other
                // response is dropped without a message.
                if (response != null &&
                        response.getHead() != null &&
                        "000000".equals(response.getHead().getStatuscode())) {
                    // A success with a missing body or empty content leaves the text untouched
                    // and, when the status code is non-empty, records a page event named after it.
                    if (response.getBody() != null && !StringUtils.isEmpty(response.getBody().getContent())){
                        mTvProtocol.setText(response.getBody().getContent());
                        // Only from 2 gets the read-and-confirm controls; from 0 or 3 shows the
                        // text alone.
                        if (from == 2) {
                            mTvRead.setVisibility(View.VISIBLE);
                            mCbHaveRead.setVisibility(View.VISIBLE);
                            mTvButton.setVisibility(View.VISIBLE);
                        } else {
                            mTvRead.setVisibility(View.GONE);
                            mCbHaveRead.setVisibility(View.GONE);
                            mTvButton.setVisibility(View.GONE);
                        }
                    }else {
                        if (!StringUtils.isEmpty(response.getHead().getStatuscode())) {
                            StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_ser_pro_"+response.getHead().getStatuscode());
                        }
                    }
                }
            }
        });

    }

    @OnClick({R.id.image_back, R.id.cb_have_read, R.id.tv_button, R.id.tv_read})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.cb_have_read:
                checked=mCbHaveRead.isChecked();
                // Swaps the confirm button's background to show whether it will act; the button
                // stays clickable either way.
                if (checked) {
                    mTvButton.setBackground(getResources().getDrawable(R.drawable.dialog_right_btn));
                }else {
                    mTvButton.setBackground(getResources().getDrawable(R.drawable.dialog_left_btn));
                }
                break;
            case R.id.tv_button:
                // With the box unticked the click does nothing; tv_read is bound to this handler
                // too but has no case, so its clicks also do nothing.
                if (checked) {
                    startActivity(new Intent(AppProtocolActivity.this, UserDefinedActivity.class));
                    AgreementUtils.putBoolean(SettingsApplication.getInstance().getAppVersion(), false);
                    finish();
                }
                break;
        }
    }

}
