package fr.talviren.rfpodcasts.util;

/**
 *
 * Utilitaires pour les fichiers
 */
public class FileUtil {

}
