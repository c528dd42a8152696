/*
 * Opens a long-polling SignalR hub connection to a URL built from a given or stored host, and
 * turns hub messages into parse tasks. The two constructors give two modes. The one-argument form
 * builds a self-restarting connection but does not start it; it restarts after a disconnect, a
 * reconnect or an error while the user is logged in and the background cycle allows it. It also
 * registers eight server callbacks, each passing the first argument to a parser tagged with a
 * device type. The three-argument form forwards state changes and errors to a listener and starts
 * at once, but registers no callbacks.
 */
package com.torvotor.mbs.signala;

import android.content.Context;
import android.content.OperationApplicationException;

import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.net.background.stuffs.BackgroundCycle;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;
import com.torvotor.mbs.signala.async.SignalAAsynchParser;
import com.bralabex.SignalA.Hubs.HubConnection;
import com.bralabex.SignalA.Hubs.HubOnDataCallback;
import com.bralabex.SignalA.Hubs.IHubProxy;
import com.bralabex.SignalA.Transport.StateBase;
import com.bralabex.SignalA.transport.longpolling.LongPollingTransport;

import org.json.JSONArray;

public class SignalAController {

    /**
     * Built by one of the two handshake methods; the start and stop methods check it with
     * instanceof, which is false for null.
     */
    private HubConnection mHubConnection = null;
    private IHubProxy mHubProxy = null;
    private Context mAppContext;
    /**
     * Set only by the three-argument constructor and cleared by disconnectSignalAConnection, after
     * which no events are forwarded.
     */
    private SignalRConnectionStateListener mSignalRConnectStateListener;
    /**
     * Constant true, so every guarded handshake and log branch runs.
     */
    private static final boolean showSignalRUpdate = true;
    private LogUtil mLogger;
    private String mSignalBaseUrl;


    private final String HUB_PROXY_NAME = "messenger";
    //callbacks for the Methods
    private final String CALLBCK_FOR_PIVOT = "updateUIWithS1";
    private final String CALLBCK_FOR_AUXLINK = "updateUIWithAuxLinkResult";
    private final String CALLBACK_FOR_LINEAR = "UpdateUiWithLinearPanel";
    private final String CALLBACK_FOR_PANEL_LINK = "updateUIWithPanelLinkUniversalPanel";
    private final String CALLBACK_FOR_PUMP_CONTROL ="updateUIWithPumpStationResult";
    private final String CALLBACK_FOR_FIELD_COMMANDER ="UpdateUiWithFieldCommanderPanel";
    private final String CALLBACK_FOR_AQUA_TRAC ="updateUiWithAquaTracPanelResponse";
    private final String CALLBACK_FOR_ENGINE_CONTROL ="updateUiWithEngineControlPanelResponse";

    /**
     * Static, so it is shared by every controller: it becomes EXCEPTION_THROWN on an error in the
     * self-restarting mode and is reset to empty on Connected.
     */
    private static String CONNECTION_STATUS = "";
    public static String EXCEPTION_THROWN = "EXCEPTION_THROWN";


    /**
     * The caller must call startSignalAConnection, because this constructor only prepares the
     * connection.
     */
    public SignalAController(Context context) {

        mLogger = new LogUtil(this.getClass().getSimpleName());

        this.mAppContext = context;
        if (showSignalRUpdate)
            initializeSignalAHandShake();

        // Must run after the handshake, because it subscribes through the mHubProxy created there.
        setUpCallbacksForSignalALatestUpdate();
    }

    /**
     * The connection starts before the constructor returns, so the listener can receive state
     * changes immediately.
     */
    public SignalAController(Context context, SignalRConnectionStateListener signalRConnectionStateListener, String baseMasterUrl) {

        mLogger = new LogUtil(this.getClass().getSimpleName());

        this.mAppContext = context;
        this.mSignalRConnectStateListener = signalRConnectionStateListener;
        this.mSignalBaseUrl = baseMasterUrl;
        if (showSignalRUpdate) {
            initializeSignalAHandShakeWithCallBack();
            startSignalAConnection();
        }

    }


    private void initializeSignalAHandShakeWithCallBack() {
        mHubConnection = new HubConnection(getSignalRUrl(), mAppContext, new LongPollingTransport()) {
            @Override
            public void OnStateChanged(StateBase oldState, StateBase newState) {

                // The listener may already be null after a disconnect, in which case the state
                // change is dropped.
                if (mSignalRConnectStateListener != null) {
                    mSignalRConnectStateListener.onSignalRStateChange(newState.getState());
                }
            }

            @Override
            public void OnError(Exception exception) {

                if (mSignalRConnectStateListener != null) {
                    mSignalRConnectStateListener.onSignalRError(exception);
                }
                // In the foreground an error stops the connection and drops the listener; in the
                // background the connection is left to the library.
                if (!(SessionHandler.INSTANCE.isAppInBackground)) {
                    disconnectSignalAConnection();
                }
            }
        };

        // The proxy is taken from the connection, so it is created only after the connection
        // exists.
        createHubProxy();
    }


    private void initializeSignalAHandShake() {
        mLogger.i("SignalR UPdate Connection instantiation......" + getSignalRUrl());

        try {
            // Marks the foreground cycle, so that the Disconnected and error handlers below are
            // allowed to restart the connection.
            SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE = BackgroundCycle.IN_FOREGROUND.getCycle();
            mHubConnection = new HubConnection(getSignalRUrl(), mAppContext, new LongPollingTransport()) {
                @Override
                public void OnStateChanged(StateBase oldState, StateBase newState) {
                    mLogger.i("SignalR UPdate Connection State : " + newState.getState() + " CYCLE:" + SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE + " Logged IN " + SessionHandler.INSTANCE.isLoggedIn);
                    mLogger.i("SignalR UPdate isAppInBackground : " + SessionHandler.INSTANCE.isAppInBackground);
                    switch (newState.getState()) {

                        case Disconnected:

                            // Restarts only while logged in with a cycle that is neither
                            // TIME_ELAPSED nor NO_CYCLE. For example, the IN_FOREGROUND cycle with
                            // a logged-in user starts again, while an elapsed cycle leaves the
                            // connection down.
                            if (SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE != BackgroundCycle.TIME_ELAPSED.getCycle()
                                    && SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE != BackgroundCycle.NO_CYCLE.getCycle()
                                    && SessionHandler.INSTANCE.isLoggedIn)
                            {
                                startSignalAConnection();
                            }
                            break;

                        case Connected:
                            CONNECTION_STATUS = "";
                            break;

                        case Reconnecting:

                            // Reconnecting is handled by a full stop and a fresh start; unlike the
                            // Disconnected case, this check does not exclude NO_CYCLE.
                            stopSignalAConnection();
                            if (SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE != BackgroundCycle.TIME_ELAPSED.getCycle() && SessionHandler.INSTANCE.isLoggedIn) {
                                startSignalAConnection();
                            }
                            break;
                    }
                }

                @Override
                public void OnError(Exception exception) {
                    // The error status stays until the next Connected state clears it.
                    CONNECTION_STATUS = EXCEPTION_THROWN;
                    mLogger.i("SignalR UPdate Connection State : OnError -> " + exception.getMessage());
                    mLogger.i("SignalR UPdate isAppInBackground -> " + SessionHandler.INSTANCE.isAppInBackground);
                    // Stops first, so that the conditional restart below begins from a stopped
                    // connection.
                    stopSignalAConnection();

                    if( SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE != BackgroundCycle.TIME_ELAPSED.getCycle()
                            && SessionHandler.INSTANCE.BACKGROUND_TIMER_CYCLE != BackgroundCycle.NO_CYCLE.getCycle()
                                && SessionHandler.INSTANCE.isLoggedIn)
                    {
                        startSignalAConnection();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // If construction failed, the connection is still null and the stop inside this call
            // is skipped.
            disconnectSignalAConnection();
        }
        createHubProxy();
    }


    private void createHubProxy() {

        try {
            mHubProxy = mHubConnection.CreateHubProxy(HUB_PROXY_NAME);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private void setUpCallbacksForSignalALatestUpdate() {

        //OnReceived is the callback method for the client
        //which gets called when the hub proxy receives a message from server
        //i.e. the underlying connection itself receives data from server
        mHubProxy.On(CALLBCK_FOR_PIVOT,
                new HubOnDataCallback() {
                    @Override//READ THE MESSAGE SENT BY SERVER
                    public void OnReceived(JSONArray args) {
                        // Only the first argument is used, converted to text; the device type
                        // chosen by the callback name tells the parser how to read it.
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.PIVOT);
                    }
                });

        mHubProxy.On(CALLBCK_FOR_AUXLINK,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.AUX_LINK);

                    }
                });

        mHubProxy.On(CALLBACK_FOR_LINEAR,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.LINEAR);
                    }
                });
        mHubProxy.On(CALLBACK_FOR_PANEL_LINK,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.PANEL_LINK);
                    }
                });

        mHubProxy.On(CALLBACK_FOR_PUMP_CONTROL,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.PUMP_CONTROL);
                    }
                });

        mHubProxy.On(CALLBACK_FOR_FIELD_COMMANDER,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.FIELD_COMMANDER);
                    }
                });
        mHubProxy.On(CALLBACK_FOR_AQUA_TRAC,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.AQUA_TRAC);
                    }
                });
        mHubProxy.On(CALLBACK_FOR_ENGINE_CONTROL,
                new HubOnDataCallback() {
                    @Override
                    public void OnReceived(JSONArray args) {
                        callAsynchTaskToParse(args.opt(0).toString(), DeviceType.ENGINE_CONTROL);
                    }
                });


    }

    private void callAsynchTaskToParse(String rawJSON, DeviceType sourceDevice) {
        // A new parser is created for each message, because each task instance is executed once.
        SignalAAsynchParser parseTask = new SignalAAsynchParser(mAppContext, sourceDevice);
        parseTask.execute(rawJSON);
        if (showSignalRUpdate) {
            // The log file is cleared before each payload is written, so it holds only the latest
            // message.
            mLogger.clearLogFile();
            mLogger.i("SignalR UPdate New data: " + rawJSON);
        }
    }

    public void startSignalAConnection() {
        // Starts the connection with the server
        if (mHubConnection instanceof HubConnection) {

            if (showSignalRUpdate) mLogger.i("SignalR UPdate Starts the connection");
            // Also called from inside the state and error handlers, so a start can follow a stop
            // on the same connection.
            mHubConnection.Start();
        }
    }

    public void stopSignalAConnection() {
        if (showSignalRUpdate)
            mLogger.i("SignalR UPdate trying to stop the connection");
        if (mHubConnection instanceof HubConnection) {
            if (showSignalRUpdate)
            mLogger.i("SignalR UPdate Stops the connection");
            mHubConnection.Stop();

        }
    }

    /**
     * Reads the static status, which another controller instance may have set.
     */
    public String getConnectionStatus() {
        return CONNECTION_STATUS;
    }

    public void disconnectSignalAConnection() {
        stopSignalAConnection();
        // Dropping the listener is permanent, because no method sets it again.
        mSignalRConnectStateListener = null;
    }

    private String getSignalRUrl() {

        if (mSignalBaseUrl == null || ((mSignalBaseUrl != null) && (mSignalBaseUrl.length() < 1))) {
            mSignalBaseUrl = UserPreference.getStringData("TorvotorBaseUrl", "");

        }
        return "http://" + mSignalBaseUrl + "/signalrHost/";

    }
}
