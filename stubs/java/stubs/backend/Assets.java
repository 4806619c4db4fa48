/*
 * Part of the backend stand-in (see Backend): the asset (config.json) updates. The newest config
 * is the app's shipped src/main/assets/config.json (the directory is the setting backend.assets)
 * with its Version raised by one and the books of stubs/data/backend/asset_update.json added;
 * the pictures of such books are served from stubs/data/backend as PayloadImages/<file>.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

final class Assets {
    private Assets() {
    }

    /** getAssetUpdate: the newest config when the posted assetFileVersion is older, else {"Version": posted}. */
    static Backend.Reply update(Map<String, String> form, HttpExchange exchange) throws IOException {
        int posted = Integer.parseInt(form.getOrDefault("assetFileVersion", "0").trim());
        JsonObject newest = newest();
        if (posted < newest.get("Version").getAsInt()) {
            return Backend.Reply.json(newest);
        }
        JsonObject same = new JsonObject();
        same.addProperty("Version", posted);
        return Backend.Reply.json(same);
    }

    private static JsonObject newest() throws IOException {
        String shipped = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.assets", "src/main/assets"),
                "config.json")), StandardCharsets.UTF_8);
        JsonObject config = JsonParser.parseString(shipped).getAsJsonObject();
        config.addProperty("Version", config.get("Version").getAsInt() + 1);
        JsonObject books = config.getAsJsonObject("Books");
        for (Map.Entry<String, JsonElement> added : Backend.data("asset_update.json").getAsJsonObject().entrySet()) {
            if (!books.has(added.getKey())) {
                books.add(added.getKey(), new JsonArray());
            }
            books.getAsJsonArray(added.getKey()).addAll(added.getValue().getAsJsonArray());
        }
        return config;
    }

    /** PayloadImages/<file>: a picture of stubs/data/backend, or 404. */
    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
        try (InputStream in = Assets.class.getClassLoader().getResourceAsStream("backend/" + name);
             OutputStream out = exchange.getResponseBody()) {
            byte[] bytes = in == null || !name.endsWith(".png") ? new byte[0] : in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(bytes.length == 0 ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        }
    }
}
