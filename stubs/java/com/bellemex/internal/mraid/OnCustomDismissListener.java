// Stand-in for the ad SDK's missing interface OnCustomDismissListener: a modal view's dismiss steps.
package com.bellemex.internal.mraid;

import android.content.DialogInterface;

public interface OnCustomDismissListener {

    void onDismiss(DialogInterface dialogInterface);

    void onDismissing(DialogInterface dialogInterface);

    void onDismissButtonClicked();
}
