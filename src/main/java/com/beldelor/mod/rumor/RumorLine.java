/*
 * Immutable pairing of a rumor's text with a flag marking it false.
 */
package com.beldelor.mod.rumor;

public record RumorLine(String text, boolean falseRumor) {
}
