/*
 * Holds one stored push message, with a public field plus a getter and setter for each column. The
 * three key/value pairs carry up to three extras from the push payload. type "0" shows title and
 * text in the adapters, and "1" shows a fixed title with the custom text.
 */
package app.core;

public class SystemMessage {
    /**
     * The only int field; the row id, as used by deleteMessage in SystemMessageView.
     */
    public int id;
    public String title;
    public String text;
    public String custom;
    /**
     * Text in yyyy-MM-dd HH:mm:ss form as written by PushMessageStore, not a numeric timestamp.
     */
    public String time;
    public String url;
    /**
     * Activity name from the push payload, saved under the column openedActivity.
     */
    public String openedActivity;
    public String key1;
    public String value1;
    public String key2;
    public String value2;
    public String key3;
    public String value3;
    /**
     * Kept as a string; PushMessageStore writes "1" when a message is saved.
     */
    public String unRead;
    /**
     * A string code, compared with "0" and "1" by the adapters; other values leave title and
     * content as they were set before.
     */
    public String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpenedActivity() {
        return openedActivity;
    }

    public void setOpenedActivity(String openedActivity) {
        this.openedActivity = openedActivity;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Every value, including the int id, is wrapped in single quotes, and null fields print as
        // null.
        return "SystemMessages{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", custom='" + custom + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                ", openedActivity='" + openedActivity + '\'' +
                ", key1='" + key1 + '\'' +
                ", value1='" + value1 + '\'' +
                ", key2='" + key2 + '\'' +
                ", value2='" + value2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", value3='" + value3 + '\'' +
                ", unRead='" + unRead + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
