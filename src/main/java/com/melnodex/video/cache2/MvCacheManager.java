/*
 * Decides where an MV plays from and tracks the request state around that choice. prepare checks,
 * in order, a downloaded file from MvCache, then a finished and then an unfinished cache file from
 * the ProxyCache, and otherwise queues RequestMvUrlRunnable to obtain a proxy URL; each outcome
 * reaches the player as a Caller posted on OBSERVER_MVCACHE. initProxyCache must run before the
 * proxy branches, and it creates the ProxyCache and ProxyServer on first use. The flags
 * requestPending, playable, needsRequest, cacheReady, cacheDownloading and cacheError are shared
 * with the CacheListener callbacks and the task classes. restart, dispatchPlay, markRequested and
 * stop move those flags between plays.
 */
package com.melnodex.video.cache2;

import android.net.Uri;
import android.text.TextUtils;

import com.melnodex.base.thread.TaskRunner;
import com.melnodex.common.file.FileUtils;
import com.melnodex.base.log.Logger;
import com.melnodex.video.download.MvCache;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;

import java.io.File;
import java.util.Random;

/**
 * MV缓存播放控制：根据本地下载文件和缓存文件的状态决定播放地址，
 * 没有可用文件时通过本地代理从网络边下边播
 */
public class MvCacheManager implements MvCacheService, com.melnodex.video.cache2.proxy.CacheListener {
    private static final String LOG_TAG = "Video_" + "mvcachemgr";

    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000. The product fits in int
     * arithmetic before it is widened to long.
     */
    static final long CACHE_EXPIRE_MS =7 * 24* 60 * 60 * 1000;

    static final int STATE_LOCAL_FILE = 1;// 本地下载文件
    static final int STATE_FINISHED_CACHE = 2;// 本地完成缓存文件
    static final int STATE_UNFINISHED_CACHE = 3;// 本地未完成缓存文件
    static final int STATE_DOWNLOAD = 4;// 没有找到本地文件从网络下载

    private static String DAT_SUFFIX = ".dat";
    /**
     * Suffix that clearDirectory gives to the files it renames instead of deleting.
     */
    private static String DELAY_SUFFIX = ".delay";

    // 清理缓存目录时匹配的文件后缀
    private static String[] FILE_SUFFIXES = new String[]
            {
                    DAT_SUFFIX, ".mp4", ".cat",
            };

    // 轮询使用的CDN节点序号 1~3
    private static volatile int cdnIndex = 1;

    // 是否使用沃proxy代理
    public static volatile boolean useWoProxy = false;

    // 代理ip和端口
    public static volatile String agentIp = "";
    public static volatile int agentPort = 0;

    // 是否已启动过期缓存的自动清理
    private static boolean autoClearStarted = false;
    // 当前MV信息
     SongItem currentMv;
    /**
     * Key that came with currentMv; prepare clears requestPending when either the rid or this key
     * changes.
     */
    String currentKey;

    // 播放地址：本地下载文件、缓存文件或代理地址
    Uri cacheUri;

    // 管理本地缓存文件的代理缓存对象
    com.melnodex.video.cache2.proxy.ProxyCache proxyCache;

    // 本地创建的proxyserver端
    com.melnodex.video.cache2.server.ProxyServer proxyServer;

    // 当前是否可以播放
    boolean playable = false;
    // 是否需要重新请求播放地址
    boolean needsRequest = false;
    // 正在等待播放地址
    boolean requestPending = false;
    // 有完整缓存
    boolean cacheReady = false;
    // 有正在下载缓存
    boolean cacheDownloading = false;
    // 出错标记
    boolean cacheError = false;
    // 已标记的rid，与当前MV相同时不再请求
    long lastRequestedRid = 0;
    // 当前播放来源的状态
    int cacheState = STATE_DOWNLOAD;

    /**
     * Seeded from the clock and used only to pick rename names in clearDirectory.
     */
    private Random random = new Random(System.currentTimeMillis());

    // countAttempt(true)的次数
    int successCount = 0;
    // countAttempt(false)的次数
    int failCount = 0;
    // 计数对应的歌曲ID
    private long countedRid = 0;
    // 是否已开始续播请求
    boolean continuing = false;

    //当前歌曲下载进度
    int downloadProgress = -1;

    // 清除本地缓存文件和目录
    private void clearDirectory(String dir) {
        FileUtils.prepareDir(dir);

        File dirRef = new File(dir);
        if (dirRef.exists()) {
            /*
             * 1.如果是文件目录，递归调用 2.如果是文件，改名为DELAY_SUFFIX文件
             */
            if (dirRef.isDirectory()) {
                // Only the entries that FileUtils.listFiles returns for FILE_SUFFIXES are visited.
                for (File file : FileUtils.listFiles(dir, FILE_SUFFIXES)) {
                    // recursive call
                    clearDirectory(file.getPath());
                }
            } else {
                // dirRef should be single file here
                String baseDir = FileUtils.getParent(dir) + File.separator;

                // 随机一个目录中不存在的文件名
                String renameFile = random.nextInt() + DELAY_SUFFIX;
                // On a name clash another random number is prefixed, so the name grows until it is
                // free; for example 12.delay becomes 3412.delay.
                while (FileUtils.exists(baseDir + renameFile)) {
                    renameFile = random.nextInt() + renameFile;
                }

                File renameFileDirRef = new File(baseDir + renameFile);
                // The file is renamed inside its own directory rather than deleted.
                dirRef.renameTo(renameFileDirRef);

            }
        }
    }

    /**
     * Initialize the Proxy Cache and related references if necessary.
     */
    private void initProxyCache(boolean bContinusPlay) throws Exception {
        Logger.debug(LOG_TAG, "initProxyCacheObj, bContinusPlay:" + bContinusPlay);

        // Both objects are created together, with the server wrapping the cache. release nulls
        // both, so the next call rebuilds them.
        if (proxyCache == null) {
            proxyCache = new com.melnodex.video.cache2.proxy.ProxyCacheImpl(this);
            proxyServer = new com.melnodex.video.cache2.server.ProxyServer(proxyCache);
        }
        // The throw makes callers abandon the play: prepare clears cacheReady and returns, and
        // continuePlay clears continuing and returns false.
        if (proxyServer == null)
            throw new Exception("create proxy object exception!");
        // Both objects take the song from currentMv and currentKey, so callers must set those
        // fields first, as prepare and continuePlay do.
        proxyServer.setSong(currentMv, bContinusPlay);
        proxyCache.setSong(currentMv, currentKey);
        // start is called on every non-continue call, even when the server already existed; a
        // continued play reuses the running server.
        if (bContinusPlay == false)
            proxyServer.start();
    }

    /**
     * 入口函数，填好currentMv，确定cacheUri和cacheState
     */
    @Override
    public void prepare(SongItem mvItem, String key) {
        // A null item leaves every field unchanged.
        if (mvItem == null)
            return;

        // 不是当前MV时清除请求标记
        if (currentMv == null || currentMv.tableId != mvItem.tableId
                || !TextUtils.equals(currentKey, key)){
            requestPending = false;
        }
            

        currentMv = mvItem;
        currentKey = key;

        continuing = false;
        // cacheReady starts true and is cleared only when no finished cache file is found, so the
        // local-file and finished-cache paths leave it set.
        cacheReady = true;

        Logger.debug(LOG_TAG, "name:" + mvItem.title + ", rid:" + mvItem.tableId
                + ", filesize:" + mvItem.playCount);
        Logger.debug(LOG_TAG, "online url:" + mvItem.getLink());

        // 如果本地有下载文件，直接返回文件.
        cacheUri = MvCache.getInstance().getDownloadedUri(mvItem, key);
        // 如果本地存在下载文件
        if (cacheUri != null) {
            cacheState = STATE_LOCAL_FILE;
            playable = true;
            // A downloaded file that MvCache reports as invalid still plays, but it asks for a new
            // request.
            needsRequest = !MvCache.getInstance().isDownloadValid(mvItem, key);

            Logger.debug(LOG_TAG, "1.本地已有下载文件，downCacheFileReturn:" + cacheUri.toString());
            // prepare returns here without calling initProxyCache, so the proxy objects are
            // neither created nor reset for a local file.
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new CachedUriTask(this));
            return;
        }

        try {
            initProxyCache(false);
        } catch (Exception e) {
            e.printStackTrace();
            cacheReady = false;
            return;
        }

        // The proxy cache is reset unless markRequested recorded this rid, so a marked rid keeps
        // its cache state.
        if (lastRequestedRid != mvItem.tableId) {
            proxyCache.reset(false);
        }

        // 看本地是否有缓存文件
        cacheUri = proxyCache.getFinishedCacheFile();
        // 本地有缓存完成文件
        if (cacheUri != null) {
            // The URI is copied into the task, so a later change of cacheUri does not alter what
            // is opened.
            Uri tmpUri = cacheUri;
            cacheState = STATE_FINISHED_CACHE;
            playable = true;
            // A finished cache still sets needsRequest, unlike a downloaded file that MvCache
            // reports as valid.
            needsRequest = true;

            Logger.debug(LOG_TAG, "2.本地有完整缓存文件，getFinishedCacheFile:" + tmpUri.toString());
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new OpenFinishedCacheTask(this, tmpUri));
            return;
        }

        // 本地是否有未完成缓存文件
        cacheReady = false;
        cacheUri = proxyCache.getUnfinishCacheFile();
        if (cacheUri != null) {
            cacheState = STATE_UNFINISHED_CACHE;
            playable = true;
            needsRequest = true;

            Logger.debug(LOG_TAG, "3.本地有未完成缓存文件，getUnfinishCacheFile:"
                    + cacheUri.toString());
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new OpenUnfinishedCacheTask(this));
            return;
        }

        // 本地没有任何文件，从网络下载
        cacheState = STATE_DOWNLOAD;
        playable = true;
        needsRequest = true;
        // If markRequested already recorded this rid, no new request is wanted; otherwise the mark
        // is cleared. The URL request below is posted in both cases.
        if (mvItem.tableId == lastRequestedRid) {
            needsRequest = false;
        } else {
            lastRequestedRid = 0;
        }

        Logger.debug(LOG_TAG, "4.没有下载文件也没有缓存，准备下载");
        // Each pass through here counts as a success attempt for RequestMvUrlRunnable's limit. Six
        // passes for the same rid without a restart leave successCount at 6, which makes the
        // runnable post BusyErrorTask.
        countAttempt(true, mvItem.tableId);
        postUrlRequest(key, mvItem.tableId, mvItem.getLink());

    }

    /**
     * 清除出错状态和请求计数后重新走prepare流程并立即分发播放
     */
    @Override
    public void restart(SongItem mvitem, String key) {
        // The counters and the marked rid are reset before prepare, so the attempt limit and the
        // rid checks start fresh.
        downloadProgress = -1;
        lastRequestedRid = 0;
        successCount = 0;
        failCount = 0;
        // cacheError is cleared only when a proxy cache exists; otherwise it stays set, and
        // dispatchPlay refuses to dispatch while no download is running.
        if (cacheError && proxyCache != null) {
            cacheError = false;
            proxyCache.reset(false);
        }

        prepare(mvitem, key);

        // These values override whatever prepare set, so canPlay returns false until something
        // clears requestPending, such as onCacheEnd, onCacheError, onCacheCancel, cancelRequest or
        // ResetStateTask.
        requestPending = true;
        playable = false;

        dispatchPlay(mvitem, key);
    }

    /**
     * 按歌曲ID统计请求次数，切换歌曲时计数清零
     */
    public void countAttempt(Boolean success, long tableId) {
        // Switching rid zeroes both counts first. For example, two success calls for rid 5 and
        // then one for rid 7 leave successCount at 1.
        if (countedRid != tableId) {
            countedRid = tableId;
            successCount = 0;
            failCount = 0;
        }
        // The Boolean is unboxed, so a null value throws NullPointerException.
        if (success)
            ++successCount;
        else
            ++failCount;
    }

    /**
     * 在网络线程中请求播放地址
     */
    public void postUrlRequest(String key, long rid, String cdnUrl) {
        // Only cdnUrl reaches the runnable; key and rid are not passed on.
        com.melnodex.base.thread.TaskRunner.run(com.melnodex.base.thread.TaskRunner.TaskPriority.NET,
                new RequestMvUrlRunnable(this, cdnUrl));
    }

    /*
     * @description 跳转播放，仅对未完成缓存有效
     */
    @Override
    public boolean continuePlay(SongItem currentNode, String key, long position) {
        // Only the unfinished-cache state can continue; every other state returns false and
        // changes nothing.
        if (cacheState == STATE_UNFINISHED_CACHE) {
            if (continuing) // 已经启动了
                return true;

            Logger.debug(LOG_TAG,
                    "3.continueRequestMVPlayUrl-------------posi:" + position);
            // continuing is set before initProxyCache and is cleared again if the init fails.
            continuing = true;
            cacheReady = false;

            currentMv = currentNode;
            currentKey = key;

            try {
                // Passing true makes initProxyCache skip proxyServer.start and hands the continue
                // flag to setSong.
                initProxyCache(true);
            } catch (Exception e1) {
                e1.printStackTrace();
                continuing = false;
                return false;
            }

            playable = true;
            needsRequest = true;
            // After the switch to the download state, a later continuePlay returns false until
            // prepare finds an unfinished cache again.
            cacheState = STATE_DOWNLOAD;
            if (currentNode.tableId == lastRequestedRid) {
                needsRequest = false;
            } else {
                lastRequestedRid = 0;
            }
            // Each continue counts as a failed attempt. The eleventh for one rid pushes failCount
            // to 11, past RequestMvUrlRunnable's limit of 10.
            countAttempt(false, currentNode.tableId);
            postUrlRequest(key, currentNode.tableId, currentNode.getLink());
            return true;
        }
        return false;
    }

    @Override
    public void stop() {
        // The proxy cache is only paused, not released, so a later prepare reuses it.
        if (proxyCache != null)
            proxyCache.pause();

        // playable becomes true in every state; needsRequest becomes true only for the local-file
        // and finished-cache states.
        switch (cacheState) {
            case STATE_LOCAL_FILE:
                playable = true;
                needsRequest = true;
                break;

            case STATE_FINISHED_CACHE:
                playable = true;
                needsRequest = true;
                break;

            case STATE_UNFINISHED_CACHE:
                playable = true;
                needsRequest = false;
                break;

            case STATE_DOWNLOAD:
                playable = true;
                needsRequest = false;
                break;
        }

    }

    @Override
    public boolean canPlay() {
        // A pending request overrides everything else. Otherwise playable alone is enough, so the
        // state checks only decide when playable is false.
        if (requestPending)
            return false;
        return (cacheState == STATE_LOCAL_FILE)
                || (cacheState == STATE_FINISHED_CACHE) || cacheReady
                || playable;
    }

    @Override
    public boolean shouldRequest() {
        // A rid recorded by markRequested blocks requests for the current MV whatever needsRequest
        // says.
        if (currentMv != null && currentMv.tableId == lastRequestedRid) {
            return false;
        }
        return needsRequest;
    }

    @Override
    public boolean retry(SongItem currentNode, String key) {
        // The checks run in order: nothing needed returns false, a pending request returns true, a
        // marked rid returns false, and only then is play dispatched.
        if (!needsRequest)
            return false;
        if (requestPending) // 已经启动了
            return true;
        if (currentNode != null
                && currentNode.tableId == lastRequestedRid)
            return false;
        return dispatchPlay(currentNode, key);
    }

    protected void notifyUrl(String key) {
        // An empty actual URI from the proxy cache posts CacheUnavailableTask instead of the two
        // URL tasks.
        String actualUri = proxyCache.getActualUri();
        if (!TextUtils.isEmpty(actualUri)) {
            // The URL task goes through asyncRun, while the key task is a notify on
            // OBSERVER_MVCACHE; both carry the same actual URI.
            MessageManager.getInstance().asyncRun(new CacheUrlTask(this, key, actualUri));
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE,
                    new CacheKeyTask(this, actualUri));
        }else
        {
            // no actual uri
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new CacheUnavailableTask(this));
        }
    }

    /**
     * Starts delivery of a play address for the current state. It returns false when the error
     * flags block it or a needed proxy cache is missing, and true otherwise, even when nothing was
     * started.
     */
    private boolean dispatchPlay(SongItem currentNode, String key) {
        // 缓存出错且未在下载时不再分发
        if (cacheError && !cacheDownloading) {
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new DisabledRequestTask(this));
            return false;
        }

        switch (cacheState) {
            case STATE_LOCAL_FILE:
                // A valid downloaded file needs nothing more. An invalid one marks a pending
                // request and runs PlayRequestTask at normal priority.
                if (!MvCache.getInstance().isDownloadValid(currentNode, key)) {
                    // 下载文件不可用，重新请求
                    needsRequest = true;
                    requestPending = true;
                    TaskRunner.run(TaskRunner.TaskPriority.NORMAL,
                            new PlayRequestTask(this, currentNode, key));
                }

                break;

            case STATE_UNFINISHED_CACHE:
                // The player must wait: canPlay stays false while requestPending is set, and
                // StopCacheTask is posted.
                requestPending = true;
                playable = false;
                needsRequest = true;
                MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new StopCacheTask(this));

                break;

            case STATE_FINISHED_CACHE:
                if (proxyCache != null) {
                    // The song and key are refreshed on both the manager and the proxy cache
                    // before NotifyUrlRunnable reads the actual URI from it.
                    currentMv = currentNode;
                    currentKey = key;
                    cacheReady = true;
                    proxyCache.setSong(currentNode, key);
                    com.melnodex.base.thread.TaskRunner.run(TaskRunner.TaskPriority.NORMAL,
                            new NotifyUrlRunnable(this, key));
                }
                else
                    return false;
                break;

            case STATE_DOWNLOAD:
                // 如果已有完整缓存，则直接通知播放地址
                if (cacheReady) {
                    if (proxyCache != null) {
                        currentMv = currentNode;
                        proxyCache.setSong(currentNode, key);
                        com.melnodex.base.thread.TaskRunner.run(
                                TaskRunner.TaskPriority.NORMAL,
                                new DelayedUrlRunnable(this, key));
                    }else
                        return false;
                }

                else {
                    // Without a complete cache, play waits for onCacheEnd, which calls notifyUrl
                    // once the download is whole and requestPending is still set.
                    requestPending = true;
                    playable = false;
                    needsRequest = true;
                    // ClearCacheTask is posted only if a download is already running; otherwise
                    // onCacheStart posts ReleaseCacheTask when the download begins.
                    if (cacheDownloading)
                        MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE,
                                new ClearCacheTask(this));
                }
                break;
        }

        return true;
    }

    @Override
    public boolean cancelRequest(SongItem currentNode, String key) {
        // Only the pending flag is cleared, and the method always returns false; the proxy
        // download is left running.
        requestPending = false;
        return false;
	}

    @Override
    public boolean isPlayingLocalFile() {
        // A downloaded file that still needs a request, such as one MvCache reported as invalid,
        // does not count.
        return (cacheState == STATE_LOCAL_FILE && !needsRequest);
    }

    @Override
    public boolean markRequested(SongItem mvItem) {
        if (mvItem == null)
            return false;
        // The rid is recorded even when it differs from currentMv. It then blocks shouldRequest
        // and retry for that rid and stops prepare from resetting its proxy cache.
        lastRequestedRid = mvItem.tableId;

        if (currentMv != null && currentMv.tableId == lastRequestedRid) {
            needsRequest = false;

            // For the current MV, the running proxy download is paused.
            if (proxyCache != null)
                proxyCache.pause();
        }

        return true;
    }

    @Override
    public boolean isRequesting() {
        // Only the unfinished-cache and download states report requestPending; the two
        // complete-file states always return false.
        switch (cacheState) {
            case STATE_LOCAL_FILE:
                return false;

            case STATE_FINISHED_CACHE:
                return false;

            case STATE_UNFINISHED_CACHE:
            case STATE_DOWNLOAD:
                return requestPending;
        }
        return false;
    }

    @Override
    public void release() {
        // Both proxy objects are dropped, so the next prepare or continuePlay rebuilds them in
        // initProxyCache. cacheState, cacheError, currentKey and the attempt counters are kept.
        if (proxyCache != null) {
            proxyCache.release();
            proxyCache = null;
        }
        if (proxyServer != null) {
            proxyServer.stop();
            proxyServer = null;
        }
        requestPending = false;
        playable = false;
        needsRequest = false;
        cacheReady = false;
        lastRequestedRid = 0;
        currentMv = null;
        cacheUri = null;
    }

    @Override
    public void deleteBadCacheFile(SongItem currentNode, String key) {
        // A null song or key does nothing. Beyond that check the key is unused, because the paths
        // are built from tableId and playCount.
        if (currentNode == null || key == null) {
            return;
        }

        String cachePath = null;
        // The path depends on cacheState. For example, tableId 42 and playCount 1000 in the
        // unfinished state give DirManager.getDir(13) followed by 42-1000.cat. The download state
        // deletes nothing.
        switch (cacheState) {
            case STATE_LOCAL_FILE:
                cachePath = com.melnodex.video.storage.DirManager.getDir(2)
                        + currentNode.tableId + "-" + currentNode.playCount
                        + ".mp4";
                break;

            case STATE_FINISHED_CACHE:
                cachePath = com.melnodex.video.storage.DirManager.getDir(13)
                        + currentNode.tableId + "-" + currentNode.playCount
                        + ".mp4";
                break;

            case STATE_UNFINISHED_CACHE:
                cachePath = com.melnodex.video.storage.DirManager.getDir(13)
                        + currentNode.tableId + "-" + currentNode.playCount
                        + ".cat";
                break;

            default:
                break;
        }

        if (cachePath != null) {
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                Logger.debug(LOG_TAG, "--checkCacheFileIsValid-deleted--bad--file---" + cachePath);
                cacheFile.delete();
            }
        }
    }

    @Override
    public boolean hasCacheFile(SongItem song, String key) {
        // The method looks for tableId-playCount.mp4 under DirManager.getDir(13) first and then
        // under getDir(2). The key only has to be non-null.
        if (song != null && key != null) {
            String cachePath = null;
            cachePath = com.melnodex.video.storage.DirManager.getDir(13) + song.tableId + "-"
                    + song.playCount + ".mp4";
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {// 缓存目录中没有时再查找下载目录
                cachePath = com.melnodex.video.storage.DirManager.getDir(2) + song.tableId
                        + "-" + song.playCount + ".mp4";
                cacheFile = new File(cachePath);
            }
            return cacheFile.exists();
        }
        return false;
    }

    /**
     * 按MP4或MP4L判定缓存文件是否存在
     */
    @Override
    public boolean hasAnyCacheFile(SongItem song) {
        return hasCacheFile(song, "MP4") ? true : hasCacheFile(song, "MP4L");
    }

    /**
     * Cleans the cache directory through clearDirectory, which renames the matching files rather
     * than deleting them.
     */
    @Override
    public void clearCache() {
        // 清理缓存目录
        clearDirectory(com.melnodex.video.storage.DirManager.getDir(13));
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public void onCacheStart(com.melnodex.video.cache2.proxy.CacheParams cacheParams) {
        // cacheDownloading is set on every start. The progress reset and ReleaseCacheTask happen
        // only while a request is pending.
        cacheDownloading = true;
        if (requestPending) {
            downloadProgress = 0;

            Logger.debug("CacheDown", "---startCacheFile---" + cacheParams.toString());

            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new ReleaseCacheTask(this));
        }
    }

    @Override
    public void onCacheSeek(com.melnodex.video.cache2.proxy.CacheParams cacheParams, long skip) {
        // A seek counts as downloading and always forwards the skip to SeekCacheTask, whether or
        // not a request is pending.
        cacheDownloading = true;
        MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new SeekCacheTask(this, skip));
    }

    @Override
    public void onCacheProgress(com.melnodex.video.cache2.proxy.CacheParams cacheParams, int percentsAvailable) {
        // Repeated percentages are dropped. Starting from 0, the values 10, 10, 11 post two
        // ProgressCacheTasks.
        if (downloadProgress != percentsAvailable) {
            downloadProgress = percentsAvailable;

            Logger.debug("CacheDown", "---downloadCacheProcess-------"
                    + percentsAvailable + "--------------------");

            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new ProgressCacheTask(this));
        }
    }

    @Override
    public void onCacheEnd(com.melnodex.video.cache2.proxy.CacheParams cacheParams) {
        cacheDownloading = false;
        // A null params still clears cacheDownloading but leaves cacheReady and requestPending as
        // they were.
        if (cacheParams != null) {
            // The cache counts as complete only when downloadedSize equals totalSize. For example,
            // 900 of 1000 leaves cacheReady false and requestPending unchanged.
            cacheReady = (cacheParams.downloadedSize == cacheParams.totalSize);
            if (cacheReady && requestPending) {
                Logger.debug("CacheDown", "---endCacheFile---" + cacheParams.toString());
                // notifyUrl is called directly here, while dispatchPlay schedules it through
                // TaskRunner.
                notifyUrl(cacheParams.key);
                requestPending = false;
            }
        }
    }

    @Override
    public void onCacheCancel(com.melnodex.video.cache2.proxy.CacheParams cacheParams) {
        // Cancelling clears both flags and posts nothing.
        cacheDownloading = false;
        requestPending = false;
    }

    @Override
    public boolean isCacheAvailable() {
        // The result is true while a download runs, even if no complete cache exists yet.
        return cacheReady ? true : cacheDownloading;
    }

    @Override
    public void onCacheError(com.melnodex.video.cache2.proxy.CacheParams params, Exception exception) {
        cacheDownloading = false;
        // ErrorCacheTask is posted only for the first error while a request is pending; later
        // errors stay silent until restart clears cacheError.
        if (!cacheError && requestPending) {
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE,new ErrorCacheTask(this));
        }
        cacheError = true;
        requestPending = false;

        // playable and needsRequest follow the same per-state rules as stop.
        switch (cacheState) {
            case STATE_LOCAL_FILE:
                playable = true;
                needsRequest = true;
                break;

            case STATE_FINISHED_CACHE:
                playable = true;
                needsRequest = true;
                break;

            case STATE_UNFINISHED_CACHE:
                playable = true;
                needsRequest = false;
                break;

            case STATE_DOWNLOAD:
                playable = true;
                needsRequest = false;
                break;
        }
    }

    public static String buildCdnUrl(String host) {
        String queryUrl = null;
        try {
            StringBuilder sb = new StringBuilder();

            // The server number round-robins through 1, 2, 3, so successive calls produce img1,
            // img2, img3 and then img1 again.
            sb.append("http://img").append(cdnIndex + "");
            ++cdnIndex;
            if (cdnIndex >= 4)
                cdnIndex = 1;

            sb.append(".media-cdn.example:81/wmvpic/").append(host);
            queryUrl = sb.toString();
        } catch (Throwable e) {
            queryUrl = null;
        }

        return queryUrl;
    }

    public static void setProxy(boolean isWoCard, String agentIp,
                                int agentPort) {
        Logger.debug(LOG_TAG, "set proxy info useProxy=" + isWoCard + " ip="
                + agentIp + " port=" + agentPort);
        // The static fields are written before ProxySettingTask is posted, so the task reads the
        // new flag unless another setProxy runs first.
        MvCacheManager.agentIp = agentIp;
        MvCacheManager.agentPort = agentPort;
        MvCacheManager.useWoProxy = isWoCard;

        MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new ProxySettingTask());
    }

    @Override
    public void autoClearOldCacheFiles() {
        // The static flag makes the cleanup start only once for all instances, and nothing resets
        // it.
        if (MvCacheManager.autoClearStarted) {
            return;
        }
        MvCacheManager.autoClearStarted = true;
        com.melnodex.base.thread.TaskRunner.run(TaskRunner.TaskPriority.NORMAL, new ClearOldCacheRunnable(this));
    }

    @Override
    public String getCacheFilePath(SongItem song, String key) {
        // Unlike hasCacheFile, an empty key also returns null, and only the DirManager.getDir(13)
        // directory is checked.
        if (song == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String cachePath = com.melnodex.video.storage.DirManager.getDir(13) + song.tableId + "-"
                + song.playCount + ".mp4";
        File cacheFile = new File(cachePath);
        if (cacheFile != null && cacheFile.exists()) {
            return cachePath;
        }
        return null;
    }

}
