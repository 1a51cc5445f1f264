// Stand-in for the ad data class com.godinsec.virtual.helper.proto.AdInfo of the godinsec
// virtualization SDK (not served by any registry): only the members this app calls.
package com.godinsec.virtual.helper.proto;

/**
 * One stored ad. routeInfo names the screen that shows an open-screen ad (see
 * app.core.RouteUtils) and is also what the ad screens read as getAdSource().
 */
public class AdInfo {
    private int adId;
    private int[] adIds;
    private int showLimit;
    private int showType;
    private int weight;
    private String routeInfo;
    private int showDuration;
    private int manufacturer;
    private String[] imageUrls;
    private String[] linkUrls;
    private int slideSeconds;

    /**
     * An open-screen ad: showDuration in ms, routeInfo as in RouteUtils.
     */
    public AdInfo(int adId, int showLimit, int showType, int weight, String routeInfo, int showDuration) {
        this.adId = adId;
        this.showLimit = showLimit;
        this.showType = showType;
        this.weight = weight;
        this.routeInfo = routeInfo;
        this.showDuration = showDuration;
    }

    /**
     * A banner: one entry of adIds, imageUrls and linkUrls per slide.
     */
    public AdInfo(int adId, int[] adIds, int showLimit, int showType, int manufacturer,
                  String[] imageUrls, String[] linkUrls, int slideSeconds) {
        this.adId = adId;
        this.adIds = adIds;
        this.showLimit = showLimit;
        this.showType = showType;
        this.manufacturer = manufacturer;
        this.imageUrls = imageUrls;
        this.linkUrls = linkUrls;
        this.slideSeconds = slideSeconds;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int[] getAdIds() {
        return adIds;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public int getShowType() {
        return showType;
    }

    public int getWeight() {
        return weight;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public String getAdSource() {
        return routeInfo;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public int getManufacturer() {
        return manufacturer;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public String[] getLinkUrls() {
        return linkUrls;
    }

    public int getSlideSeconds() {
        return slideSeconds;
    }
}
