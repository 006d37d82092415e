/*
 * A callback that receives the list of bound device IMEIs; DeviceBindManager calls it
 * synchronously.
 */
package com.cyvivan.electrombile.listener;

import java.util.List;

public interface DeviceBindListener {
    void onResult(List<String> ids);
}
