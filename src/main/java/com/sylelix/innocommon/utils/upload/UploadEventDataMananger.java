/*
 * Owns the send pipeline: a shared queue of event objects, a one-thread producer executor, a fixed
 * consumer pool, and a HandlerThread whose UploadSQLiteDataHandler does the database work. Each
 * addActionTask queues one producer task, asks the handler to resend stored rows when the network
 * test passes, and queues one consumer task that drains whatever the queue holds.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.HandlerThread;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.http.CustomThreadFactory;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 事件数据生产管理
 */
public class UploadEventDataMananger {
    //当前可用的CPU核心数目
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    //线程池核心线程数目的计算
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    //生产、消费使用的线程池
    private static ExecutorService productExecutor, consumerExecutor;
    //待发送事件队列
    private static LinkedBlockingQueue<JSONObject> queue;
    //单例模式
    private static volatile UploadEventDataMananger INSTANCE = null;
    //线程和Handler，操作本地数据库
    private static Handler handler;
    private static HandlerThread thread;

    /**
     * Maps the getMD5 key of a stored row's event text to its row id while that row is being sent;
     * shared by UploadSQLiteDataHandler and UploadSPDataRunnable, which both add entries before
     * sending and remove them on the response.
     */
    static Map<String, Long> cache = new ConcurrentHashMap<>();


    /**
     * The consumer pool has CORE_POOL_SIZE threads, max(2, min(cpus - 1, 4)): 8 cores give 4 and 2
     * cores give 2, and extra tasks wait in an unbounded queue.
     */
    private UploadEventDataMananger() {
        // Created without a capacity, so put in ProduceRunnable does not wait for space.
        queue = new LinkedBlockingQueue<>();
        //初始化生产模式下的线程池
        productExecutor = Executors.newSingleThreadExecutor(new CustomThreadFactory("ProductEvent"));
        //创建消费模式下的线程池
        consumerExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new CustomThreadFactory("UploadEvent"));

        //本地事件数据处理线程，主要是数据入库，防止阻塞生产者线程
        thread = new HandlerThread("UploadSQLite");
        thread.start();
        // getLooper waits for the started thread's looper, which is why start must come first.
        handler = new UploadSQLiteDataHandler(thread.getLooper());
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static UploadEventDataMananger getInstance() {
        if (INSTANCE == null) {
            synchronized (UploadEventDataMananger.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UploadEventDataMananger();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 添加任务
     * 将事件数据，放入待发送队列，生产者
     */
    public void addActionTask(TrackerInfo trackerinfo) {
        try {
            //生产线程池不要停止，自增序号
            productExecutor.execute(new ProduceRunnable(trackerinfo, queue, Constant.ACTION_SEQ++));
            // The resend of stored rows is requested before the consumer is queued, and only when
            // the network test passes.
            if (Tools.networkTest(InnoMainImpl.getContext())) {
                //网络正常，发送消息
                handler.sendEmptyMessage(UploadSQLiteDataHandler.UPLOAD);
            }

            consumerExecutor.execute(new ConsumerRunnable(queue, handler));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * 释放资源
     */
    public void onDestory() {

        // Clears the shared state and the references, so the next getInstance builds a fresh
        // pipeline.
        cache.clear();
        productExecutor = null;
        consumerExecutor = null;
        queue = null;
        handler = null;
        INSTANCE = null;

    }
}
