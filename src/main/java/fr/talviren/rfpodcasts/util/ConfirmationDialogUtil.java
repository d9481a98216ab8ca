/*
 * Shows a dialog with no title, sized to its content, that stays open when the user touches
 * outside it, so only its buttons close it. Both buttons dismiss it and show the same
 * added-podcast snackbar on the given view. Only the confirm button first stores emissionId in the
 * auto-download set through MyPodcastsAutoDlPrefUtil.addPodcast.
 */
package fr.talviren.rfpodcasts.util;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.talviren.rfpodcasts.R;

/**
 * Used where we need to display a confirmation dialog for different purposes
 */
public class ConfirmationDialogUtil {

    public static void showDownloadConfirmation(final Context context, final View view, final int emissionId) {
        final Dialog confirmationDialog = new Dialog(context);

        confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must be called before setContentView, or Android throws when the
        // feature is requested after content exists.
        confirmationDialog.setContentView(R.layout.layout_automatic_download_confirmation);
        confirmationDialog.setCanceledOnTouchOutside(false);
        confirmationDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button cancelButton = confirmationDialog.findViewById(R.id.cancel_remove_podcast_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmationDialog.dismiss();
                // The snackbar text here is the same as on confirm, so declining still reports the
                // podcast as added, just without auto-download.
                Snackbar.make(view, R.string.app_podcast_added_msg, Snackbar.LENGTH_SHORT).show();
            }
        });

        Button confirmButton = confirmationDialog.findViewById(R.id.remove_podcast_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPodcastsAutoDlPrefUtil.addPodcast(context, emissionId);
                confirmationDialog.dismiss();
                Snackbar.make(view, R.string.app_podcast_added_msg, Snackbar.LENGTH_SHORT).show();
            }
        });

        confirmationDialog.show();
    }

}
