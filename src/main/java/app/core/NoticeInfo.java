/*
 * Plain bean that Gson fills from the server's notice and that NoticeManager stores as JSON; only
 * the show time and request time have setters because the device stamps them after fetching, while
 * title, content and end time stay as the server sent them.
 */
package app.core;

/**
 * The server's daily notice as stored on the device. Times are milliseconds as text:
 * request_server_time when it was fetched, show_time when it was last shown, end_time (from the
 * server, may be empty) after which it is no longer shown.
 */
public class NoticeInfo {
    private String title;
    private String content;
    private String end_time;
    private String show_time;
    private String request_server_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getRequest_server_time() {
        return request_server_time;
    }

    public void setRequest_server_time(String request_server_time) {
        this.request_server_time = request_server_time;
    }
}
