/*
 * Fetches the open-screen, banner and interactive ad lists from the server through RxApiClient,
 * replaces the rows UserManager keeps for each kind, and reports display statistics back to the
 * server for each kind. Each fetch checks the response head, deletes the icon files named by the
 * old rows, and clears those rows. It then inserts one row for each returned ad whose source and
 * icon pass the checks. When an ad's icon must be fetched, a new thread downloads it and, once it
 * is written to disk, stores its path in that row's icon_path column. The insert loops of all
 * three fetches share the values field, and the icon downloads share downloader. Every public
 * method returns a flag that a subscriber sets through a one-element array, so it is true only if
 * a success response was handled before the method returns.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AdInfoType;
import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.GetInteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import com.evmenia.vssq.net.bean.InteractiveAdsRequestBean;
import com.evmenia.vssq.net.bean.InteractiveAdsResponseBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsResponseBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsResponseBean;

import java.io.File;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Holds no per-request state besides the reusable values buffer and downloader; the ad rows live
 * in UserManager tables and the icons under the app's files directory.
 */
public class AdsNetManager {

	private static String TAG = "AdsNetManager";
	/**
	 * One ContentValues is reused for every insert. Each use starts with clear() so no column from
	 * an earlier row carries over. The download callbacks run while the loop fills the next row, so
	 * their icon-path updates each take values of their own.
	 */
	ContentValues values = new ContentValues();	
	/**
	 * Used by the download threads of open-screen icons and of banner icons whose position is not
	 * AdPosition.BANNER; the boolean that writeToFile returns decides whether icon_path is
	 * updated.
	 */
	FileDownloader downloader = new FileDownloader();
	
	/**
	 * Requests the open-screen ad list and, when a response with a head arrives, replaces the
	 * stored open-screen rows and icons with the new list, then reloads AdCache.
	 */
	public boolean fetchOpenScreenAds() {
		
		// A one-element array because the anonymous subscriber cannot assign a local; the method
		// returns its value as it stands when getOpenScreenAds returns, so it is true only if
		// onNext handled a success status by then.
		final boolean[] succ = {false};
		
		GetOpenScreenAdsRequestBean request = new GetOpenScreenAdsRequestBean();
        request.setApp_version(SettingsApplication.getInstance().getAppVersion());
        request.setImei(SettingsApplication.getInstance().getImei());
		// The banner and interactive fetches send the same channel value; the statistics requests
		// set no channel at all.
		request.setChannel("lhqj");
		
		RxApiClient.initClient().getOpenScreenAds(request, new Subscriber<GetOpenScreenAdsResponseBean>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
				// A failed request leaves the stored rows and icon files untouched, since all
				// cleanup happens inside handleResponse.
				succ[0] = false;
			}

			@Override
			public void onNext(GetOpenScreenAdsResponseBean getOpenScreenAdsResponseBean) {
				handleResponse(getOpenScreenAdsResponseBean);
			}
			
			// A null response or null head does nothing; otherwise the old data is wiped even when
			// the status code is not success, and new rows are written only if a body is present.
			public void handleResponse(final GetOpenScreenAdsResponseBean response)
			{
				if (response != null && response.getHead() != null) {
					if ("000000".equals(response.getHead().getStatuscode())) {
						succ[0] = true;
					} else {
						succ[0] = false;
						// A non-empty failure code is recorded as a page event, e.g. code 100001
						// gives NetProtocolEvent_GetOpenads_100001; an empty code is not recorded.
						if (!StringUtils.isEmpty(response.getHead()
								.getStatuscode())) {
							StatisticsRecorder.getInstance().recordPageEvent(
									"NetProtocolEvent_GetOpenads_"
											+ response.getHead()
													.getStatuscode());
						}
					}
					
					// Delete the cached icons of the previous ads before clearing them
					Cursor cursor =  UserManager.getInstance().queryOpenAds();
					// Each stored row's icon_path names a file written by an earlier fetch; null
					// paths, directories and missing files are skipped.
					if (cursor!=null && cursor.getCount()>0) {
						while (cursor.moveToNext()) { 
							String path = cursor.getString(cursor.getColumnIndex("icon_path"));
							if (path !=null) {
								File file = new File(path);
								if (file.isFile()&&file.exists()) {
									file.delete();
								}
							}
						}
					}
					
					if (cursor!=null) {
						cursor.close();
					}
					
					// Runs only after the icon files are deleted, because the rows' icon_path
					// values are the only record of which files to remove.
					UserManager.getInstance().clearOpenAds();
					
					// With a null body the table stays empty and AdCache is not reloaded.
					if (response.getBody() != null) {
						
						// Icons go to an ads folder inside the app's internal files directory;
						// mkdir creates only that last level, which is enough because getFilesDir
						// returns an existing directory.
						File saveDir = new File(SettingsApplication.getInstance().getFilesDir(),"ads");
						if (!saveDir.exists()) {
							saveDir.mkdir();
						}
						
						for (final GetOpenScreenAdsResponseBean.Body body : response.getBody()) {
							
							values.clear();
							values.put("ad_id", body.getAd_id());
							values.put("display_number", body.getDisplay_number());
							values.put("end_time", body.getEnd_time());
							values.put("icon", body.getIcon());
							values.put("app_link", body.getApp_link());
							values.put("name", body.getName());
							values.put("ad_number", body.getAd_number());
							values.put("position", body.getPosition());
							// skip_time is stored multiplied by 1000, so a server value of 5 is
							// saved as 5000.
							values.put("skip_time", body.getSkip_time()*1000);
							values.put("skip_count", body.getSkip_count());
							values.put("source", body.getSource());
							values.put("start_time", body.getStart_time());
							values.put("sort", body.getSort());
							values.put("refresh_time",body.getRefresh_time());
							values.put("refresh_count",body.getRefresh_count());
							
							// The file name is the hash of the icon string joined with ad_id, e.g.
							// icon "a.png" and ad_id 7 hash the text "a.png7", so ads sharing an
							// icon but not an id get separate files.
							final String iconPath = Md5Utils.md5Text(body.getIcon()+body.getAd_id()) + ".png";
							final File iconFile = new File(saveDir,iconPath);
							
							// Source 1 rows are stored without downloading an icon; source 0 rows
							// are stored only if they carry an icon, which is then fetched; any
							// other source value, or source 0 without an icon, is dropped.
							if (body.getSource() == 1) {
								UserManager.getInstance().insertOpenAd(values);
							} else if(body.getSource() == 0 
									&& !TextUtils.isEmpty(body.getIcon())){
								UserManager.getInstance().insertOpenAd(values);
								// The download runs on its own thread so the loop can move on; the
								// row is already inserted, so it has no icon_path until the write
								// below succeeds.
								new Thread(new Runnable() {
									@Override
									public void run() {
										RxApiClient.initClient().downloadFile(
												body.getIcon(),new Subscriber<ResponseBody>() {
									
									@Override
									public void onCompleted() {
										
									}

									// A failed download leaves the row without an icon_path.
									@Override
									public void onError(Throwable e) {
										
									}

									@Override
									public void onNext(ResponseBody responseBody) {
										handleIcon(responseBody);
									}
									// Writes the body to the precomputed iconFile path and, only
									// if that write succeeds, records the absolute path against
									// this ad's ad_id.
									public void handleIcon(ResponseBody responseBody) {
										boolean succ = downloader.writeToFile(responseBody, iconFile.getAbsolutePath(), null);
										if (succ){
											ContentValues values = new ContentValues();
											values.put("icon_path", iconFile.getAbsolutePath());
											UserManager.getInstance().updateOpenAdIconPath(values, body
													.getAd_id());
										}
									}
								});

									}
								}).start();
							}
						}
						
						// Rebuilds the in-memory cache from the newly inserted rows without
						// waiting for the icon threads started above, so rows loaded here may not
						// yet have an icon_path.
						AdCache.getInstance().clearAll();
						AdCache.getInstance().loadAds();
					}
				}
			}
		});
		
		return succ[0];
	}

	/**
	 * Follows the flow of fetchOpenScreenAds for banner rows, except that AdPosition.ICON_DIR is
	 * also emptied, AdCache is not reloaded, and icons for position AdPosition.BANNER are saved
	 * through FileDownloader.saveIcon instead of in the ads directory.
	 */
	public boolean fetchBannerAds() {
		
		final boolean[] succ = {false};
		
		GetBanneradsInfoRequestBean request = new GetBanneradsInfoRequestBean();
        request.setApp_version(SettingsApplication.getInstance().getAppVersion());
        request.setImei(SettingsApplication.getInstance().getImei());
		request.setChannel("lhqj");
		
		RxApiClient.initClient().getBannerAds(request, new Subscriber<GetBanneradsInfoResponseBean>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
				succ[0] = false;
			}

			@Override
			public void onNext(GetBanneradsInfoResponseBean getBanneradsInfoResponseBean) {
				handleResponse(getBanneradsInfoResponseBean);
			}
			
			public void handleResponse(final GetBanneradsInfoResponseBean response)
			{
				if (response != null && response.getHead() != null) {
					if ("000000".equals(response.getHead().getStatuscode())) {
						succ[0] = true;
					} else {
						succ[0] = false;
						if (!StringUtils.isEmpty(response.getHead()
								.getStatuscode())) {
							StatisticsRecorder.getInstance().recordPageEvent(
									"NetProtocolEvent_GetBannerads_"
											+ response.getHead()
													.getStatuscode());
						}
					}
					
					// Delete the cached icons of the previous ads before clearing them
					final Cursor cursor =  UserManager.getInstance().queryBannerAds();
					if (cursor!=null && cursor.getCount()>0) {
						while (cursor.moveToNext()) { 
							String path = cursor.getString(cursor.getColumnIndex("icon_path"));
							if (path !=null) {
								File file = new File(path);
								if (file.isFile()&&file.exists()) {
									file.delete();
								}
							}
						}
					}
					
					// The rows are removed only after the loop above has deleted every file their
					// icon_path named.
					UserManager.getInstance().clearBannerAds();
					// The whole icon directory is emptied as well, because handleIcon stores
					// BANNER-position icons there rather than in the ads directory.
					FileDownloader.clearDirectory(AdPosition.ICON_DIR);
					
					// Every row was already read in the loop above, so closing the cursor after
					// the table is cleared loses nothing.
					if (cursor!=null) {
						cursor.close();
					}
					
					if (response.getBody() != null) {

						final File saveDir = new File(SettingsApplication.getInstance()
								.getApplicationContext().getFilesDir(), "ads");
						if (!saveDir.exists()) {
							saveDir.mkdir();
						}
						
						for (final GetBanneradsInfoResponseBean.Body body : response.getBody()) {
							values.clear();
							values.put("ad_id", body.getAd_id());
							values.put("carousel", body.getCarousel());
							values.put("carousel_interval", body.getCarousel_intercal());
							values.put("display_number", body.getDisplay_number());
							values.put("end_time", body.getEnd_time());
							values.put("icon", body.getIcon());
							values.put("icon_desk_link", body.getIcon_dest_link());
							values.put("name", body.getName());
							values.put("ad_number", body.getAd_number());
							values.put("position", body.getPosition());
							values.put("source", body.getSource());
							values.put("start_time", body.getStart_time());
							values.put("refresh_time", body.getRefresh_time());
							values.put("refresh_count", body.getRefresh_count());
							// Banner file names hash icon plus name rather than ad_id, so two ads
							// with equal icon and name map to the same file name.
							final String iconPath = Md5Utils.md5Text(body.getIcon()+body.getName()) + ".png";
							final File iconFile = new File(saveDir,iconPath);
							
							// The same source rule as the open-screen loop applies: 1 stores the
							// row only, 0 with a non-empty icon stores it and downloads the icon,
							// and anything else is dropped.
							if (body.getSource() == 1) {
								UserManager.getInstance().insertBannerAd(values);
							} else if(body.getSource() == 0 
									&& body.getIcon()!=null
									&&!body.getIcon().equals("")){
								
								UserManager.getInstance().insertBannerAd(values);

								new Thread(new Runnable() {

									@Override
									public void run() {
										RxApiClient.initClient()
												.downloadFile(
														body.getIcon(),
														new Subscriber<ResponseBody>() {

															@Override
															public void onCompleted() {

															}

															@Override
															public void onError(
																	Throwable e) {

															}

															@Override
															public void onNext(
																	ResponseBody responseBody) {
																handleIcon(responseBody);
															}

															// The stored path depends on position: BANNER icons
															// are saved by FileDownloader.saveIcon under the
															// Banner label and recorded as ICON_DIR joined with
															// the file name, while all other positions are
															// written by downloader and recorded by absolute
															// path.
															public void handleIcon(
																	ResponseBody responseBody) {
																// Icons for this position go to the shared icon directory
																if (body.getPosition() == AdPosition.BANNER) {
																	boolean succ = FileDownloader.saveIcon(
																			responseBody,"Banner",iconPath);
																	if (succ) {
																		ContentValues values = new ContentValues();
																		values.put(
																				"icon_path",
																				AdPosition.ICON_DIR
																						 + File.separator
																						 + iconPath);
																		UserManager.getInstance().updateBannerAdIconPath(
																				values,
																				body.getAd_id());
																	}
																}
																else {
																	boolean succ = downloader.writeToFile(responseBody, iconFile.getAbsolutePath(), null);
																	if (succ) {
																		ContentValues values = new ContentValues();
																		values.put(
																				"icon_path",
																				iconFile.getAbsolutePath());
																		UserManager.getInstance().updateBannerAdIconPath(
																				values,
																				body.getAd_id());
																	}
																}
															}
														});

									}
								  }).start();
							}
						}	
					}
				}
			}
		});

		return succ[0];
	}
	
	/**
	 * Replaces the stored interactive rows with the server's list, using the same head check,
	 * icon-file cleanup and insert loop as fetchOpenScreenAds, but without reloading AdCache.
	 */
	public boolean fetchInteractiveAds() {
		
		final boolean[] succ = {false};
		
		GetInteractiveAdsRequestBean request = new GetInteractiveAdsRequestBean();
        request.setApp_version(SettingsApplication.getInstance().getAppVersion());
        request.setImei(SettingsApplication.getInstance().getImei());
		request.setChannel("lhqj");	
		
		RxApiClient.initClient().getInteractiveAds(request, new Subscriber<GetInteractiveAdsResponseBean>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
				succ[0] = false;
			}

			@Override
			public void onNext(GetInteractiveAdsResponseBean getInteractiveAdsResponseBean) {
				handleResponse(getInteractiveAdsResponseBean);
			}
			
			public void handleResponse(final GetInteractiveAdsResponseBean response)
			{
				if (response != null && response.getHead() != null) {
					if ("000000".equals(response.getHead().getStatuscode())) {
						succ[0] = true;
					} else {
						succ[0] = false;
						if (!StringUtils.isEmpty(response.getHead()
								.getStatuscode())) {
							StatisticsRecorder.getInstance().recordPageEvent(
									"NetProtocolEvent_GetInteractiveAds_"
											+ response.getHead()
													.getStatuscode());
						}
					}
					
					// Delete the cached icons of the previous ads before clearing them
					Cursor cursor =  UserManager.getInstance().queryInteractiveAds();
					if (cursor!=null && cursor.getCount()>0) {
						while (cursor.moveToNext()) { 
							String path = cursor.getString(cursor.getColumnIndex("icon_path"));
							if (path !=null) {
								File file = new File(path);
								if (file.isFile()&&file.exists()) {
									file.delete();
								}
							}
						}
					}
					
					if (cursor!=null) {
						cursor.close();
					}
					
					// As in the other fetches, this runs whenever the head is non-null, so a
					// failure status still empties the table.
					UserManager.getInstance().clearInteractiveAds();
					
					if (response.getBody() != null) {

						final File saveDir = new File(SettingsApplication.getInstance()
								.getApplicationContext().getFilesDir(), "ads");
						if (!saveDir.exists()) {
							saveDir.mkdir();
						}
						
						// Interactive rows get only eight columns, with no start, end or
						// display-count fields like the other kinds.
						for (final GetInteractiveAdsResponseBean.Body body : response.getBody()) {
							values.clear();
							values.put("ad_id", body.getAd_id());
							values.put("icon", body.getIcon());
							values.put("name", body.getName());
							values.put("position", body.getPosition());
							values.put("source", body.getSource());
							values.put("third_link", body.getThird_link());
							values.put("refresh_time", body.getRefresh_time());
							values.put("refresh_count", body.getRefresh_count());
							final String iconPath = Md5Utils.md5Text(body.getIcon()+body.getName()) + ".png";
							new File(saveDir,iconPath);
							
							// Source values work the other way round from the other two kinds: 0
							// stores the row directly, and 1 stores it only when an icon is
							// present; any other value is dropped.
							if (body.getSource() == 0) {
								UserManager.getInstance().insertInteractiveAd(values);
							} else if(body.getSource() == 1 
									&& !TextUtils.isEmpty(body.getIcon())){
								
								UserManager.getInstance().insertInteractiveAd(values);
								
								new Thread(new Runnable() {

									@Override
									public void run() {
										RxApiClient.initClient()
												.downloadFile(
														body.getIcon(),
														new Subscriber<ResponseBody>() {

															@Override
															public void onCompleted() {

															}

															@Override
															public void onError(
																	Throwable e) {

															}

															@Override
															public void onNext(
																	ResponseBody responseBody) {
																handleIcon(responseBody);
															}

															public void handleIcon(
																	ResponseBody responseBody) {
															}
														});

									}
								  }).start();
							}
						}	
					}
				}
			}
		});

		return succ[0];
	}

	/**
	 * Sends one banner statistics request carrying every entry of ads in list order; a null or
	 * empty list sends nothing and returns false.
	 */
	public boolean reportOpenBannerStatistics(ArrayList<AdInfoType> ads) {
		
		final boolean[] succ = {false};
		
		if (ads != null && ads.size() > 0) {
			
			// The list is copied because setAd_info takes an AdInfoType array; a list of three
			// entries gives a three-slot array in the same order.
			AdInfoType[] adInfos = new AdInfoType[ads.size()];
			for (int i = 0; i < adInfos.length; i++) {
				adInfos[i] = ads.get(i);
			}
			
			OpenBanneradsStatisticsRequestBean request = new OpenBanneradsStatisticsRequestBean();
			request.setApp_version(SettingsApplication.getInstance().getAppVersion());
			request.setImei(SettingsApplication.getInstance().getImei());
			request.setAd_info(adInfos);
			
			RxApiClient.initClient().bannerAdsStatistics(request, new Subscriber<OpenBanneradsStatisticsResponseBean>() {
				@Override
				public void onCompleted() {
					
				}

				@Override
				public void onError(Throwable e) {
					
					succ[0] = false;
				}

				@Override
				public void onNext(OpenBanneradsStatisticsResponseBean getBanneradsStatisticsResponseBean) {
					handleResponse(getBanneradsStatisticsResponseBean);
				}
				
				public void handleResponse(final OpenBanneradsStatisticsResponseBean response)
				{
					// Unlike the fetches, success here also needs a non-null body; a response with
					// status 000000 but no body leaves the result false and records no event.
					if (response != null && response.getHead() != null && response.getBody() != null) {
						if ("000000".equals(response.getHead().getStatuscode())) {
							succ[0] = true;
						} else {
							if (!StringUtils.isEmpty(response.getHead()
									.getStatuscode())) {
								StatisticsRecorder.getInstance().recordPageEvent(
										"NetProtocolEvent_GetBanneradsStatistics_"
												+ response.getHead()
														.getStatuscode());
							}
						}		
					}
				}
			});
		}

		return succ[0];
	}
	
	/**
	 * Works like reportOpenBannerStatistics but posts through openScreenAdsStatistics and prefixes
	 * failure events with NetProtocolEvent_GetOpenScreenAdsStatistics_.
	 */
	public boolean reportOpenScreenStatistics(ArrayList<AdInfoType> ads) {
		
		final boolean[] succ = {false};
		
		if (ads != null && ads.size() > 0) {
			
			AdInfoType[] adInfos = new AdInfoType[ads.size()];
			for (int i = 0; i < adInfos.length; i++) {
				adInfos[i] = ads.get(i);
			}
			
			OpenScreenAdsStatisticsRequestBean request = new OpenScreenAdsStatisticsRequestBean();
			request.setApp_version(SettingsApplication.getInstance().getAppVersion());
			request.setImei(SettingsApplication.getInstance().getImei());
			request.setAd_info(adInfos);
			
			RxApiClient.initClient().openScreenAdsStatistics(request, new Subscriber<OpenScreenAdsStatisticsResponseBean>() {
				@Override
				public void onCompleted() {
					
				}

				@Override
				public void onError(Throwable e) {
					
					succ[0] = false;
				}

				@Override
				public void onNext(OpenScreenAdsStatisticsResponseBean getOpenScreenAdsStatisticsResponseBean) {
					handleResponse(getOpenScreenAdsStatisticsResponseBean);
				}
				
				public void handleResponse(final OpenScreenAdsStatisticsResponseBean response)
				{
					if (response != null && response.getHead() != null && response.getBody() != null) {
						if ("000000".equals(response.getHead().getStatuscode())) {
							succ[0] = true;
						} else {
							if (!StringUtils.isEmpty(response.getHead()
									.getStatuscode())) {
								StatisticsRecorder.getInstance().recordPageEvent(
										"NetProtocolEvent_GetOpenScreenAdsStatistics_"
												+ response.getHead()
														.getStatuscode());
							}
						}		
					}
				}
			});
		}

		return succ[0];
	}
	
	/**
	 * Works like the other statistics reports but posts through interactiveAds; its failure events
	 * are prefixed NetProtocolEvent_InteractiveAds_, without the Get that the other names carry.
	 */
	public boolean reportInteractiveStatistics(ArrayList<AdInfoType> ads) {
		
		final boolean[] succ = {false};
		
		if (ads != null && ads.size() > 0) {
			
			AdInfoType[] adInfos = new AdInfoType[ads.size()];
			for (int i = 0; i < adInfos.length; i++) {
				adInfos[i] = ads.get(i);
			}
			
			InteractiveAdsRequestBean request = new InteractiveAdsRequestBean();
			request.setApp_version(SettingsApplication.getInstance().getAppVersion());
			request.setImei(SettingsApplication.getInstance().getImei());
			request.setAd_info(adInfos);
			
			RxApiClient.initClient().interactiveAds(request, new Subscriber<InteractiveAdsResponseBean>() {
				@Override
				public void onCompleted() {
					
				}

				@Override
				public void onError(Throwable e) {
					
					succ[0] = false;
				}

				@Override
				public void onNext(InteractiveAdsResponseBean getInteractiveAdsResponseBean) {
					handleResponse(getInteractiveAdsResponseBean);
				}
				
				public void handleResponse(final InteractiveAdsResponseBean response)
				{
					if (response != null && response.getHead() != null && response.getBody() != null) {
						if ("000000".equals(response.getHead().getStatuscode())) {
							succ[0] = true;
						} else {
							if (!StringUtils.isEmpty(response.getHead()
									.getStatuscode())) {
								StatisticsRecorder.getInstance().recordPageEvent(
										"NetProtocolEvent_InteractiveAds_"
												+ response.getHead()
														.getStatuscode());
							}
						}		
					}
				}
			});
		}

		return succ[0];
	}
}
