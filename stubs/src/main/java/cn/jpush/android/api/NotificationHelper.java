/* Small working replacement for the push client's notification helpers (outside code that no registry serves). */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.AppConfig;
import cn.jpush.android.data.PushEntity;

import java.util.HashMap;

public class NotificationHelper {
    /** A stable id: the message id's hash plus the offset. */
    public static int getNotificationId(PushEntity entity, int offset) {
        return entity.messageId.hashCode() + offset;
    }

    /** A notification with the entity's title and status that sends the intent when tapped: a broadcast
     * when isInstall, else an activity. Null when there is no intent. */
    public static Notification buildNotification(Context context, int notId, Intent intent, PushEntity entity,
                                                 boolean needProcess, boolean isInstall) {
        if (intent == null) {
            return null;
        }
        PendingIntent pendingIntent = isInstall
                ? PendingIntent.getBroadcast(context, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : PendingIntent.getActivity(context, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification();
        notification.icon = AppConfig.iconResId;
        notification.when = System.currentTimeMillis();
        notification.flags = needProcess ? Notification.FLAG_NO_CLEAR : Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, entity.title, entity.statusText, pendingIntent);
        return notification;
    }

    /** Name to id of the app's resources of that type; names not found are left out. */
    public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
        HashMap<String, Integer> ids = new HashMap<String, Integer>();
        Context context = AppConfig.appContext;
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                ids.put(name, id);
            }
        }
        return ids;
    }
}
