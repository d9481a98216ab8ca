package fr.talviren.rfpodcasts.model;

/**
 * One entry of the DownloadService queue: what to fetch (url), where to write it (folder and
 * fileName, the queue key) and the episode title shown in the notification.
 */
public class DownloadInfo {

    private String url;
    private String folder;
    private String fileName;
    private String episodeName;

    public DownloadInfo(String url, String folder, String fileName, String episodeName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.episodeName = episodeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    @Override
    public String toString() {
        return "DownloadInfo{url='" + url + "', folder='" + folder + "', fileName='" + fileName
                + "', episodeName='" + episodeName + "'}";
    }
}
