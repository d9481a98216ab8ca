/*
 * Holds one app's settings for the version checker: id, name, platform, latest and minimum
 * Version, four colors and an icon resource, each with a getter and setter. It is Parcelable so it
 * can travel as an intent extra, as VersionMessageActivity and NotificationHelper use it.
 * writeToParcel and the Parcel constructor must handle the fields in the same fixed order.
 */
package fr.talviren.versionchecker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationInfo implements Parcelable {

    private String id;
    private String name;
    private String platform;
    private Version latestVersion;
    private Version minimumVersion;
    /**
     * Color ints used as given by VersionMessageActivity for setBackgroundColor, setTextColor and
     * the button's color filter.
     */
    private int colorBgHeader;
    private int colorTextHeader;
    private int colorBgButton;
    private int colorTextButton;
    /**
     * Resource id used as the small icon of the notifications.
     */
    private int icon;

    public ApplicationInfo(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value. The Version class loader lets the nested Version objects
     * be rebuilt.
     */
    protected ApplicationInfo(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.platform = source.readString();
        // A null version written by writeParcelable reads back as null; VersionMessageActivity
        // closes itself when latestVersion is null.
        this.latestVersion = source.readParcelable(Version.class.getClassLoader());
        this.minimumVersion = source.readParcelable(Version.class.getClassLoader());
        this.colorBgHeader = source.readInt();
        this.colorTextHeader = source.readInt();
        this.colorBgButton = source.readInt();
        this.colorTextButton = source.readInt();
        this.icon = source.readInt();
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", platform='" + platform + '\'' +
                ", latestVersion=" + latestVersion +
                ", minimumVersion=" + minimumVersion +
                ", colorBgHeader=" + colorBgHeader +
                ", colorTextHeader=" + colorTextHeader +
                ", colorBgButton=" + colorBgButton +
                ", colorTextButton=" + colorTextButton +
                ", icon=" + icon +
                '}';
    }

    /**
     * Holds no file descriptors, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.platform);
        // flags pass through so the nested Version parcels see the same write context.
        dest.writeParcelable(this.latestVersion, flags);
        dest.writeParcelable(this.minimumVersion, flags);
        dest.writeInt(this.colorBgHeader);
        dest.writeInt(this.colorTextHeader);
        dest.writeInt(this.colorBgButton);
        dest.writeInt(this.colorTextButton);
        dest.writeInt(this.icon);
    }

    /**
     * Android rebuilds instances from a Parcel through this field; newArray only allocates.
     */
    public static final Creator<ApplicationInfo> CREATOR = new Creator<ApplicationInfo>() {
        @Override
        public ApplicationInfo createFromParcel(Parcel source) {
            return new ApplicationInfo(source);
        }

        @Override
        public ApplicationInfo[] newArray(int size) {
            return new ApplicationInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Version getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Version latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Version getMinimumVersion() {
        return minimumVersion;
    }

    public void setMinimumVersion(Version minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public int getColorBgHeader() {
        return colorBgHeader;
    }

    public void setColorBgHeader(int colorBgHeader) {
        this.colorBgHeader = colorBgHeader;
    }

    public int getColorTextHeader() {
        return colorTextHeader;
    }

    public void setColorTextHeader(int colorTextHeader) {
        this.colorTextHeader = colorTextHeader;
    }

    public int getColorBgButton() {
        return colorBgButton;
    }

    public void setColorBgButton(int colorBgButton) {
        this.colorBgButton = colorBgButton;
    }

    public int getColorTextButton() {
        return colorTextButton;
    }

    public void setColorTextButton(int colorTextButton) {
        this.colorTextButton = colorTextButton;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
