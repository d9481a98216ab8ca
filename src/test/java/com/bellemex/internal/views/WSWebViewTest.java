package com.bellemex.internal.views;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebViewClient;

import com.bellemex.internal.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad web view's navigation handling.
 */
@RunWith(RobolectricTestRunner.class)
public class WSWebViewTest {

    @Test
    @SuppressWarnings("deprecation")
    public void urlWithAPercentSignThatIsNoEscapeDoesNotCrash() {
        Context context = RuntimeEnvironment.getApplication();
        WSWebView webView = new WSWebView(context, new DeviceInfo(context));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "https://ads.example/offer?discount=50%"));
    }
}
