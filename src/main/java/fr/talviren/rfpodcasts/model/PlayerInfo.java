/*
 * Carries the strings, duration and publication date that describe one episode for playback, as
 * plain mutable data with no logic. The no-argument constructor leaves the strings null and both
 * numbers 0, for callers that fill the fields through setters; the full constructor sets every
 * field at once.
 */
package fr.talviren.rfpodcasts.model;

public class PlayerInfo {
    private String podcastName;
    private String episodeTitle;
    private String fileName;
    private String podcastLogoUrl;
    private long duration;
    private int pubDate;
    private String radio;

    public PlayerInfo() {
    }

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public PlayerInfo(String podcastName, String episodeTitle, String fileName, String podcastLogoUrl, long duration, int pubDate, String radio) {
        this.podcastName = podcastName;
        this.episodeTitle = episodeTitle;
        this.fileName = fileName;
        this.podcastLogoUrl = podcastLogoUrl;
        this.duration = duration;
        this.pubDate = pubDate;
        this.radio = radio;
    }

    public String getPodcastName() {
        return podcastName;
    }

    public void setPodcastName(String podcastName) {
        this.podcastName = podcastName;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPodcastLogoUrl() {
        return podcastLogoUrl;
    }

    public void setPodcastLogoUrl(String podcastLogoUrl) {
        this.podcastLogoUrl = podcastLogoUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPubDate() {
        return pubDate;
    }

    public void setPubDate(int pubDate) {
        this.pubDate = pubDate;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }
}
