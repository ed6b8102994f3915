// Stand-in for the game's crop block: only what Synavyr calls.
package net.minecraft;

public class class_2302 extends class_2248 {
    static final class_2769<Integer> AGE_7 = class_2769.ofInt("age", 0, 7);
    static final class_2769<Integer> AGE_3 = class_2769.ofInt("age", 0, 3);

    private final class_2769<Integer> age;

    // Wheat, carrots and potatoes grow through ages 0..7, beetroots through 0..3.
    class_2302(int maxAge) {
        super(0.0F, class_2498.CROP, Shape.NONE, maxAge == 3 ? AGE_3 : AGE_7);
        this.age = maxAge == 3 ? AGE_3 : AGE_7;
    }

    public boolean method_9825(class_2680 a0) {
        return method_9829(a0) >= method_9827();
    }

    public int method_9827() {
        return age.values().get(age.values().size() - 1);
    }

    public class_2680 method_9828(int a0) {
        return method_9564().method_11657(age, a0);
    }

    public int method_9829(class_2680 a0) {
        return a0.method_11654(age);
    }
}
