package com.beldelor.mod.world;
import net.minecraft.*;
public class NpcActionSoundSystem { public static void playBreak(class_3218 w, class_2338 p, class_2680 s){} public static void playPlace(class_3218 w, class_2338 p, class_2680 s){} public static void playDrop(class_3218 w, class_2338 p){} public static void playInsert(class_3218 w, class_2338 p){} }
