// Stand-in for the game's entity hit result: only what Synavyr calls.
package net.minecraft;

public class class_3966 {
}
