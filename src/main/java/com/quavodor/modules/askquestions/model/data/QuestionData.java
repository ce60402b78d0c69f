package com.quavodor.modules.askquestions.model.data;

/**
 * Payload of the question detail response. canAsk stays true unless the server says otherwise;
 * when false, message tells the user why.
 */
public class QuestionData {
    private int questionAsked;
    private boolean canAsk = true;
    private String message;
    private Question question;

    public void setQuestionAsked(int questionAsked) {
        this.questionAsked = questionAsked;
    }

    public boolean isCanAsk() {
        return canAsk;
    }

    public void setCanAsk(boolean canAsk) {
        this.canAsk = canAsk;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
