/*
 * Stand-in for the AbleCloud IoT cloud SDK (not served by any registry): callback with no result.
 */
package com.accloud.cloudservice;

import com.accloud.service.ACException;

public interface VoidCallback {
    void success();

    void error(ACException e);
}
