/* Small working replacement for the push client's pushed download (outside code that no registry serves). */
package cn.jpush.android.data;

import java.io.Serializable;

public class PushEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String title;
    public String statusText;
    /** Where the file is fetched from, and where DownloadTask saved it. */
    public String url;
    public String filePath;
    public int retryState;
    public boolean resumable;
    public boolean skipDownload;
    public boolean reportDownload;
    public boolean silent;
    /** The notification stays until the user acts on it. */
    public boolean process;

    public boolean needsProcessing() {
        return process;
    }

    public boolean isApp() {
        return false;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isFile() {
        return !isApp();
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PushEntity && messageId != null && messageId.equals(((PushEntity) other).messageId);
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }
}
