/*
 * Part of the backend stand-in (see Backend): the solutions of the math books and the finder by
 * serial number. The solutions are stubs/data/backend/solutions.json:
 *   {"<class code C6…C12, JEE>": {"<book key>": {"<math type>/<file>": [{"id", "q", "a"}, …]}}}
 * Both answer the cards the app parses: div.card#id > div.card-header > a.card-link (the
 * question), then div.card-body (the answer). The field names and the Basic credentials are the
 * Remote Config values (stubs/data/remoteconfig.json) that the app sends them by.
 */
package stubs.backend;

import com.google.firebase.firestore.FirebaseFirestore;
import com.selvoto.math.Common.CommonMehthod;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

final class Content {
    /** The body a locked card gets; the app shows the prime image in its place. */
    static final String PRIME_ONLY = "Only Available for prime users";
    private static final String FREE_BOOK = "GB";

    private Content() {
    }

    /**
     * The cards of one file of a book. A prime book's answers are locked for an account whose
     * Users record has no live premium for the class; an unknown file is a 404.
     */
    static Backend.Reply solutions(Map<String, String> form, HttpExchange exchange) {
        if (!authorized(exchange, "AccessU", "AccessP")) return denied();
        String classCode = field(form, "targetClass");
        String book = field(form, "targetBookName");
        JsonArray cards = files(classCode, book).getAsJsonArray(field(form, "targetMathType") + "/" + field(form, "targetFile"));
        if (cards == null) return new Backend.Reply(404, "text/html", "<html><body>No such file</body></html>");
        boolean locked = !FREE_BOOK.equals(book) && !premium(field(form, "accountId"), classCode);
        return Backend.Reply.html(page(cards, locked));
    }

    /**
     * The text book's cards of the chapter the app names ("কষে দেখি 1.1", "নিজে করি 17", "U12")
     * in a class ("Class - X"); the app picks its card by id. A chapter with no data is a page
     * with no cards, so the app tells "no answer" apart from "no server".
     */
    static Backend.Reply find(Map<String, String> form, HttpExchange exchange) {
        if (!authorized(exchange, "CurrentFilesFolderUserName", "CurrentFilesFolderPassword")) return denied();
        String chapter = field(form, "ChapterClass").trim();
        String file = chapter.startsWith("কষে দেখি ") ? chapter.replace("কষে দেখি ", "KD")
                : chapter.startsWith("নিজে করি ") ? chapter.replace("নিজে করি ", "NK")
                : chapter.matches("U\\d\\d+") ? "U" + chapter.charAt(1) + "." + chapter.substring(2) : "";
        for (Map.Entry<String, JsonElement> entry : files(CommonMehthod.classToCode(field(form, "BodyClass")), FREE_BOOK).entrySet()) {
            if (entry.getKey().endsWith("/" + file)) return Backend.Reply.html(page(entry.getValue().getAsJsonArray(), false));
        }
        return Backend.Reply.html(page(new JsonArray(), false));
    }

    private static String page(JsonArray cards, boolean locked) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"container\">");
        for (JsonElement element : cards) {
            JsonObject card = element.getAsJsonObject();
            html.append("<div class=\"card\" id=\"").append(card.get("id").getAsString())
                    .append("\"><div class=\"card-header\"><a class=\"card-link\" href=\"#\">").append(card.get("q").getAsString())
                    .append("</a></div><div class=\"card-body\">").append(locked ? PRIME_ONLY : card.get("a").getAsString())
                    .append("</div></div>");
        }
        return html.append("</div></body></html>").toString();
    }

    private static JsonObject files(String classCode, String book) {
        JsonObject books = Backend.data("solutions.json").getAsJsonObject().getAsJsonObject(classCode);
        JsonObject files = books == null ? null : books.getAsJsonObject(book);
        return files == null ? new JsonObject() : files;
    }

    /** Users/<account>.premimum_class, {"<class label>": "dd/MM/yyyy"}, holds a date not yet passed. */
    private static boolean premium(String accountId, String classCode) {
        Map<String, Object> user = FirebaseFirestore.readDocument("Users/" + accountId).getData();
        try {
            JsonElement validity = JsonParser.parseString(String.valueOf(user.get("premimum_class")))
                    .getAsJsonObject().get(CommonMehthod.codeToClass(classCode));
            Date until = new SimpleDateFormat("dd/MM/yyyy").parse(validity.getAsString());
            return new Date().before(until);
        } catch (RuntimeException | ParseException e) {
            return false;
        }
    }

    private static boolean authorized(HttpExchange exchange, String userKey, String passwordKey) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (config(userKey) + ":" + config(passwordKey)).getBytes(StandardCharsets.UTF_8));
        return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static Backend.Reply denied() {
        return new Backend.Reply(401, "text/plain", "Unauthorized");
    }

    private static String field(Map<String, String> form, String configKey) {
        return form.getOrDefault(config(configKey), "");
    }

    /** A Remote Config value, as the console holds it. */
    private static String config(String key) {
        JsonObject values = JsonParser.parseReader(new InputStreamReader(
                Content.class.getClassLoader().getResourceAsStream("remoteconfig.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        return values.has(key) ? values.get(key).getAsString() : "";
    }
}
