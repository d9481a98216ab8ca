/*
 * Label and optional link for the message screen's action button, with a French and an English
 * label chosen by device language. Gson maps the JSON keys "fr" and "en" to the two labels; link
 * keeps its field name. The parcel order is french, english, link in both directions.
 */
package fr.talviren.versionchecker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class Button implements Parcelable {

    @SerializedName("fr")
    private String french;

    @SerializedName("en")
    private String english;

    private String link;

    public Button() {
    }

    protected Button(Parcel in) {
        this.french = in.readString();
        this.english = in.readString();
        this.link = in.readString();
    }

    @Override
    public String toString() {
        return "Button{" +
                "french='" + french + '\'' +
                ", english='" + english + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.french);
        dest.writeString(this.english);
        dest.writeString(this.link);
    }

    public static final Creator<Button> CREATOR = new Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    public String getFrench() {
        return french;
    }

    public void setFrench(String french) {
        this.french = french;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Reads the default Locale on every call, so a language change is picked up. Only "fr" selects
     * French; any other language, "de" for example, gets English. The result may be null, which
     * VersionMessageActivity treats as no button.
     */
    public String getMessage() {
        String language = Locale.getDefault().getLanguage();
        String result;
        if ("fr".equals(language)) {
            result = french;
        } else {
            result = english;
        }
        return result;
    }
}
