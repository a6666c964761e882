/*
 * Reacts to one broadcast action taken from the service's strings table. It reads the entity
 * stored under the same extra key the service uses and hands its file path to the installer.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.AppUtils;

/**
 * Installs the downloaded app when the "downloaded" notification's install intent arrives.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadService.strings[10].equals(intent.getAction())) {
            PushEntity entity = (PushEntity) intent.getSerializableExtra(DownloadService.strings[5]);
            // An intent without the entity is ignored.
            if (entity != null) {
                AppUtils.installApk(context, entity.getFilePath());
            }
        }
    }
}
