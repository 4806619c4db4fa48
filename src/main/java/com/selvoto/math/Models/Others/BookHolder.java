/*
 * Holds one entry of a book list, built either from eight plain values or from a Gson JSON object
 * plus an Android Context. The JSON path reads a fixed set of keys. It turns the image name into a
 * drawable resource id through getImageDrawableByName. It leaves the optional imageUri and
 * navigation null when they are absent. After construction each instance field can be replaced
 * through its setter, and nothing checks the values.
 */
package com.selvoto.math.Models.Others;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BookHolder {

    private String bookName;
    /**
     * Android drawable resource id; 0 means the named drawable was not found, or the object came
     * from a JSON element that was not an object.
     */
    private int imageId;
    private int orderIds;
    /**
     * When built from JSON this is filled from the key bookKey, not chapterKey.
     */
    private String chapterKey;
    private String bookType;
    private boolean isHeader;
    private String presentationColor;
    private String navigation;

    /**
     * Set only by the JSON constructor or setImageUri; the eight-value constructor leaves it null.
     */
    private String imageUri;

    private static final String TAG = "BookHolder";

    public BookHolder(String bookName, int imageId, int orderIds, String chapterKey, String bookType, boolean isHeader, String presentationColor, String navigation) {
        this.bookName = bookName;
        this.imageId = imageId;
        this.orderIds = orderIds;
        this.chapterKey = chapterKey;
        this.bookType = bookType;
        this.isHeader = isHeader;
        this.presentationColor = presentationColor;
        this.navigation = navigation;
    }

    /**
     * If jsonElement is null or not a JSON object, nothing is read and every field keeps its Java
     * default: null strings, 0 ids and false for isHeader. Otherwise the keys bookName, ImageId,
     * orderIds, bookKey, bookType, isHeader and presentationColor must all be present.
     * JsonObject.get returns null for a missing key, and the getAs call that follows then throws a
     * NullPointerException.
     */
    public BookHolder(JsonElement jsonElement, Context context) {
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // Assigning JsonObject fields to respective variables
            this.bookName = jsonObject.get("bookName").getAsString();
            // The JSON holds a drawable name, not a number; for example "ImageId": "cover" becomes
            // the id of the drawable named cover, or 0 if no drawable has that name.
            this.imageId = getImageDrawableByName(context, jsonObject.get("ImageId").getAsString());
            this.orderIds = jsonObject.get("orderIds").getAsInt();
            this.chapterKey = jsonObject.get("bookKey").getAsString();
            this.bookType = jsonObject.get("bookType").getAsString();
            this.isHeader = jsonObject.get("isHeader").getAsBoolean();
            this.presentationColor = jsonObject.get("presentationColor").getAsString();

            // imageUri stays null if not present in the JsonObject
            if (jsonObject.has("imageUri")) {
                this.imageUri = jsonObject.get("imageUri").getAsString();
            }

            // navigation stays null if not present in the JsonObject
            if (jsonObject.has("navigation")) {
                this.navigation = jsonObject.get("navigation").getAsString();
            }
        }
    }

    /**
     * Looks the name up among the drawable resources of the context's own package;
     * Resources.getIdentifier returns 0 when nothing matches, so callers must treat 0 as no image.
     */
    private int getImageDrawableByName(Context context, String drawableName) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int drawableId = resources.getIdentifier(drawableName, "drawable", packageName);

        if (drawableId != 0) {
            return drawableId;
        } else {
            return 0;
        }
    }

    public String getNavigation() {
        return navigation;
    }

    public void setNavigation(String navigation) {
        this.navigation = navigation;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getOrderIds() {
        return orderIds;
    }

    public void setOrderIds(int orderIds) {
        this.orderIds = orderIds;
    }

    public String getChapterKey() {
        return chapterKey;
    }

    public void setChapterKey(String chapterKey) {
        this.chapterKey = chapterKey;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getPresentationColor() {
        return presentationColor;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setPresentationColor(String presentationColor) {
        this.presentationColor = presentationColor;
    }
}
