/*
 * Builds a side menu whose rows open settings, start a catalog sync, show credits, or launch one
 * of eight other apps, with a store page as the fallback. onActivityCreated runs three steps in a
 * fixed order: init looks up each row view, setListeners wires each row's click, and initMenu
 * fills each row's icon, title and description through compileItemMenu. A click on an app row
 * passes one of the MENU_ constants to startApp, which maps it to a package name and a tracking
 * tag, logs an exit event and launches the app. If the launch fails, toPlayStore repeats the
 * mapping and opens a store link. Every action casts the host activity to MainActivity.
 */
package fr.talviren.rfpodcasts.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.activity.MainActivity;

/**
 * Fragment du menu
 */
public class MenuFragment extends Fragment {

    /**
     * Positions passed from the click listeners to startApp and on to toPlayStore; both switch on
     * them, and any other value falls to the default branch, which behaves like MENU_TALVIREN.
     */
    public static final int MENU_TALVIREN = 0;
    public static final int MENU_FRANCEINTER = 1;
    public static final int MENU_FRANCEINFO = 2;
    public static final int MENU_FRANCEBLEU = 3;
    public static final int MENU_FRANCECULTURE = 4;
    public static final int MENU_FRANCEMUSIQUE = 5;
    public static final int MENU_FIP = 6;
    public static final int MENU_MOUV = 7;

    /**
     * Row views are looked up once by init and stay null until onActivityCreated has run, so
     * setListeners and initMenu must come after init.
     */
    RelativeLayout mItemSettings;
    RelativeLayout mItemSync;
    RelativeLayout mItemTalviRen;
    RelativeLayout mItemFranceInter;
    RelativeLayout mItemFranceInfo;
    RelativeLayout mItemFranceBleu;
    RelativeLayout mItemFranceCulture;
    RelativeLayout mItemFranceMusique;
    RelativeLayout mItemFip;
    RelativeLayout mItemMouv;
    TextView mItemCredits;
    ScrollView mScrollMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false argument leaves the view unattached, since the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups go through getView, which exists only after onCreateView, so this setup
        // happens here rather than in onCreate; init must come first because setListeners and
        // initMenu dereference the fields it fills.
        init();
        setListeners();
        initMenu();
    }

    @Override
    public void onResume() {
        // The menu view event is sent on every resume, so each return to the menu is counted
        // again.
        super.onResume();
        ((MainActivity)getActivity()).getTracker().sendView("Affichage_du_menu", "Menu", null, null, "1", null, "5", null);

    }

    /**
     * Each lookup expects fragment_menu to hold that id; a missing id leaves the field null, and
     * the later setOnClickListener or compileItemMenu call on it throws.
     */
    private void init() {
        mItemSettings = getView().findViewById(R.id.menu_item_settings);
        mItemSync = getView().findViewById(R.id.menu_item_sync);
        mItemTalviRen = getView().findViewById(R.id.menu_item_radio_france);
        mItemFranceInter = getView().findViewById(R.id.menu_item_france_inter);
        mItemFranceInfo = getView().findViewById(R.id.menu_item_france_info);
        mItemFranceBleu = getView().findViewById(R.id.menu_item_france_bleu);
        mItemFranceCulture = getView().findViewById(R.id.menu_item_france_culture);
        mItemFranceMusique = getView().findViewById(R.id.menu_item_france_musique);
        mItemFip = getView().findViewById(R.id.menu_item_fip);
        mItemMouv = getView().findViewById(R.id.menu_item_mouv);
        mItemCredits = getView().findViewById(R.id.menu_item_credits);
        mScrollMenu = getView().findViewById(R.id.scroll_menu);

    }

    /**
     * The settings, sync and credits rows call straight into MainActivity; each of the eight app
     * rows passes its own MENU_ constant to startApp.
     */
    private void setListeners() {
        mItemSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toSettings();
            }
        });

        mItemSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).syncCatalog();
            }
        });

        mItemTalviRen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_TALVIREN);
            }
        });

        mItemFranceInter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FRANCEINTER);
            }
        });

        mItemFranceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FRANCEINFO);
            }
        });

        mItemFranceBleu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FRANCEBLEU);
            }
        });

        mItemFranceCulture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FRANCECULTURE);
            }
        });

        mItemFranceMusique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FRANCEMUSIQUE);
            }
        });

        mItemFip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_FIP);
            }
        });

        mItemMouv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startApp(MENU_MOUV);
            }
        });

        mItemCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toCredits();
            }
        });
    }

    /**
     * Settings and sync pass -1 as the title, so only their description shows; the app rows pass
     * -1 as the description and keep whatever text the row layout already holds there, while the
     * MENU_TALVIREN row sets both.
     */
    private void initMenu() {


        compileItemMenu(mItemSettings, R.drawable.ic_settings_gray_24dp, -1, R.string.menu_options_desc);
        compileItemMenu(mItemSync, R.drawable.ic_settings_gray_24dp, -1, R.string.menu_sync_desc);
        compileItemMenu(mItemTalviRen, R.drawable.ic_talviren_icon, R.string.menu_radio_france, R.string.menu_radio_france_desc);
        compileItemMenu(mItemFranceInter, R.drawable.ic_franceinter_icon, R.string.menu_france_inter, -1);
        compileItemMenu(mItemFranceInfo, R.drawable.ic_franceinfo_icon, R.string.menu_france_info, -1);
        compileItemMenu(mItemFranceBleu, R.drawable.ic_francebleu_icon, R.string.menu_france_bleu, -1);
        compileItemMenu(mItemFranceCulture, R.drawable.ic_franceculture_icon, R.string.menu_france_culture, -1);
        compileItemMenu(mItemFranceMusique, R.drawable.ic_francemusique_icon, R.string.menu_france_musique, -1);
        compileItemMenu(mItemFip, R.drawable.ic_fip_icon, R.string.menu_fip, -1);
        compileItemMenu(mItemMouv, R.drawable.ic_mouv_icon, R.string.menu_mouv, -1);
    }

    /**
     * Fills one row from resource ids, with -1 meaning none: a -1 title hides the title view with
     * GONE so it takes no space, a -1 description leaves that view untouched, and a -1 icon keeps
     * the layout's image. For example (mItemSync, the settings icon, -1, menu_sync_desc) gives a
     * row with the icon and the sync description and no title.
     */
    private void compileItemMenu(RelativeLayout item, int icon, int title, int desc) {

        getResources();

        // Both views are searched inside this row only, so every row can reuse the same child ids
        // without clashing.
        TextView textTitle = item.findViewById(R.id.item_menu_text);
        TextView textDesc = item.findViewById(R.id.item_menu_desc);

        if (title != -1)
            textTitle.setText(title);
        else
            textTitle.setVisibility(View.GONE);

        if (desc != -1)
            textDesc.setText(desc);

        if (icon != -1) {
            ImageView imageView = item.findViewById(R.id.item_menu_icon);
            imageView.setImageResource(icon);
        }
    }

    /**
     * Maps a menu position to a package name and a tracking tag, logs the exit, then tries to
     * launch that app. Example: MENU_FIP reads app_package_name_fip and sends the screen name
     * "Voir_application_fip".
     */
    private void startApp(int position) {

        String gaTag = null;
        String packageName = null;
        switch (position) {
            case MENU_TALVIREN:
                packageName = getResources().getString(R.string.app_package_name_radio_france);
                gaTag = "radio_france";
                break;
            case MENU_FRANCEINTER:
                packageName = getResources().getString(R.string.app_package_name_france_inter);
                gaTag = "france_inter";
                break;
            case MENU_FRANCEINFO:
                packageName = getResources().getString(R.string.app_package_name_france_info);
                gaTag = "france_info";
                break;
            case MENU_FRANCEBLEU:
                packageName = getResources().getString(R.string.app_package_name_france_bleu);
                gaTag = "france_bleu";
                break;
            case MENU_FRANCECULTURE:
                packageName = getResources().getString(R.string.app_package_name_france_culture);
                gaTag = "france_culture";
                break;
            case MENU_FRANCEMUSIQUE:
                packageName = getResources().getString(R.string.app_package_name_france_musique);
                gaTag = "france_musique";
                break;
            case MENU_FIP:
                packageName = getResources().getString(R.string.app_package_name_fip);
                gaTag = "fip";
                break;
            case MENU_MOUV:
                packageName = getResources().getString(R.string.app_package_name_mouv);
                gaTag = "mouv";
                break;
            default:
                packageName = getResources().getString(R.string.app_package_name_radio_france);
                gaTag = "radio_france";
                break;
        }

        // GA
        String gaScreen = "Voir_application_" + gaTag;
        ((MainActivity) getActivity()).getTracker().sendExit(gaScreen, "Menu", null, null, "1", null, null, null);

        try {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launch activity; startActivity then fails, and the catch sends the user to the store
            // instead. Any other exception thrown while launching takes the same route.
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            // toPlayStore logs its own exit event with the same screen name, so this path sends
            // that event twice.
            toPlayStore(position);
        }
    }

    /**
     * Opens the store page of the app at this position, first as a market: URI for an installed
     * store app, then as a web page if no activity handles that scheme.
     */
    private void toPlayStore(int position) {

        String gaTag = null;
        String packageName = null;
        String url = null;
        String webUrl = null;

        // The same intent serves both attempts; only its data URI changes between them.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        switch (position) {
            case MENU_TALVIREN:
                packageName = getResources().getString(R.string.app_package_name_radio_france);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "radio_france";
                break;
            case MENU_FRANCEINTER:
                packageName = getResources().getString(R.string.app_package_name_france_inter);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "france_inter";
                break;
            case MENU_FRANCEINFO:
                packageName = getResources().getString(R.string.app_package_name_france_info);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "france_info";
                break;
            case MENU_FRANCEBLEU:
                packageName = getResources().getString(R.string.app_package_name_france_bleu);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "france_bleu";
                break;
            case MENU_FRANCECULTURE:
                packageName = getResources().getString(R.string.app_package_name_france_culture);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "france_culture";
                break;
            case MENU_FRANCEMUSIQUE:
                packageName = getResources().getString(R.string.app_package_name_france_musique);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "france_musique";
                break;
            case MENU_FIP:
                packageName = getResources().getString(R.string.app_package_name_fip);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "fip";
                break;
            case MENU_MOUV:
                packageName = getResources().getString(R.string.app_package_name_mouv);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "mouv";
                break;
            // The listeners pass only the eight constants, so nothing shown reaches this branch;
            // it repeats the MENU_TALVIREN case.
            default:
                packageName = getResources().getString(R.string.app_package_name_radio_france);
                url = "market://details?id=" + packageName;
                webUrl = "http://play.google.com/store/apps/details?id=" + packageName;
                gaTag = "radio_france";
                break;
        }

        // GA
        String gaScreen = "Voir_application_" + gaTag;
        ((MainActivity) getActivity()).getTracker().sendExit(gaScreen, "Menu", null, null, "1", null, null, null);

        // ActivityNotFoundException means no app handles market: links, so the catch retries with
        // the http link, which a browser can open. If that second start also finds no handler, its
        // exception is not caught here.
        try {
            goToMarket.setData(Uri.parse(url));
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            goToMarket.setData(Uri.parse(webUrl));
            startActivity(goToMarket);
        }
    }

}
