/*
 * Fills the credits screen: it shows the app version name and turns three text views into links
 * without underlines. stripUnderlines makes the legal notice and mediator e-mail views fully
 * clickable, opening either a web page or an e-mail composer. The icons license text is built from
 * three string resources, and only its URL part is clickable. All setup runs in onActivityCreated,
 * after onCreateView has inflated the layout that the findViewById calls need.
 */
package fr.talviren.rfpodcasts.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.talviren.rfpodcasts.R;

public class CreditsFragment extends Fragment {

    private TextView mIconsLicenseUrl;
    private TextView mLegalNoticeUrl;
    private TextView mMediatorMail;
    private TextView mVersionApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_credits, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("CreditsFragment", "onActivityCreated");

        mIconsLicenseUrl = getView().findViewById(R.id.credits_icons_license);
        mLegalNoticeUrl = getView().findViewById(R.id.credits_legal_notice_url);
        mMediatorMail = getView().findViewById(R.id.credits_mediator_email);
        mVersionApp = getView().findViewById(R.id.credits_version_app);

        String appVersion;
        try {
            // versionName comes from the installed package. If the lookup fails, the stack trace
            // is printed and the version view keeps its layout text.
            appVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            appVersion = "RF Podcast " + appVersion;
            mVersionApp.setText(appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        stripUnderlines(mLegalNoticeUrl, getString(R.string.credits_legal_notice_complete_url),
                false);
        stripUnderlines(mMediatorMail, getString(R.string.credits_contact_mediator_email),
                true);

        final String licenseCompleteString = getString(R.string.credits_icons_license_part1) +
                getString(R.string.credits_icons_license_url) + getString(R.string.credits_icons_license_part2);

        final String licenseUrl = getString(R.string.credits_icons_license_url);

        SpannableString licenseUrlSpannableString = new SpannableString(licenseCompleteString);

        ClickableSpan spanUrlLicense = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(licenseUrl));
                startActivity(i);
            }

            // Keeps the default link styling from super and only turns the underline off.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // indexOf finds the first occurrence, so the span lands on the URL only if part1 does not
        // contain it too. With a 12-character part1 and a 30-character URL, the span covers 12 to
        // 42.
        int urlStartIndex = licenseCompleteString.indexOf(licenseUrl);
        int urlEndIndex = urlStartIndex + licenseUrl.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        licenseUrlSpannableString.setSpan(spanUrlLicense, urlStartIndex, urlEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mIconsLicenseUrl.setText(licenseUrlSpannableString);
        // LinkMovementMethod routes touches to the ClickableSpan, and the transparent highlight
        // hides the pressed-state background.
        mIconsLicenseUrl.setMovementMethod(LinkMovementMethod.getInstance());
        mIconsLicenseUrl.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Makes the whole current text of textView one link to URL, which may differ from the text
     * shown. isMail chooses between an e-mail composer and a browser view.
     */
    private void stripUnderlines(TextView textView, final String URL, final boolean isMail) {
        SpannableString s = new SpannableString(textView.getText());
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                if (isMail) {
                    // The message/rfc822 type targets e-mail apps, and EXTRA_EMAIL takes a String
                    // array of recipients.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{URL});
                    startActivity(intent);
                }
                else {  // links are web pages, open them with the default handler
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(URL));
                    startActivity(openURL);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span runs from 0 to the text length, so every character triggers the same click.
        s.setSpan(span, 0, textView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(s);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

}
