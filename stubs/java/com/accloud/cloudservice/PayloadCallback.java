/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): callback with a result.
 */
package com.accloud.cloudservice;

import com.accloud.service.ACException;

public interface PayloadCallback<T> {
    void success(T payload);

    void error(ACException e);
}
