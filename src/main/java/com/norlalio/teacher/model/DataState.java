package com.norlalio.teacher.model;

/**
 * What a LiveData carries from a ViewModel to its screen: the data, or the exception that stopped
 * it. Both null means the request is still pending.
 */
public class DataState<T> {

    private T data;
    private Exception exception;

    public DataState(T data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }

    public Exception getException() {
        return exception;
    }
}
