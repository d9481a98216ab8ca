package fr.talviren.rfpodcasts.util;

import java.text.Normalizer;

public class NormalizerUtil {

    /**
     * A label safe for tracking: accents removed, every run of characters other than ASCII
     * letters and digits turned into one '_', no '_' at either end. "Le Téléphone sonne !" gives
     * "Le_Telephone_sonne"; null gives "".
     */
    public static String normalizeString(String s) {
        if (s == null) {
            return "";
        }
        String noAccents = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return noAccents.replaceAll("[^A-Za-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }
}
