/*
 * Collects analytics events and uploads them in batches from a background handler thread. logEvent
 * turns an event map into JSON and posts message 2, which stores it in the SQLite log table
 * together with the serialized server config. When the pending count reaches the upload threshold,
 * or after a delay that depends on Wi-Fi or mobile, message 1 drains the table. It groups rows by
 * server config, wraps each group in a JSON array with device and app parameters, and hands an
 * UploadTask to the task executor. Failed batches are saved with a retry count and time, and
 * message 3 re-sends them every 30 seconds while any remain; appConfig must be set before
 * getInstance.
 */
package com.youdao.logstats.manager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.google.gson.Gson;
import com.youdao.logstats.db.ContextHolder;
import com.youdao.logstats.db.FailedLogDao;
import com.youdao.logstats.db.LogDatabaseHelper;
import com.youdao.logstats.util.JsonUtils;
import com.youdao.logstats.util.LogUtils;
import com.youdao.logstats.util.TimeUtil;
import device.DeviceInfo;
import device.ExceptionFormatter;
import device.RequestParams;
import network.BaseRequest;
import network.HttpExecutor;
import network.TaskExecutor;
import model.BatchData;
import model.ServerConfig;
import oaid.OaidManager;
import yaid.YaidManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHttpResponse;

/**
 * SDK核心管理类，开放追踪接口
 */
public class LogTracker {
    // 用来执行上传等操作
    public static final TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * Static configuration read by the constructor and by every handler case. It must be non-null
     * before getInstance, or the constructor throws.
     */
    public static StatsConfig appConfig;
    /**
     * Volatile so the double-checked read in getInstance sees a fully built tracker. Message 5
     * resets it to null, so the next getInstance builds a new tracker with a new thread and
     * receiver.
     */
    public static volatile LogTracker instance;
    public final String[] logTypes = {"action", "click", "show", "other", "actionName"};
    /**
     * Guards the failed-log queue together with the check and scheduling of message 3. This keeps
     * a batch saved by UploadTask from being missed by message 3, which takes the queue and
     * reschedules itself.
     */
    public final Object lock = new Object();
    /**
     * Supplies networkPrefix to getNetworkType. It is assigned in the constructor before the first
     * updateNetworkState call, which depends on it.
     */
    public final DeviceInfo deviceInfo;
    // 处理http请求
    public final HttpExecutor httpExecutor;
    // 日志的持久化、读取操作等
    public final ContextHolder logDao;
    // 持久化上传失败的日志
    public final FailedLogDao logQueue;
    // 维护着一个待上传日志的条目数
    public final AtomicInteger pendingLogCount;
    // 主线程 handler
    public final MainHandler mainHandler;
    // 线程
    public final HandlerThread logThread;
    /**
     * Runs on logThread, so inserts (message 2) and the drain-and-delete (message 1) on the log
     * table never run at the same time.
     */
    public final LogHandler logHandler;
    /**
     * Holds "wifi", "<networkPrefix> 2G/3G/4G" or "unknown" as computed by getNetworkType.
     * logEvent stamps it on every event as "network".
     */
    public String networkType;
    // 监听网络变化
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Runs on the main thread for every connectivity broadcast and recomputes the
            // connection flags and networkType.
            LogTracker.this.updateNetworkState(context);
        }
    };
    /**
     * Gates whether message 1 uploads at all and whether message 2 schedules an upload round.
     */
    public boolean networkConnected;
    /**
     * Picks wifiUploadDelay or mobileUploadDelay in message 2. It is only recomputed while
     * connected, so after a disconnect it keeps its last value.
     */
    public boolean wifiConnected;

    /**
     * 初始化相关属性，主要是 http 请求处理，日志持久化，维护的变量，线程和 handler，设备信息
     */
    private LogTracker() {
        // Every field below depends on appConfig.options, so construction is refused until the
        // init call has set it.
        if (appConfig == null) {
            throw new IllegalStateException("YDLogTracker.init() must be called.");
        }
        httpExecutor = new HttpExecutor();
        logDao = new ContextHolder(appConfig.options.appContext);
        logQueue = new FailedLogDao(appConfig.options.appContext);
        pendingLogCount = new AtomicInteger();
        mainHandler = new MainHandler();
        // The thread is started before getLooper so its looper exists. logHandler must exist
        // before updateNetworkState runs, because that call schedules message 3 on it.
        logThread = new HandlerThread("logThread", Process.THREAD_PRIORITY_BACKGROUND);
        logThread.start();
        logHandler = new LogHandler(logThread.getLooper());
        deviceInfo = DeviceInfo.getInstance(appConfig.options.appContext);
        updateNetworkState(appConfig.options.appContext);
        // Registered after the first manual update, so the flags are already set before any
        // broadcast arrives.
        appConfig.options.appContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // for oaid
        Context appContext = appConfig.options.appContext;
        // The class-level flag is checked and set under the class lock. The JLibrary entry call
        // and the oaid load therefore run once per process, even when the tracker is rebuilt after
        // message 5.
        synchronized (OaidManager.class) {
            if (!OaidManager.initialized) {
                OaidManager.initialized = true;
                JLibrary.InitEntry(appContext);
                OaidManager.loadOaid(appContext);
            }
        }
        Pattern p = Pattern.compile("(.*?//[^/]+)/");
        Matcher m = p.matcher(StatsConfig.serverUrl);
        String host = "http://sdk-log.youdao.com";
        if (m.find()) {
            host = m.group(1);
        }
        // 初始化yaid
        YaidManager yaidManager = YaidManager.getInstance();
        // An init failure is only printed and construction goes on. Later, message 1 and message
        // 10 see initialized false and send an empty yuid or skip the read.
        synchronized (yaidManager) {
            try {
                yaidManager.initialize(new YaidManager.InitParams(appConfig.options.appContext, appConfig.options.appKey, host));
            } catch (Exception e) {
                new RuntimeException("YaidUtil init failed!", e).printStackTrace();
            }
        }

        // 开启1次上传任务
        logHandler.sendEmptyMessage(1);
    }

    /**
     * The method is synchronized and also double-checks inside a class lock, so only one
     * LogTracker is created until message 5 clears instance.
     */
    public static synchronized LogTracker getInstance() {
        if (instance == null) {
            synchronized (LogTracker.class) {
                if (instance == null) {
                    instance = new LogTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 监听网络变化
     *
     * @param context 上下文对象
     */
    public final void updateNetworkState(Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Connected means there is an active network and it reports isConnected. Having no active
        // network at all counts as disconnected.
        networkConnected = activeNetwork != null && activeNetwork.isConnected();
        networkType = getNetworkType(context);
        if (networkConnected) {
            synchronized (lock) {
                // A retry round is scheduled only if none is pending, so repeated connectivity
                // broadcasts don't stack retries. It runs under lock to match UploadTask and
                // message 3.
                if (!logHandler.hasMessages(3)) {
                    logHandler.sendEmptyMessageDelayed(3, 30000);
                }
            }
            NetworkInfo networkinfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Queries the active network again to decide Wi-Fi. This flag later selects the delay
            // used by message 2.
            wifiConnected = networkinfo != null && networkinfo.isConnected() && networkinfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            // 网络断开，移除上传定时任务
            logHandler.removeMessages(1);
            // Removes pending retries under the same lock that UploadTask uses when it decides
            // whether to schedule one.
            synchronized (lock) {
                logHandler.removeMessages(3);
            }
        }
    }

    /**
     * 判断网络类型
     *
     * @param context 上下文对象
     * @return 网络类型
     */
    private String getNetworkType(Context context) {
        // Stays "unknown" when there is no connected active network, because type then keeps its
        // initial "unknown".
        String networkStatus = "unknown";
        String type = "unknown";
        ConnectivityManager cm = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isConnected()) {
            switch (networkinfo.getType()) {
                case ConnectivityManager.TYPE_WIFI: {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null && !TextUtils.isEmpty(info.getSSID())) {
                        // Strips the quotes the platform puts around SSIDs. For example,
                        // "\"Home\"" becomes "Home", which the final switch maps to "wifi".
                        if (info.getSSID().startsWith("\"") && info.getSSID().endsWith("\"")) {
                            type = info.getSSID().substring(1, info.getSSID().length() - 1);
                        } else {
                            type = info.getSSID();
                        }
                        break;
                    }
                    // 没有 SSID 时按子类型判断
                }
                case ConnectivityManager.TYPE_MOBILE:
                    // Groups radio subtypes into generation labels. LTE gives "4G", HSPA gives
                    // "3G", and EDGE gives "2G".
                    switch (networkinfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            type = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            type = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = "4G";
                            break;
                        default:
                            // An unlisted subtype keeps its platform name here. The final switch
                            // then maps that name to "wifi".
                            type = networkinfo.getSubtypeName();
                            break;
                    }
                    break;
                default:
                    // Other network types such as ethernet keep their type name, which the final
                    // switch maps to "wifi".
                    type = networkinfo.getTypeName();
                    break;
            }
        }

        // Turns the raw label into the reported status. For example, LTE with networkPrefix P
        // gives "P 4G", any SSID or other name gives "wifi", and no connection gives "unknown".
        switch (type) {
            case "2G":
            case "3G":
            case "4G":
                networkStatus = deviceInfo.networkPrefix + " " + type;
                break;
            case "unknown":
                break;
            default:
                networkStatus = "wifi";
                break;
        }
        return networkStatus;
    }

    /**
     * 持久化主要逻辑
     *
     * @param serverKey      服务的key
     * @param eventKey       事件的key
     * @param duration       时长
     * @param reportedParams 维度参数
     * @param extraParams    简单参数
     */
    public final void logEvent(
            String serverKey,
            String eventKey,
            Long duration,
            Map reportedParams,
            HashMap extraParams) {
        // 解析配置服务的配置，如果拿不到就不上报
        ServerConfig serverConfig = (ServerConfig) appConfig.options.logServers.get(serverKey);
        // An unknown serverKey logs a stack trace and drops the event, so nothing is stored or
        // uploaded for it.
        if (serverConfig == null) {
            LogUtils.logMessage("serverKey: " + serverKey + " 非法！" + ExceptionFormatter.format(new Exception("see below")));
            return;
        }
        // With flat params, the dimension map is merged at the top level. Otherwise it is nested
        // under the key "ex".
        boolean flattened = serverConfig.isFlatParams();
        HashMap tag = new HashMap();
        // 网络类型
        tag.put("network", networkType);
        // 当前时间
        tag.put("uts", String.valueOf(System.currentTimeMillis()));
        // Later puts overwrite earlier ones in this order: tags, reported params, extra params,
        // event_value, event_id. For example, an extra param named "network" replaces the network
        // tag, while event_id always holds eventKey.
        HashMap log = new HashMap();
        log.putAll(tag);
        // 合并维度参数
        if (reportedParams != null) {
            if (flattened) {
                log.putAll(reportedParams);
            } else {
                log.put("ex", reportedParams);
            }
        }
        // 合并简单参数
        if (extraParams != null) {
            log.putAll(extraParams);
        }
        if (duration != null) {
            log.put("event_value", duration);
        }
        // 事件id
        log.put("event_id", eventKey);
        // json 序列化日志上报对象
        String logString = JsonUtils.toJson(Map.class, log);
        LogUtils.logWithTag("b", logString);
        // Persistence is handed to logThread through message 2. The bundle carries the JSON string
        // and the server key, so logEvent itself never touches the database.
        Message message = Message.obtain();
        message.what = 2;
        Bundle data = new Bundle();
        data.putString("log", logString);
        data.putString("server", serverKey);
        message.setData(data);
        logHandler.sendMessage(message);
    }

    /**
     * Bound to the main looper. Message 1 sends it message 4 at the start of each upload round,
     * and handleMessage takes no action for any code.
     */
    public class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what != 4) {
                return;
            }
        }
    }

    /**
     * 上传任务
     */
    public class UploadTask implements Runnable {
        /**
         * Holds the server config, the JSON array of logs, the row count, the request params and
         * the retry bookkeeping used by the failed-log queue.
         */
        public final BatchData batch;

        public UploadTask(BatchData batch) {
            this.batch = batch;
        }

        @Override
        public final void run() {
            BaseRequest method = null;
            ServerConfig serverConfig = this.batch.server;
            // The server is null when message 1 could not parse the stored config JSON. Such a
            // batch is neither sent nor saved for retry.
            if (serverConfig == null) {
                LogUtils.logMessage("serverKey: logServer 非法！" + ExceptionFormatter.format(new Exception("see below")));
                return;
            }
            // Chooses PlainBatchParams only for flat-param servers whose params hold a server_url
            // that starts with "http". Every other case uses EncryptedBatchParams.
            if (serverConfig.isFlatParams()) {
                Map<String, String> serverParams = serverConfig.getParams();
                if (serverParams.containsKey("server_url") && serverParams.get("server_url") != null && serverParams.get("server_url").startsWith("http")) {
                    method = new PlainBatchParams(this);
                } else {
                    method = new EncryptedBatchParams(this);
                }
            } else {
                method = new EncryptedBatchParams(this);
            }

            // Only status 200 counts as success. A non-200 status or an IOException falls through
            // to the retry bookkeeping, while other exceptions escape run without being saved.
            try {
                // 执行 request
                BasicHttpResponse httpResponse = (BasicHttpResponse) httpExecutor.execute(method);
                // 使用 200 判断上传成功
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    LogUtils.logWithTag("b", "upload success");
                    return;
                }
                LogUtils.logWithTag("b", "upload failed");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 记录重试次数和时间
            BatchData batch = this.batch;
            // Each failure bumps the counter, so a batch that failed once leaves here with
            // retryCount 1 and the current time.
            batch.retryCount += 1;
            batch.lastTryTime = TimeUtil.now();
            // Saving and scheduling run under lock, so message 3 cannot take the queue between the
            // save and the check. This ensures every saved batch has a retry round pending.
            synchronized (lock) {
                logQueue.saveFailedLog(this.batch);
                if (!logHandler.hasMessages(3)) {
                    logHandler.sendEmptyMessageDelayed(3, 30000);
                }
            }
        }
    }

    /**
     * 相当于子线程，启动任务后，在自己的消息队列内消费
     */
    public class LogHandler extends Handler {
        /**
         * Handles the numbered commands on logThread: 1 is an upload round, 2 stores an event, 3
         * retries failed batches, 5 shuts down, 8 and 9 set or clear the user, and 10 waits for
         * the id manager.
         */
        public LogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Offline rounds do nothing, so rows stay in the table until a later round
                    // finds the network up.
                    if (!networkConnected) {
                        LogUtils.logWithTag("b", "network is not available");
                        break;
                    }

                    // The counter is reset because every stored row is about to be drained, so the
                    // threshold in message 2 counts from zero again.
                    pendingLogCount.set(0);
                    mainHandler.sendEmptyMessage(4);
                    // 清除上一个定时任务
                    logHandler.removeMessages(1);
                    // 读取并删除已持久化的日志，按服务分组
                    HashMap uploads = new HashMap();
                    SQLiteDatabase database = null;
                    try {
                        // Reading and deleting share one transaction. If anything throws, the
                        // transaction ends without being marked successful, so the delete is
                        // rolled back and the rows stay stored.
                        database = LogDatabaseHelper.getInstance(logDao.context).getWritableDatabase();
                        database.beginTransaction();
                        Cursor cursor = database.rawQuery("select * from log", new String[0]);
                        int lastId = 0;
                        try {
                            while (cursor.moveToNext()) {
                                // Records the _id of the last row read, and the delete below
                                // removes every row with an _id up to that value.
                                lastId = cursor.getInt(cursor.getColumnIndex("_id"));
                                String server = cursor.getString(cursor.getColumnIndex("logServer"));
                                // Rows are keyed by their stored server-config JSON string, so
                                // events saved with an identical config end up in one batch.
                                if (!uploads.containsKey(server)) {
                                    uploads.put(server, new ArrayList());
                                }
                                ((List) uploads.get(server)).add(cursor.getString(cursor.getColumnIndex("logContent")));
                            }
                        } finally {
                            cursor.close();
                        }
                        // When the table is empty, lastId stays 0 and the delete is bound to "0".
                        database.delete("log", "_id <= ?", new String[]{String.valueOf(lastId)});
                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null && database.inTransaction()) {
                            database.endTransaction();
                        }
                    }
                    Iterator logSize = uploads.keySet().iterator();

                    // 批量上传多个服务的日志
                    while (logSize.hasNext()) {
                        String serverJson = (String) logSize.next();
                        int size = ((List) uploads.get(serverJson)).size();
                        if (size > 0) {
                            // Joins the stored JSON strings into one array. For example, rows
                            // {"a":1} and {"b":2} give [{"a":1},{"b":2}].
                            StringBuilder logContent = new StringBuilder();
                            logContent.append("[");
                            // 批量上传某个服务的多个事件日志，以 , 分割
                            for (int j = 0; j < size; ++j) {
                                logContent.append((String) ((List) uploads.get(serverJson)).get(j));
                                if (j != size - 1) {
                                    logContent.append(",");
                                }
                            }
                            logContent.append("]");
                            ServerConfig serverConfig = null;
                            // json 转服务配置对象
                            try {
                                // Turns the grouping key back into a ServerConfig. On failure it
                                // stays null, and UploadTask then drops the batch.
                                serverConfig = (ServerConfig) new Gson().fromJson(serverJson, ServerConfig.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String logString = logContent.toString();
                            LogUtils.logWithTag("b", "  logContent: " + logString + "  logSize: " + size);
                            // 封装一个上传对象
                            BatchData batch = new BatchData();
                            batch.server = serverConfig;
                            batch.logContent = logString;
                            batch.logSize = size;
                            // 设备和应用的全局参数
                            String[] deviceName = new String[3];
                            StatsConfig config = appConfig;
                            RequestParams requestParams = new RequestParams(config.options.appContext);
                            String oaid = "";
                            requestParams.params = new HashMap();
                            requestParams.addParam("q", null);
                            DeviceInfo info = DeviceInfo.getInstance(requestParams.context);
                            requestParams.addParam("nsv", info.osVersion);
                            deviceName[0] = info.manufacturer;
                            deviceName[1] = info.model;
                            deviceName[2] = info.product;
                            StringBuilder nameBuilder = new StringBuilder();
                            // Joins manufacturer, model and product with commas. For example, M, X
                            // and P give "M,X,P".
                            for (int j = 0; j < 2; j++) {
                                nameBuilder.append(deviceName[j]);
                                nameBuilder.append(",");
                            }
                            requestParams.addParam("dn", nameBuilder.append(deviceName[2]).toString());
                            requestParams.addParam("auid", info.androidId);
                            // The "Z" pattern formats the default zone's offset, for example
                            // "+0800".
                            DateFormat format = new SimpleDateFormat("Z");
                            format.setTimeZone(TimeZone.getDefault());
                            requestParams.addParam("z", format.format(new Date()));
                            int orientation = info.context.getResources().getConfiguration().orientation;
                            String orientationName = "u";
                            // Configuration orientation 1 is portrait, 2 is landscape and 3 is
                            // square; any other value is reported as "u".
                            if (orientation == 1) {
                                orientationName = "p";
                            } else if (orientation == 2) {
                                orientationName = "l";
                            } else if (orientation == 3) {
                                orientationName = "s";
                            }
                            requestParams.addParam("o", orientationName);
                            requestParams.addParam("sc_a", "" + info.context.getResources().getDisplayMetrics().density);
                            String operator = info.networkOperator;
                            // Splits the operator code after three characters. For example,
                            // "12345" gives mcc "123" and mnc "45", while a two-character code
                            // gives mcc with both characters and an empty mnc.
                            requestParams.addParam("mcc", operator == null ? "" : operator.substring(0, Math.min(3, operator.length())));
                            requestParams.addParam("mnc", operator == null ? "" : operator.substring(Math.min(3, operator.length())));
                            requestParams.addParam("iso", info.isoCountryCode);
                            int connectionType;
                            NetworkInfo activeNetwork;
                            // A result of 0 means the permission is granted. Without the
                            // permission or without an active network, -1 is passed to fromType.
                            if (info.context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0
                                    && (activeNetwork = info.connectivityManager.getActiveNetworkInfo()) != null) {
                                connectionType = activeNetwork.getType();
                            } else {
                                connectionType = -1;
                            }
                            requestParams.addParam("ct", Integer.toString(DeviceInfo.ConnectionType.fromType(connectionType).id));
                            int subtype;
                            // dct holds the radio subtype only when the active network maps to
                            // MOBILE. Otherwise it is -1.
                            if (info.context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                                NetworkInfo mobileNetwork = info.connectivityManager.getActiveNetworkInfo();
                                if (DeviceInfo.ConnectionType.fromType(mobileNetwork != null ? mobileNetwork.getType() : -1)
                                        == DeviceInfo.ConnectionType.MOBILE) {
                                    subtype = mobileNetwork.getSubtype();
                                } else {
                                    subtype = -1;
                                }
                            } else {
                                subtype = -1;
                            }
                            requestParams.addParam("dct", String.valueOf(subtype));
                            requestParams.addParam("app_version", info.appVersion);
                            requestParams.addParam("pkn", info.packageName);
                            requestParams.addParam("mid", info.mid);
                            requestParams.addParam("screen", info.screenSize);
                            TelephonyManager telephonyManager = requestParams.telephonyManager;
                            // 基站位置
                            try {
                                String networkOperator = telephonyManager.getNetworkOperator();
                                // Phone type 2 is CDMA and SIM state 5 is ready. In that case the
                                // SIM operator code replaces the network operator before the mnc
                                // is taken.
                                if (telephonyManager.getPhoneType() == 2 && telephonyManager.getSimState() == 5) {
                                    networkOperator = telephonyManager.getSimOperator();
                                }
                                String mnc = networkOperator == null ? "" : networkOperator.substring(Math.min(3, networkOperator.length()));
                                // An mnc of "00" or "01" selects the GSM branch, and any other mnc
                                // selects the CDMA branch. Each branch adds lac and cid only if
                                // the cell location is of its class.
                                if (!"00".equalsIgnoreCase(mnc) && !"01".equalsIgnoreCase(mnc)) {
                                    if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                                        CdmaCellLocation cellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                                        if (cellLocation != null) {
                                            int networkId = cellLocation.getNetworkId();
                                            // The base station id is divided by 16. For example,
                                            // 4660 gives a cid of 291.
                                            int cellId = cellLocation.getBaseStationId() / 16;
                                            requestParams.addParam("lac", String.valueOf(networkId));
                                            requestParams.addParam("cid", String.valueOf(cellId));
                                        }
                                    }
                                } else if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                                    GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                                    if (cellLocation != null) {
                                        int lac = cellLocation.getLac();
                                        int cid = cellLocation.getCid();
                                        requestParams.addParam("lac", String.valueOf(lac));
                                        requestParams.addParam("cid", String.valueOf(cid));
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure here only leaves lac and cid out of the params. No
                                // log is written, because the guarded block is empty.
                                String posError = "Getting pos id fails " + e;
                                if (!TextUtils.isEmpty("AdUrlGenerator") && !TextUtils.isEmpty(posError)
                                        && LogSettings.getInstance() != null) {
                                    // 不输出日志
                                }
                            }
                            // Falls back to an empty string when the telephony service is missing
                            // or the permission check throws SecurityException.
                            String imei;
                            try {
                                TelephonyManager phoneService = (TelephonyManager) info.context.getSystemService(Context.TELEPHONY_SERVICE);
                                if (phoneService != null) {
                                    imei = phoneService.getDeviceId();
                                } else {
                                    imei = "";
                                }
                            } catch (SecurityException e) {
                                imei = "";
                            }
                            requestParams.addParam("imei", imei);
                            requestParams.addParam("device_id", info.deviceId);
                            requestParams.addParam("yaid", YaidManager.getInstance().getYaid());
                            YaidManager yaidManager = YaidManager.getInstance();
                            String yuid;
                            // yuid is sent only after the manager has initialized. Otherwise a
                            // stack trace is printed and an empty value is used.
                            if (!yaidManager.initialized) {
                                new RuntimeException("请先调用init!").printStackTrace();
                                yuid = "";
                            } else {
                                yuid = yaidManager.yuid;
                            }
                            requestParams.addParam("yuid", yuid);
                            // oaid stays empty unless OaidManager has marked the id as ready.
                            if (OaidManager.oaidReady) {
                                oaid = OaidManager.oaid;
                            }
                            requestParams.addParam("oaid", oaid);
                            HashMap params = requestParams.params;
                            params.put("appKey", config.options.appKey);
                            params.put("vendor", config.options.vendor);
                            params.put("first_vendor", config.options.firstVendor);
                            // username and userid come from appConfig, which messages 8 and 9
                            // update on this same thread.
                            params.put("username", config.username);
                            params.put("userid", config.userId);
                            Context appContext = config.options.appContext;
                            String ip = "unknown";
                            NetworkInfo currentNetwork = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                                    .getActiveNetworkInfo();
                            if (currentNetwork != null && currentNetwork.isConnected()
                                    && currentNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                int ipAddress = ((WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                                        .getConnectionInfo().getIpAddress();
                                ip = (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                                        + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff);
                            } else {
                                try {
                                    // Off Wi-Fi, every interface is scanned and the last
                                    // non-loopback address seen wins; it may be IPv6. If none is
                                    // found or the scan throws, ip stays "unknown".
                                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                                    while (networkInterfaces.hasMoreElements()) {
                                        Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                                        while (inetAddresses.hasMoreElements()) {
                                            InetAddress address = inetAddresses.nextElement();
                                            if (!address.isLoopbackAddress()) {
                                                ip = address.getHostAddress();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            params.put("ip", ip);
                            // 赋值其他一些基础信息
                            batch.params = params;
                            // 执行上传任务
                            taskExecutor.execute(new UploadTask(batch));
                        }
                    }
                    break;
                }
                case 2: {
                    String logString = msg.getData().getString("log");
                    // Re-serializes the current config for the key carried by logEvent. This
                    // string is the grouping key that message 1 later parses back.
                    String server = JsonUtils.toJson(ServerConfig.class, appConfig.options.logServers.get(msg.getData().getString("server")));
                    // A row is stored only when both the log and the serialized config are
                    // non-empty. Otherwise the event is dropped silently.
                    if (!TextUtils.isEmpty(logString) && !TextUtils.isEmpty(server)) {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("logContent", logString);
                            values.put("logServer", server);
                            LogDatabaseHelper.getInstance(logDao.context).getWritableDatabase().insert("log", null, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // For example, with a threshold of 10, the tenth stored event while online
                        // starts a round at once. Otherwise one delayed round is scheduled if none
                        // is pending. While offline nothing is scheduled, but the count keeps
                        // rising.
                        if (pendingLogCount.incrementAndGet() >= appConfig.options.uploadThreshold && networkConnected) {
                            logHandler.sendEmptyMessage(1);
                        } else if (!logHandler.hasMessages(1) && networkConnected) {
                            if (wifiConnected) {
                                logHandler.sendEmptyMessageDelayed(1, appConfig.options.wifiUploadDelay);
                            } else {
                                logHandler.sendEmptyMessageDelayed(1, appConfig.options.mobileUploadDelay);
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    ArrayList batches;
                    // 从队列中加载失败日志
                    synchronized (lock) {
                        // The queue is taken under lock. An empty result cancels further retry
                        // rounds, and break leaves the whole switch.
                        batches = logQueue.takeFailedLogs();
                        if (batches.size() == 0) {
                            logHandler.removeMessages(3);
                            break;
                        }

                        // The next retry round is scheduled before uploading, so batches that fail
                        // again during this round are picked up 30 seconds later.
                        logHandler.sendEmptyMessageDelayed(3, 30000);
                    }

                    Iterator iterator = batches.iterator();

                    // 批量上传
                    while (iterator.hasNext()) {
                        BatchData batchData2 = (BatchData) iterator.next();
                        // Each failed batch gets its own UploadTask, which saves it again with a
                        // higher retryCount if it fails.
                        taskExecutor.execute(new UploadTask(batchData2));
                    }
                    break;
                }
                case 5:
                    // 移除任务，关闭数据库，解绑广播，清空单例
                    logHandler.removeMessages(1);
                    // Pending upload and retry rounds are cancelled. Rows still in the log table
                    // stay stored for the next tracker.
                    logHandler.removeMessages(3);
                    taskExecutor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            LogTracker tracker = LogTracker.this;
                            // Quitting the looper discards any messages still queued, so events
                            // posted by logEvent after this point are never stored.
                            tracker.logThread.quit();
                            synchronized (LogDatabaseHelper.class) {
                                SQLiteOpenHelper helper = LogDatabaseHelper.helper;
                                if (helper != null) {
                                    helper.close();
                                    // The shared helper is closed and cleared under its class
                                    // lock, so no caller keeps using the closed helper through
                                    // this field.
                                    LogDatabaseHelper.helper = null;
                                }
                            }
                            StatsConfig config = appConfig;
                            if (config != null) {
                                config.options.appContext.unregisterReceiver(tracker.networkReceiver);
                            }
                            // The next getInstance builds a new tracker, while the OaidManager
                            // setup is skipped because its flag is already set.
                            instance = null;
                        }
                    });
                    break;
                case 8: {
                    // The id and name are persisted in the DeviceInfo store and copied into
                    // appConfig, so the next batch built by message 1 carries them.
                    String userId = msg.getData().getString("userid");
                    String username = msg.getData().getString("username");
                    DeviceInfo.getStore().saveValue("YDSTATS_USERID", userId);
                    appConfig.userId = userId;
                    DeviceInfo.getStore().saveValue("YDSTATS_USERNAME", username);
                    appConfig.username = username;
                    break;
                }
                case 9:
                    // Clearing writes the four-letter string "null" to both the store and
                    // appConfig, not a Java null.
                    DeviceInfo.getStore().saveValue("YDSTATS_USERID", "null");
                    appConfig.userId = "null";
                    DeviceInfo.getStore().saveValue("YDSTATS_USERNAME", "null");
                    appConfig.username = "null";
                    break;
                case 10: {
                    YaidManager yaidManager = YaidManager.getInstance();
                    // Nothing is read before the manager is initialized; a stack trace is printed
                    // instead.
                    if (!yaidManager.initialized) {
                        new RuntimeException("请先调用init!").printStackTrace();
                        break;
                    }
                    // On the main thread the id is read at once, without the waiting below.
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        yaidManager.getYaid();
                        break;
                    }
                    // 等待初始化完成后再读取
                    try {
                        // Polls ready up to 1000 times at 5 ms, about 5 seconds. It then waits up
                        // to 5 more seconds for initLock and releases it at once, only to wait for
                        // initialization to finish.
                        for (int i = 0; !yaidManager.ready && i < 1000; i++) {
                            Thread.sleep(5L);
                        }
                        if (yaidManager.initLock.tryLock(5L, TimeUnit.SECONDS)) {
                            yaidManager.initLock.unlock();
                        }
                    } catch (InterruptedException e) {
                    }
                    // Reached also after an interrupt, in which case the waiting is cut short and
                    // the id is read anyway.
                    yaidManager.getYaid();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
