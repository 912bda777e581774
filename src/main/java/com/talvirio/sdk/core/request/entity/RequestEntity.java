package com.talvirio.sdk.core.request.entity;

/**
 * Holds the entity a network task sends.
 */
public class RequestEntity<T> {

    /**
     * Null until setEntity is called; getData returns it as stored.
     */
    private T entity;

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public T getData() {
        return entity;
    }
}
