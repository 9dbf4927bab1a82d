// Stand-in for the Zaltelio analytics service's ZaltelioListener: the outcome of a request.
package com.zaltelio.service;

public interface ZaltelioListener<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
