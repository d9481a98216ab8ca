package fr.talviren.rfpodcasts.model;

/**
 * One downloaded episode in the playlist table: the episode (title, url, pubDate in seconds,
 * duration in seconds as text) with its podcast's id, name and photo and the radio's rank.
 */
public class PlaylistItem {

    private int idPodcast;
    private int idRadio;
    private int pubDate;
    private String podcast;
    private String title;
    private String url;
    private String photoUrl;
    private String duration;

    public PlaylistItem(int idPodcast, int idRadio, int pubDate, String podcast, String title, String url, String photoUrl, String duration) {
        this.idPodcast = idPodcast;
        this.idRadio = idRadio;
        this.pubDate = pubDate;
        this.podcast = podcast;
        this.title = title;
        this.url = url;
        this.photoUrl = photoUrl;
        this.duration = duration;
    }

    public int getIdPodcast() {
        return idPodcast;
    }

    public int getIdRadio() {
        return idRadio;
    }

    public int getPubDate() {
        return pubDate;
    }

    public String getPodcast() {
        return podcast;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDuration() {
        return duration;
    }
}
