package fr.talviren.rfpodcasts.model;

/**
 * One row of a search: type "podcast" (id is the podcast) or "emission" (id is the episode's
 * podcast, url the episode); any other type marks the loading row at the end of the list.
 */
public class SearchResult {

    private String type;
    private int id;
    private String nom;
    private String description;
    private String photo;
    private String url;
    private int pubDate;

    public SearchResult(String type, int id, String nom, String description, String photo, String url, int pubDate) {
        this.type = type;
        this.id = id;
        this.nom = nom;
        this.description = description;
        this.photo = photo;
        this.url = url;
        this.pubDate = pubDate;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
