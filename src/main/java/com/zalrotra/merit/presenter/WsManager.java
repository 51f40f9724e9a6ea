/*
 * Keeps one process-wide WebSocket chat connection alive and routes its messages: init opens the
 * socket, WsListener reacts to connect, disconnect and incoming frames, and a Handler runs the
 * ping heartbeat and the delayed reconnect attempts. Outgoing requests go through sendReq, which
 * stores a CallbackWrapper under the request's chatUUID and schedules a timeout on a single-thread
 * executor; whichever comes first, the matching response in onTextMessage or the timeout, removes
 * that entry and reports to the caller through mWsHandler. The disconnect flag and mStatus are
 * shared by all these paths and decide whether sending and automatic reconnecting may happen.
 * Incoming messages are sorted by event code and go to EventBus, a registered ChatView or
 * NotifyListenerManager.
 */
package com.zalrotra.merit.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.zalrotra.merit.application.Application;
import com.zalrotra.merit.manager.NotifyListenerManager;
import com.zalrotra.merit.model.ChatItem;
import com.zalrotra.merit.util.AppUrl;
import com.zalrotra.merit.util.SPUtils;
import com.zalrotra.merit.util.ThreadUtils;
import com.zalrotra.merit.util.ToastUtil;
import com.zalrotra.merit.view.ChatView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * The type Ws manager.
 */
public class WsManager {

    /**
     * Filled from each incoming event-20 message, so it holds the conversation of the most recent
     * one unless set through the setter afterwards.
     */
    private int consultChatId;

    public int getConsultChatId() {
        return consultChatId;
    }

    public void setConsultChatId(int consultChatId) {
        this.consultChatId = consultChatId;
    }
    private final String TAG="TAG";
    private static final long HEARTBEAT_INTERVAL = 30000;// 心跳间隔，单位为毫秒
    private static final int SUCCESS_HANDLE = 1;// 发送成功,handler常量
    private static final int ERROR_HANDLE = 2;// 发送错误,handler常量
    private static final int FRAME_QUEUE_SIZE = 5;// 帧队列大小
    private static final int CONNECT_TIMEOUT = 5 * 1000;// 连接超时时长
    private static final int REQUEST_TIMEOUT = 30 * 1000;// 请求超时时长
    /**
     * Shared instance built by getInstance and dropped by setInstanceNull; that instance owns the
     * socket, the handler tasks and the timeout executor.
     */
    private static WsManager mInstance;

    /**
     * Written from handler tasks and from WsListener callbacks; read only by the guard in
     * reconnect.
     */
    private WsStatus mStatus;

    private WsListener mListener;

    private WebSocket ws;
    private String url;
    private int reconnectCount = 0;// 重连次数
    private long minInterval = 3 * 1000;// 重连最小时间间隔
    private long maxInterval = 60 * 1000;// 重连最大时间间隔
    /**
     * True only after disconnect(); init and the reconnect task set it back to false, which
     * re-enables sending and automatic reconnects.
     */
    private boolean disconnect;// 是否主动断开连接,

    /**
     * 请求唯一标识 -> 请求回调
     */
    private Map<Long, CallbackWrapper> callbacks = new ConcurrentHashMap<>();
    /**
     * 执行延时操作的单线程ScheduledExecutorService,如发送消息超时
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * handler,用于执行心跳与重连的延时任务
     */
    private Handler mHandler = new Handler();
    // 分发请求回调
    private WsHandler mWsHandler = new WsHandler();
    /**
     * Mirrors whether chatview is non-null, set together with it in setIsChat.
     */
    private boolean isChat;
    private ChatView chatview;
    /**
     * Holds the item parsed from the latest event-10 message.
     */
    private ChatItemImpl itemSend;

    // 单例，通过getInstance()获取
    private WsManager() {
    }

    /**
     * The socket is closed and the timeout thread stopped; the next getInstance builds a new manager
     * with fresh state.
     */
    public static void setInstanceNull() {
        if (mInstance != null) {
            mInstance.disconnect();
            mInstance.executor.shutdownNow();
            mInstance = null;
        }
    }

    /**
     * double check 单例
     *
     * @return the instance
     */
    public static WsManager getInstance() {
        if (mInstance == null) {
            synchronized (WsManager.class) {
                if (mInstance == null) {
                    mInstance = new WsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 返回WebSocket对象
     *
     * @return web socket
     */
    public WebSocket getWebSocket() {
        return ws;
    }


    /**
     * 初始化并异步连接
     */
    public void init() {
        try {
            // The socket URL is built from the stored account id with a "D_" prefix, for example
            // account 42 gives "D_42"; a missing id gives "D_0".
            String id= "D_"+ SPUtils.getInteger("accountid",0);

            url = String.format(AppUrl.WEBSOCKET_URL,id);
            Log.d(TAG,url);
            // A new WsListener is attached to every socket that is created, and mListener always
            // points at the newest one.
            ws = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT)
                    .setFrameQueueSize(FRAME_QUEUE_SIZE)// 设置帧队列最大值为5
                    .setMissingCloseFrameAllowed(false)// 设置不允许服务端关闭连接却未发送关闭帧
                    .addListener(mListener=new WsListener())
                    .connectAsynchronously();//异步连接websocket服务
            // Marking CONNECTING right away makes reconnect return early, so no second attempt is
            // queued while this one is in flight.
            setStatus(WsStatus.CONNECTING);
            disconnect = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 开始发送心跳包
     */
    private void startPingHeartbeat() {
        // The first ping is sent one interval after connecting; the task then reposts itself.
        mHandler.postDelayed(pingHeartbeatTask, HEARTBEAT_INTERVAL);
    }

    /**
     * 取消心跳,心跳失败计数
     */
    private void cancelPingHeartbeat() {
        // Resetting the counter here means every new connection starts counting pings from zero.
        heartbeatFailCount = 0;
        mHandler.removeCallbacks(pingHeartbeatTask);
    }

    /**
     * Passing null unregisters the view, and incoming event-20 messages are then no longer handed
     * to it.
     */
    public void setIsChat(ChatView chatView) {
        this.chatview=chatView;
        isChat=chatView!=null;
    }

    /**
     * 连接状态:是否连接成功
     */
    private void setStatus(WsStatus status) {
        this.mStatus = status;
    }

    /**
     * 获取状态
     */
    private WsStatus getStatus() {
        return mStatus;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (ws != null) {
            Log.d(TAG,"主动断开连接");
            // The flag is set before closing so that onDisconnected, which checks it, does not
            // start a reconnect after this intentional close.
            disconnect = true;
            ws.disconnect();
            cancelPingHeartbeat();//取消心跳任务
            cancelReconnect();//取消已排队的重连任务
            setStatus(WsStatus.CONNECT_FAIL);
            callbacks.clear();//取消回调任务
        }
    }

    /**
     * 开始连接
     */
    public void startconnect() {
        //未主动关闭前都可以连接
        if (!disconnect) {
            // reconnect still applies its own guards, so on a manager whose init never ran, or
            // whose socket is open or connecting, nothing happens.
            reconnect();
        }
    }

    private int heartbeatFailCount = 0;
    /**
     * Kept in a field so that cancelReconnect and onDestroy can remove exactly this queued
     * runnable from the handler.
     */
    private Runnable mReconnectTask=new Runnable() {
        @Override
        public void run() {
            try {
                // Uses url as last set by init, or as rebuilt by reconnect from the fourth attempt
                // on.
                ws = new WebSocketFactory().createSocket(url, CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)// 设置帧队列最大值为5
                        .setMissingCloseFrameAllowed(false)// 设置不允许服务端关闭连接却未发送关闭帧
                        .addListener(mListener=new WsListener())
                        .connectAsynchronously();
                setStatus(WsStatus.CONNECTING);
                disconnect = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 心跳任务,定时发送Ping包
     */
    private Runnable pingHeartbeatTask=new Runnable() {
        @Override
        public void run() {
            if (ws != null) {
                // The counter is sent as the ping payload, "1", "2", "3" and so on; it goes back
                // to zero only through cancelPingHeartbeat.
                heartbeatFailCount++;
                ws.sendPing(String.valueOf(heartbeatFailCount));
                // From the third tick on, each tick calls reconnect, which does nothing while the
                // socket reports open.
                if(heartbeatFailCount >= 3){
                    reconnect();
                }
                //每隔一定的时间，对长连接进行一次心跳检测
                mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }

        }
    };


    /**
     * socket重连:取消心跳后延时执行重连任务
     * 前3次间隔为最小间隔，之后按最小间隔递增，最大不超过最大间隔
     */
    public void reconnect() {
        //网络连接异常时，网络不可用，不需要重连、重连次数置为0
        if (!isNetConnect()) {
            reconnectCount = 0;
            ToastUtil.showMyToast("网络连接错误，请检查网络配置！");
            return;
        }

        // Skips when init never ran, when the socket is already open, or when an attempt is
        // already pending, so at most one reconnect task is queued at a time.
        if (ws == null || ws.isOpen() || getStatus() == WsStatus.CONNECTING) {
            return;
        }
        // Counts only attempts that are actually scheduled; cancelReconnect resets it after a
        // successful connect or a disconnect.
        ++reconnectCount;
        setStatus(WsStatus.CONNECTING);//设置状态:正在连接
        cancelPingHeartbeat();//取消心跳task
        long reconnectTime = minInterval;
        // Worked delays with minInterval 3000: attempts 1 to 3 wait 3000 ms, attempt 4 waits
        // 3000*2=6000, attempt 5 waits 9000, and from attempt 22 on (3000*20=60000) the wait is
        // capped at maxInterval.
        if (reconnectCount > 3) {
            String id= "D_"+ SPUtils.getInteger("accountid",0);
            url = String.format(AppUrl.WEBSOCKET_URL,id);
            long temp = minInterval * (reconnectCount - 2);
            reconnectTime = temp > maxInterval ? maxInterval : temp;
        }
        Log.d(TAG, String.format("准备开始第%d次重连,重连间隔%d -- url:%s", reconnectCount, reconnectTime,url));
        mHandler.postDelayed(mReconnectTask, reconnectTime);
    }


    /**
     * 取消重连,重置重连次数reconnectCount,取消重连task
     */
    private void cancelReconnect() {
        reconnectCount = 0;
        mHandler.removeCallbacks(mReconnectTask);
    }

    /**
     * 判断网络是否连接
     *
     * @return boolean
     */
    private boolean isNetConnect() {
        // Returns true only when an active network exists, reports connected, and its state is
        // CONNECTED; a missing service or no active network gives false.
        ConnectivityManager connectivity = (ConnectivityManager) Application.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 初次请求(默认超时时间为30秒)
     */
    public void sendReq(ChatItemImpl item, ICallback callback) {
        // Default timeout is REQUEST_TIMEOUT, 30 000 ms.
        sendReq(item, callback, REQUEST_TIMEOUT);
    }

    /**
     * 初次请求,指定超时时间
     */
    public void sendReq(ChatItemImpl item, ICallback callback, long timeout) {
        // Callers always start with a request count of 1.
        sendReq(item, callback, timeout, 1);
    }


    /**
     * 发送请求
     * 1.未主动断开且网络可用时才发送,网络不可用直接回调失败
     * 2.设置消息超时定时器,超时后调用timeoutHandle
     * 3.通过代理回调在主线程分发成功和失败结果
     * 4.向callbacks中添加回调并发送信息
     *
     * @param item      the request
     * @param callback  the callback
     * @param timeout   the timeout
     * @param reqCount  the req count
     */
    private void sendReq(ChatItemImpl item, ICallback callback, long timeout, final int reqCount) {
        //未主动关闭前都可以发送
        if (!disconnect) {
            // While offline the callback fails at once on the calling thread, and nothing is
            // registered or sent.
            if (!isNetConnect()) {
                callback.onFail(ErrorCode.DISCONNECT_EXCEPTION.getMsg());
            } else {
                // seqId.getAndIncrement hands each request in this process the next value of a
                // counter seeded from uptime.
                Request request =new Request.Builder()
                        .chatItem(item)
                        .seqId(seqId.getAndIncrement())
                        .reqCount(reqCount)
                        .build();

                // The timeout task looks the wrapper up by chatUUID when it fires, so if a
                // response has already removed the entry it does nothing.
                ScheduledFuture timeoutTask = enqueueTimeout(request.getChatUUID(), timeout);
                // Success and error are posted to mWsHandler with both the caller's callback and
                // the result, while onTimeout runs directly on the executor thread.
                IWsCallback tempCallback=new IWsCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Each message carries its own wrapper, so results close together stay apart.
                        CallbackDataWrapper dataWrapper=new CallbackDataWrapper<>(callback,result);
                        mWsHandler.obtainMessage(SUCCESS_HANDLE, dataWrapper).sendToTarget();
                    }

                    @Override
                    public void onError(String code, Request request) {
                        CallbackDataWrapper dataWrapper=new CallbackDataWrapper<>(callback,code);
                        mWsHandler.obtainMessage(ERROR_HANDLE, dataWrapper).sendToTarget();
                    }

                    @Override
                    public void onTimeout(Request request) {
                        timeoutHandle(request, callback, timeout);
                    }
                };
                // Keyed by chatUUID; a second request with the same chatUUID replaces the earlier
                // entry in the map.
                this.callbacks.put(request.getChatUUID(),new CallbackWrapper(tempCallback, timeoutTask,request));
                Log.d(TAG,"send...."+new Gson().toJson(request));
                ws.sendText(new Gson().toJson(request));
            }
        }
    }

    /**
     * 超时处理逻辑
     * 1.reqCount不小于0时,移除回调并回调超时错误,然后重连
     * 2.否则移除回调,请求次数加1后重新发送
     *
     * @param request the request
     * @param callback  the callback
     * @param timeout   the timeout
     */
    private void timeoutHandle(Request request, ICallback callback, long timeout) {
        if (request.getReqCount() >= 0) {
            Log.d(TAG, String.format("(action:%s)连续3次请求超时 执行http请求", request.getChatType() + request.getReceiverId(), request.getEvent()));
            // Removing the entry first means a late response for this request finds nothing to
            // call back; the timeout error is then reported and reconnect tries to restore the
            // socket if it is neither open nor connecting.
            CallbackWrapper wrapper = callbacks.remove(request.getChatUUID());
            if (wrapper != null) {
                wrapper.getTimeoutTask().cancel(true);
                wrapper.getTempCallback().onError(ErrorCode.OUTTIME_EXCEPTION.getMsg(),wrapper.getRequest());
                reconnect();
            }
        } else {
            Log.d(TAG, String.format("(action:%s)发起第%d次请求", request.getChatType() + request.getReceiverId(), request.getReqCount()));
            callbacks.remove(request.getChatUUID());
            sendReq(request.getChatItem(), callback, timeout, request.getReqCount() + 1);
        }
    }



    /**
     * 安排请求超时任务,到时回调仍未移除则触发onTimeout
     *
     * @param chatUUID the chat unique id
     * @param timeout  the timeout
     * @return scheduled future
     */
    private ScheduledFuture enqueueTimeout(final long chatUUID, final long timeout) {
        // The single-thread executor runs every timeout task in turn; the delay is in
        // milliseconds.
        return executor.schedule(new Runnable() {
            @Override
            public void run() {
                CallbackWrapper wrapper = callbacks.get(chatUUID);
                if (wrapper != null) {
                    wrapper.getTempCallback().onTimeout(wrapper.getRequest());
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);//timeout毫秒后执行
    }

    /**
     * 界面关闭时移除延时任务并清空回调
     */
    public void onDestroy() {
        // Drops the queued heartbeat and reconnect runnables; the socket itself is not closed, and
        // the disconnect flag is unchanged.
        mHandler.removeCallbacksAndMessages(null);//全部移除
        if (callbacks != null) {
            Log.d(TAG, "界面关闭");
            callbacks.clear();
        }
        // Timeout tasks already scheduled on the executor still fire, but after the clear they
        // find no wrapper and return.
        NotifyListenerManager.getInstance().onDestroy();
    }





    /**
     * Seeded from uptime so that request sequence numbers start from a time-based value instead of
     * zero.
     */
    private AtomicLong seqId=new AtomicLong(SystemClock.uptimeMillis());
    /**
     * Set from the sender of the latest event-20 message.
     */
    private int senderId;





    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    /**
     * The WebSocket library calls these methods on its own threads, which is why view updates are
     * posted with runOnMainThread.
     */
    class WsListener extends WebSocketAdapter{

        @Override
        public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPingFrame(websocket, frame);
            Log.d(TAG,"sendping");
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
            // A pong arriving while the socket does not report open triggers a full init, building
            // a new socket and listener.
            if(!ws.isOpen()){
                init();
            }
            Log.d(TAG,"sendpong..."+frame.getPayloadText());
        }
        /* 接收到服务端发来的数据 */
        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            Log.d(TAG, "reserve.." + text);
            // The text is decoded once to read the event code and chatUUID, then parsed again with
            // Gson as a ChatItem where the content is needed.
            Response response = Codec.decoder(text);
        if(response.getEvent()==10){
                // The event-10 item is posted to EventBus before its callback is handled, so
                // subscribers receive it whether or not a request is waiting.
                itemSend = new Gson().fromJson(text,ChatItem.class);
                EventBus.getDefault().post(itemSend);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });
                    /* websocket回调 */
            CallbackWrapper wrapper = callbacks.remove(response.getChatUUID());
            // Only a request still waiting under this chatUUID gets a result; its timeout is
            // cancelled first so it cannot also report a timeout.
            if (wrapper != null) {
                try{
                wrapper.getTimeoutTask().cancel(true);
                ChildResponse res= Codec.decoderChildResp(response.getResultVo());
                // The nested result decides success or failure; on failure its description is
                // passed on as the error text.
                if (res.isOK()){
                    ChatItemImpl item= new Gson().fromJson(text, ChatItem.class);
                        /* 返回响应内容 */
                    wrapper.getTempCallback().onSuccess(item);
                }else {
                    wrapper.getTempCallback().onError(res.getDesc(), wrapper.getRequest());
                }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    // Only JSON syntax errors are turned into a parse error for the caller; any
                    // other exception leaves the method.
                    wrapper.getTempCallback().onError(ErrorCode.PARSE_EXCEPTION.getMsg(), wrapper.getRequest());
                }

            }
        }else if (response.getEvent()==20){
            Log.d(TAG,"item...eventbus....1");
            ChatItemImpl item= new Gson().fromJson(text, ChatItem.class);
            // The copy is made before the item is rewritten below, so EventBus subscribers get the
            // values as received.
            ChatItem chatItem=new ChatItem(item.getChatId(), item.getReceiverType(),item.getSenderType(), item.getChatType(), item.getReceiverId(), item.getSenderId(), item.getContent(), item.getContentType(), item.getSenderName(), item.getSenderImg(), item.getSendingTime(), item.getConsultChatId(), item.getSenderId());

            EventBus.getDefault().post(chatItem);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Kept so the getters expose who sent the latest message and in which conversation.
            senderId = item.getSenderId();
                consultChatId = item.getConsultChatId();
            // The same item is then turned into a reply template: the sender type, receiver type,
            // status, event, chatUUID, chat type and content type are fixed, and the receiver
            // becomes the original sender while the sender becomes this account.
            item.setSenderType("D");
            item.setReceiverType("P");
            item.setStatus(1);
            item.setEvent(0);
            item.setChatUUID(0);
            item.setChatType(2);
            item.setContentType(1);
            item.setReceiverId(item.getSenderId());
            item.setSenderId(SPUtils.getInteger("accountid",0));
            // isChat is read inside the posted runnable, so a view unregistered before it runs is
            // skipped.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isChat){
                        chatview.setReceiver(item, item.getReceiverId());
                    }

                }
            });

        }else if (response.getEvent()==30){
            Log.d(TAG,"item...eventbus....3");
            ChatItemImpl impl= new Gson().fromJson(text,ChatItem.class);
        }else if(response.getEvent()==40){
            Log.d(TAG,"item...eventbus....4");
            ChatItemImpl item= new Gson().fromJson(text,ChatItem.class);
            // Event 40 items are passed to the listeners held by NotifyListenerManager.
            NotifyListenerManager.getInstance().fire(item);
        }
        }

        /* 连接成功 */
        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            Log.d(TAG, "连接成功");
            // A successful connect resets the retry counter, drops any queued reconnect task and
            // starts the heartbeat.
            setStatus(WsStatus.CONNECT_SUCCESS);
            cancelReconnect();
            startPingHeartbeat();
        }

        /* 连接失败 */
        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Log.d(TAG, "连接错误"+exception.getMessage().toString());
            // Status must leave CONNECTING before calling reconnect, or its guard would return
            // without scheduling a retry.
            setStatus(WsStatus.CONNECT_FAIL);
            if (!disconnect) {
                reconnect();
            }
        }


        /* 连接断开 */
        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            Log.d(TAG, "断开连接");
            // Same order as on a connect error: mark failed first so reconnect can schedule a
            // retry, unless disconnect() closed the socket on purpose.
            setStatus(WsStatus.CONNECT_FAIL);
            if (!disconnect) {
                reconnect();
            }
        }
    }
}
