/*
 * Posts system notifications about an app's newest version through the PugNotification builder.
 * The notification id is the absolute hash of the app id, so a later notification for the same app
 * replaces the earlier one, from either method. The not-updatable variant can open
 * VersionMessageActivity, marking the version optional and not updatable. The available-version
 * variant opens the Play Store intent built by IntentUtils.
 */
package fr.talviren.versionchecker.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import br.com.goncalves.pugnotification.notification.Load;
import br.com.goncalves.pugnotification.notification.PugNotification;

import fr.talviren.versionchecker.R;
import fr.talviren.versionchecker.VersionChecker;
import fr.talviren.versionchecker.activity.VersionMessageActivity;
import fr.talviren.versionchecker.model.ApplicationInfo;
import fr.talviren.versionchecker.util.IntentUtils;

public class NotificationHelper {

    public static void showNormalNotUpdatableVersionNotification(Context context, ApplicationInfo applicationInfo, boolean displayMessage) {
        String appName = applicationInfo.getName();
        String appId = applicationInfo.getId();
        String message = context.getString(R.string.version_checker_notification_not_updatable_version_message, appName);
        int smallIcon = applicationInfo.getIcon();

        // Example: an app id whose hashCode is -42 posts as notification 42. autoCancel removes
        // the notification once it is tapped.
        Load builder = PugNotification.with(context.getApplicationContext())
                .load()
                .identifier(Math.abs(appId.hashCode()))
                .title(appName)
                .message(message)
                .bigTextStyle(message)
                .smallIcon(smallIcon)
                .flags(Notification.DEFAULT_ALL)
                .autoCancel(true);


        // Without displayMessage no click action is attached, so tapping does not open the message
        // screen.
        if (displayMessage) {
            Intent notificationIntent = new Intent(context, VersionMessageActivity.class);
            notificationIntent.putExtra(VersionChecker.KEY_APPLICATION_INFO, applicationInfo);
            notificationIntent.putExtra(VersionChecker.KEY_IS_MANDATORY_VERSION, false);
            notificationIntent.putExtra(VersionChecker.KEY_IS_UPDATABLE_VERSION, false);

            // The request code equals the notification id and FLAG_UPDATE_CURRENT is set, so a
            // repeat for the same app keeps the PendingIntent but replaces its extras with the
            // current applicationInfo.
            PendingIntent pendingLocalIntent = PendingIntent.getActivity(context.getApplicationContext(), Math.abs(appId.hashCode()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.click(pendingLocalIntent);
        }

        builder.simple()
                .build();
    }

    public static void showNormalVersionNotification(Context context, ApplicationInfo applicationInfo) {
        String appName = applicationInfo.getName();
        String appId = applicationInfo.getId();

        int smallIcon = applicationInfo.getIcon();
        String title = context.getString(R.string.version_checker_notification_not_updatable_version_title);
        String message = context.getString(R.string.version_checker_notification_available_version_message, appName);
        Intent notificationIntent = IntentUtils.getOpenLocalPlayStoreIntent(appId);

        PugNotification.with(context.getApplicationContext())
                .load()
                .identifier(Math.abs(appId.hashCode()))
                .title(title)
                .message(message)
                .bigTextStyle(message)
                .smallIcon(smallIcon)
                .flags(Notification.DEFAULT_ALL)
                .autoCancel(true)
                .click(PendingIntent.getActivity(context.getApplicationContext(), 0, notificationIntent, 0))
                .simple()
                .build();
    }
}
