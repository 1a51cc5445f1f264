/*
 * A banner carousel uses this pair of callbacks to report the tapped page and the page that came
 * into view.
 */
package app.core;

/**
 * Banner callbacks: the page tapped and the page shown.
 */
public interface AdSlideListener {
    void onBannerClick(int pageNo);

    void onBannerShow(int pageNo);
}
