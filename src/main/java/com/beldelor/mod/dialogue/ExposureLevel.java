/*
 * Exposure levels that ExposureClassifier assigns to a chat message.
 */
package com.beldelor.mod.dialogue;

public enum ExposureLevel {
    NONE,
    MILD,
    DIRECT,
    GUEST
}
