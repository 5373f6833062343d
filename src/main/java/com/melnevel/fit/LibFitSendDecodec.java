/*
 * Defines a callback receiving byte chunks; splitPackageSend passes it chunks of at most eight
 * bytes.
 */
package com.melnevel.fit;

public interface LibFitSendDecodec {
    void sendDecodec(byte[] runs);
}
