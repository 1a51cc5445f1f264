/*
 * Shows a stored notice as a dialog-style activity at most once per day, or closes at once when
 * there is nothing to show. A TaskRunner loads the notice by StorageKey. If the notice is found,
 * has content, passes NoticeManager.canShow and was not last shown today, its title and content
 * are displayed, and a second task saves the current time as its show time. A button click or any
 * stop closes the screen.
 */
package com.quabedor.webusiness.ui;

import app.core.NoticeInfo;
import app.core.NoticeManager;
import app.core.StorageKey;
import app.core.TaskCallback;
import app.core.TaskResult;
import app.core.TaskRunner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wcleader.R;

public class NoticeDialogActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NoticeDialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskRunner<NoticeInfo> loadTaskRunner = new TaskRunner<>();
        TaskResult<NoticeInfo> loadTaskResult = loadTaskRunner.execute(new TaskCallback<NoticeInfo>() {
            @Override
            public NoticeInfo call(StorageKey storageKey) {
                return loadNotice(storageKey);
            }

            private NoticeInfo loadNotice(StorageKey storageKey) {
                return NoticeManager.getInstance().getNotice(storageKey);
            }
        });


        final NoticeInfo noticeInfo;
        // Only status 1 yields the loaded notice; -1, 0 and any other status count as no notice.
        switch (loadTaskResult.getStatus()) {
            case -1:
            case 0:
                noticeInfo = null;
                break;
            case 1: {
                noticeInfo = loadTaskResult.getValue();
                break;
            }
            default:
                noticeInfo = null;
                break;
        }

        if (noticeInfo == null) {
            finish();
            return;
        }

        // A missing or unparsable show time leaves 0, which is not today, so the notice can still
        // show.
        long showTime = 0;
        try {
            showTime = Long.parseLong(noticeInfo.getShow_time());
        } catch (NumberFormatException e) {
            // ignore
        }

        String title = noticeInfo.getTitle();
        String noticeString = noticeInfo.getContent();
        boolean canShow = NoticeManager.getInstance().canShow(noticeInfo);
        boolean shownToday = DateUtils.isToday(showTime);

        // For example, a show time stamped earlier today hides the notice until the next day.
        if (TextUtils.isEmpty(noticeString) || !canShow || shownToday) {
            finish();
            return;
        }

        setContentView(R.layout.activity_notice_dialog_layout);
        TextView notice_title_tv = findViewById(R.id.notice_title_tv);
        TextView notice_content_tv = findViewById(R.id.notice_content_tv);
        Button notice_btn = findViewById(R.id.notice_btn);
        notice_btn.setOnClickListener(this);
        notice_title_tv.setText(title);
        notice_content_tv.setText(noticeString);
        // Touches outside do not close the screen; only the button or leaving the screen does.
        setFinishOnTouchOutside(false);

        TaskRunner<Boolean> saveTaskRunner = new TaskRunner<>();
        saveTaskRunner.execute(new TaskCallback<Boolean>() {
            @Override
            public Boolean call(StorageKey storageKey) {
                return saveNotice(storageKey);
            }

            private Boolean saveNotice(StorageKey storageKey) {
                // Stamps the notice with the current time in milliseconds, which the isToday check
                // reads on the next launch.
                noticeInfo.setShow_time(String.valueOf(System.currentTimeMillis()));
                NoticeManager.getInstance().save(storageKey, noticeInfo);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!isFinishing()) {
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Finishes whenever the activity stops, so the notice does not stay in the back stack.
        finish();
    }
}
