/*
 * Holds an integer id and two java.sql.Date values as plain mutable data, with one constructor
 * that sets all three fields and a getter and setter for each, and no logic or validation of its
 * own.
 */
package fr.talviren.rfpodcasts.model;

import java.sql.Date;

public class Maj {

    private int id;
    private Date dateMaj;
    private Date datetimeMaj;

    public Maj(int id, Date dateMaj, Date datetimeMaj) {
        this.id = id;
        this.dateMaj = dateMaj;
        this.datetimeMaj = datetimeMaj;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDateMaj() {
        return dateMaj;
    }

    public void setDateMaj(Date dateMaj) {
        this.dateMaj = dateMaj;
    }

    public Date getDatetimeMaj() {
        return datetimeMaj;
    }

    public void setDatetimeMaj(Date datetimeMaj) {
        this.datetimeMaj = datetimeMaj;
    }
}
