/*
 * Holds one show's catalog row: ids, name, description, photo and category. The constructor sets
 * them once and the getters read them. Sorting relies on compareTo, which orders podcasts by name
 * regardless of case.
 */
package fr.talviren.rfpodcasts.model;

/**
 * One podcast (a show) of the catalog, a row of the podcasts table. The natural order is by name,
 * ignoring case.
 */
public class Podcast implements Comparable<Podcast> {

    private int id;
    private int idRadio;
    private String nom;
    private String description;
    private String photo;
    private String category;

    public Podcast(int id, int idRadio, String nom, String description, String photo, String category) {
        this.id = id;
        this.idRadio = idRadio;
        this.nom = nom;
        this.description = description;
        this.photo = photo;
        this.category = category;
    }

    public int getId() {
        return id;
    }

    public int getIdRadio() {
        return idRadio;
    }

    public String getNom() {
        return nom;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int compareTo(Podcast other) {
        // A null name counts as the empty string, so unnamed podcasts sort before all named ones
        // instead of failing, and "abc" and "ABC" compare as equal.
        String a = nom == null ? "" : nom;
        String b = other.nom == null ? "" : other.nom;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        return "Podcast{id=" + id + ", idRadio=" + idRadio + ", nom='" + nom + "'}";
    }
}
