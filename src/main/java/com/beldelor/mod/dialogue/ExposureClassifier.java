/*
 * Maps the verdict from DetectionWordsTable onto ExposureLevel and passes its three keyword lists
 * through unchanged. isExposureProbe is true for any level other than NONE.
 */
package com.beldelor.mod.dialogue;

import java.util.List;

public final class ExposureClassifier {
    private ExposureClassifier() {
    }

    public static ExposureLevel classify(String message) {
        // The switch names each case with no default. If the table's result type is an enum,
        // adding a constant there stops this from compiling until it is mapped.
        return switch (DetectionWordsTable.classifyExposure(message)) {
            case MILD -> ExposureLevel.MILD;
            case DIRECT -> ExposureLevel.DIRECT;
            case GUEST -> ExposureLevel.GUEST;
            case NONE -> ExposureLevel.NONE;
        };
    }

    public static boolean isExposureProbe(String message) {
        return classify(message) != ExposureLevel.NONE;
    }

    public static List<String> mildKeywords() {
        return DetectionWordsTable.mildWords();
    }

    public static List<String> directKeywords() {
        return DetectionWordsTable.directWords();
    }

    public static List<String> guestKeywords() {
        return DetectionWordsTable.guestWords();
    }
}
