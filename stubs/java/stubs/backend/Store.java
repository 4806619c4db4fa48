/*
 * Part of the backend stand-in (see Backend): the PDF store's catalogue (stubs/data/backend/
 * pdfhouse.json), the premium prices (pricing.json: per class and account type, for the 5 and 10
 * months packages) and the record of a successful payment. Payment itself is razorpay's service,
 * not rebuilt: "pay" only records what the app sends, in the Realtime Database stand-in under
 * SuccessfulPayments/<paymentId>; it grants nothing.
 */
package stubs.backend;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {
    private Store() {
    }

    /** {"PDFHOUSE": {"<class>": [{title, imageUrl, productCode, description, price, bookType}]}}. */
    static Backend.Reply pdfHouse(Map<String, String> form, HttpExchange exchange) {
        return Backend.Reply.json(Backend.data("pdfhouse.json"));
    }

    /**
     * Form fields gmailId, selectedClass (classes joined by ":") and accountType: the prices of both
     * packages for those classes, each [strike, actual, discount], the per-class price times the
     * number of classes. An unknown account or no class gets a message instead.
     */
    static Backend.Reply paymentPage(Map<String, String> form, HttpExchange exchange) {
        if (!FirebaseFirestore.readDocument("Users/" + form.getOrDefault("gmailId", "")).exists()) {
            return Backend.Reply.message("No such account");
        }
        List<String> classes = new ArrayList<>();
        for (String name : form.getOrDefault("selectedClass", "").split(":")) {
            if (!name.trim().isEmpty() && !name.equals("No Class")) {
                classes.add(name.trim());
            }
        }
        if (classes.isEmpty()) {
            return Backend.Reply.message("No class selected");
        }
        JsonObject pricing = Backend.data("pricing.json").getAsJsonObject();
        String type = "Teacher".equals(form.get("accountType")) ? "Teacher" : "Student";
        JsonObject perClass = pricing.getAsJsonObject("perClass").getAsJsonObject(type);
        JsonObject prices = new JsonObject();
        for (String pack : new String[]{"5Months", "10Months"}) {
            int strike = perClass.getAsJsonArray(pack).get(0).getAsInt() * classes.size();
            int actual = perClass.getAsJsonArray(pack).get(1).getAsInt() * classes.size();
            JsonArray price = new JsonArray();
            price.add(String.valueOf(strike));
            price.add(String.valueOf(actual));
            price.add(Math.round(100 - actual * 100f / strike) + "% off");
            prices.add(pack, price);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("currentTime", System.currentTimeMillis() / 1000);
        reply.addProperty("displayText", "Class " + String.join(", ", classes).replace("Class - ", ""));
        reply.addProperty("classToBePrime", String.join(":", classes));
        reply.addProperty("razorpayKey", pricing.get("razorpayKey").getAsString());
        reply.addProperty("generateQRLink", pricing.get("generateQRLink").getAsString());
        reply.add("prices", prices);
        return Backend.Reply.json(reply);
    }

    /** Form fields paymentId, accountId and the payment's details: recorded as sent. */
    static Backend.Reply pay(Map<String, String> form, HttpExchange exchange) {
        String paymentId = form.getOrDefault("paymentId", "");
        if (paymentId.isEmpty() || !FirebaseFirestore.readDocument("Users/" + form.getOrDefault("accountId", "")).exists()) {
            return Backend.Reply.message("Payment not recorded");
        }
        Map<String, Object> record = new LinkedHashMap<>(form);
        record.put("recordedAt", System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference("SuccessfulPayments").child(paymentId).setValue(record);
        return Backend.Reply.message("Payment recorded");
    }
}
