package fr.talviren.rfpodcasts.util;

import android.content.Context;

import fr.talviren.rfpodcasts.R;
import fr.talviren.rfpodcasts.model.Radio;

import java.util.ArrayList;

/**
 * What the app knows of the stations without the catalog: the catalog's radio ids 1 to 7 (France
 * Inter, franceinfo, France Bleu, France Musique, France Culture, Mouv', FIP), their nom_id keys,
 * short names for tracking and the web page shared for their podcasts. Shown in the order
 * {1, 2, 3, 5, 4, 7, 6}, that of the menu.
 */
public class RadioUtil {

    /**
     * Display order of the radios by id, the same as the catalog grid and "Mes podcasts".
     */
    private static final int[] RADIO_ORDER = {1, 2, 3, 5, 4, 7, 6};

    /**
     * By radio id - 1.
     */
    private static final String[] NOM_IDS = {"franceinter", "franceinfo", "francebleu", "francemusique",
            "franceculture", "lemouv", "fip"};

    private static final String[] NOMS = {"France Inter", "franceinfo", "France Bleu", "France Musique",
            "France Culture", "Mouv'", "FIP"};

    private static final String[] ABRIDGED_NAMES = {"Inter", "Info", "Bleu", "Musique", "Culture", "Mouv", "FIP"};

    /**
     * The rank of the radio in the display order (1 for the first one), stored in the playlist so
     * that the playlist sorts like the grid. An unknown id ranks last.
     */
    public static int getRadioRank(int idRadio) {
        for (int i = 0; i < RADIO_ORDER.length; i++) {
            if (RADIO_ORDER[i] == idRadio) {
                return i + 1;
            }
        }
        return RADIO_ORDER.length + 1;
    }

    /**
     * The seven radios in display order, for when the catalog's radios table cannot be read.
     */
    public static ArrayList<Radio> getRadioList() {
        ArrayList<Radio> radios = new ArrayList<>();
        for (int id : RADIO_ORDER) {
            radios.add(new Radio(id, NOMS[id - 1], NOM_IDS[id - 1]));
        }
        return radios;
    }

    /**
     * A short name of the radio for tracking labels, e.g. "Inter" for 1; "Autre" for an unknown
     * id.
     */
    public static String getAbridgedRadioNameFromId(int idRadio) {
        if (idRadio >= 1 && idRadio <= ABRIDGED_NAMES.length) {
            return ABRIDGED_NAMES[idRadio - 1];
        }
        return "Autre";
    }

    /**
     * The radio's nom_id key, e.g. "franceinter" for 1; the id itself for an unknown id.
     */
    public static String getRadioNomId(int idRadio) {
        if (idRadio >= 1 && idRadio <= NOM_IDS.length) {
            return NOM_IDS[idRadio - 1];
        }
        return String.valueOf(idRadio);
    }

    /**
     * The web page of the radio's podcasts, from its nom_id; the Radio France page for a null or
     * unknown one.
     */
    public static String getPodcastUrl(Context ctx, String radioNomId) {
        int res = R.string.podcast_url_radiofrance;
        if (radioNomId != null) {
            switch (radioNomId) {
                case "franceinter":
                    res = R.string.podcast_url_franceinter;
                    break;
                case "franceinfo":
                    res = R.string.podcast_url_franceinfo;
                    break;
                case "francebleu":
                    res = R.string.podcast_url_francebleu;
                    break;
                case "franceculture":
                    res = R.string.podcast_url_franceculture;
                    break;
                case "francemusique":
                    res = R.string.podcast_url_francemusique;
                    break;
                case "fip":
                    res = R.string.podcast_url_fip;
                    break;
                case "lemouv":
                    res = R.string.podcast_url_mouv;
                    break;
                default:
                    break;
            }
        }
        return ctx.getString(res);
    }
}
