/*
 * Two int codes: a company audit is 0 and a group-of-people audit is 1.
 */
package com.quavodor.modules.appointment.model.constants;

public interface AuditType {
    int COMPANY = 0;
    int GROUP_OF_PEOPLE = 1;
}
