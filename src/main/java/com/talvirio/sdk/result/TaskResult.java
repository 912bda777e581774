/*
 * Carries a status, a tag and an optional object for a finished piece of work. limit starts at 3
 * and items starts as an empty list.
 */
package com.talvirio.sdk.result;

import java.util.ArrayList;
import java.util.List;

public class TaskResult<T> {
    private int status;
    private int limit = 3;
    private String tag;
    private T object;
    private List<T> items = new ArrayList<>();

    public TaskResult() {

    }

    /**
     * Constructors chain to the three-argument one, with tag defaulting to "" and object to null.
     */
    public TaskResult(int status) {
        this(status, "");
    }

    public TaskResult(int status, String tag) {
        this(status, tag, null);
    }

    public TaskResult(int status, String tag, T object) {
        this.status = status;
        this.tag = tag;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A null object prints as null, e.g. status 2 gives "status=2;object=null". The tag is not
        // included.
        String objectText = this.object == null ? "null" : object.toString();
        return "status=" + status + ";" + "object=" + objectText;
    }

}
