/*
 * Shows a full-screen message about the newest version of an app. The data comes as intent extras:
 * an ApplicationInfo plus two flags, mandatory and updatable, as NotificationHelper sends them.
 * onCreate checks the extras, then findViews and initViews fill the toolbar, the HTML description
 * and one action button from the version's NotUpdatable or ChangeLog. Back and the toolbar's up
 * arrow report onUserCanceled to a listener held in a static field, so it has to be set before the
 * screen opens and is shared by every instance. A missing required piece makes the activity finish
 * at once.
 */
package fr.talviren.versionchecker.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.talviren.versionchecker.R;
import fr.talviren.versionchecker.VersionChecker;
import fr.talviren.versionchecker.model.ApplicationInfo;
import fr.talviren.versionchecker.model.ChangeLog;
import fr.talviren.versionchecker.model.NotUpdatable;
import fr.talviren.versionchecker.model.Version;
import fr.talviren.versionchecker.util.IntentUtils;

public class VersionMessageActivity extends AppCompatActivity {
    /**
     * Static, so a value set before launch reaches the instance the system creates later; it stays
     * until replaced, and null just skips the callbacks.
     */
    private static VersionChecker.OnVersionCheckerActivityActionListener onVersionCheckerActivityActionListener;
    private Toolbar toolbar;
    private TextView descriptionView;
    private Button actionButton;

    public static void setOnVersionCheckerActivityActionListener(VersionChecker.OnVersionCheckerActivityActionListener onVersionCheckerActivityActionListener) {
        VersionMessageActivity.onVersionCheckerActivityActionListener = onVersionCheckerActivityActionListener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow, which initToolbar enables only for non-mandatory versions;
        // it acts like back: cancel is reported and the screen closes.
        if (item.getItemId() == android.R.id.home) {
            if (onVersionCheckerActivityActionListener != null) {
                onVersionCheckerActivityActionListener.onUserCanceled();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The listener hears the cancel before super finishes the activity.
        if (onVersionCheckerActivityActionListener != null) {
            onVersionCheckerActivityActionListener.onUserCanceled();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // RESULT_OK survives only if the extras or the application info are missing and the
        // activity finishes here; once both are read the result becomes RESULT_CANCELED, including
        // for the early finish paths inside initViews.
        setResult(RESULT_OK);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        ApplicationInfo applicationInfo = bundle.getParcelable(VersionChecker.KEY_APPLICATION_INFO);
        if (applicationInfo == null) {
            finish();
            return;
        }

        // Absent flags mean an optional version that can be updated.
        boolean isMandatoryVersion = bundle.getBoolean(VersionChecker.KEY_IS_MANDATORY_VERSION, false);
        boolean isUpdatableVersion = bundle.getBoolean(VersionChecker.KEY_IS_UPDATABLE_VERSION, true);

        setResult(RESULT_CANCELED);

        // Init layout
        setContentView(R.layout.activity_version_message);
        // findViews runs first because initViews uses the toolbar and button fields it sets.
        findViews();
        initViews(applicationInfo, isMandatoryVersion, isUpdatableVersion);
    }

    private void findViews() {
        toolbar = findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);

        descriptionView = findViewById(R.id.textview_versionmessage_description);
        actionButton = findViewById(R.id.button_versionmessage_update);
    }

    /**
     * initActionButton first styles the button and points its click at the Play Store;
     * updateActionButton may then hide it or replace the click with the button's own link. Not
     * updatable: a NotUpdatable is required or the screen closes. Updatable: the change log is
     * optional; without one the content stays empty and the button is hidden, and a change log
     * lacking a button gets a default "Update" one with no link, so the Play Store click stays.
     */
    private void initViews(final ApplicationInfo applicationInfo, boolean mandatoryVersion, boolean isUpdatableVersion) {
        initActionButton(applicationInfo);

        String content = "";
        Version appVersion = applicationInfo.getLatestVersion();
        if (appVersion == null) {
            finish();
            return;
        }

        fr.talviren.versionchecker.model.Button buttonToDisplay = null;
        if (!isUpdatableVersion) {
            NotUpdatable notUpdatable = appVersion.getNotUpdatable();
            if (notUpdatable == null) {
                finish();
                return;
            } else {
                content = notUpdatable.getMessage();
                buttonToDisplay = notUpdatable.getButton();
            }
        } else {
            ChangeLog changeLog = appVersion.getChangeLog();
            if (changeLog != null) {
                content = changeLog.getMessage();
                buttonToDisplay = changeLog.getButton();
                if (buttonToDisplay == null) {
                    buttonToDisplay = new fr.talviren.versionchecker.model.Button();
                    buttonToDisplay.setEnglish("Update");
                    buttonToDisplay.setFrench(getString(R.string.version_checker_update));
                }
            }
        }
        updateActionButton(buttonToDisplay);

        // Content text view
        initDescriptionView(content);

        // Actionbar
        initToolbar(applicationInfo, mandatoryVersion, isUpdatableVersion);
    }

    /**
     * Mandatory versions get no up arrow and 32 px content insets instead. Subtitle choice: any
     * not-updatable version gets the not-updatable text, mandatory and updatable gets the
     * mandatory text, optional and updatable the normal one.
     */
    private void initToolbar(final ApplicationInfo applicationInfo, boolean mandatoryVersion, boolean isUpdatableVersion) {
        toolbar.setBackgroundColor(applicationInfo.getColorBgHeader());
        toolbar.setTitleTextColor(applicationInfo.getColorTextHeader());
        toolbar.setSubtitleTextColor(applicationInfo.getColorTextHeader());
        toolbar.setTitle(applicationInfo.getName());

        int res;
        if (mandatoryVersion) {
            if (!isUpdatableVersion) {
                res = R.string.version_checker_version_message_not_updatable_version;
            } else {
                res = R.string.version_checker_version_message_mandatory_update;
            }
            toolbar.setContentInsetsRelative(32, 32);
            toolbar.setContentInsetsAbsolute(32, 32);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            if (isUpdatableVersion) {
                res = R.string.version_checker_version_message_normal_update;
            } else {
                res = R.string.version_checker_version_message_not_updatable_version;
            }
        }
        toolbar.setSubtitle(res);
    }

    private void initDescriptionView(String content) {
        // A null message becomes empty text before Html.fromHtml; LinkMovementMethod makes links
        // in the HTML tappable.
        descriptionView.setText(Html.fromHtml(content == null ? "" : content));
        descriptionView.setClickable(true);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initActionButton(final ApplicationInfo applicationInfo) {
        actionButton.setTextColor(applicationInfo.getColorTextButton());
        // MULTIPLY tints the existing background drawable with the app color instead of replacing
        // it; invalidate redraws with the filter.
        actionButton.getBackground().setColorFilter(applicationInfo.getColorBgButton(), PorterDuff.Mode.MULTIPLY);
        actionButton.invalidate();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdateButtonClick(applicationInfo);
            }
        });
    }

    /**
     * A null button, or one with no text for the device language, hides the action button. With
     * text but no link the Play Store click stays; with a link, tapping opens it through
     * ACTION_VIEW.
     */
    private void updateActionButton(fr.talviren.versionchecker.model.Button button) {
        if (button != null) {
            String message = button.getMessage();
            final String buttonLink = button.getLink();

            if (TextUtils.isEmpty(message)) {
                actionButton.setVisibility(View.GONE);
            } else {

                actionButton.setText(message);
                if (!TextUtils.isEmpty(buttonLink)) {
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonLink));
                            startActivity(intent);
                        }
                    });
                }
            }
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void onUpdateButtonClick(final ApplicationInfo applicationInfo) {
        IntentUtils.openPlayStore(this, applicationInfo.getId());
    }
}
