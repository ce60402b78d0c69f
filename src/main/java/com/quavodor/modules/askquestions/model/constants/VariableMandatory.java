/*
 * Integer codes 0 to 3 naming how strictly a question's variables must be filled.
 */
package com.quavodor.modules.askquestions.model.constants;

public interface VariableMandatory {
    int NOT_MANDATORY = 0;
    int AT_LEAST_1_MANDATORY = 1;
    int ALL_MANDATORY = 2;
    int INDIVIDUALLY_MANDATORY = 3;
}
