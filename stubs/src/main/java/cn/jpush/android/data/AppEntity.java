/* Small working replacement for the push client's pushed app download (outside code that no registry serves). */
package cn.jpush.android.data;

public class AppEntity extends PushEntity {
    private static final long serialVersionUID = 1L;

    public boolean hasAppName;
    public String appName;
    public String packageName;
    /** The app that, installed at targetVersion or newer, makes the install needless. */
    public String targetPackage;
    public int targetVersion;
    public boolean showNotification;
    public boolean autoInstall;

    @Override
    public boolean isApp() {
        return true;
    }
}
