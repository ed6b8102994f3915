// Stand-in for the game's chest block entity: only what Synavyr calls.
package net.minecraft;

public class class_2595 extends class_2586 implements class_1263 {
    private final class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);

    public class_2595(class_2338 pos) {
        super(pos);
    }

    @Override
    public class_1799 method_5438(int a0) {
        return a0 >= 0 && a0 < items.size() ? items.get(a0) : class_1799.field_8037;
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    public void method_5447(int a0, class_1799 a1) {
        items.set(a0, a1 == null ? class_1799.field_8037 : a1);
        method_5431();
    }
}
