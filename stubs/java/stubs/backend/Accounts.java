/*
 * Part of the backend stand-in (see Backend): registration, the FCM token sent at log-in, and the
 * public notices. Users live in the Firestore stand-in (Users/<Gmail local part>), the device's
 * registration time in the Realtime Database stand-in (AndroidUID/<deviceId>/RegistrationTime,
 * where LogInPage also reads it), the notices in stubs/data/backend/notices.json.
 */
package stubs.backend;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Accounts {
    /** The only message UserRegistration takes as success. */
    static final String REGISTERED = "Data inserted successfully";
    /** The profile fields a registration stores as sent (UserRegistrationModel's keys and two more). */
    private static final String[] SENT = {"studentName", "studentClass", "studentPhone", "url", "deviceId",
            "displayedClasses", "userIdentificationPhoneNumber", "registeredVersion", "notificationToken"};

    private Accounts() {
    }

    /**
     * A JSON profile: stores Users/<studentPhone> (no premium, from the new app) and replies
     * {"message": REGISTERED, "regTime": ms}, regTime being the device's first registration time.
     * An account already registered, or one without a name, class or id, gets another message.
     */
    static synchronized Backend.Reply register(Map<String, String> form, HttpExchange exchange) {
        JsonObject sent = JsonParser.parseString(form.getOrDefault("json", "{}")).getAsJsonObject();
        String id = text(sent, "studentPhone");
        if (id.isEmpty() || text(sent, "studentName").isEmpty() || text(sent, "studentClass").isEmpty()) {
            return Backend.Reply.message("Registration details are incomplete, please try again.");
        }
        if (FirebaseFirestore.readDocument("Users/" + id).exists()) {
            return Backend.Reply.message("This account is already registered. Please log in instead.");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> user = new LinkedHashMap<>();
        for (String key : SENT) {
            user.put(key, text(sent, key));
        }
        user.put("studentAccount", !sent.has("studentAccount") || sent.get("studentAccount").getAsBoolean());
        user.put("validity", "AsNotPremium");
        user.put("premimum_class", "No Class");
        user.put("fromNewApp", true);
        user.put("dateTime", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(new Date(now)));
        FirebaseFirestore.getInstance().collection("Users").document(id).set(user);

        long regTime = now;
        String deviceId = text(sent, "deviceId");
        if (!deviceId.isEmpty()) {
            DataSnapshot known = FirebaseDatabase.readPath("AndroidUID/" + deviceId + "/RegistrationTime");
            if (known.getValue() instanceof Long) {
                regTime = (Long) known.getValue();
            } else {
                Map<String, Object> device = new LinkedHashMap<>();
                device.put("RegistrationTime", now);
                FirebaseDatabase.getInstance().getReference("AndroidUID").child(deviceId).setValue(device);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", REGISTERED);
        reply.addProperty("regTime", regTime);
        return Backend.Reply.json(reply);
    }

    /** Form fields senderId (the Gmail local part) and token: sets Users/<senderId>.notificationToken. */
    static Backend.Reply logIn(Map<String, String> form, HttpExchange exchange) {
        String id = form.getOrDefault("senderId", "");
        String token = form.get("token");
        if (id.isEmpty() || token == null || !FirebaseFirestore.readDocument("Users/" + id).exists()) {
            return Backend.Reply.message("No such account");
        }
        FirebaseFirestore.getInstance().collection("Users").document(id).update("notificationToken", token);
        return Backend.Reply.message("Token updated");
    }

    /** {"Data": [{notificationDate, notificationDescription, timestamp}, ...]}, newest first. */
    static Backend.Reply publicNotice(Map<String, String> form, HttpExchange exchange) {
        List<JsonElement> notices = new ArrayList<>();
        Backend.data("notices.json").getAsJsonArray().forEach(notices::add);
        notices.sort(Collections.reverseOrder(Comparator.comparingLong(
                (JsonElement notice) -> notice.getAsJsonObject().get("timestamp").getAsLong())));
        JsonArray data = new JsonArray();
        notices.forEach(data::add);
        JsonObject reply = new JsonObject();
        reply.add("Data", data);
        return Backend.Reply.json(reply);
    }


    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
