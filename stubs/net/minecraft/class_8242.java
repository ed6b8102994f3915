// Stand-in for the game's sign text: only what Synavyr calls.
package net.minecraft;

import java.util.StringJoiner;

// Four lines, immutable: changing a line gives a new text.
public class class_8242 {
    /**
     * Holds only the lines, unlike the game's sign text, which also carries a dye color and a
     * glowing flag.
     */
    private final class_2561[] messages;
    private final class_2561[] filteredMessages;

    public class_8242() {
        this(blank(), blank());
    }

    private class_8242(class_2561[] messages, class_2561[] filteredMessages) {
        this.messages = messages;
        this.filteredMessages = filteredMessages;
    }

    private static class_2561[] blank() {
        class_2561[] lines = new class_2561[4];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = class_2561.method_43473();
        }
        return lines;
    }

    public class_8242 method_49857(int a0, class_2561 a1) {
        class_2561[] lines = messages.clone();
        class_2561[] filtered = filteredMessages.clone();
        lines[a0] = a1;
        filtered[a0] = a1;
        return new class_8242(lines, filtered);
    }

    public class_2561[] method_49877(boolean a0) {
        return (a0 ? filteredMessages : messages).clone();
    }

    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(" / ");
        for (class_2561 line : messages) {
            text.add(line.getString());
        }
        return text.toString();
    }
}
