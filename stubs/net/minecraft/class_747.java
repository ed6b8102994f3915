// Stand-in for the game's simple named screen-handler factory: only what Synavyr calls.
package net.minecraft;

public class class_747 implements class_3908 {
    private final class_3913 baseFactory;
    private final class_2561 name;

    public class_747(class_3913 a0, class_2561 a1) {
        this.baseFactory = a0;
        this.name = a1;
    }

    @Override
    public class_2561 method_5476() {
        return name;
    }

    @Override
    public class_1703 createMenu(int a0, class_1661 a1, class_1657 a2) {
        return baseFactory.createMenu(a0, a1, a2);
    }
}
