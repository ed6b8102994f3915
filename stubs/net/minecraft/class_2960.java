// Stand-in for the game's identifier: only what Synavyr calls.
package net.minecraft;

public class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String a0, String a1) {
        if (!validNamespace(a0) || !validPath(a1)) {
            // A bad character throws IllegalArgumentException in this stub, while the game throws
            // its own invalid-identifier exception.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + a0 + ":" + a1);
        }
        this.namespace = a0;
        this.path = a1;
    }

    public static class_2960 method_12829(String a0) {
        if (a0 == null) return null;
        int colon = a0.indexOf(':');
        String namespace = colon >= 1 ? a0.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? a0.substring(colon + 1) : a0;
        return validNamespace(namespace) && validPath(path) ? new class_2960(namespace, path) : null;
    }

    public String method_12832() { return path; }

    public String method_12836() { return namespace; }

    private static boolean validNamespace(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
