/*
 * Mutable holder for one question: its id, its text, an integer mandatory code and its Variables,
 * both as a flat list and grouped in a map keyed by integer. Every field is set only through its
 * setter and stays null or 0 until then.
 */
package com.quavodor.modules.askquestions.model.data;

import java.util.ArrayList;
import java.util.HashMap;

public class Question {
    int id;
    String question;
    int variableMandatory;
    /**
     * The map and the list are set independently; nothing here keeps them consistent.
     */
    HashMap<Integer, ArrayList<Variables>> variablesHashMap;
    /**
     * Read and written by getVariables and setVariables, despite the different name.
     */
    ArrayList<Variables> variablesArrayList;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getVariableMandatory() {
        return variableMandatory;
    }

    public void setVariableMandatory(int variableMandatory) {
        this.variableMandatory = variableMandatory;
    }

    public HashMap<Integer, ArrayList<Variables>> getVariablesHashMap() {
        return variablesHashMap;
    }

    public void setVariablesHashMap(HashMap<Integer, ArrayList<Variables>> variablesHashMap) {
        this.variablesHashMap = variablesHashMap;
    }

    public ArrayList<Variables> getVariables() {
        return variablesArrayList;
    }

    public void setVariables(ArrayList<Variables> variables) {
        this.variablesArrayList = variables;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
