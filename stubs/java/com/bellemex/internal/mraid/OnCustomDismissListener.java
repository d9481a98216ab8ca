// Stand-in for the ad SDK's missing interface OnCustomDismissListener: plain, declares only what the callers implement.
package com.bellemex.internal.mraid;

import android.content.DialogInterface;

public interface OnCustomDismissListener {

    void onDismiss(DialogInterface dialogInterface);

    void onDismissing(DialogInterface dialogInterface);

    void onDismissButtonClicked();
}
