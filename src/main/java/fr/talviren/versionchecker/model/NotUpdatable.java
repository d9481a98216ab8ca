package fr.talviren.versionchecker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Text in French and English, an optional button and a showScreen flag for a version that the
 * device cannot install. Gson maps "fr" and "en", as in ChangeLog and Button.
 */
public class NotUpdatable implements Parcelable {

    private boolean showScreen;

    @SerializedName("fr")
    private String french;

    @SerializedName("en")
    private String english;

    private Button button;

    public NotUpdatable() {
    }

    protected NotUpdatable(Parcel in) {
        this.showScreen = in.readInt() == 1;
        this.french = in.readString();
        this.english = in.readString();
        this.button = in.readParcelable(Button.class.getClassLoader());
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

    public static final Creator<NotUpdatable> CREATOR = new Creator<NotUpdatable>() {
        @Override
        public NotUpdatable createFromParcel(Parcel source) {
            return new NotUpdatable(source);
        }

        @Override
        public NotUpdatable[] newArray(int size) {
            return new NotUpdatable[size];
        }
    };

    public boolean isShowScreen() {
        return showScreen;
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
     * Same language rule as ChangeLog.getMessage: "fr" gives French, anything else gives English,
     * and a missing text gives null.
     */
    public String getMessage() {
        return "fr".equals(Locale.getDefault().getLanguage()) ? french : english;
    }
}
