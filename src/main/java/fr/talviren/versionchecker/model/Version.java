/*
 * Carries one application version between Android components as a Parcelable: code, name and
 * minimum OS version as strings, plus an optional change log and not-updatable notice, which are
 * Parcelable too. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them. CREATOR is what Android uses to rebuild instances and arrays.
 */
package fr.talviren.versionchecker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One version of the application as the server describes it. Gson maps the JSON keys
 * "versionCode", "versionName", "minimumOsVersion", "changeLog" and "notUpdatable" by field name.
 * Codes are kept as strings and read through StringUtils.toInt.
 */
public class Version implements Parcelable {

    private String versionCode;
    private String versionName;
    private String minimumOsVersion;
    private ChangeLog changeLog;
    private NotUpdatable notUpdatable;

    public Version() {
    }

    /**
     * This must mirror writeToParcel field for field. A field added or reordered on only one side
     * shifts every later read and corrupts the rebuilt object.
     */
    protected Version(Parcel in) {
        this.versionCode = in.readString();
        this.versionName = in.readString();
        this.minimumOsVersion = in.readString();
        // The class loader lets readParcelable find ChangeLog's CREATOR. A null change log written
        // by writeParcelable comes back as null.
        this.changeLog = in.readParcelable(ChangeLog.class.getClassLoader());
        this.notUpdatable = in.readParcelable(NotUpdatable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.minimumOsVersion);
        dest.writeParcelable(this.changeLog, flags);
        dest.writeParcelable(this.notUpdatable, flags);
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR, which Android looks up
     * to unmarshal Version objects.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMinimumOsVersion() {
        return minimumOsVersion;
    }

    public ChangeLog getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    public NotUpdatable getNotUpdatable() {
        return notUpdatable;
    }

    public void setNotUpdatable(NotUpdatable notUpdatable) {
        this.notUpdatable = notUpdatable;
    }
}
