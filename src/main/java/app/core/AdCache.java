/*
 * Keeps an in-memory table of open-screen and banner ads per position, picks the next ad to show
 * under per-ad show limits, and queues and uploads show events. loadAds fills adsByPosition and a
 * parallel countsByPosition of AdRecord counters whose shown counts persist through PrefsWriter,
 * and nextAd reads both to choose through pickOpenAd or pickBannerAd. recordAd and recordAdDelayed
 * update the counters and append events to SharedPreferences queues via saveRecord. The first
 * event uploads at once and later ones only after three minutes have passed, with clearReported
 * removing what was sent. saveRecord and clearReported share the instance lock so queue numbering
 * stays consistent, and getIconPath separately caches one icon path read from a content provider.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.SparseArray;

import com.godinsec.virtual.helper.proto.AdInfo;
import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AdInfoType;
import com.evmenia.vssq.db.SettingProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdCache {
    private static String TAG = AdCache.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Created lazily by getInstance; all state below belongs to this one object except the static
     * throttle fields further down.
     */
    private static AdCache instance;

    /**
     * Ads keyed by position: loadAds puts open-screen lists under -2, -1 and AdPosition.TM, and
     * banner lists under 0, 1 and 2. nextAd sends negative keys to pickOpenAd and the rest to
     * pickBannerAd.
     */
    private SparseArray<List<AdInfo>> adsByPosition = new SparseArray<>();
    /**
     * Parallel to adsByPosition: for each position, AdRecord counters keyed by ad id. After
     * clearAll empties it, both pickers return null until loadAds runs again.
     */
    private SparseArray<SparseArray<AdRecord>> countsByPosition = new SparseArray<>();

    /**
     * Running total of recorded events, persisted under APP_COUNT; getInstance restores it and
     * clearAll resets it to 0.
     */
    private int count = 0;
    int pendingCount = 0;

    // cached icon path
    private String iconPath = null;
    private int iconLoadState = 0;//0 unloaded, 1 loaded

    /**
     * The first call builds the ad tables and restores count; later calls return the same object
     * without reloading, so fresh ads need an explicit loadAds.
     */
    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
            instance.loadAds();
            instance.count = PrefsWriter.getInt(PrefKeys.AppStats.APP_STATS, PrefKeys.AppStats.APP_COUNT, 0);

        }
        return instance;
    }

    /**
     * Removes every stored key in APP_STATS (APP_COUNT included) and BANNER_STATS, then writes
     * APP_COUNT back as 0. adsByPosition stays, but with no records recordAd finds nothing and
     * nextAd returns null.
     */
    public boolean clearAll() {
        count = 0;

        Map<String,?> appCount = PrefsWriter.getAll(PrefKeys.AppStats.APP_STATS);
        if(appCount!= null){
            for (String key:appCount.keySet()) {
                PrefsWriter.remove(PrefKeys.AppStats.APP_STATS, key);
            }
        }
        appCount.clear();

        Map<String,?> bannerCount = PrefsWriter.getAll(PrefKeys.BannerStats.BANNER_STATS);
        if(bannerCount!= null){
            for (String key:bannerCount.keySet()) {
                PrefsWriter.remove(PrefKeys.BannerStats.BANNER_STATS, key);
            }
        }
        countsByPosition.clear();

        PrefsWriter.put(PrefKeys.AppStats.APP_STATS, PrefKeys.AppStats.APP_COUNT, count);
        return true;
    }

    /**
     * Rebuilds both tables from UserManager2. Each shownCount is read back from prefs by ad id, so
     * limits keep counting across restarts.
     */
    public boolean loadAds() {
        adsByPosition.clear();

        // load from user manager
        for (int i = 0; i < 3; i++) {
            ArrayList<AdInfo> openScreenAds = UserManager2.getInstance().getOpenAds(i);
            if (openScreenAds != null && openScreenAds.size() > 0) {
                // Index 0 maps to key -2 and index 1 to -1, keeping open-screen positions
                // negative; index 2 is stored under AdPosition.TM instead.
                if(i == 2){
                    adsByPosition.put(AdPosition.TM, openScreenAds);
                }else{
                    adsByPosition.put(i-2 , openScreenAds);
                }

                // Each record starts unblocked; a later ad with the same id replaces the earlier
                // record in the SparseArray.
                SparseArray<AdRecord> shownCountList = new SparseArray<>(4);
                for (AdInfo a : openScreenAds) {
                    AdRecord record = new AdRecord();
                    record.adId = a.getAdId();
                    record.limit = a.getShowLimit();
                    // The key is the ad id as text in APP_STATS, the same key recordAd writes for
                    // negative positions.
                    record.shownCount = PrefsWriter.getInt(PrefKeys.AppStats.APP_STATS, String.valueOf(record.adId), 0);
                    record.blocked = 0;
                    shownCountList.put(record.adId, record);
                }

                if(i == 2){
                    countsByPosition.put(AdPosition.TM, shownCountList);
                }else{
                    countsByPosition.put(i- 2, shownCountList);
                }

            }
        }

        for (int i = 0; i < 3; i++) {
            ArrayList<AdInfo> bannerAds = UserManager2.getInstance().getBannerAds(i);
            if (bannerAds != null && bannerAds.size() > 0) {
                List<AdInfo> bannerAdImageGroup = new ArrayList<>();
                SparseArray<AdRecord> bannerShownCountList = new SparseArray<>(3);
                for(AdInfo a:bannerAds){
                    // An ad without an adIds array gets a single record under its own id; banner
                    // records leave blocked at its default 0.
                    if(!(a.getAdIds() != null && a.getAdIds().length>0))
                    {
                        AdRecord record = new AdRecord();
                        record.adId = a.getAdId();
                        record.limit = a.getShowLimit();
                        record.shownCount = PrefsWriter.getInt(PrefKeys.BannerStats.BANNER_STATS, String.valueOf(record.adId), 0);
                        bannerShownCountList.put(record.adId, record);
                        bannerAdImageGroup.add(a);
                        continue;
                    }

                    // one record per id of a grouped banner
                    for(int index = 0;index < a.getAdIds().length; index++){
                        AdRecord record = new AdRecord();
                        record.adId = a.getAdIds()[index];
                        // setAdId runs for every id, so the ad ends up carrying the last one:
                        // adIds {7, 9} give records 7 and 9, and the ad's id ends as 9, the record
                        // pickBannerAd later looks up for it.
                        a.setAdId(record.adId);
                        record.limit = a.getShowLimit();
                        record.shownCount = PrefsWriter.getInt(PrefKeys.BannerStats.BANNER_STATS, String.valueOf(record.adId), 0);
                        bannerShownCountList.put(record.adId, record);
                    }
                    bannerAdImageGroup.add(a);
                }

                // Banner positions keep their index 0, 1 or 2 as key, which nextAd routes to
                // pickBannerAd.
                countsByPosition.put(i, bannerShownCountList);
                adsByPosition.put(i, bannerAdImageGroup);
            }
        }

        return true;
    }

    /**
     * Returns the next ad for a position, or null. Negative types end in pickOpenAd whichever
     * branch runs, and pickOpenAd returns null for a missing or empty list; zero and above go to
     * pickBannerAd.
     */
    public AdInfo nextAd(int type) {
        AdInfo adInfo = null;
        if (adsByPosition == null || countsByPosition == null) {
            adInfo = null;
        } else {
            List<AdInfo> adInfos = adsByPosition.get(type);
            SparseArray<AdRecord> adRecords = countsByPosition.get(type);
            // differ the return ad's type
            if (type < 0){
                if(type == AdPosition.DEFAULT_POSITION){
                    if (adInfos != null && adInfos.size() > 0){
                        return pickOpenAd(adInfos, adRecords);
                    }
                }else if(type == AdPosition.TOP){
                    if (adInfos != null && adInfos.size() > 0){
                        return pickOpenAd(adInfos, adRecords);
                    }
                }else if(type == AdPosition.TM){
                    if (adInfos != null && adInfos.size() > 0){
                        return pickOpenAd(adInfos, adRecords);
                    }
                }

                adInfo = pickOpenAd(adInfos, adRecords);
            }else{
                adInfo = pickBannerAd(adInfos,adRecords);
            }
        }

        return adInfo;
    }

    /**
     * Records one event and returns false in every case. adId -1 with action -1 only bumps count;
     * otherwise nothing happens unless countsByPosition holds a record for adId at that position.
     */
    public boolean recordAd(final int position, final int adId, final int action) {
        if(adId == -1 && action == -1){
            count++;
            PrefsWriter.put(PrefKeys.AppStats.APP_STATS, PrefKeys.AppStats.APP_COUNT, count);
        }else {

            // adId maybe banner adId
            SparseArray<AdRecord> adRecords = countsByPosition.get(position);
            if (adRecords != null) {
                AdRecord adRecord = adRecords.get(adId);
                if(adRecord != null){
                    // Action -2 forces the ad past its cap: with limit 5 the stored count becomes
                    // 6, so the pickers' limit test rejects it until the stored count is cleared.
                    // Here count grows in memory only and no event is queued.
                    if (action == -2) { // for limit
                        count++;
                        adRecord.shownCount = adRecord.limit + 1;
                        adRecord.blocked = 1;

                        // Open-screen counts go to APP_STATS and banner counts to BANNER_STATS,
                        // matching where loadAds reads them back.
                        if(position<0){
                            PrefsWriter.put(PrefKeys.AppStats.APP_STATS, String.valueOf(adRecord.adId), adRecord.shownCount);
                        }else{
                            PrefsWriter.put(PrefKeys.BannerStats.BANNER_STATS, String.valueOf(adRecord.adId), adRecord.shownCount);
                        }

                    } else {
                        // Every other action, failures included, bumps and persists count.
                        count++;
                        PrefsWriter.put(PrefKeys.AppStats.APP_STATS, PrefKeys.AppStats.APP_COUNT, count);

                        // A show raises and persists shownCount and unblocks every record at the
                        // position, so ads skipped after a failure compete again.
                        if (adRecord != null && action == AdPosition.EVENT_SHOW) {
                            adRecord.adId = adId;
                            adRecord.shownCount = adRecord.shownCount + 1;

                            if(position<0){
                                PrefsWriter.put(PrefKeys.AppStats.APP_STATS, String.valueOf(adRecord.adId), adRecord.shownCount);
                            }else{
                                PrefsWriter.put(PrefKeys.BannerStats.BANNER_STATS, String.valueOf(adRecord.adId), adRecord.shownCount);
                            }

                            for(int i = 0;i<adRecords.size();i++) {
                                AdRecord updateAdRecord = adRecords.valueAt(i);
                                if (updateAdRecord != null) {
                                    updateAdRecord.blocked = 0;
                                }
                            }
                        } else if (adRecord != null && action == AdPosition.EVENT_FAIL) {
                            // A failure only marks the ad blocked in memory so pickOpenAd passes
                            // it over; the block is neither persisted nor queued.
                            adRecord.adId = adId;
                            adRecord.blocked = 1;
                        }

                        if(action != AdPosition.EVENT_FAIL){
                            // The no-argument Handler binds to the calling thread's Looper, so
                            // recordAd must run on a thread that has one; the queued work runs
                            // later on that thread.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    long systemTime = System.currentTimeMillis();

                                    // The first event is saved and uploaded at once.
                                    if (openFirstCall) {
                                        // openFirstCall ensures lastOpenTime is set before the
                                        // later branch unboxes it. Here the save and both uploads
                                        // share one background thread, save first, so this event
                                        // is in the upload.
                                        lastOpenTime = systemTime;
                                        openFirstCall = false;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {

                                                saveRecord(position,adId,action);
                                                uploadOpenAds();
                                                uploadBannerAds();
                                            }
                                        }).start();
                                    } else {
                                        // Later events upload only once at least 180,000 ms have
                                        // passed since the last upload start. For example, events
                                        // at 100 s and 200 s after it: the first is only saved and
                                        // the second sends everything queued. The save here runs
                                        // on the handler thread before the upload thread starts.
                                        if (systemTime - lastOpenTime >= 3 * 60 * 1000) {
                                            saveRecord(position,adId,action);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    uploadOpenAds();
                                                    uploadBannerAds();
                                                }
                                            }).start();
                                            lastOpenTime = systemTime;
                                        }else{
                                            saveRecord(position,adId,action);
                                        }
                                    }
                                }
                            });
                        }

                    }
                }
            }
        }

        return false;
    }

    /**
     * Queues an interactive event through MainHandler with its own first-call flag and
     * three-minute timer; it leaves count and countsByPosition alone and uploads only the
     * interactive queue. Returns false in every case.
     */
    public boolean recordAdDelayed(final int position, final int adId, final int action){
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                long systemTime = System.currentTimeMillis();
                if (interactiveFirstCall) {
                    lastInteractiveTime = systemTime;
                    interactiveFirstCall = false;
                    // The upload thread starts before saveRecord runs, so whether this event goes
                    // out now or with a later upload depends on timing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadInteractiveAds();
                        }
                    }).start();

                    saveRecord(position,adId,action);

                } else {
                    if (systemTime - lastInteractiveTime >= 3 * 60 * 1000) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadInteractiveAds();

                            }
                        }).start();

                        saveRecord(position,adId,action);

                        lastInteractiveTime = systemTime;
                    }else {
                        saveRecord(position,adId,action);
                    }
                }
            }
        });
        return false;
    }

    /**
     * Throttle state shared by all recordAd and recordAdDelayed calls; each null timestamp is read
     * only after its first-call flag has been cleared.
     */
    private static Long lastOpenTime = null;
    private static Long lastInteractiveTime = null;
    private static Boolean openFirstCall = true;
    private static Boolean interactiveFirstCall = true;

    /**
     * Returns null when the list or records are missing or empty. A picked ad wins first, then the
     * last showType 0 ad seen as fallback; with neither, every record's block is cleared so the
     * next call can try them again.
     */
    private AdInfo pickOpenAd(List<AdInfo> adInfos, SparseArray<AdRecord> adRecords) {
        AdInfo choosed = null;
        if (adInfos != null && adInfos.size() >= 1) {

            if(adRecords != null && adRecords.size() >= 1){

                AdInfo anyAd = null;
                int picked = -1;
                // choose top ad for show
                double topRate = 1.0;
                int topWeight = 0;
                // A single ad with showType 0 is never picked but stays in anyAd, so it comes back
                // as the fallback whatever its counts.
                if(adInfos.size() == 1){
                    anyAd = adInfos.get(0);

                    if (anyAd.getShowType() == 0) {
                        picked = -1;
                    } else {

                        AdRecord adRecord = adRecords.get(anyAd.getAdId());
                        // A missing or blocked record yields null; the block is cleared on the
                        // way, so a blocked single ad is skipped for one call.
                        if(adRecord == null || adRecord.blocked == 1){

                            if(adRecord != null)
                                adRecord.blocked = 0;

                            return null;
                        }

                        if (adRecord.shownCount >= adRecord.limit) {
                            picked = -1;
                            anyAd = null;
                        } else {
                            picked = 0;
                        }

                    }

                }else {
                    // Ads with limit 0 or blocked are ignored. Under-limit ads compete by weight,
                    // then by shownCount/limit: weights 3 and 1 pick the weight-3 ad even at 9 of
                    // 10 against 0 of 10. Equal weight and rate keep the earlier ad, as the test
                    // is strict.
                    for (int i = 0; i < adInfos.size(); i++) {
                        AdInfo currentAd = adInfos.get(i);

                        AdRecord adRecordInfo = adRecords.get(currentAd.getAdId());

                        if (adRecordInfo.limit != 0 && adRecordInfo.blocked != 1) {

                            if (adRecordInfo.shownCount < adRecordInfo.limit) {
                                // For example, two ads of weight 2 shown 1 of 4 (0.25) and 3 of 4
                                // (0.75) times give the first. Since topRate starts at 1.0 and
                                // shownCount < limit, an ad of weight 0 can still win when no ad
                                // has a higher weight.
                                double rate = ((double) adRecordInfo.shownCount) / ((double) adRecordInfo.limit);
                                if (currentAd.getWeight() > topWeight) {
                                    topRate = rate;
                                    topWeight = currentAd.getWeight();
                                    picked = i;

                                } else if (currentAd.getWeight() == topWeight) {
                                    if (rate < topRate) {
                                        topRate = rate;
                                        picked = i;
                                    }
                                }
                            }

                            // showType 0 ads become the fallback even when over their limit, and
                            // the last such ad in list order wins.
                            if (currentAd.getShowType() == 0) {
                                anyAd = currentAd;
                            }

                        }
                    }
                }

                if(picked != -1){
                    choosed = adInfos.get(picked);
                    if(choosed != null)
                        return choosed;
                }

                if (anyAd != null) {
                    choosed = anyAd;
                } else {
                    // Nothing to show: unblocking every record lets failed ads be tried on the
                    // next call.
                    for (int i = 0; i < adInfos.size(); i++) {
                        AdInfo adInfo = adInfos.get(i);
                        AdRecord adRecord = adRecords.get(adInfo.getAdId());
                        if(adRecord != null)
                            adRecord.blocked = 0;
                    }
                }
            }

        }

        return choosed;
    }

    /**
     * Chooses by lowest shownCount/limit among under-limit ads with showType 1, falling back to
     * the last showType 0 ad; unlike pickOpenAd it ignores weights and blocked flags.
     */
    private AdInfo pickBannerAd(List<AdInfo> adInfos, SparseArray<AdRecord> adRecords) {
        AdInfo choosed = null;
        if (adInfos != null && adInfos.size() >= 1) {
            if (adRecords != null && adRecords.size() >= 1) {
                AdInfo anyAd = null;
                int picked = -1;
                // choose one
                double min = 1.0;

                // One ad: showType 0 returns it as fallback; otherwise a missing record or a
                // reached limit gives null.
                if(adInfos.size() == 1){
                    anyAd = adInfos.get(0);

                    if (anyAd.getShowType() == 0) {
                        picked = -1;
                    } else {
                        AdRecord adRecord = adRecords.get(anyAd.getAdId());

                        if(adRecord == null){
                            return null;
                        }else {

                            if (adRecord.shownCount >= adRecord.limit) {
                                picked = -1;
                                anyAd = null;
                            } else {
                                picked = 0;
                            }
                        }
                    }
                }else {

                    // Missing records and limit 0 are skipped. min starts at 1.0 and only strictly
                    // lower rates win, so 2 of 10 (0.2) beats 1 of 3 (0.33), and a tie keeps the
                    // earlier ad.
                    for (int i = 0; i < adInfos.size(); i++) {
                        AdInfo currentAd = adInfos.get(i);

                        AdRecord adRecord = adRecords.get(currentAd.getAdId());

                        if(adRecord == null || adRecord.limit == 0)
                            continue;
                        else {
                            if (adRecord.shownCount < adRecord.limit && currentAd.getShowType() == 1) {
                                double rate = ((double) adRecord.shownCount) / ((double) adRecord.limit);
                                if (rate < min) {
                                    min = rate;
                                    picked = i;
                                }
                            }

                            if (currentAd.getShowType() == 0) {
                                anyAd = currentAd;
                            }
                        }
                    }
                }

                if(picked != -1){
                    choosed = adInfos.get(picked);

                    if(choosed != null)
                        return choosed;
                }

                if (anyAd != null) {
                    choosed = anyAd;
                } else {
                    choosed = null;
                }

            }
        }
        return choosed;
    }

    /**
     * Sends the queued open-screen events. Entries are "AdId<n>" mapped to "adId,action", e.g.
     * "AdId3" to "42,0" gives ad 42, type 0. The reported entries are dropped only after a
     * successful report, through clearReported.
     */
    public void uploadOpenAds(){

        SharedPreferences openAdSP = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("OpenAdInfos", Context.MODE_PRIVATE);

        // count is the next number saveRecord will use; a count of 0 skips the upload.
        int recordCount = openAdSP.getInt("count",0);

        if (recordCount > 0) {

            // getAll also returns count as an Integer despite the String cast; it is never read as
            // a String because only keys containing "AdId" are parsed.
            Map<String, String> map = (HashMap<String, String>) openAdSP.getAll();

            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();

            ArrayList<AdInfoType> openAdInfoList = new ArrayList<>();

            while (iterator.hasNext()) {

                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (key.contains("AdId")){

                    AdInfoType adInfoType = new AdInfoType();

                    String value = entry.getValue();

                    // Values without a comma are skipped rather than sent.
                    if (value.contains(",")) {
                        int adId = Integer.parseInt(value.substring(0, value.indexOf(",")));
                        int type = Integer.parseInt(value.substring(value.indexOf(",") + 1, value.length()));
                        adInfoType.setAd_id(adId);
                        adInfoType.setType(type);

                        openAdInfoList.add(adInfoType);

                    }

                }

            }

            // The whole snapshot goes in one report; if it fails nothing is removed, and the same
            // entries go out with the next upload.
            AdsNetManager netManager = new AdsNetManager();

            boolean reported = netManager.reportOpenScreenStatistics(openAdInfoList);

            if (reported){

                clearReported(openAdSP, map);

            }

        }

    }

    private void uploadBannerAds(){

        SharedPreferences bannerAdSP = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("BannerAdInfos", Context.MODE_PRIVATE);

        int bannerCount = bannerAdSP.getInt("count",0);

        if (bannerCount > 0){

            Map<String,String> bannerMap = (HashMap<String, String>) bannerAdSP.getAll();

            Iterator<Map.Entry<String,String>> iterator = bannerMap.entrySet().iterator();

            ArrayList<AdInfoType> bannerList = new ArrayList<>();

            while (iterator.hasNext()){

                Map.Entry<String,String> entry = iterator.next();

                String key = entry.getKey();

                // count is skipped by name before any value is read as a String.
                if (key.contains("count")) continue;

                if (key.contains("banner")){

                    AdInfoType adInfoType = new AdInfoType();

                    String value = entry.getValue();

                    // The value splits at its first comma into ad id and the action saveRecord
                    // wrote, which is sent as the type.
                    int adId = Integer.parseInt(value.substring(0,value.indexOf(",")));
                    int pos = Integer.parseInt(value.substring(value.indexOf(",") + 1, value.length()));
                    adInfoType.setAd_id(adId);
                    adInfoType.setType(pos);

                    bannerList.add(adInfoType);

                }

            }

            AdsNetManager netManager = new AdsNetManager();

            boolean success = netManager.reportOpenBannerStatistics(bannerList);

            // Only a successful report clears entries, through clearReported with this snapshot.
            if (success){
                clearReported(bannerAdSP, bannerMap);
            }

        }

    }

    /**
     * Same format with "Interactive<n>" keys.
     */
    public void uploadInteractiveAds(){

        SharedPreferences interactiveAdSP = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("InteractiveAdInfos", Context.MODE_PRIVATE);

        int interactiveCount = interactiveAdSP.getInt("count",0);

        if (interactiveCount > 0){

            Map<String,String> interactiveMap = (HashMap<String, String>) interactiveAdSP.getAll();

            Iterator<Map.Entry<String,String>> iterator = interactiveMap.entrySet().iterator();

            ArrayList<AdInfoType> interactiveList = new ArrayList<>();

            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();

                String key = entry.getKey();

                if (key.contains("count")) continue;

                // These keys come from saveRecord for position -10, so parsing matches the banner
                // queue.
                if (key.contains("Interactive")){

                    AdInfoType adInfoType = new AdInfoType();

                    String value = entry.getValue();

                    int adId = Integer.parseInt(value.substring(0, value.indexOf(",")));
                    int type = Integer.parseInt(value.substring(value.indexOf(",") + 1, value.length()));
                    adInfoType.setAd_id(adId);
                    adInfoType.setType(type);
                    interactiveList.add(adInfoType);

                }

            }

            AdsNetManager netManager = new AdsNetManager();

            boolean success = netManager.reportInteractiveStatistics(interactiveList);

            if (success){
                clearReported(interactiveAdSP, interactiveMap);
            }

        }

    }

    /**
     * Queues one event as "adId,action" under the next numbered key. Position -10 goes to
     * interactive and other negatives to open-screen, while zero and above go to banner. Returns
     * the commit result. It takes the lock of clearReported, so two saves never share a number.
     */
    private synchronized boolean saveRecord(int position,int adId,int action){
        // -10 is tested first because it is also negative and would otherwise land in the
        // open-screen queue.
        if(position == -10){
            SharedPreferences interactiveStats = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("InteractiveAdInfos", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = interactiveStats.edit();

            // count is read and count + 1 written in one commit: with count 2, adId 42 and action
            // 1 this writes "Interactive2" = "42,1" and count 3.
            int interactiveCount = interactiveStats.getInt("count",0);

            editor.putString("Interactive"+interactiveCount,adId+","+action);
            editor.putInt("count",interactiveCount + 1);

            return editor.commit();

        }else if(position < 0){
            SharedPreferences openAdStats = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("OpenAdInfos", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = openAdStats.edit();

            int openCount = openAdStats.getInt("count",0);

            editor.putString("AdId"+openCount,adId+","+action);
            editor.putInt("count",openCount + 1);

            return editor.commit();

        }else{
            SharedPreferences bannerAdStats = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("BannerAdInfos", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = bannerAdStats.edit();

            int bannerCount = bannerAdStats.getInt("count",0);

            editor.putString("banner"+bannerCount,adId+","+action);
            editor.putInt("count",bannerCount + 1);

            return editor.commit();

        }
    }

    /**
     * Drops the reported entries after a successful upload, under the lock saveRecord takes. The
     * counter goes too, so numbering restarts at 0, only while no event came in since the entries
     * were read: an event saved meanwhile stays for the next upload.
     */
    private synchronized void clearReported(SharedPreferences records, Map<String, ?> reported) {
        SharedPreferences.Editor editor = records.edit();
        for (String key : reported.keySet()) {
            // Example: count read as 3 with AdId0 to AdId2, then a save meanwhile writes AdId3 and
            // count 4; the three entries go, while count 4 and AdId3 stay, so the next save writes
            // AdId4 and overwrites nothing.
            if (!key.equals("count") || reported.get(key).equals(records.getAll().get(key))) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * The first query's result is cached, including null when no row matches; setIconLoadState(0)
     * makes the next call query again.
     */
    public String getIconPath(){
        if(iconLoadState == 1){
            return iconPath;
        }else {
            // The state flips before querying, so an empty lookup is not repeated on every call.
            iconLoadState = 1;
            Cursor cur = SettingsApplication.getInstance().getContentResolver().query(SettingProvider.CONTENT_URI, null, "position=?", new String[]{"1"}, null);
            // With several rows for position 1, the last row's icon_path wins.
            while (cur != null && cur.moveToNext()) {

                iconPath = cur.getString(cur.getColumnIndex("icon_path"));

            }
            if (cur != null) {
                cur.close();
            }
            return iconPath;
        }
    }

    public void setIconLoadState(int state) {
        this.iconLoadState = state;
    }

    /**
     * Per-ad counter: shownCount is the persisted show total and limit the cap from the ad, which
     * makes multi-ad picks skip the ad when 0. blocked is 1 after a failure or a -2 action until a
     * show at the same position or pickOpenAd's reset clears it.
     */
    class AdRecord {
        public int adId;
        public int shownCount;
        public int limit;
        public int blocked;
    }


}
