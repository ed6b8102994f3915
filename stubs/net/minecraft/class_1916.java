// Stand-in for the game's trade offer list: only what Synavyr calls.
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
    public class_1916() {
    }
}
