package com.quavodor.modules.askquestions.model.data;

/**
 * One entry of a question list: its id and text.
 */
public class QuestionsData {
    private int id;
    private String question;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
