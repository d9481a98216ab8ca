package fr.talviren.rfpodcasts.model;

/**
 * One station of the catalog, a row of the radios table. nomId is the station's short key
 * ("franceinter", "fip", ...), which picks its logo.
 */
public class Radio {

    private int id;
    private String nom;
    private String nomId;

    public Radio(int id, String nom, String nomId) {
        this.id = id;
        this.nom = nom;
        this.nomId = nomId;
    }

    public int getId() {
        return id;
    }

    public String getNomId() {
        return nomId;
    }
}
