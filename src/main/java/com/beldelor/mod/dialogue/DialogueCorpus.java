package com.beldelor.mod.dialogue;
import java.util.*;
import com.beldelor.mod.personality.DwellerPersonality;
public class DialogueCorpus { static void apply(EnumMap<DialogueTopic, List<String>> a, EnumMap<DwellerPersonality, List<String>> b){} }
