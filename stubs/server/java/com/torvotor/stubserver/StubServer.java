/*
 * Stand-in for the base station server (a server that commands irrigation machines; it is not
 * rebuilt). It answers the app's REST calls under /BaseStation3Services/ from the JSON files in
 * stubs/server/data (read once at start; the system property "stubserver.data" may name another
 * directory) and runs the SignalR long-polling hub under /signalrHost/ (SignalRHub). What the app
 * sends is kept in memory only: profile, notes, step programs, destinations, polling flags,
 * restricted entry timers, and every command, which goes into its device's command history before
 * the device is pushed back over the hub. It does not simulate the machines.
 */
package com.torvotor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    private static final String REST_BASE = "/basestation3services/";
    private static final String HUB_BASE = "/signalrhost/";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    /** A 32x32 green PNG served as the farm map. */
    private static final String MAP_PNG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42mOImmZDU8QwasGoBaMW"
            + "jFowasGoBaMWjFowasGoBaMWDBULAC6DsD3MQqPnAAAAAElFTkSuQmCC";
    private static final int HISTORY_SIZE = 20;
    private static final List<String> AGSENSE_TYPES = Arrays.asList("fieldcommander", "commandervp", "icon link");
    /** Objects that hold a device's id, basic status, polling flag and alarms, by type. */
    private static final List<String> STATUS_KEYS = Arrays.asList("PivotBasicStatus", "PanelLinkBasicStatus",
            "PumpStationBasicStatus", "AgSenseBasicStatus", "EngineControlBasicStatus");

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final SignalRHub mHub = new SignalRHub();
    private final JsonArray mUsers;
    private final JsonArray mFarms;
    private final JsonArray mDevices;
    private final JsonObject mExtras;
    /** Security token -> user id of each logged-in session. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private volatile String mLastPushToken;

    /**
     * One answer: status, body and the SecurityToken header when one is handed out.
     */
    private static class Reply {
        int mCode;
        byte[] mBody;
        String mType = JSON_TYPE;
        String mSecurityToken;

        Reply(int code, String body) {
            mCode = code;
            mBody = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private StubServer(int port) throws IOException {
        File dataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        mUsers = readJson(new File(dataDir, "users.json")).getAsJsonArray();
        mFarms = readJson(new File(dataDir, "farms.json")).getAsJsonArray();
        mDevices = readJson(new File(dataDir, "devices.json")).getAsJsonArray();
        mExtras = readJson(new File(dataDir, "extras.json")).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress(port), 0);
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /**
     * Loads the data files and starts listening.
     *
     * @param port the port, 0 for any free one
     */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Forgets every security token, so the app's next call gets 401. */
    public void expireTokens() {
        mTokens.clear();
    }

    /** The DeviceToken of the last push registration, null before the first one. */
    public String getLastPushToken() {
        return mLastPushToken;
    }

    /** The device's current JSON (as the device list gives it), null for an unknown id. */
    public synchronized String getDeviceJson(String deviceId) {
        JsonObject device = findDevice(deviceId);
        return device == null ? null : mGson.toJson(device);
    }

    /**
     * Sets one member of the device's JSON, as the machine would report it; path names the
     * nested objects and array positions, e.g. "PanelLinkBasicStatus.SystemStatus" or
     * "AuxLinkPanelSensorDevice.0.Value"; paths under "device" reach an AquaTrac's panel answer,
     * which is what its push carries. The app sees it on the next push.
     */
    public synchronized void setDeviceValue(String deviceId, String path, String value) {
        JsonElement holder = path.startsWith("device.") ? getPanel(deviceId, findDevice(deviceId)) : findDevice(deviceId);
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            holder = holder.isJsonArray() ? holder.getAsJsonArray().get(Integer.parseInt(names[i]))
                    : holder.getAsJsonObject().get(names[i]);
        }
        holder.getAsJsonObject().addProperty(names[names.length - 1], value);
    }

    /**
     * Sends the device's current JSON to every hub connection with the client method of its type.
     */
    public synchronized void push(String deviceId) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return;
        }
        String type = str(device, "Type").toLowerCase(Locale.US);
        JsonElement arg = device.deepCopy();
        String method;
        switch (type) {
            case "pivot":
                method = "updateUIWithS1";
                break;
            case "linear":
                method = "UpdateUiWithLinearPanel";
                break;
            case "auxlink":
                method = "updateUIWithAuxLinkResult";
                break;
            case "panellink":
                method = "updateUIWithPanelLinkUniversalPanel";
                break;
            case "pump control":
                method = "updateUIWithPumpStationResult";
                break;
            case "aquatrac":
                method = "updateUiWithAquaTracPanelResponse";
                arg = getPanel(deviceId, device).deepCopy();
                break;
            case "enginecontrol":
                method = "updateUiWithEngineControlPanelResponse";
                break;
            default:
                method = "UpdateUiWithFieldCommanderPanel";
                break;
        }
        mHub.send(method, arg);
    }

    /** Starts the server on the port given as the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Stand-in base station server on port " + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.US);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (lower.startsWith(HUB_BASE)) {
                JsonObject answer = mHub.handle(lower.substring(HUB_BASE.length()), query.get("connectiontoken"));
                reply = answer == null ? new Reply(404, "") : new Reply(200, mGson.toJson(answer));
            } else if (lower.startsWith(REST_BASE)) {
                List<String> segments = new ArrayList<>();
                for (String segment : path.substring(REST_BASE.length()).split("/")) {
                    if (!segment.isEmpty()) {
                        segments.add(segment);
                    }
                }
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = route(exchange.getRequestMethod().toUpperCase(Locale.US), segments, query, body,
                        exchange.getRequestHeaders().getFirst("SecurityToken"));
            } else {
                reply = new Reply(404, "");
            }
        } catch (InterruptedException e) {
            exchange.close();
            return;
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"FaultMessage\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.mType);
        if (reply.mSecurityToken != null) {
            exchange.getResponseHeaders().set("SecurityToken", reply.mSecurityToken);
        }
        exchange.sendResponseHeaders(reply.mCode, reply.mBody.length == 0 ? -1 : reply.mBody.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.mBody);
        }
    }

    /**
     * The REST calls. segments is the path after /BaseStation3Services/, names matched in any case.
     */
    private synchronized Reply route(String method, List<String> s, Map<String, String> query, String body,
                                     String token) {
        // Calls made before login.
        if (at(s, "UserMgmt.svc", "User", "Login") && method.equals("POST")) {
            return login(parse(body).getAsJsonObject());
        }
        if (at(s, "UserMgmt.svc", "UsersSecurityQuestion")) {
            return securityQuestions(arg(s, 2));
        }
        if (at(s, "UserMgmt.svc", "UserSecurityAnswer")) {
            return securityAnswer(parse(body).getAsJsonObject());
        }
        if (at(s, "UserMgmt.svc", "ForgotUserName") || at(s, "UserMgmt.svc", "ForgotUserNameAndPassword")
                || at(s, "UserMgmt.svc", "UserManagement", "SendMailOnForgotBothUserNameAndPassword")) {
            return new Reply(200, "true");
        }
        String userId = token == null ? null : mTokens.get(token);
        if (userId == null) {
            return new Reply(401, "");
        }
        if (at(s, "UserMgmt.svc", "PushNotification")) {
            JsonObject registration = parse(body).getAsJsonObject();
            mLastPushToken = str(registration, "DeviceToken");
            return new Reply(200, "true");
        }
        if (at(s, "UserMgmt.svc", "UserPreferences")) {
            return json(findUser(arg(s, 2), userId).get("UserPreferences"));
        }
        if (at(s, "UserMgmt.svc", "UserProfile")) {
            return updateProfile(findUser(arg(s, 2), userId), parse(body).getAsJsonObject(), token);
        }
        if (at(s, "UserMgmt.svc", "User")) {
            JsonObject user = findUser(arg(s, 2), userId).deepCopy();
            user.remove("Password");
            user.remove("SecurityAnswer");
            user.remove("UserPreferences");
            return json(user);
        }
        if (at(s, "FarmMgmt.svc", "FarmInfo")) {
            JsonArray farms = new JsonArray();
            for (JsonElement element : mFarms) {
                JsonObject farm = element.getAsJsonObject().deepCopy();
                for (JsonElement group : farm.getAsJsonArray("FarmGroups")) {
                    group.getAsJsonObject().remove("DeviceIds");
                }
                farms.add(farm);
            }
            return json(farms);
        }
        if (s.size() >= 2 && s.get(0).equalsIgnoreCase("deviceconfigurationservice.svc")) {
            return deviceConfiguration(method, s.subList(1, s.size()), query, body, userId);
        }
        if (at(s, "AuxLinkService.svc", "AuxLink", "SupplementStatus")) {
            return deviceReply(arg(s, 3));
        }
        if (at(s, "AuxLinkService.svc", "AuxLink", "PoolingEnable")) {
            JsonObject device = findDevice(arg(s, 3));
            if (device != null) {
                device.addProperty("IsPollingEnabled", String.valueOf(body.trim().equalsIgnoreCase("true")));
                push(arg(s, 3));
            }
            return new Reply(200, "true");
        }
        if (at(s, "AuxLinkService.svc", "AuxLink", "ClearAlarm")) {
            return clearAuxLinkAlarm(arg(s, 3));
        }
        if (at(s, "AgSenseService.svc", "AgSense", "Panel") || at(s, "EngineControlService.svc", "EngineControl", "Panel")) {
            return deviceReply(arg(s, 3));
        }
        if (at(s, "AgSenseService.svc", "AquaTrac", "Panel")) {
            JsonObject device = findDevice(arg(s, 3));
            return device == null ? new Reply(404, "") : json(getPanel(arg(s, 3), device));
        }
        if (at(s, "MapService.svc", "Image")) {
            Reply reply = new Reply(200, "");
            reply.mBody = Base64.getDecoder().decode(MAP_PNG);
            reply.mType = "image/png";
            return reply;
        }
        if (at(s, "ProbeScheduleService.svc", "schedule", "SummarySyncSchedule")) {
            String deviceId = str(parse(body).getAsJsonObject(), "DeviceId");
            JsonElement schedule = mExtras.getAsJsonObject("Schedule").get(deviceId);
            return schedule != null ? json(schedule) : new Reply(200, "{\"SchedulingDevices\":[]}");
        }
        if (at(s, "AppSettingService.svc", "WaterSourceData")) {
            return json(mExtras.get("WaterSourceData"));
        }
        if (at(s, "AppSettingService.svc", "ChemicalData")) {
            return json(mExtras.get("ChemicalData"));
        }
        return new Reply(404, "");
    }

    /**
     * Calls under deviceconfigurationservice.svc/; s starts with the service name.
     */
    private Reply deviceConfiguration(String method, List<String> s, Map<String, String> query, String body,
                                      String userId) {
        String service = s.get(0).toLowerCase(Locale.US);
        String id = arg(s, 1);
        switch (service) {
            case "devicesbyfarmlist":
                return devicesByFarmList(parse(body).getAsJsonArray());
            case "devicesbyfarmidanduserid":
                return json(devicesOf(id, null));
            case "getuniversalpanel":
            case "getdevicepanel":
            case "getpivotsupplementarystatus":
                return deviceReply(id);
            case "executecommand":
            case "executecommands":
                return executeCommands(parse(body));
            case "pollingenabled":
                return setPolling(id, "1".equals(arg(s, 2)));
            case "clearalarmsbydeviceid":
                return clearAlarms(id);
            case "utilities":
                return utilities(id);
            case "programs":
                return method.equals("PUT") ? savePrograms(parse(body).getAsJsonObject()) : programs(id);
            case "getdevicenotes":
                JsonObject device = findDevice(id);
                return json(device != null && device.has("Notes") ? device.get("Notes") : new JsonArray());
            case "devicenotes":
                return addNote(parse(body).getAsJsonObject(), userId);
            case "fieldrestricetedentrytimer":
                return restrictedEntryTimer(parse(body).getAsJsonObject());
            case "endguntemplatelist":
                JsonElement templates = mExtras.getAsJsonObject("EndGunTemplateList").get(id);
                return json(templates != null ? templates : new JsonArray());
            case "endgununiversalpanel":
                return json(mExtras.get("EndGunUniversalPanel"));
            case "stepprogrammaster":
                return json(mExtras.get(id.equalsIgnoreCase("GETACTIVECONDITIONS") ? "ActiveConditions" : "ActiveCommands"));
            case "setstepprogram":
                return storeStepProgram(parse(body).getAsJsonObject(), query.get("rtuid"), query.get("stepprogramaction"));
            default:
                return new Reply(404, "");
        }
    }

    private Reply login(JsonObject credentials) {
        String userName = str(credentials, "UserName");
        String password = str(credentials, "Password");
        JsonObject answer = new JsonObject();
        answer.addProperty("UserName", userName);
        answer.addProperty("Password", password);
        for (JsonElement element : mUsers) {
            JsonObject user = element.getAsJsonObject();
            if (str(user, "UserName").equalsIgnoreCase(userName) && str(user, "Password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(token, str(user, "UserId"));
                answer.addProperty("UserId", str(user, "UserId"));
                answer.addProperty("UserName", str(user, "UserName"));
                Reply reply = new Reply(200, mGson.toJson(answer));
                reply.mSecurityToken = token;
                return reply;
            }
        }
        answer.remove("Password");
        return json(answer);
    }

    private Reply securityQuestions(String email) {
        JsonArray accounts = new JsonArray();
        for (JsonElement element : mUsers) {
            JsonObject user = element.getAsJsonObject();
            if (str(user, "Email").equalsIgnoreCase(email)) {
                JsonObject account = new JsonObject();
                for (String key : new String[]{"FirstName", "LastName", "UserId", "UserName", "SecurityQuestions"}) {
                    account.add(key, user.get(key));
                }
                accounts.add(account);
            }
        }
        return json(accounts);
    }

    private Reply securityAnswer(JsonObject answer) {
        JsonObject user = findUser(str(answer, "UserId"), null);
        boolean right = user != null && str(user, "SecurityAnswer").equalsIgnoreCase(str(answer, "HintAnswer").trim());
        return new Reply(200, String.valueOf(right));
    }

    /**
     * Checks OldPassword, stores the profile and hands out a new token in place of the old one.
     */
    private Reply updateProfile(JsonObject user, JsonObject profile, String oldToken) {
        if (!str(user, "Password").equals(str(profile, "OldPassword"))) {
            return new Reply(400, "{\"FaultMessage\":\"Invalid password.\"}");
        }
        for (String key : new String[]{"FirstName", "LastName", "Email", "EmailContact", "PrimaryPhoneNumber",
                "SecondaryPhoneNumber", "TextContact", "PrimaryTextMode", "SecondaryTextMode", "CarrierId"}) {
            if (profile.has(key) && !profile.get(key).isJsonNull()) {
                user.add(key, profile.get(key));
            }
        }
        if (!str(profile, "Password").isEmpty()) {
            user.addProperty("Password", str(profile, "Password"));
        }
        mTokens.remove(oldToken);
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, str(user, "UserId"));
        Reply reply = new Reply(200, "true");
        reply.mSecurityToken = token;
        return reply;
    }

    private Reply devicesByFarmList(JsonArray request) {
        JsonArray devices = new JsonArray();
        for (JsonElement element : request) {
            JsonObject farm = element.getAsJsonObject();
            List<String> groupIds = new ArrayList<>();
            if (farm.has("FarmGroups")) {
                for (JsonElement group : farm.getAsJsonArray("FarmGroups")) {
                    groupIds.add(str(group.getAsJsonObject(), "FarmGroupId"));
                }
            }
            devices.addAll(devicesOf(str(farm, "FarmId"), groupIds));
        }
        return json(devices);
    }

    /**
     * The devices of a farm, or of the named groups of it; unknown group ids count as "all groups".
     */
    private JsonArray devicesOf(String farmId, List<String> groupIds) {
        List<String> ids = new ArrayList<>();
        List<String> allIds = new ArrayList<>();
        for (JsonElement element : mFarms) {
            JsonObject farm = element.getAsJsonObject();
            if (!str(farm, "FarmId").equalsIgnoreCase(farmId)) {
                continue;
            }
            for (JsonElement groupElement : farm.getAsJsonArray("FarmGroups")) {
                JsonObject group = groupElement.getAsJsonObject();
                for (JsonElement deviceId : group.getAsJsonArray("DeviceIds")) {
                    allIds.add(deviceId.getAsString());
                    if (groupIds != null && groupIds.contains(str(group, "FarmGroupId"))) {
                        ids.add(deviceId.getAsString());
                    }
                }
            }
        }
        JsonArray devices = new JsonArray();
        for (String id : ids.isEmpty() ? allIds : ids) {
            JsonObject device = findDevice(id);
            if (device != null) {
                devices.add(device.deepCopy());
            }
        }
        return devices;
    }

    /**
     * Records each command (one object or an array) in its device's history, then pushes every
     * device that got one.
     */
    private Reply executeCommands(JsonElement commands) {
        JsonArray list = new JsonArray();
        if (commands.isJsonArray()) {
            list = commands.getAsJsonArray();
        } else {
            list.add(commands);
        }
        List<String> touched = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject command = element.getAsJsonObject();
            JsonObject device = findDevice(str(command, "DeviceId"));
            if (device == null) {
                device = findDeviceByRtu(str(command, "RtuId"));
            }
            if (device == null) {
                continue;
            }
            recordCommand(device, str(command, "Command"), str(command, "CommandParameter"));
            if (pushStoredProgramSteps(device, str(command, "Command"), str(command, "CommandParameter"))) {
                continue;
            }
            if (!touched.contains(deviceId(device))) {
                touched.add(deviceId(device));
            }
        }
        for (String id : touched) {
            push(id);
        }
        return new Reply(200, "1");
    }

    /**
     * A pivot asked for a stored program's steps ("GetStoredProgramsStep", parameter "position
     * steps") reports them back: the device is pushed with that program as its StepProgramData.
     * Returns whether it was pushed so.
     */
    private boolean pushStoredProgramSteps(JsonObject device, String name, String parameter) {
        if (!name.equals("GetStoredProgramsStep") || !device.has("StepPrograms")) {
            return false;
        }
        String position = parameter.trim().split(" ")[0];
        for (JsonElement element : device.getAsJsonArray("StepPrograms")) {
            if (str(element.getAsJsonObject(), "Position").equals(position)) {
                JsonObject arg = device.deepCopy();
                arg.add("StepProgramData", element.deepCopy());
                // The panel answers a moment later, after the server's own answers to the app.
                mExecutor.execute(() -> {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                    mHub.send("updateUIWithS1", arg);
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the command at the top of the history the device's parser reads: LastCommands in the
     * supplementary states of the AgSense types, CommandHistory for the rest.
     */
    private void recordCommand(JsonObject device, String name, String parameter) {
        JsonObject entry = new JsonObject();
        String now = now();
        String type = str(device, "Type").toLowerCase(Locale.US);
        if (AGSENSE_TYPES.contains(type)) {
            entry.addProperty("CommandTime", now);
            entry.addProperty("Acknowledge", "Success");
            entry.addProperty("CurrentPosition", str(device.getAsJsonObject("AgSenseBasicStatus"), "Angle"));
            entry.addProperty("Command", parameter.isEmpty() ? name : name + " " + parameter);
            if (!device.has("AgSenseSupplementaryStates")) {
                device.add("AgSenseSupplementaryStates", new JsonObject());
            }
            prepend(device.getAsJsonObject("AgSenseSupplementaryStates"), "LastCommands", entry);
        } else {
            JsonObject status = statusObject(device);
            entry.addProperty("ActionTime", now);
            entry.addProperty("CommandStatus", "Success");
            entry.addProperty("CommandValue", "");
            entry.addProperty("CurrentPosition", status == null ? "" : str(status, "CurrentPosition"));
            JsonObject result = new JsonObject();
            result.addProperty("CommandName", name);
            result.addProperty("CommandValue", parameter);
            JsonArray results = new JsonArray();
            results.add(result);
            entry.add("CommandStatusResult", results);
            prepend(device, "CommandHistory", entry);
        }
    }

    private Reply setPolling(String deviceId, boolean on) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return new Reply(404, "");
        }
        String value = String.valueOf(on);
        JsonObject status = statusObject(device);
        if (status != null) {
            status.addProperty("PollingState", value);
        }
        if (device.has("PollingState")) {
            device.addProperty("PollingState", value);
        }
        if (device.has("IsPollingEnabled")) {
            device.addProperty("IsPollingEnabled", value);
        }
        push(deviceId);
        return new Reply(200, "true");
    }

    private Reply clearAlarms(String deviceId) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return new Reply(404, "");
        }
        JsonObject status = statusObject(device);
        if (status != null && status.has("Alarms")) {
            status.add("Alarms", new JsonArray());
        }
        if (device.has("PumpStationAlarms")) {
            device.add("PumpStationAlarms", new JsonArray());
        }
        push(deviceId);
        return new Reply(200, "true");
    }

    private Reply clearAuxLinkAlarm(String alarmId) {
        for (JsonElement element : mDevices) {
            JsonObject device = element.getAsJsonObject();
            if (!device.has("AuxLinkAlarms")) {
                continue;
            }
            JsonArray kept = new JsonArray();
            for (JsonElement alarm : device.getAsJsonArray("AuxLinkAlarms")) {
                if (!str(alarm.getAsJsonObject(), "AlarmId").equals(alarmId)) {
                    kept.add(alarm);
                }
            }
            // No push: the Aux Link screen takes the alarm off itself when this call answers.
            device.add("AuxLinkAlarms", kept);
        }
        return new Reply(200, "true");
    }

    private Reply utilities(String deviceId) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return new Reply(404, "");
        }
        if (device.has("PivotUtilities")) {
            return json(device.get("PivotUtilities"));
        }
        return json(device.has("AgSenseUtilities") ? device.get("AgSenseUtilities") : new JsonObject());
    }

    private Reply programs(String deviceId) {
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return new Reply(404, "");
        }
        return json(device.has("PivotPrograms") ? device.get("PivotPrograms") : new JsonObject());
    }

    /**
     * Merges the sent destination (pivot) or linearDestination (linear) into the device's
     * programs, answers with the programs as the GET does, and pushes the device.
     */
    private Reply savePrograms(JsonObject request) {
        String deviceId = str(request, "DeviceId");
        JsonObject device = findDevice(deviceId);
        if (device == null) {
            return new Reply(404, "");
        }
        if (!device.has("PivotPrograms")) {
            device.add("PivotPrograms", new JsonObject());
        }
        JsonObject programs = device.getAsJsonObject("PivotPrograms");
        for (String key : new String[]{"destination", "linearDestination"}) {
            if (request.has(key) && request.get(key).isJsonObject()) {
                if (!programs.has(key)) {
                    programs.add(key, new JsonObject());
                }
                for (Map.Entry<String, JsonElement> entry : request.getAsJsonObject(key).entrySet()) {
                    programs.getAsJsonObject(key).add(entry.getKey(), entry.getValue());
                }
            }
        }
        push(deviceId);
        return json(programs);
    }

    /**
     * Keeps the restricted entry timer the app sends (Save: CommandAction Start or Schedule;
     * Cancel: Stop) in each FieldRestrictedEntryTimer of the device and in its basic status (the
     * AgSense types read the action there): started or scheduled, RemainingTime is the application
     * hours plus the RE interval ("HH:mm:ss"); stopped, 00:00:00. Then pushes the device. The time
     * does not run down here: the app counts it down.
     */
    private Reply restrictedEntryTimer(JsonObject request) {
        JsonObject device = findDevice(str(request, "DeviceId"));
        if (device == null) {
            return new Reply(404, "");
        }
        JsonObject sent = request.deepCopy();
        sent.remove("DeviceId");
        long seconds = 0;
        if (!str(request, "CommandAction").equalsIgnoreCase("Stop")) {
            try {
                seconds = Math.round((Double.parseDouble(str(request, "ApplicationHours").trim())
                        + Double.parseDouble(str(request, "REInterval").trim())) * 3600);
            } catch (NumberFormatException e) {
                seconds = 0;
            }
        }
        sent.addProperty("RemainingTime", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        JsonObject status = statusObject(device);
        for (Map.Entry<String, JsonElement> member : device.entrySet()) {
            if (!member.getValue().isJsonObject()) {
                continue;
            }
            JsonObject holder = member.getValue().getAsJsonObject();
            String key = holder.has("fieldRestrictedEntryTimer") ? "fieldRestrictedEntryTimer" : "FieldRestrictedEntryTimer";
            if (!holder.has(key) && holder == status) {
                holder.add(key, new JsonObject());
            }
            if (holder.has(key) && holder.get(key).isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
                    holder.getAsJsonObject(key).add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
        }
        push(deviceId(device));
        return new Reply(200, "true");
    }

    private Reply addNote(JsonObject request, String userId) {
        JsonObject device = findDevice(str(request, "DeviceId"));
        if (device == null) {
            return new Reply(404, "");
        }
        JsonObject user = findUser(str(request, "CreatedBy"), userId);
        JsonObject note = new JsonObject();
        note.addProperty("Note", str(request, "Note"));
        note.addProperty("UserName", user == null ? "" : str(user, "UserName"));
        note.addProperty("CreatedDate", now());
        prepend(device, "Notes", note);
        return new Reply(200, "true");
    }

    /**
     * Puts the sent program in the device's StepPrograms in place of the one at the same position
     * and records the action (Store, StoreAndRun, StoreAndRunAndErase) with the position in its
     * command history.
     */
    private Reply storeStepProgram(JsonObject program, String rtuId, String action) {
        JsonObject device = findDevice(str(program, "DeviceId"));
        if (device == null) {
            device = findDeviceByRtu(rtuId);
        }
        if (device == null) {
            return new Reply(404, "");
        }
        program.addProperty("UpdatedDate", now());
        JsonArray kept = new JsonArray();
        JsonObject replaced = null;
        if (device.has("StepPrograms")) {
            for (JsonElement element : device.getAsJsonArray("StepPrograms")) {
                if (!str(element.getAsJsonObject(), "Position").equals(str(program, "Position"))) {
                    kept.add(element);
                } else {
                    replaced = element.getAsJsonObject();
                }
            }
        }
        // The panel keeps a program's state; a new program is stored active, idle and not special.
        String[][] states = {{"IsActive", "true"}, {"CurrentState", "0"}, {"RunningStep", "0"}, {"IsSpecialProgram", "false"}};
        for (String[] state : states) {
            if (!program.has(state[0])) {
                program.addProperty(state[0], replaced != null && replaced.has(state[0]) ? str(replaced, state[0]) : state[1]);
            }
        }
        if (!program.has("TotalStep") && program.has("ProgramStepsList") && program.get("ProgramStepsList").isJsonArray()) {
            program.addProperty("TotalStep", String.valueOf(program.getAsJsonArray("ProgramStepsList").size()));
        }
        kept.add(program);
        device.add("StepPrograms", kept);
        recordCommand(device, action, str(program, "Position"));
        push(deviceId(device));
        return new Reply(200, "1");
    }

    private Reply deviceReply(String deviceId) {
        JsonObject device = findDevice(deviceId);
        return device == null ? new Reply(404, "") : json(device);
    }

    /** The panel answer of an AquaTrac (extras "Panels"), else the device itself. */
    private JsonObject getPanel(String deviceId, JsonObject device) {
        JsonElement panel = mExtras.getAsJsonObject("Panels").get(deviceId);
        return panel != null ? panel.getAsJsonObject() : device;
    }

    private JsonObject findDevice(String deviceId) {
        for (JsonElement element : mDevices) {
            if (deviceId(element.getAsJsonObject()).equalsIgnoreCase(deviceId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findDeviceByRtu(String rtuId) {
        for (JsonElement element : mDevices) {
            JsonObject device = element.getAsJsonObject();
            JsonObject status = statusObject(device);
            if (!rtuId.isEmpty() && (rtuId.equals(str(device, "RtuId"))
                    || (status != null && (rtuId.equals(str(status, "RtuId")) || rtuId.equals(str(status, "SerialNo")))))) {
                return device;
            }
        }
        return null;
    }

    /** The id the app knows a device by: Id, DeviceId, or the DeviceId of its basic status. */
    private String deviceId(JsonObject device) {
        if (device.has("Id")) {
            return str(device, "Id");
        }
        if (device.has("DeviceId")) {
            return str(device, "DeviceId");
        }
        JsonObject status = statusObject(device);
        return status == null ? "" : str(status, "DeviceId");
    }

    private static JsonObject statusObject(JsonObject device) {
        for (String key : STATUS_KEYS) {
            if (device.has(key) && device.get(key).isJsonObject()) {
                return device.getAsJsonObject(key);
            }
        }
        return null;
    }

    /** The user with this id, else the one of the session's user id. */
    private JsonObject findUser(String userId, String sessionUserId) {
        for (String id : new String[]{userId, sessionUserId}) {
            for (JsonElement element : mUsers) {
                if (id != null && str(element.getAsJsonObject(), "UserId").equalsIgnoreCase(id)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Adds entry at the top of the array under key, keeping at most HISTORY_SIZE entries. */
    private static void prepend(JsonObject holder, String key, JsonObject entry) {
        JsonArray array = new JsonArray();
        array.add(entry);
        if (holder.has(key) && holder.get(key).isJsonArray()) {
            for (JsonElement element : holder.getAsJsonArray(key)) {
                if (array.size() < HISTORY_SIZE) {
                    array.add(element);
                }
            }
        }
        holder.add(key, array);
    }

    private Reply json(JsonElement element) {
        return new Reply(200, mGson.toJson(element == null ? JsonNull.INSTANCE : element));
    }

    /** True when the path starts with these names (any case). */
    private static boolean at(List<String> segments, String... names) {
        if (segments.size() < names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (!segments.get(i).equalsIgnoreCase(names[i])) {
                return false;
            }
        }
        return true;
    }

    private static String arg(List<String> segments, int index) {
        return index < segments.size() ? segments.get(index) : "";
    }

    /** A member as text ("" when absent or null). */
    private static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonElement parse(String body) {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
    }

    /** Query parameters with lower-case names. */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).toLowerCase(Locale.US),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** The current time as the app's dates are written, "MM/dd/yyyy hh:mm:ss a" in UTC. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
