// Stand-in for the game's entity renderer factory: only what Synavyr calls.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5617.class_5618 a0);

    public static class class_5618 {
        private final class_5599 modelLoader;

        public class_5618(class_5599 modelLoader) {
            this.modelLoader = modelLoader;
        }

        public class_630 method_32167(class_5601 a0) { return modelLoader.method_32072(a0); }
    }
}
