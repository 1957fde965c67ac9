/*
 * Stand-in for the fingerprint vendor's native matcher: a feature matches a template that holds
 * it. The answer is {status, message, score}, with status "0" on a match.
 */
package com.wellcom.jni;

public class GfpVerifyJni {

    public static String[] FPIImageMatch(byte[] feature, byte[] template) {
        for (int start = 0; feature.length > 0 && start + feature.length <= template.length; start++) {
            int i = 0;
            while (i < feature.length && template[start + i] == feature[i])
                i++;
            if (i == feature.length)
                return new String[] {"0", "match", "100"};
        }
        return new String[] {"1", "no match", "0"};
    }
}
