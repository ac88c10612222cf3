/*
 * CORBA servant that passes each status report it receives on to a local
 * ExecutableListenerOperations object.
 */
package com.renvaza.ihivision.service.alarm;

import com.renvaza.ihivision.service.alarm.corba.alarmservice.CompletionStatus;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerOperations;
import com.renvaza.ihivision.service.alarm.corba.alarmservice.ExecutableListenerPOA;

class ExecutableListenerImpl extends ExecutableListenerPOA {
    private ExecutableListenerOperations listener;

    public ExecutableListenerImpl(ExecutableListenerOperations listener) {
        this.listener = listener;
    }

    public void executableFinished(int id, String name, CompletionStatus status, int returnCode, String triggerName) {
        // With a null listener, reports are dropped without any error.
        if(listener!=null)
            listener.executableFinished(id, name, status, returnCode, triggerName);
    }
}
