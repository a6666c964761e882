/*
 * Runs push-delivered downloads of apps and files on the IntentService worker thread and keeps the
 * user informed through notifications. onHandleIntent reads a PushEntity from the intent, checks
 * external storage, adds the entity to the static pendingDownloads queue and hands it to a
 * DownloadTask with a DownloadCallback. updateProgressNotification, showDownloadStatusNotification
 * and onDownloadFinished draw the progress, status and finished stages. onCreate must run first:
 * it resolves the custom layout view ids and creates the notification manager and the shared
 * Bundle that those methods and each DownloadTask use.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

	/**
	 * Shared by every instance of the service. onHandleIntent adds an entity only when contains()
	 * finds no equal one, and requeueDownloads drains it.
	 */
	public static ConcurrentLinkedQueue<cn.jpush.android.data.PushEntity> pendingDownloads;

	/**
	 * This and the other view ids stay 0 until onCreate resolves them. A layoutId above 0 selects
	 * the custom RemoteViews progress layout.
	 */
	private Integer iconViewId = 0;
	NotificationManager notificationManager;
	private StorageStateHandler storageStateHandler;
	private Integer progressBarViewId = 0;
	private Integer progressTextViewId = 0;
	private Integer titleViewId = 0;
	private Integer layoutId = 0;
	/**
	 * Built lazily on the first progress update and then reused, so later updates change the same
	 * object under the same id.
	 */
	private Notification notification;
	private RemoteViews remoteViews;
	Handler handler = new ProgressHandler(this);
	/**
	 * Created once in onCreate and passed to every DownloadTask, so its contents outlive a single
	 * intent.
	 */
	private static Bundle sharedBundle;
	/**
	 * Overwritten by each onHandleIntent call.
	 */
	cn.jpush.android.data.PushEntity download;
	
	public DownloadService() {
		// The static block below has already filled strings before any constructor runs, so the
		// worker thread name is available here.
		super(strings[0]);
	}
	
	/**
	 * Table of 22 entries used by index throughout the service as extra keys, actions, status
	 * texts, resource names and a system service name.
	 */
	static final String[] strings;	
	static {
    	String[] strs = new String[22];
    	// every entry is XOR-obfuscated with a repeating five-char key
    	String[] encoded = new String[] {
    		"", "", "", "", "", "", "", "", "", "", "",
    		"", "", "", "", "", "", "", "", "", "", ""
    	};
    	// Each entry is transformed character by character. The key depends on the character's
    	// position modulo 5; for example, position 7 gives 7 % 5 = 2 and uses key 0xF.
    	for (int ix = 0; ix < encoded.length; ix++) {
    		char[] chars = encoded[ix].toCharArray();
    		for (int index = 0; index < chars.length; index++) {
    			char c = chars[index];
    			int key;
    			switch(index % 5) {
    			case 0:
    				key = 0x38;
    				break;
    			case 1:
    				key = 0x3d;
    				break;
    			case 2:
    				key = 0xF;
    				break;
    			case 3:
    				key = 0x71;
    				break;
    			default:
    				key = 0x72;
    			}
    			chars[index] = (char)(c ^ key);
    		}
    		strs[ix] = new String(chars).intern();
    	}
    	strings = strs;
    	// Created in the same static block, so the queue exists before any static method touches
    	// it.
    	pendingDownloads = new ConcurrentLinkedQueue<cn.jpush.android.data.PushEntity>();
    }

	// Drains the queue: resumable downloads are handed back to the service, the rest are queued again
	public static void requeueDownloads(Context context) {
		cn.jpush.android.util.Logger.debug();

		ArrayList requeued = new ArrayList();
		// Polls until the queue is empty. Resumable entities leave the queue for good and go to
		// ServiceInterface.restartDownload.
		do {
			cn.jpush.android.data.PushEntity download = pendingDownloads.poll();
			if (download == null) break;
			if (download.resumable) {
				cn.jpush.android.util.Logger.debug();

				ServiceInterface.restartDownload(context, download);
				continue;
			}

			cn.jpush.android.util.Logger.verbose();
			requeued.add(download);
		} while (true);

		// Non-resumable entities are offered back only after the loop. Offering them inside the
		// loop would let poll hand them back again and never end.
		for (Iterator iterator = requeued.iterator(); iterator.hasNext();) {
			cn.jpush.android.data.PushEntity download = (cn.jpush.android.data.PushEntity)iterator.next();
			pendingDownloads.offer(download);
		}
	}

	final void updateProgressNotification(cn.jpush.android.data.PushEntity download, int notId, long downloadedBytes, long totalBytes) {
		String title;
		int progress;
		// Icon, time, flags and content intent are set only on the first call; later calls change
		// only the text and the progress.
		if (notification == null) {
			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.when = System.currentTimeMillis();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), notId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
		}

		title = download.title;
		String progressText = strings[1];
		// Worked example: 512 of 2048 bytes gives 0.25 * 100 = 25. With totalBytes 0 the float
		// division yields NaN, which the int cast turns into 0.
		progress = (int)(((float)downloadedBytes / (float) totalBytes) * 100F);
		if (totalBytes > 0L) {
			StringBuilder progressTextBuilder = new StringBuilder(progressText).append(progress).append("");

			progressText = progressTextBuilder.toString();
		}

		if (layoutId != null && layoutId.intValue() > 0) {
			// Title and icon are set only when the RemoteViews is first built; later calls update
			// only the progress text and the bar.
			if (remoteViews == null) {
				remoteViews = new RemoteViews(getPackageName(), layoutId.intValue());
				remoteViews.setTextViewText(titleViewId.intValue(), title);
				remoteViews.setImageViewResource(iconViewId.intValue(), AppConfig.iconResId);
			}

			StringBuilder progressTextBuilder = new StringBuilder().append(progress).append("");
			remoteViews.setTextViewText(progressTextViewId.intValue(), progressTextBuilder.toString());
			remoteViews.setProgressBar(progressBarViewId.intValue(), 100, progress, false);
			notification.contentView = remoteViews;
		} else {
			// When no custom layout id was resolved, the standard layout shows the title and the
			// progressText built above.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), notId, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, title, progressText, pendingIntent);
		}

		// Posting under the same notId replaces the previous progress notification.
		notificationManager.notify(notId, notification);
	}

	final void showDownloadNotification(cn.jpush.android.data.PushEntity download, boolean isInstalled) {
		Intent clickIntent = null;
		// An app that is not yet installed gets a click intent to PushReceiver that carries the
		// entity. Every other case gets AppUtils' click intent with isInstall forced to false.
		boolean needProcess = download.needsProcessing();
		boolean isInstall = download.isApp() && !isInstalled;
		if (isInstall) {
			clickIntent = new Intent();
			clickIntent.putExtra(DownloadService.strings[5], download);
			clickIntent.setClass(getApplicationContext(), PushReceiver.class);
			clickIntent.setAction(DownloadService.strings[10]);
			if(download.needsProcessing()) {
				download.statusText = DownloadService.strings[9];
			} else {
				download.statusText = DownloadService.strings[11];
			}
		} else {
			isInstall = false;
			clickIntent = cn.jpush.android.util.AppUtils.getClickIntent(getApplicationContext(), download, false);
		}

		// Uses 0 as the second argument here, while onHandleIntent passes 1 for the progress id.
		int notId = cn.jpush.android.api.NotificationHelper.getNotificationId(download, 0);
		Notification notification = cn.jpush.android.api.NotificationHelper.buildNotification(getApplicationContext(), notId, clickIntent, download, needProcess, isInstall);
		if (notification != null) {
			notificationManager.notify(notId, notification);
		} else {
			cn.jpush.android.util.Logger.error();
		}
	}

	static void showDownloadStatusNotification(DownloadService service, int notId, cn.jpush.android.data.PushEntity download, int status) {
		// Status 0 and silent entities show nothing. Statuses 2 and 3 give an insistent
		// notification, status 1 an ongoing one, and any other value returns without showing
		// anything.
		if (status != 0 && !download.isSilent()) {
			int flags = Notification.FLAG_INSISTENT;
			String statusText;
			if (2 == status) {
				statusText = strings[6];
			} else if (3 == status) {
				statusText = strings[8];
			} else {
				if (1 != status) {
					return;
				}
				statusText = strings[7];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			String title = download.title;
			Intent intent = new Intent();
			// For other statuses the intent stays empty, so tapping starts nothing.
			if (DownloadTask.isRetryable(status)) {
				// tapping the notification starts the download again
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				// Setting retryState to -1 before the entity goes into the extra means the copy
				// sent back to onHandleIntent carries that value.
				download.retryState = -1;
				intent.putExtra(strings[5], download);
			}
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download_done;
			notification.when = System.currentTimeMillis();
			notification.flags = flags;
			PendingIntent pendingIntent = PendingIntent.getService(service, notId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(service.getApplicationContext(), title, statusText, pendingIntent);
			service.notificationManager.notify(notId, notification);
		}
	}

	static void onDownloadFinished(DownloadService service, cn.jpush.android.data.PushEntity download) {
		// A silent entity skips the notifications entirely.
		if (download.isSilent()) {
			cn.jpush.android.util.AppUtils.handleDownloaded(service.getApplicationContext(), download);
		} else {
			String filePath = download.getFilePath();
			if (download.isApp() && !TextUtils.isEmpty(filePath)) {
				cn.jpush.android.data.AppEntity appEntity = (cn.jpush.android.data.AppEntity) download;
				String appName = appEntity.hasAppName ? appEntity.appName : strings[3];
				PackageInfo packageInfo = null;
				// A failure reading the archive is logged and treated like missing package info,
				// so the name falls back to an empty string.
				try {
					packageInfo = service.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_CONFIGURATIONS);
				} catch (Exception e) {
					cn.jpush.android.util.Logger.exception();
				}
				String packageName;
				if (packageInfo != null) {
					packageName = packageInfo.packageName;
				} else {
					packageName = "";
				}
				// fall back to the package name sent with the message when the archive gives none
				cn.jpush.android.data.InstallRecorder.save(service, download,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appEntity.packageName) ? appEntity.packageName : packageName, appName);
				// If the target package and version are already present, the notification is shown
				// as installed. Otherwise showNotification and autoInstall each decide
				// independently whether to notify and whether to start the install.
				if (cn.jpush.android.data.AppChecker.isInstalled(appEntity.targetPackage, appEntity.targetVersion, service.getApplicationContext())) {
					service.showDownloadNotification(download, true);
				} else {
					if (appEntity.showNotification) {
						service.showDownloadNotification(download, false);
					}
					if (appEntity.autoInstall) {
						cn.jpush.android.util.AppUtils.installApk(service.getApplicationContext(), filePath);
					}
					if (!appEntity.showNotification && !appEntity.autoInstall) {
						cn.jpush.android.util.Logger.debug();
					}
				}
			} else if (download.isFile() && !TextUtils.isEmpty(filePath)) {
				service.showDownloadNotification(download, false);
			} else {
				cn.jpush.android.util.Logger.debug();
			}
		}
	}

	public static boolean hasPendingDownloads() {
		return pendingDownloads.size() > 0;
	}

	@Override
	public void onCreate() {
		cn.jpush.android.util.Logger.debug();

		super.onCreate();
		storageStateHandler = new StorageStateHandler(this, getApplicationContext());
		notificationManager = (NotificationManager) getSystemService(strings[20]);

		if (DownloadService.sharedBundle == null) {
			DownloadService.sharedBundle = new Bundle();
		}

		try {
			if (layoutId.intValue() == 0) {
				HashMap layoutIdsHashMap = cn.jpush.android.api.NotificationHelper.getResourceIds(strings[15], new String[] {
					strings[14]
				});
				if (layoutIdsHashMap.size() > 0) {
					layoutId = (Integer)layoutIdsHashMap.get(strings[14]);
				}
				HashMap titleAndProgressIdsHashMap = cn.jpush.android.api.NotificationHelper.getResourceIds(strings[21], new String[] {
					strings[17],
					strings[19],
					strings[18],
					strings[16],
				});

				if (titleAndProgressIdsHashMap.size() > 0) {
					titleViewId = (Integer)titleAndProgressIdsHashMap.get(strings[17]);
					progressBarViewId = (Integer)titleAndProgressIdsHashMap.get(strings[19]);
					iconViewId = (Integer)titleAndProgressIdsHashMap.get(strings[18]);
					progressTextViewId = (Integer)titleAndProgressIdsHashMap.get(strings[16]);
				}
			}
		} catch (Exception e) {
			cn.jpush.android.util.Logger.exception();
		}
	}

	@Override
	public void onDestroy() {
		cn.jpush.android.util.Logger.debug();
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		cn.jpush.android.util.Logger.debug();
		
		// A missing entity extra ends the call with only a warning.
		download = (cn.jpush.android.data.PushEntity)intent.getSerializableExtra(strings[5]);
		if (download == null) {
			cn.jpush.android.util.Logger.warn();
			return;
		} else if (Environment.getExternalStorageState().equals(strings[4])) {
			// Entities flagged skipDownload return here, before they are reported or queued.
			if (download.skipDownload) {
				cn.jpush.android.util.Logger.debug();
				return;
			}

			if (download.reportDownload) {
				// Reports action code 1012 for this message before the download starts.
				ServiceInterface.reportAction(download.messageId, 1012, this);
			}

			if (!pendingDownloads.contains(download)) {
				pendingDownloads.offer(download);
			}

			int notId = cn.jpush.android.api.NotificationHelper.getNotificationId(download, 1);
			// needInstall is true for silent entities, for apps whose target is already installed
			// and for files. An app that is not installed gets false and an initial 0-of-0
			// progress notification.
			boolean needInstall = false;
			if (download.isSilent()) {
				needInstall = true;
			} else {
				boolean isInstalled = false;
				if (download.isApp()) {
					cn.jpush.android.data.AppEntity appEntity = (cn.jpush.android.data.AppEntity)download;
					if (!cn.jpush.android.data.AppChecker.isInstalled(appEntity.targetPackage, appEntity.targetVersion, this)) {
						updateProgressNotification(download, notId, 0L, 0L);
						isInstalled = false;
					} else {
						isInstalled = true;
					}
				}

				needInstall = isInstalled || download.isFile();
			}

			// Lowers the priority of this worker thread before the DownloadTask is built.
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			new DownloadTask(this, download, sharedBundle,
				new DownloadCallback(this, needInstall, notId), 3000);
			return;
		} else {
			// When storage does not match strings[4], nothing is queued and the storage handler
			// receives message 0.
			cn.jpush.android.util.Logger.warn();
			storageStateHandler.sendEmptyMessage(0);
			return;
		}
	}
}
