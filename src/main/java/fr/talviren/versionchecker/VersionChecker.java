/*
 * Decides whether the running app must or may be updated, and shows the matching screen or
 * notification. A check first looks at a mandatory minimum version saved from an earlier run, so
 * that requirement still holds with no network. Otherwise it fetches ApplicationInfo from the
 * configured URL and compares the minimum and latest version codes with the installed code and the
 * device API level. The result goes through the internal NewVersionGetCallback, which shows
 * messages and reports to the caller's VersionCheckCallback. SharedPreferences-style storage
 * through PrefsUtils holds the mandatory data and the last normal version already announced, so
 * each normal version is announced only once.
 */
package fr.talviren.versionchecker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import fr.talviren.versionchecker.activity.VersionMessageActivity;
import fr.talviren.versionchecker.helper.ApplicationInfoHelper;
import fr.talviren.versionchecker.helper.NotificationHelper;
import fr.talviren.versionchecker.model.ApplicationInfo;
import fr.talviren.versionchecker.model.Button;
import fr.talviren.versionchecker.model.ChangeLog;
import fr.talviren.versionchecker.model.NotUpdatable;
import fr.talviren.versionchecker.model.Version;
import fr.talviren.versionchecker.util.PrefsUtils;
import fr.talviren.versionchecker.util.StringUtils;

public class VersionChecker {
	
	/**
	 * Request code used when the updatable mandatory screen is started for a result, so the host
	 * activity sees 0 in onActivityResult for that screen.
	 */
	public static final int REQUEST_CODE_VERSION_CHECKER_MANDATORY_UPDATE = 0;

	/**
	 * Intent extra keys under which the message screen gets the ApplicationInfo and two booleans:
	 * mandatory or not, and installable on this device or not.
	 */
	public static final String KEY_APPLICATION_INFO = "VersionCheckerApplicationInfo";
	public static final String KEY_IS_MANDATORY_VERSION = "VersionCheckerIsMandatoryVersion";
	public static final String KEY_IS_UPDATABLE_VERSION = "VersionCheckerIsUpdatableVersion";
	
	/**
	 * Preference keys for the last mandatory requirement. They are written when a mandatory screen
	 * is shown and read back at the start of every check, so the screen can be rebuilt offline.
	 */
	private static final String KEY_MANDATORY_APPLICATION_ID = "VersionCheckerMandatoryApplicationId";
	private static final String KEY_MANDATORY_APPLICATION_NAME = "VersionCheckerMandatoryApplicationName";
	
	private static final String KEY_MANDATORY_APPLICATION_MIN_VERSION = "VersionCheckerMandatoryApplicationMinVersion";
	private static final String KEY_MANDATORY_APPLICATION_LAST_VERSION = "VersionCheckerMandatoryApplicationLastVersion";
	
	/**
	 * Last latest-version code already announced, kept separately for the normal and the normal
	 * not-updatable paths so that each path announces a given code once.
	 */
	private static final String KEY_NORMAL_APPLICATION_VERSION = "VersionCheckerNormalApplicationVersion";
	private static final String KEY_NORMAL_NOT_UPDATABLE_APPLICATION_VERSION = "VersionCheckerNormalNotUpdatableApplicationVersion";
	
	private static final String KEY_MANDATORY_APPLICATION_MIN_VERSION_NAME = "VersionCheckerMandatoryApplicationMinVersionName";
	private static final String KEY_MANDATORY_APPLICATION_LAST_VERSION_NAME = "VersionCheckerMandatoryApplicationLastVersionName";
	
	private static final String KEY_MANDATORY_LAST_DESCRIPTION_FRENCH = "VersionCheckerMandatoryLastDescriptionFrench";
	private static final String KEY_MANDATORY_LAST_DESCRIPTION_ENGLISH = "VersionCheckerMandatoryLastDescriptionEnglish";
	
	private static final String KEY_MANDATORY_LAST_BUTTON_ENGLISH = "VersionCheckerMandatoryLastButtonEnglish";
	private static final String KEY_MANDATORY_LAST_BUTTON_FRENCH = "VersionCheckerMandatoryLastButtonFrench";
	private static final String KEY_MANDATORY_LAST_BUTTON_LINK = "VersionCheckerMandatoryLastButtonLink";
	
	/**
	 * Not-updatable texts of the last mandatory version. An empty English and French description
	 * makes the offline path choose the updatable mandatory screen.
	 */
	private static final String KEY_NOT_UPDATABLE_DESCRIPTION_ENGLISH = "VersionCheckerMandatoryNotUpdatableDescriptionEnglish";
	private static final String KEY_NOT_UPDATABLE_DESCRIPTION_FRENCH = "VersionCheckerMandatoryNotUpdatableDescriptionFrench";
	
	private static final String KEY_NOT_UPDATABLE_BUTTON_ENGLISH = "VersionCheckerMandatoryNotUpdatableButtonEnglish";
	private static final String KEY_NOT_UPDATABLE_BUTTON_FRENCH = "VersionCheckerMandatoryNotUpdatableButtonFrench";
	private static final String KEY_NOT_UPDATABLE_BUTTON_LINK = "VersionCheckerMandatoryNotUpdatableButtonLink";
	
	private static final String TAG = "VersionChecker";
	
	/**
	 * Activity used as Context for preferences, resources and network state, and as the launcher
	 * of the message screens.
	 */
	private Activity activity;
	private String url;
	
	/**
	 * Bridge from the version comparison to the UI. Its methods read the versionCheckCallback
	 * field at call time, so results always go to the callback of the most recent
	 * checkForNewVersion call.
	 */
	private final NewVersionGetCallback newVersionGetCallback;
	/**
	 * Replaced on each public check; must be set before any NewVersionGetCallback method runs,
	 * which checkForNewVersion guarantees.
	 */
	private VersionCheckCallback versionCheckCallback;
	
	private int colorBgHeader;
	private int colorTextHeader;
	private int colorBgButton;
	private int colorTextButton;
	private int icon;
	
	private VersionChecker(Builder builder) {
		this.activity = builder.activity;
		this.url = builder.url;
		this.colorBgHeader = builder.colorBgHeader;
		this.colorTextHeader = builder.colorTextHeader;
		this.colorBgButton = builder.colorBgButton;
		this.colorTextButton = builder.colorTextButton;
		this.icon = builder.icon;
		
		// Maps each comparison outcome to a screen and a caller report. Any exception while
		// showing is turned into onVersionCheckError instead of leaking to the network callback.
		this.newVersionGetCallback = new NewVersionGetCallback() {
			
			@Override
			public void onNewVersionGetFailure() {
				versionCheckCallback.onVersionCheckError();
			}	
			
			@Override
			public void onNoNewVersion() {
				versionCheckCallback.onNoNewMandatoryVersionFound();
			}
			
			@Override
			public void onNewMandatoryVersion(ApplicationInfo applicationInfo) {
				try {
					showMandatoryVersionMessage(applicationInfo);
					versionCheckCallback.onNewMandatoryVersionFound();
				} catch (Exception e) {
					versionCheckCallback.onVersionCheckError();
				}			
			}
			
			@Override
			public void onNewMandatoryNotUpdatableVersion(ApplicationInfo applicationInfo) {
				try {
					showMandatoryNotUpdatableVersionMessage(applicationInfo);
					versionCheckCallback.onNewMandatoryVersionFound();
				} catch (Exception e) {
					versionCheckCallback.onVersionCheckError();
				}
			}
			
			@Override
			public void onNewNormalVersion(ApplicationInfo applicationInfo) {
				// No caller report here: showNormalVersionMessage reports itself, either directly
				// or later through the cancel listener of the changelog screen.
				try {
					showNormalVersionMessage(applicationInfo);
				} catch (Exception e) {
					versionCheckCallback.onVersionCheckError();
				}			
			}
			
			@Override
			public void onNewNormalNotUpdatableVersion(ApplicationInfo applicationInfo) {
				try {
					showNormalNotUpdatableVersionMessage(applicationInfo);
					// A newer version this device cannot install is not blocking, so the caller is
					// told no mandatory version was found.
					versionCheckCallback.onNoNewMandatoryVersionFound();
				} catch (Exception e) {
					versionCheckCallback.onVersionCheckError();
				}
			}
		};
	}
	
	/**
	 * Entry point. The callback must be non-null; versionCode is the installed app's code and is
	 * compared with both saved and fetched codes.
	 */
	public void checkForNewVersion(final VersionCheckCallback versionCheckCallback, final int versionCode) {
		if (null == versionCheckCallback) {
			throw new IllegalArgumentException("VersionCheckCallback must not be null");
		}
		
		this.versionCheckCallback = versionCheckCallback;
			
		try {
			// Saved mandatory data wins over everything else. If the installed code is still below
			// the saved minimum, the screen is shown again without any network access and the
			// check ends here.
			if (checkMandatoryVersionNotUpdated(versionCode)) {
				return;
			}
		} catch (Exception e) {
			versionCheckCallback.onVersionCheckError();
			
			return;
		}
		
		// With no connected network the fetch is skipped and the caller gets an error, unless the
		// saved mandatory check above has already handled the case.
		if (!isNetworkAvailable(activity)) {
			versionCheckCallback.onVersionCheckError();
			
			return;
		}
		
		ApplicationInfoHelper.getApplicationInfo(url, new ApplicationInfoHelper.ApplicationInfoGetCallback() {
			
			@Override
			public void onApplicationInfoGetSuccess(ApplicationInfo applicationInfo) {
				// A missing response or one for another platform counts as a failed fetch, not as
				// "no new version".
				if ((null == applicationInfo) || !"android".equals(applicationInfo.getPlatform())) {
					newVersionGetCallback.onNewVersionGetFailure();
					
					return;
				}
				
				// The server data carries no styling, so the builder's colors and icon are copied
				// onto it before it reaches the message screen or a notification.
				applicationInfo.setColorBgHeader(colorBgHeader);
				applicationInfo.setColorBgButton(colorBgButton);
				applicationInfo.setColorTextHeader(colorTextHeader);
				applicationInfo.setColorTextButton(colorTextButton);
				applicationInfo.setIcon(icon);
				
				try {
					// The device API level is passed in so that the comparison can tell whether
					// the new version can be installed here.
					checkForNewVersion(applicationInfo, Build.VERSION.SDK_INT, versionCode);
				} catch (Exception e) {
					newVersionGetCallback.onNewVersionGetFailure();
				}
						
			}
			
			@Override
			public void onApplicationInfoGetFailure() {
				newVersionGetCallback.onNewVersionGetFailure();
			}
		});
	}
	
	/**
	 * Returns a fixed string, independent of the host app's versionCode.
	 */
	public String getVersionName() {
		return "1.0.0";
	}

	/**
	 * Saves the requirement before launching, so later checks can enforce it offline until the
	 * installed code reaches the minimum.
	 */
	private void showMandatoryVersionMessage(ApplicationInfo applicationInfo) throws Exception {
		if ((applicationInfo == null) || (applicationInfo.getMinimumVersion() == null)) {
			return;
		}
		
		saveMandatoryVersion(applicationInfo);
		// Clears any listener left by a normal-version screen, so the mandatory screen runs with
		// none.
		VersionMessageActivity.setOnVersionCheckerActivityActionListener(null);
		
		Intent intent = new Intent(activity, VersionMessageActivity.class);
		intent.putExtra(KEY_APPLICATION_INFO, applicationInfo);
		intent.putExtra(KEY_IS_MANDATORY_VERSION, true);
		intent.putExtra(KEY_IS_UPDATABLE_VERSION, true);
		
		// Started for a result with REQUEST_CODE_VERSION_CHECKER_MANDATORY_UPDATE so the host can
		// react when the mandatory screen returns.
		activity.startActivityForResult(intent, REQUEST_CODE_VERSION_CHECKER_MANDATORY_UPDATE);
	}
	
	private void showMandatoryNotUpdatableVersionMessage(ApplicationInfo applicationInfo) throws Exception {
		if ((applicationInfo == null) || (applicationInfo.getMinimumVersion() == null)) {
			return;
		}
		
		saveMandatoryNotUpdatableVersion(applicationInfo);
		VersionMessageActivity.setOnVersionCheckerActivityActionListener(null);
		
		Intent intent = new Intent(activity, VersionMessageActivity.class);
		intent.putExtra(KEY_APPLICATION_INFO, applicationInfo);
		intent.putExtra(KEY_IS_MANDATORY_VERSION, true);
		intent.putExtra(KEY_IS_UPDATABLE_VERSION, false);
		
		// Plain startActivity: the not-updatable screen is flagged with KEY_IS_UPDATABLE_VERSION
		// false and no result is requested.
		activity.startActivity(intent);
	}
	
	private void showNormalVersionMessage(ApplicationInfo applicationInfo) throws Exception {
		if ((applicationInfo == null) || (applicationInfo.getLatestVersion() == null)) {
			return;
		}
		
		// Announces a latest code only if it is higher than the one stored. Example: stored 12,
		// server 13 gives 12 < 13, so it is shown and 13 is stored; the next run with server 13
		// goes straight to onNoNewMandatoryVersionFound. With nothing stored the default is -1, so
		// any code of 0 or more is shown.
		int lastVersion = StringUtils.toInt(applicationInfo.getLatestVersion().getVersionCode());
		int prefLastVersion = PrefsUtils.getInteger(activity, KEY_NORMAL_APPLICATION_VERSION, -1);
		
		if (prefLastVersion < lastVersion) {		
			ChangeLog changeLog = applicationInfo.getLatestVersion().getChangeLog();
			// The changelog decides the form: a full screen when it asks for one, a notification
			// otherwise, including when it is null.
			boolean showScreen = (null != changeLog) && changeLog.isShowScreen();
			
			if (showScreen) {
				// In the screen case the caller is told "no mandatory version" only when the user
				// cancels, through this static listener on the message activity.
				VersionMessageActivity.setOnVersionCheckerActivityActionListener(new OnVersionCheckerActivityActionListener() {
					
					@Override
					public void onUserCanceled() {
						versionCheckCallback.onNoNewMandatoryVersionFound();
					}
				});
				
				Intent intent = new Intent(activity, VersionMessageActivity.class);
				intent.putExtra(KEY_APPLICATION_INFO, applicationInfo);
				intent.putExtra(KEY_IS_MANDATORY_VERSION, false);
				intent.putExtra(KEY_IS_UPDATABLE_VERSION, true);
				
				activity.startActivity(intent);
			}
			else {
				NotificationHelper.showNormalVersionNotification(activity, applicationInfo);
				
				versionCheckCallback.onNoNewMandatoryVersionFound();
			}
		}
		else {
			versionCheckCallback.onNoNewMandatoryVersionFound();
		}
		
		// Stored whatever the branch, so a code is announced at most once, even when the user
		// never acts on the screen or notification.
		PrefsUtils.setInteger(activity, KEY_NORMAL_APPLICATION_VERSION, lastVersion);
	}
	
	private void showNormalNotUpdatableVersionMessage(ApplicationInfo applicationInfo) throws Exception {
		if ((applicationInfo == null) || (applicationInfo.getLatestVersion() == null)) {
			return;
		}
		
		Version version = applicationInfo.getLatestVersion();
		NotUpdatable notUpdatable = version.getNotUpdatable();
		
		int lastVersion = StringUtils.toInt(version.getVersionCode());
		int prefLastVersion = PrefsUtils.getInteger(activity, KEY_NORMAL_NOT_UPDATABLE_APPLICATION_VERSION, -1);
		
		// Notifies only when the server provides not-updatable data asking to be shown and the
		// code is newer than the last one stored under its own key. Example: stored -1, latest 20,
		// showScreen true gives a notification; a later run with 20 gives none.
		boolean sendNotification = (notUpdatable != null) && notUpdatable.isShowScreen() && (prefLastVersion < lastVersion);
		
		if (sendNotification) {		
			NotificationHelper.showNormalNotUpdatableVersionNotification(activity, applicationInfo, notUpdatable.isShowScreen());
		}
		
		// Stored even when no notification was sent, so a later change of showScreen for the same
		// code does not trigger one.
		PrefsUtils.setInteger(activity, KEY_NORMAL_NOT_UPDATABLE_APPLICATION_VERSION, lastVersion);
	}
	
	/**
	 * Returns true when it has handled the check from saved data. Both saved codes default to -1,
	 * so with nothing saved versionCode < -1 is false for any code of 0 or more and the network
	 * check runs.
	 */
	private boolean checkMandatoryVersionNotUpdated(int versionCode) throws Exception {
		int minVersion = PrefsUtils.getInteger(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION, -1);
		int latestVersion =  PrefsUtils.getInteger(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION, -1);
		
		String minVersionName = PrefsUtils.getString(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION_NAME);
		String latestVersionName = PrefsUtils.getString(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION_NAME);
		
		String applicationId = PrefsUtils.getString(activity, KEY_MANDATORY_APPLICATION_ID);
		String applicationName = PrefsUtils.getString(activity, KEY_MANDATORY_APPLICATION_NAME);
				
		// Example: saved minimum 15, installed 14 enforces the saved requirement; installed 15 or
		// more goes on to the network check, even though the saved keys remain.
		if (versionCode < minVersion) {
			String notUpdatableDescriptionEnglish = PrefsUtils.getString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_ENGLISH);
			String notUpdatableDescriptionFrench = PrefsUtils.getString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_FRENCH);
			
			NotUpdatable notUpdatable = null;
			
			// Not-updatable data is rebuilt only when at least one description is non-empty. That
			// null/non-null choice later selects the screen type below.
			if (!TextUtils.isEmpty(notUpdatableDescriptionEnglish) || !TextUtils.isEmpty(notUpdatableDescriptionFrench)) {
				notUpdatable = new NotUpdatable();
				notUpdatable.setEnglish(notUpdatableDescriptionEnglish);
				notUpdatable.setFrench(notUpdatableDescriptionFrench);
				
				String notUpdatableButtonEnglish = PrefsUtils.getString(activity, KEY_NOT_UPDATABLE_BUTTON_ENGLISH);
				String notUpdatableButtonFrench = PrefsUtils.getString(activity, KEY_NOT_UPDATABLE_BUTTON_FRENCH);
				String notUpdatableButtonLink = PrefsUtils.getString(activity, KEY_NOT_UPDATABLE_BUTTON_LINK);
				
				// The button is attached only when at least one label is non-empty; the link alone
				// is not enough.
				if (!TextUtils.isEmpty(notUpdatableButtonEnglish) || !TextUtils.isEmpty(notUpdatableButtonFrench)) {
					Button notUpdatableButton = new Button();
					
					notUpdatableButton.setEnglish(notUpdatableButtonEnglish);
					notUpdatableButton.setFrench(notUpdatableButtonFrench);
					notUpdatableButton.setLink(notUpdatableButtonLink);
					
					notUpdatable.setButton(notUpdatableButton);
				}
			}
			
			Button button = new Button();		
			button.setEnglish(PrefsUtils.getString(activity, KEY_MANDATORY_LAST_BUTTON_ENGLISH));
			button.setFrench(PrefsUtils.getString(activity, KEY_MANDATORY_LAST_BUTTON_FRENCH));
			button.setLink(PrefsUtils.getString(activity, KEY_MANDATORY_LAST_BUTTON_LINK));
			
			ChangeLog changeLog = new ChangeLog();
			changeLog.setEnglish(PrefsUtils.getString(activity, KEY_MANDATORY_LAST_DESCRIPTION_ENGLISH));
			changeLog.setFrench(PrefsUtils.getString(activity, KEY_MANDATORY_LAST_DESCRIPTION_FRENCH));
			// Same rule for the changelog button: an empty English and French label leaves the
			// changelog without a button.
			if (!TextUtils.isEmpty(button.getEnglish()) || !TextUtils.isEmpty(button.getFrench())) {
				changeLog.setButton(button);
			}
			
			Version minimumVersion = new Version();
			// The saved codes are ints, while Version holds the code as a string, so 15 becomes
			// "15". No minimum OS version is saved, so the rebuilt versions carry none.
			minimumVersion.setVersionCode(String.format("%s", minVersion));
			minimumVersion.setVersionName(minVersionName);
			
			Version latestVersionObj = new Version();
			latestVersionObj.setVersionCode(String.format("%s", latestVersion));
			latestVersionObj.setChangeLog(changeLog);
			latestVersionObj.setVersionName(latestVersionName);
			latestVersionObj.setNotUpdatable(notUpdatable);
						
			ApplicationInfo applicationInfo = new ApplicationInfo();
			applicationInfo.setId(applicationId);
			applicationInfo.setName(applicationName);
			// The saved data has no styling, so the current builder values are applied just as on
			// the network path.
			applicationInfo.setColorBgHeader(colorBgHeader);
			applicationInfo.setColorBgButton(colorBgButton);
			applicationInfo.setColorTextHeader(colorTextHeader);
			applicationInfo.setColorTextButton(colorTextButton);
			applicationInfo.setIcon(icon);
			applicationInfo.setMinimumVersion(minimumVersion);
			applicationInfo.setLatestVersion(latestVersionObj);
			
			// The show methods save this data again; that is harmless since it was built from the
			// same keys.
			if (null == notUpdatable) {
				showMandatoryVersionMessage(applicationInfo);
			}
			else {
				showMandatoryNotUpdatableVersionMessage(applicationInfo);
			}
			
			// Reported directly here, because this path does not go through newVersionGetCallback.
			versionCheckCallback.onNewMandatoryVersionFound();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * The minimum version is checked first, so falling below it always takes precedence over a
	 * newer latest version. Example: installed 10, minimum 12, latest 14 gives mandatory;
	 * installed 12, minimum 12, latest 14 gives normal; installed 14 gives no new version.
	 */
	private void checkForNewVersion(ApplicationInfo applicationInfo, int deviceApiVersion, int appVersionCode) throws Exception {
		Version minimumVersion = applicationInfo.getMinimumVersion();
		Version latestVersion = applicationInfo.getLatestVersion();
		
		if (hasNewVersion(minimumVersion, appVersionCode)) {
			// Within the mandatory case, the device's API level chooses between the updatable and
			// the not-updatable screen.
			if (hasNewNotUpdatableVersion(minimumVersion, appVersionCode, deviceApiVersion)) {
				newVersionGetCallback.onNewMandatoryNotUpdatableVersion(applicationInfo);
			}
			else {
				newVersionGetCallback.onNewMandatoryVersion(applicationInfo);
			}
			
			return;
		}
		
		if (hasNewVersion(latestVersion, appVersionCode)) {
			if (hasNewNotUpdatableVersion(latestVersion, appVersionCode, deviceApiVersion)) {
				newVersionGetCallback.onNewNormalNotUpdatableVersion(applicationInfo);
			}
			else {
				newVersionGetCallback.onNewNormalVersion(applicationInfo);
			}	
		}
		else {
			newVersionGetCallback.onNoNewVersion();
		}
	}
	
	/**
	 * True only when v exists, the app's code is below v's code, and the device API level is below
	 * v's minimum OS version. In that case the device cannot install v.
	 */
	private boolean hasNewNotUpdatableVersion(Version v, int appVersionCode, int deviceApiVersion) throws Exception {
		// Example: app 10, v code 12, v minimum OS 21, device 19 gives true; a device at 21 or
		// higher gives false, because the version can then be installed.
		if ((null == v) 
				|| (appVersionCode >= StringUtils.toInt(v.getVersionCode()))
				|| (deviceApiVersion >= StringUtils.toInt(v.getMinimumOsVersion()))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Strictly lower codes only: app 12 and v 12 gives false, so announcing the same version again
	 * is impossible. A null v, such as a response without a latest version, also gives false.
	 */
	private boolean hasNewVersion(Version v, int appVersionCode) throws Exception {
		if ((null == v) 
				|| (appVersionCode >= StringUtils.toInt(v.getVersionCode()))) {
			return false;
		}
		
		return true;
	}
	
	private void saveMandatoryVersion(ApplicationInfo appInfo) throws Exception {
		// All three objects are required; if one is missing nothing is saved and the previous
		// requirement stays in storage.
		if ((null == appInfo) || (null == appInfo.getMinimumVersion()) || (null == appInfo.getLatestVersion())) {
			return;
		}
		
		Version minimumVersion = appInfo.getMinimumVersion();
		Version latestVersion = appInfo.getLatestVersion();
		
		PrefsUtils.setInteger(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION, StringUtils.toInt(minimumVersion.getVersionCode()));
		PrefsUtils.setInteger(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION, StringUtils.toInt(latestVersion.getVersionCode()));
		
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION_NAME, minimumVersion.getVersionName());
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION_NAME, latestVersion.getVersionName());
		
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_ID, appInfo.getId());
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_NAME, appInfo.getName());
		// Clears the not-updatable descriptions, so the offline path rebuilds this requirement as
		// updatable rather than reusing texts from an earlier not-updatable one.
		PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_ENGLISH, null);
		PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_FRENCH, null);
		
		// Changelog texts and button are written only when present; when absent, any values
		// already stored for those keys stay.
		ChangeLog changeLog = latestVersion.getChangeLog();
		
		if (null != changeLog) {
			PrefsUtils.setString(activity, KEY_MANDATORY_LAST_DESCRIPTION_ENGLISH, changeLog.getEnglish());
			PrefsUtils.setString(activity, KEY_MANDATORY_LAST_DESCRIPTION_FRENCH, changeLog.getFrench());
			
			Button button = changeLog.getButton();
			
			if (null != button) {
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_ENGLISH, button.getEnglish());
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_FRENCH, button.getFrench());
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_LINK, button.getLink());
			}
		}
	}
	
	/**
	 * Same storage as saveMandatoryVersion, but it keeps the not-updatable texts so the offline
	 * path rebuilds the not-updatable screen.
	 */
	private void saveMandatoryNotUpdatableVersion(ApplicationInfo appInfo) throws Exception {
		if ((null == appInfo) || (null == appInfo.getMinimumVersion()) || (null == appInfo.getLatestVersion())) {
			return;
		}
		
		Version minimumVersion = appInfo.getMinimumVersion();
		Version latestVersion = appInfo.getLatestVersion();
		
		PrefsUtils.setInteger(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION, StringUtils.toInt(minimumVersion.getVersionCode()));
		PrefsUtils.setInteger(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION, StringUtils.toInt(latestVersion.getVersionCode()));
		
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_MIN_VERSION_NAME, minimumVersion.getVersionName());
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_LAST_VERSION_NAME, latestVersion.getVersionName());
		
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_ID, appInfo.getId());
		PrefsUtils.setString(activity, KEY_MANDATORY_APPLICATION_NAME, appInfo.getName());
		
		NotUpdatable notUpdatable = latestVersion.getNotUpdatable();
		
		// When notUpdatable is null the previous descriptions are not cleared, so texts from an
		// earlier not-updatable requirement can remain.
		if (null != notUpdatable) {		
			PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_ENGLISH, notUpdatable.getEnglish());
			PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_DESCRIPTION_FRENCH, notUpdatable.getFrench());
			
			Button notUpdatableButton = notUpdatable.getButton();
			
			if (null != notUpdatableButton) {
				PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_BUTTON_ENGLISH, notUpdatableButton.getEnglish());
				PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_BUTTON_FRENCH, notUpdatableButton.getFrench());
				PrefsUtils.setString(activity, KEY_NOT_UPDATABLE_BUTTON_LINK, notUpdatableButton.getLink());
			}
		}
		
		ChangeLog changeLog = latestVersion.getChangeLog();
		
		if (null != changeLog) {
			PrefsUtils.setString(activity, KEY_MANDATORY_LAST_DESCRIPTION_ENGLISH, changeLog.getEnglish());
			PrefsUtils.setString(activity, KEY_MANDATORY_LAST_DESCRIPTION_FRENCH, changeLog.getFrench());
			
			Button button = changeLog.getButton();
			
			if (null != button) {
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_ENGLISH, button.getEnglish());
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_FRENCH, button.getFrench());
				PrefsUtils.setString(activity, KEY_MANDATORY_LAST_BUTTON_LINK, button.getLink());
			}
		}
	}
	
	/**
	 * True as soon as any network reported by ConnectivityManager is CONNECTED. A missing service
	 * or an empty list counts as offline.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (null != cm) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			
			if (null != netInfo) {
				for (NetworkInfo ni : netInfo) {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;		
	}
	

	/**
	 * Collects the required activity and URL plus optional styling. Defaults come from the
	 * library's own color and drawable resources, and each setter returns the builder for
	 * chaining.
	 */
	public static final class Builder {
		private Activity activity;
		private String url;
		private int colorBgHeader;
		private int colorTextHeader;
		private int colorBgButton;
		private int colorTextButton;		
		private int icon;
		
		/**
		 * Resolves the URL string resource through the activity, then applies the same checks as
		 * the String constructor.
		 */
		public Builder(Activity activity, @StringRes int urlRes) {
			this(activity, activity.getString(urlRes));
		}		
		
		public Builder(Activity activity, String url) {
			if (null == activity) {
				throw new IllegalArgumentException("Activity must not be null");
			}
			
			// Null and empty URLs are both rejected, since TextUtils.isEmpty covers both.
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("The url must not be null");
			}
			
			this.activity = activity;
			this.url = url;
			this.icon = R.drawable.version_checker_icon;
			// Colors are resolved to ARGB ints now, so VersionChecker only holds final color
			// values and no resource ids.
			this.colorBgHeader = this.activity.getResources().getColor(R.color.version_checker_color_primary);
			this.colorBgButton = this.activity.getResources().getColor(R.color.version_checker_color_primary);	
			this.colorTextHeader = this.activity.getResources().getColor(R.color.version_checker_title_text_color);
			this.colorTextButton = this.activity.getResources().getColor(R.color.version_checker_title_text_color);
		}				
		
		public Builder setApplicationHeaderBgColor(@ColorInt int colorBgHeader) {
			this.colorBgHeader = colorBgHeader;
			
			return this;
		}
		
		/**
		 * The Resource variants resolve the id at once with the builder's activity; the plain
		 * variants take an already resolved color int.
		 */
		public Builder setApplicationHeaderBgColorResource(@ColorRes int colorBgHeader) {
			this.colorBgHeader = activity.getResources().getColor(colorBgHeader);
			
			return this;
		}
		
		public Builder setApplicationButtonBgColor(@ColorInt int colorBgButton) {
			this.colorBgButton = colorBgButton;
			
			return this;
		}
		
		public Builder setApplicationButtonBgColorResource(@ColorRes int colorBgButton) {
			this.colorBgButton = activity.getResources().getColor(colorBgButton);
			
			return this;
		}
		
		public Builder setApplicationHeaderTextColor(@ColorInt int colorTextHeader) {
			this.colorTextHeader = colorTextHeader;
			
			return this;
		}
		
		public Builder setApplicationHeaderTextColorResource(@ColorRes int colorTextHeader) {
			this.colorTextHeader = activity.getResources().getColor(colorTextHeader);
			
			return this;
		}
		
		public Builder setApplicationButtonTextColor(@ColorInt int colorTextButton) {
			this.colorTextButton = colorTextButton;
			
			return this;
		}
		
		public Builder setApplicationButtonTextColorResource(@ColorRes int colorTextButton) {
			this.colorTextButton = activity.getResources().getColor(colorTextButton);
			
			return this;
		}
		
		/**
		 * Stores a drawable resource id, not a resolved drawable, unlike the colors.
		 */
		public Builder setApplicationIcon(@DrawableRes int iconRes) {
			this.icon = iconRes;
			
			return this;
		}		
		
		public VersionChecker build() {
			return new VersionChecker(this);
		}
	}
	
	/**
	 * Outcomes reported to the host app. For a normal version with a changelog screen,
	 * onNoNewMandatoryVersionFound comes only when the user cancels that screen.
	 */
	public interface VersionCheckCallback {
		void onVersionCheckError();
		
		void onNoNewMandatoryVersionFound();
		
		void onNewMandatoryVersionFound();
	}
	
	/**
	 * Internal result of comparing fetched versions with the installed code and device API level;
	 * the implementation in the constructor turns each case into UI and caller reports.
	 */
	public interface NewVersionGetCallback {
		void onNewVersionGetFailure();
		
		void onNoNewVersion();
		
		void onNewMandatoryVersion(ApplicationInfo applicationInfo);
		
		void onNewMandatoryNotUpdatableVersion(ApplicationInfo applicationInfo);
		
		void onNewNormalVersion(ApplicationInfo applicationInfo);
		
		void onNewNormalNotUpdatableVersion(ApplicationInfo applicationInfo);
	}
	
	/**
	 * Static hook set on VersionMessageActivity; the normal-version path sets it and the mandatory
	 * paths clear it.
	 */
	public interface OnVersionCheckerActivityActionListener {
		void onUserCanceled();
	}
}
