/*
 * Assembles a device and usage report, attaches every row of the locally stored page statistics
 * and posts it with a blocking Retrofit execute, so uploadStatistics must run off the main thread.
 * A status code of "000000" in the reply head counts as success and triggers deletion of the
 * uploaded rows; other non-empty codes are recorded as page events. The method returns true when
 * the upload succeeds or there are no rows to send. It returns false after an IO error, an
 * unsuccessful HTTP reply, a missing body or head, or any other status code.
 */
package app.core;

import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.net.bean.UploadStatisticsRequestBean;
import com.evmenia.vssq.net.bean.UploadStatisticsResponseBean;
import com.evmenia.vssq.net.bean.UserStatistics;
import com.umeng.message.PushAgent;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class StatisticsUploader {
    private static final String TAG = StatisticsUploader.class.getSimpleName();

    public boolean uploadStatistics() {
        boolean result = false;
        UserStatistics userStatistics = new UserStatistics();
        userStatistics.setDeviceid(DeviceInfo.getDeviceId(SettingsApplication.getInstance()));
        UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        // Without a signed-in user, the account id falls back to the literal "default".
        if (userInfo == null) {
            userStatistics.setAccountid("default");
        } else {
            userStatistics.setAccountid(userInfo.getGodin_id());
        }
        // Sent as the current epoch milliseconds converted to a decimal string.
        userStatistics.setDate("" + System.currentTimeMillis());

        UserStatistics.OsInfo osInfo = new UserStatistics.OsInfo();
        osInfo.setOs_version(Build.VERSION.RELEASE);
        osInfo.setOs(Build.MODEL);
        osInfo.setMac(DeviceInfo.getMacAddress(SettingsApplication.getInstance()));

        String uniqueDeviceIdStr;
        String deviceIdStr;
        String macAddress;

        // The os_info device id is tried in order: first the id stored in preferences, then
        // DeviceInfo's device id unless it is empty or equals the zero literal checked below, then
        // a hash of the MAC address with a "_" prefix (or of a random id when the MAC is empty).
        // Only the hashed value is written back to preferences, so later runs reuse it instead of
        // drawing a new random id.
        uniqueDeviceIdStr = PrefsWriter.getString(PrefKeys.Device.FILE, PrefKeys.Device.KEY, "");
        if (TextUtils.isEmpty(uniqueDeviceIdStr)) {
            deviceIdStr = DeviceInfo.getDeviceId(SettingsApplication.getInstance());
            if (StringUtils.isEmpty(deviceIdStr) || "000000000000000".equals(deviceIdStr)) {
                macAddress = DeviceInfo.getMacAddress(SettingsApplication.getInstance());
                if (TextUtils.isEmpty(macAddress)) {
                    macAddress = IdGenerator.randomId();
                }
                uniqueDeviceIdStr = IdGenerator.hash("_" + macAddress, "com.wcleader");
                if (!TextUtils.isEmpty(uniqueDeviceIdStr)) {
                    osInfo.setDevice_id(uniqueDeviceIdStr);
                }
                PrefsWriter.put(PrefKeys.Device.FILE,
                        PrefKeys.Device.KEY, uniqueDeviceIdStr);

            } else {
                osInfo.setDevice_id(deviceIdStr);
            }
        } else {
            osInfo.setDevice_id(uniqueDeviceIdStr);
        }

        userStatistics.setOs_info(osInfo);

        userStatistics.setVersioncode(SettingsApplication.getInstance().getVersionCode());

        String channel = PushAgent.getInstance(SettingsApplication
                .getInstance()).getMessageChannel();
        // An empty push channel falls back to a fixed default channel name.
        if (TextUtils.isEmpty(channel)) {
            userStatistics.setChannel("examplevendor");
        } else {
            userStatistics.setChannel(channel);
        }
        int[] point = DeviceInfo.getScreenResolution(SettingsApplication.getInstance());
        // Joins the second array element before the first, so a result of {1080, 1920} is sent as
        // "1920*1080".
        userStatistics.setResolution(point[1]+"*"+point[0]);
        DeviceInfo.NetworkInfo networkInfo = DeviceInfo.getNetworkInfo(SettingsApplication.getInstance());
        // Network fields are left unset when no network info is available.
        if (networkInfo != null) {
            userStatistics.setAccess(networkInfo.getAccess());
            userStatistics.setNetwork_type(networkInfo.getNetworkType());
            userStatistics.setSubtype(networkInfo.getSubtype());
        }
        userStatistics.setCpu(DeviceInfo.getCpuInfo());

        userStatistics.setOperators(DeviceInfo.getOperators(SettingsApplication.getInstance()));
        userStatistics.setVersion(1);
        userStatistics.setPackage_name("com.wcleader");
        Cursor cursor = UserManager.getInstance().getStatisticsCursor();
        int lastSerialNumber = 0;
        // A null or empty cursor means there is nothing to upload: the cursor is closed if present
        // and the method returns true without a request.
        if (cursor != null && cursor.getCount() > 0) {
            // Sized from getCount before iterating, then filled from index 0 on the assumption
            // that the cursor starts before its first row.
            UserStatistics.Data[] datas = new UserStatistics.Data[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                UserStatistics.Data data = new UserStatistics.Data();
                data.setSerial_number(cursor.getInt(cursor.getColumnIndex("serial_number")));
                data.setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
                data.setPagename(cursor.getString(cursor.getColumnIndex("pagename")));
                data.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
                data.setEndtime(cursor.getString(cursor.getColumnIndex("endtime")));
                // Ends as the serial_number of the last row read; rows with serials 5, 6 and 7 in
                // that order leave 7 for deleteStatistics.
                lastSerialNumber = data.getSerial_number();
                datas[index] = data;
                index++;

            }
            userStatistics.setData(datas);
            if (cursor != null) {
                cursor.close();
            }

            UploadStatisticsRequestBean requestBean = new UploadStatisticsRequestBean(DeviceInfo.getDeviceId(SettingsApplication.getInstance()), SettingsApplication.getInstance().getVersionCode(), userStatistics);

            Call<UploadStatisticsResponseBean> call = new ApiClient().createService(ApiEndpoints.UploadStatisticsApi.class).call(requestBean);
            try {
                // Blocks until the server replies; an IOException is printed, result stays false
                // and the local rows remain for the next attempt.
                Response<UploadStatisticsResponseBean> response = call.execute();
                if (response != null && response.isSuccessful()) {
                    UploadStatisticsResponseBean responseBean = response.body();
                    if (responseBean != null && responseBean.getHead() != null) {
                        if ("000000".equals(responseBean.getHead().getStatuscode())) {
                            // Uploaded rows up to the last serial number are removed locally
                            UserManager.getInstance().deleteStatistics(lastSerialNumber);
                            result = true;
                        }else if (!StringUtils.isEmpty(responseBean.getHead().getStatuscode())){
                            StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_UploadStatistics_" + responseBean.getHead().getStatuscode());
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (cursor != null) {
            cursor.close();
            result = true;
        } else
            result = true;

        return result;
    }
}
