package fr.talviren.rfpodcasts.model;

/**
 * A downloaded episode, a row of the downloadedPodcasts table: the episode plus its listened flag
 * (1 once listened, 0 otherwise).
 */
public class DlEmission extends Emission {

    private int listened;

    public DlEmission(int idPodcast, String titre, String description, String author, String category, String url, int pubDate, String duration, int listened) {
        super(idPodcast, titre, description, author, category, url, pubDate, duration);
        this.listened = listened;
    }

    public int getListened() {
        return listened;
    }
}
