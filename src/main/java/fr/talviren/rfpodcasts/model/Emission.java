package fr.talviren.rfpodcasts.model;

/**
 * One episode, a row of the catalog's emissions table. The url is the episode's key; pubDate is
 * in seconds since the epoch and duration holds a number of seconds as text.
 */
public class Emission {

    private int idPodcast;
    private String titre;
    private String description;
    private String author;
    private String category;
    private String url;
    private int pubDate;
    private String duration;

    public Emission(int idPodcast, String titre, String description, String author, String category, String url, int pubDate, String duration) {
        this.idPodcast = idPodcast;
        this.titre = titre;
        this.description = description;
        this.author = author;
        this.category = category;
        this.url = url;
        this.pubDate = pubDate;
        this.duration = duration;
    }

    public int getIdPodcast() {
        return idPodcast;
    }

    public String getTitre() {
        return titre;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public int getPubDate() {
        return pubDate;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "Emission{idPodcast=" + idPodcast + ", titre='" + titre + "', url='" + url
                + "', pubDate=" + pubDate + ", duration='" + duration + "'}";
    }
}
