/*
 * Shows the privacy guide layout and waits for its agree button, which opens DispatchAdsActivity
 * and closes this screen.
 */
package com.evmenia.vssq.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quabedor.webusiness.view.DispatchAdsActivity;
import com.wcleader.R;

/**
 * Privacy guide shown on the first launch; its button goes on to the start screen.
 */
public class PrivacyGuideActivity extends Activity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_privacy_guide);
    findViewById(R.id.btn_agree).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    startActivity(new Intent(this, DispatchAdsActivity.class));
    // Finishing here keeps Back on the next screen from returning to the guide.
    finish();
  }
}
