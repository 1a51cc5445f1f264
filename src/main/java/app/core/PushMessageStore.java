/*
 * Writes push messages as rows through the content resolver. Ordinary messages go to
 * UserManager2.SYSTEM_MESSAGE_URI and update notices to UPDATE_MESSAGE_URI. An ordinary row keeps
 * only its non-null fields, up to three extra key-value pairs, a local timestamp, the caller's
 * type and an unread value of 1. Its column names match the fields of SystemMessage.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 保存消息
 */
public class PushMessageStore {
    /** 唯一实例 */
    private static  PushMessageStore instance;
    /**
     * 得到唯一实例
     * @return instance
     */
    public static PushMessageStore getInstance(){
        if (instance == null){
            instance = new PushMessageStore();
        }
        return instance;
    }

    public void  saveMessage(Context context,  UMessage uMessage , String msgType){
        ContentValues values =  new ContentValues() ;
        //消息标题不为空
        if (uMessage.title != null) {
            values.put("title", uMessage.title);
        }
        //消息内容不为空
        if (uMessage.text != null) {
            values.put("text", uMessage.text);
        }

        if (uMessage.custom != null) {
            values.put("custom", uMessage.custom);
        }

        if (uMessage.url != null) {
            values.put("url", uMessage.url);
        }

        if (uMessage.activity != null) {
            values.put("openedActivity", uMessage.activity);
        }

        if(uMessage.extra != null){
            // Only the first three extras in the map's iteration order are kept, as key1/value1 to
            // key3/value3. With five extras, the last two iterated are dropped.
            int count = 0;
            for(Map.Entry<String, String> entry : uMessage.extra.entrySet()){

                if(count == 0){
                    values.put("key1", entry.getKey());
                    values.put("value1", entry.getValue());
                }
                else if(count == 1){
                    values.put("key2", entry.getKey());
                    values.put("value2", entry.getValue());
                }
                else if(count == 2){
                    values.put("key3", entry.getKey());
                    values.put("value3", entry.getValue());
                }
                count ++;
            }
        }

        // Stored as a yyyy-MM-dd HH:mm:ss string taken from the device clock.
        values.put("time", this.getCurrentTime());
        values.put("type", msgType );
        values.put("unRead", "1");

        context.getContentResolver().insert(UserManager2.SYSTEM_MESSAGE_URI, values);
    }

    /**
     *  保存升级信息
     */
    public void saveUpdateMessage(Context context ,  UMessage uMessage){
        // Requires non-null extras, which PushManager ensures by calling this only when they
        // contain downloadUrl. Missing keys are stored as empty strings, not nulls.
        Map<String, String> map = uMessage.extra;

        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("new_version_name", map.get("newVersionName") != null ? map.get("newVersionName") : "");
        values.put("update_message", map.get("updateMsg") != null ? map.get("updateMsg") : "");
        values.put("download_url", map.get("downloadUrl") != null ? map.get("downloadUrl") : "");

        context.getContentResolver().insert(UserManager2.UPDATE_MESSAGE_URI, values);
    }

    /**
     * 获取当前时间
     * @return String
     */
    private String getCurrentTime(){
        // A new formatter is built per call, so no formatter state is shared between callers.
        SimpleDateFormat   formatter   =   new   SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new   Date(System.currentTimeMillis()));
    }
}
