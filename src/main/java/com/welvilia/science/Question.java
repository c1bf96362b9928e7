/*
 * Holds a question and its answers in constructor order, with the first answer the right one. The
 * getters read fixed slots, so a question built with fewer than four answers throws on a missing
 * one.
 */
package com.welvilia.science;

/** One quiz question with four answers; answer1 is the right one. */
public class Question {

    private final String questionText;
    private final String[] answers;

    public Question(String questionText, String... answers) {
        this.questionText = questionText;
        this.answers = answers;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getAnswer1() {
        return answers[0];
    }

    public String getAnswer2() {
        return answers[1];
    }

    public String getAnswer3() {
        return answers[2];
    }

    public String getAnswer4() {
        return answers[3];
    }
}
