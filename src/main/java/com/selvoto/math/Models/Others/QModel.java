package com.selvoto.math.Models.Others;

/**
 * One solved question of a chapter page: the card's title block, its solution block, the card id
 * (the math id) and whether the card is marked as a duplicate.
 */
public class QModel {
    private String question;
    private String answer;
    private String id;
    private boolean replaced;

    /**
     * There are no setters, so a card's text, id and duplicate mark are fixed here and a changed
     * card needs a new QModel.
     */
    public QModel(String question, String answer, String id, boolean replaced) {
        this.question = question;
        this.answer = answer;
        this.id = id;
        this.replaced = replaced;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getId() {
        return id;
    }

    public boolean isReplaced() {
        return replaced;
    }
}
