/*
 * Android helpers, mostly calendar work: addCalendarEvent finds or creates a calendar through
 * getOrCreateCalendarId, inserts an event and returns its row id, which callers pass to
 * addCalendarReminder to attach an alert. The rest are separate helpers: a dial screen, a cache
 * folder path, an installer check and the device brand. openFile maps a file's extension to a MIME
 * type with getMimeType, hands APKs to ErpApp and opens the rest with a view intent. When the open
 * fails it shows a tip chosen by that same MIME type.
 */
package com.jalrevio.erp.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jalrevio.erp.app.ErpApp;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHelper {

    /**
     * The Calendars, Events and Reminders provider URIs. The constants below fill the row that
     * createCalendarAccount inserts when no calendar is found.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String calendarName = "admin";
    private static String accountEmail = "calendar@mail.example";
    private static String accountType = "com.android.exchange";
    private static String displayName = "默认账户";

    /**
     * 创建一个账户
     */
    private static long createCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountEmail);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(calendarsUri);
        // The provider only lets a sync adapter insert calendars, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type that match the inserted row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountEmail)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // -1 means the insert returned no URI. Otherwise the new row id is read from the last path
        // segment of the returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 添加一个事件
     */
    public static long addCalendarEvent(Context context, String title, String remark, String address, long startTime,
                                        long endTime) {
        /**获取日历账户的id*/
        int calId = getOrCreateCalendarId(context);
        // A negative id means the query found no calendar and the new account could not be created
        // or found again.
        if (calId < 0) {
            /**获取账户id失败直接返回，添加日历事件失败*/
            return -1;
        }
        /**添加日历事件的基本信息*/
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, remark);
        event.put(CalendarContract.Events.CALENDAR_ID, calId); //插入账户的id
        event.put(CalendarContract.Events.EVENT_LOCATION, address);
        // Passing the times through Calendar leaves them unchanged. When endTime is 0 the event
        // lasts one minute, so a startTime of 1,000,000 gives an end of 1,060,000.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTime);
        long start = mCalendar.getTime().getTime();
        if (endTime != 0) {
            mCalendar.setTimeInMillis(endTime);
        } else {
            mCalendar.setTimeInMillis(start + 60 * 1000);
        }
        long end = mCalendar.getTime().getTime();
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, end);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // The Events provider rejects inserts that have no EVENT_TIMEZONE. Here the zone is a
        // fixed string, not the device zone used by createCalendarAccount.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");  //这个是时区，必须有，
        //添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), event);
        // A failed insert shows a toast before returning -1. A failed account lookup returns -1
        // without one.
        if (newEvent == null) {
            ToastUtil.showShort("添加日历事件失败");
            return -1;
        }
        return ContentUris.parseId(newEvent);
    }

    /**
     * 添加日历提醒  需要android.permission.WRITE_CALENDAR权限
     */
    public static long addCalendarReminder(Context context, long eventID, int minutes) {
        // eventID should be an id returned by addCalendarEvent, and minutes is how long before the
        // event start the alert fires. Returns -1 when the provider returns no URI.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventID);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        Uri newAlert = context.getContentResolver().insert(Uri.parse(remindersUri), values);
        if (newAlert == null) {
            return -1;
        }
        return ContentUris.parseId(newAlert);
    }

    /**
     * 跳转到拨打电话
     */
    public static void dialPhone(Context context, String phone) {
        // This toast uses the context-free toastBottom overload, since context may be null here.
        if (context == null || TextUtils.isEmpty(phone)) {
            ToastUtil.INSTANCE.toastBottom("电话号码不能为空");
            return;
        }
        //拨打电话类型 不需要申请权限
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(StringUtil.concat("tel:", phone)));
        // Checking resolveActivity first avoids ActivityNotFoundException on devices that have no
        // dialer.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.INSTANCE.toastBottom("系统没有拨打电话界面");
        }
    }


    /**
     * 获取账户id
     */
    private static int getOrCreateCalendarId(Context context) {
        // Reuses any existing calendar. It only creates the account when the query finds no
        // calendar, then queries again to get the id.
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            //已经创建直接返回
            return calendarId;
        }
        long id = createCalendarAccount(context);
        if (id < 0) {
            //创建失败返回
            return -1;
        }
        //创建成功查询账户id
        return queryCalendarId(context);
    }

    /**
     * 查询账户id
     */
    private static int queryCalendarId(Context context) {
        // The query has no selection, so the id returned is the first calendar row of any account
        // on the device, not only the one createCalendarAccount inserts.
        Cursor cursor = context.getContentResolver().query(Uri.parse(calendarsUri), null, null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            // An empty result returns -1, which makes getOrCreateCalendarId create the account.
            if (cursor.getCount() <= 0) {
                //查询失败返回
                return -1;
            }

            cursor.moveToFirst();
            //查询成功返回
            return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取SD卡缓存文件目录
     * Get folder of cache directory for this app.
     *
     * @param context Get the context of current activity.
     */
    public static String getCacheDirPath(Context context) {
        // Falls back to the internal cache when external storage is emulated and not mounted, or
        // when getExternalCacheDir returns null.
        String cachePath = "";
        // Uses the app's external cache when storage is mounted or not emulated and that cache is
        // available, otherwise the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageEmulated()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return cachePath;
    }


    private static String getMimeType(File file) {
        String name = file.getName();
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        if (suffix.equals("pdf")) {
            return "application/pdf";
        } else if (suffix.equals("m4a") || suffix.equals("mp3") || suffix.equals("mid") ||
                suffix.equals("xmf") || suffix.equals("ogg") || suffix.equals("wav")) {
            return "audio/*";
        } else if (suffix.equals("3gp") || suffix.equals("mp4")) {
            return "video/*";
        } else if (suffix.equals("jpg") || suffix.equals("gif") || suffix.equals("png") ||
                suffix.equals("jpeg") || suffix.equals("bmp")) {
            return "image/*";
        } else if (suffix.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else if (suffix.equals("pptx") || suffix.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (suffix.equals("docx") || suffix.equals("doc")) {
            return "application/msword";
        } else if (suffix.equals("xlsx") || suffix.equals("xls")) {
            return "application/vnd.ms-excel";
        }
        return "*/*";
    }

    public static boolean isInstalledFromHuaweiMarket(Activity activity) {
        String packageName = activity.getPackageName();
        PackageManager manager = activity.getPackageManager();
        // The installer name can be null for sideloaded apps. The + "" logs it as "null", and the
        // constant-first equals returns false.
        String installPackageName = manager.getInstallerPackageName(packageName);
        Log.d("installPackageName", installPackageName + "");
        if ("com.huawei.appmarket".equals(installPackageName)) {
            return true;
        }
        return false;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static void openFile(Context context, File file) {
        String mimeType = getMimeType(file);
        try {
            // APKs go to ErpApp.installApk. Any other type is opened by an external app through
            // ACTION_VIEW.
            if (mimeType.equals("application/vnd.android.package-archive")) {
                //安装包交给ErpApp处理
                ErpApp.getInstance().installApk(file);
            } else {
                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
                // NEW_TASK lets a non-Activity context start the intent.
                openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.jalrevio.erp.FileProvider", file);
                    //临时授权目标应用读写该Uri
                    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                LogUtils.logDebug("文件的类型：%s", mimeType);
                openFileIntent.setDataAndType(uri, mimeType);
                context.startActivity(openFileIntent);
            }
        } catch (Throwable throwable) {
            LogUtils.logError(throwable.getMessage());
            String tips;
            // Catches any failure, including ActivityNotFoundException when no installed app
            // handles the type, and picks a tip for that MIME type. Its cases must stay in step
            // with the strings returned by getMimeType.
            switch (mimeType) {
                case "application/vnd.android.package-archive":
                    tips = "apk包错误";
                    break;
                case "audio/*":
                    tips = "请安装可以收听音频的相关软件再尝试打开~";
                    break;
                case "video/*":
                    tips = "请安装可以观看视频的相关软件再尝试打开~";
                    break;
                case "image/*":
                    tips = "请安装可以浏览图片的相关软件再尝试打开~";
                    break;
                case "application/vnd.ms-powerpoint":
                case "application/msword":
                case "application/vnd.ms-excel":
                    tips = "请安装office的相关软件再尝试打开~";
                    break;
                case "application/pdf":
                    tips = "请安装可以阅读pdf的相关软件再尝试打开~";
                    break;
                default:
                    tips = "文件已损坏或者不支持该文件预览";
                    break;
            }
            ToastUtil.INSTANCE.toastBottom(context, tips);
        }

    }
}
