/*
 * Represents a product entry for a book, with title, image URL, product code, description, price
 * text, book type, the class it belongs to and a selection flag. fromObject builds one from an
 * org.json JSONObject. It takes the class from its argument instead of the JSON and always starts
 * the product unselected. The setters let callers flip the selection or change any field
 * afterwards.
 */
package com.selvoto.math.Models.Others;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    private String title;
    private String imageUrl;
    private String productCode;

    private String bookOfClass;

    private String description;
    /**
     * Kept as the raw string from the JSON; no number parsing happens here.
     */
    private String price;

    private String bookType;

    private boolean isSelected;

    public Product() {
    }

    /**
     * Parameter order differs from field order: isSelected comes before bookOfClass and bookType,
     * so positional calls must follow this signature.
     */
    public Product(String title, String imageUrl, String productCode, String description, String price, boolean isSelected, String bookOfClass, String bookType) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.productCode = productCode;
        this.description = description;
        this.price = price;
        this.isSelected = isSelected;
        this.bookOfClass = bookOfClass;
        this.bookType = bookType;
    }

    /**
     * Throws JSONException when object is not a JSONObject, for example a JSONArray or a String.
     * It also throws when any of the six keys title, imageUrl, productCode, description, price or
     * bookType is missing, since getString throws for absent keys.
     */
    public static Product fromObject(Object object, String classOfMaths) throws JSONException {
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            String title = jsonObject.getString("title");
            String imageUrl = jsonObject.getString("imageUrl");
            String productCode = jsonObject.getString("productCode");
            String description = jsonObject.getString("description");
            String price = jsonObject.getString("price");
            String bookType = jsonObject.getString("bookType");

            // New products start unselected
            boolean isSelected = false;

            return new Product(title, imageUrl, productCode, description, price, isSelected, classOfMaths, bookType);
        } else {
            throw new JSONException("Object is not a JSONObject");
        }
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBookOfClass() {
        return bookOfClass;
    }

    public void setBookOfClass(String bookOfClass) {
        this.bookOfClass = bookOfClass;
    }
}
