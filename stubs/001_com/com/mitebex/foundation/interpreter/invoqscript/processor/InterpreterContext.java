package com.mitebex.foundation.interpreter.invoqscript.processor;

import java.io.Serializable;
import java.util.Date;

import com.mitebex.foundation.interpreter.invoqscript.script.InvoqScript;

/**
 * Stand-in for the script language engine (not rebuilt): the stored state of one running script
 * interpreter, its id, its script, whether it should start at once and when it wakes up.
 */
public class InterpreterContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private String interpreterId;
    private InvoqScript invoqScript;
    private boolean startNow;
    private Date wakeupTime;

    public InterpreterContext() {
    }

    public String getInterpreterId() {
        return interpreterId;
    }

    public void setInterpreterId(String interpreterId) {
        this.interpreterId = interpreterId;
    }

    public InvoqScript getInvoqScript() {
        return invoqScript;
    }

    public void setInvoqScript(InvoqScript invoqScript) {
        this.invoqScript = invoqScript;
    }

    public boolean isStartNow() {
        return startNow;
    }

    public void setStartNow(boolean startNow) {
        this.startNow = startNow;
    }

    public Date getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(Date wakeupTime) {
        this.wakeupTime = wakeupTime;
    }
}
