/*
 * Holds one downloadable course video. Its identity and source fields are final and set once by
 * the constructor. The download, playback and limit fields stay mutable and are filled in
 * afterwards through setters.
 */
package co.valmera.app.data.database.model;

/**
 * A course video kept on the device for offline viewing.
 */
public class ContentItem {
    public final String id;
    public final String name;
    public final String description;
    public final int status;
    public final String type;
    public final String url;
    public final int order;
    public final String vidKey;
    public final Long duration;
    /**
     * Fields the constructor leaves unset start at Java defaults: null for these Strings and the
     * boxed Longs and Integers below, zero for the ints and the long.
     */
    public String host, subjectId, parentFolderId, folderId, batchId;
    public Long lastSeek, videoDurationAvailable, videoMaxDuration;
    public Integer videoCountAvailable, videoMaxCount, securedDownloads;
    public int videoCountLimited, videoDurationLimited, downloadState;
    public long downloadId;

    /**
     * Only the nine identity fields are set here. duration is a boxed Long and may be null.
     */
    public ContentItem(String id, String name, String description, int status, String type, String url, int order, String vidKey, Long duration) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.status = status;
        this.type = type;
        this.url = url;
        this.order = order;
        this.vidKey = vidKey;
        this.duration = duration;
    }

    public void setHost(String host) { this.host = host; }
    public void setLastSeek(Long lastSeek) { this.lastSeek = lastSeek; }
    /**
     * Takes an int and autoboxes it, so this setter cannot put videoCountAvailable back to null,
     * unlike setVideoMaxCount.
     */
    public void setVideoCountAvailable(int count) { this.videoCountAvailable = count; }
    public void setVideoDurationAvailable(Long duration) { this.videoDurationAvailable = duration; }
    public void setVideoMaxDuration(Long duration) { this.videoMaxDuration = duration; }
    public void setVideoMaxCount(Integer count) { this.videoMaxCount = count; }
    public void setVideoCountLimited(int limited) { this.videoCountLimited = limited; }
    public void setVideoDurationLimited(int limited) { this.videoDurationLimited = limited; }
    public void setSecuredDownloads(Integer secured) { this.securedDownloads = secured; }
    public void setDownloadState(int state) { this.downloadState = state; }
    public void setDownloadId(long id) { this.downloadId = id; }
    public void setSubjectId(String id) { this.subjectId = id; }
    public void setParentFolderId(String id) { this.parentFolderId = id; }
    public void setFolderId(String id) { this.folderId = id; }
    public void setBatchId(String id) { this.batchId = id; }
}
