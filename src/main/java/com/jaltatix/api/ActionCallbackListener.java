package com.jaltatix.api;

/**
 * Result of an AppAction request, delivered on the main thread.
 */
public interface ActionCallbackListener<T>
{
    void onSuccess(T data);

    void onFailure(String errorMessage);
}
