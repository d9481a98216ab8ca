/*
 * Change log for one version: a French and an English message, an optional Button, and a
 * showScreen flag that starts false. Gson maps the JSON keys "fr" and "en" to the messages. It is
 * Parcelable, written and read in the order showScreen, french, english, button.
 * VersionMessageActivity takes its message and button for updatable versions.
 */
package fr.talviren.versionchecker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ChangeLog implements Parcelable {

    private boolean showScreen;

    @SerializedName("fr")
    private String french;

    @SerializedName("en")
    private String english;

    private Button button;

    public ChangeLog() {
        showScreen = false;
    }

    protected ChangeLog(Parcel in) {
        // The boolean crosses the parcel as an int: 1 reads as true, any other value as false.
        this.showScreen = in.readInt() == 1;
        this.french = in.readString();
        this.english = in.readString();
        // Button's class loader rebuilds the nested button, or gives null if none was written.
        this.button = in.readParcelable(Button.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "ChangeLog{" +
                "showScreen=" + showScreen +
                ", french='" + french + '\'' +
                ", english='" + english + '\'' +
                ", button=" + button +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.showScreen ? 1 : 0);
        dest.writeString(this.french);
        dest.writeString(this.english);
        dest.writeParcelable(this.button, flags);
    }

    public static final Creator<ChangeLog> CREATOR = new Creator<ChangeLog>() {
        @Override
        public ChangeLog createFromParcel(Parcel source) {
            return new ChangeLog(source);
        }

        @Override
        public ChangeLog[] newArray(int size) {
            return new ChangeLog[size];
        }
    };

    public boolean isShowScreen() {
        return showScreen;
    }

    public void setShowScreen(boolean showScreen) {
        this.showScreen = showScreen;
    }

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

    public Button getButton() {
        return button;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    /**
     * Uses the same rule as Button.getMessage: "fr" gives the French text, any other language the
     * English one. Either may be null, and VersionMessageActivity then shows empty text.
     */
    public String getMessage() {
        String result;
        String language = Locale.getDefault().getLanguage();

        if ("fr".equals(language)) {
            result = french;
        } else {
            result = english;
        }
        return result;
    }
}
