/*
 * Stand-in backend (see StubServer): the push token of each device.
 */
package backend;

import org.json.JSONObject;

final class PushApi {

    static void register(StubServer server) {
        server.on("POST", "/numerology/fcm/savetoken", call -> {
            String deviceId = call.body.optString("deviceId");
            String token = call.body.optString("fcmToken");
            if (deviceId.isEmpty() || token.isEmpty()) {
                return StubServer.fail(0, "deviceId and fcmToken are needed");
            }
            synchronized (server.store) {
                server.store.pushTokens.put(deviceId, token);
            }
            JSONObject reply = new JSONObject();
            StubServer.put(reply, "status", "1");
            StubServer.put(reply, "message", "success");
            return StubServer.Reply.json(reply);
        });
    }
}
