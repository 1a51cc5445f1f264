/*
 * Holds fixed share values: download, logo and load-app URLs, the app name, slogan, description
 * and share text, and the QQ and WX app ids.
 */
package app.core;

public class ShareConstants {
    public static final String DOWNLOAD_URL = "https://share.example/webusiness/share/download";
    public static final String LOGO_URL = "https://share.example/webusiness/share/static/images/share/logo.png";
    public static final String APP_NAME = "微商客";
    public static final String SLOGAN = "免费的微商软件";
    public static final String DESCRIPTION = "“微商客”是一款免费营销利器，为您的微商事业腾飞助力。";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String SHARE_TEXT = "“微信多开，一键转发，通讯录爆粉，自动加好友，自助群发，群聊加粉，全球虚拟定位>>>点击查看更多功能";
    public static final String LOAD_APP_URL = "https://share.example/webusiness/share/load_app";
}
