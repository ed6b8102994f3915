// Stand-in for the game's merchant: only what Synavyr calls.
package net.minecraft;

public interface class_1915 {
    void method_8259(class_1657 a0);

    class_1657 method_8257();

    class_1916 method_8264();

    void method_8261(class_1916 a0);

    void method_8262(class_1914 a0);

    void method_8258(class_1799 a0);

    int method_19269();

    void method_19271(int a0);

    boolean method_19270();

    class_3414 method_18010();

    boolean method_38069();
}
