/*
 * A callback that receives a single int value.
 */
package com.mivorio.dev623844.app688473;

public interface IntCallback {
    void accept(int value);
}
