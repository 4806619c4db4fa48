package com.selvoto.math.Models.Math;

/**
 * One exercise of a chapter (e.g. "কষে দেখি 1.1"): the name shown in the list and the math id
 * that opens its solutions.
 */
public class KoseDekhiModel {
    /**
     * Both fields are set only here or by deserialization; the class has no setters.
     */
    private String name;
    private String id;

    /**
     * Required for reflective deserialization.
     */
    public KoseDekhiModel() {
    }

    public KoseDekhiModel(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
