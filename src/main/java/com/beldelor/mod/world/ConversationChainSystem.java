/*
 * Runs short scripted exchanges between nearby dweller NPCs, with a separate list of live
 * conversations for each world held in a static map. tick is the driver: it first runs the
 * every-200-tick trigger scan, then advances due conversations through progress, and only when
 * nothing spoke and a player is present does it try an ambient start. tryStartPerceptionChain is a
 * third way in for outside callers. Each Conversation stores participant UUIDs, a fixed line
 * array, a center, a round index and the tick its next line is due. Participants are looked up
 * again by UUID on every step, so dwellers that die or move away drop out.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.dialogue.AwkwardDialogueKeys;
import com.beldelor.mod.dialogue.DialogueContext;
import com.beldelor.mod.dialogue.DialogueEngine;
import com.beldelor.mod.dialogue.DialogueLine;
import com.beldelor.mod.dialogue.DialogueState;
import com.beldelor.mod.dialogue.DialogueVars;
import com.beldelor.mod.entity.DwellerEntity;
import com.beldelor.mod.entity.GuestEntity;
import com.beldelor.mod.personality.DwellerPersonality;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ConversationChainSystem {
   /**
    * Keyed by the world's dimension id string. Entries are created on first access and are never
    * removed here, so each list lives as long as the class.
    */
   private static final Map<String, List<ConversationChainSystem.Conversation>> CONVERSATIONS = new HashMap<>();
   /**
    * Checked only before starting a new conversation; progress never trims lists that are already
    * at or over it.
    */
   private static final int MAX_ACTIVE_PER_WORLD = 4;
   /**
    * Each row is one pair script of four lines. Round i speaks row[i], and speakers alternate by
    * round % participant count. A "{EVENT}" placeholder is replaced by fill at the moment the line
    * is spoken.
    */
   private static final String[][] DAILY = new String[][]{
      {"早。", "早。你今天往哪邊走？", "先看箱子，再去屋後。", "好，別又忘記帶食物。"},
      {"你昨天沒回來。", "在外面繞太遠。", "有看到什麼嗎？", "有一口井，不太想靠近。"},
      {"你站這裡很久了。", "我在想門要不要移一格。", "移了會更怪。", "那就先不移。"}
   };
   private static final String[][] WORK = new String[][]{
      {"那邊牆歪了。", "我知道。", "你真的知道？", "等一下會修。"},
      {"材料夠嗎？", "不夠。", "公用箱可能還有。", "我等一下去看。"},
      {"你今天還挖？", "就一點。", "你的一點通常是整晚。", "這次真的一點。"}
   };
   private static final String[][] GOSSIP = new String[][]{
      {"留言板又多一張紙。", "誰寫的？", "沒署名。", "那大概就是他。"},
      {"有人把桶放到屋頂上。", "不用猜。", "我也覺得不用猜。", "明天再拿下來。"},
      {"你聽說了嗎？", "哪件？", "{EVENT}", "嗯，別在外面說太大聲。"}
   };
   private static final String[][] REQUEST = new String[][]{
      {"你有多的火把嗎？", "有幾根。", "借我一下。", "放公用箱旁邊了。"},
      {"幫我看一下屋後。", "怎麼了？", "我覺得少了一塊。", "等一下我過去。"},
      {"你今天有空嗎？", "不一定。", "我想搬一個箱子。", "搬完不要又換位置。"}
   };
   private static final String[][] MEMORY = new String[][]{
      {"你還記得那天嗎？", "記得。", "他站在這裡很久。", "別講太細。"},
      {"以前這裡沒有路。", "是後來踩出來的。", "誰先走的？", "好像沒人承認。"},
      {"那個坑還在。", "別補。", "為什麼？", "有人會認得。"}
   };
   private static final String[][] TABOO = new String[][]{
      {"剛剛有人看那邊。", "我知道。", "要提醒嗎？", "不要直接說。"},
      {"橋上有人。", "等一下。", "你先別過。", "嗯。"},
      {"今天別問灰衣人的事。", "本來也沒打算問。", "很好。", "做自己的事。"}
   };
   private static final String[][] EMOTION = new String[][]{
      {"我今天不太想說話。", "那就站一下。", "你不用陪我。", "我也只是站一下。"},
      {"有點累。", "回去睡？", "還早。", "那就慢慢走。"},
      {"我覺得今天怪怪的。", "哪裡怪？", "太安靜。", "那更該小聲。"}
   };
   private static final String[][] PLAYER = new String[][]{
      {"他最近常幫忙。", "嗯。", "可以讓他一起用那邊。", "先看他會不會拿太多。"},
      {"你有看到他蓋的東西嗎？", "看到了。", "還不錯。", "別當面講太多。"},
      {"他又回來了。", "至少這次不是躺著回來。", "別這樣。", "好。"}
   };
   private static final String[][] BRAT = new String[][]{
      {"我沒放那個牌子。", "我還沒問。", "那就好。", "你這樣更可疑。"},
      {"如果羊變色了，不是我。", "附近只有你拿染料。", "也可能是羊自己想換。", "不可能。"},
      {"你看那邊。", "我不看。", "看一下啦。", "上次看完門口多三個牌子。"}
   };
   /**
    * Group rows have five lines, one per participant when five are resolved. With fewer
    * participants the speakers wrap around, so someone speaks twice.
    */
   private static final String[][] GROUP_GUEST = new String[][]{
      {"那邊又有人站著。", "別指。", "我沒指。", "散開一點。", "做自己的事。"},
      {"今晚別走井邊。", "為什麼？", "你知道為什麼。", "嗯。", "小聲。"}
   };
   private static final String[][] GROUP_PLAYER = new String[][]{
      {"他也在附近。", "讓他聽見沒關係。", "看情況。", "他最近算安分。", "那就先這樣。"},
      {"有人說他箱子很亂。", "他聽得到。", "聽得到也是真的。", "別太大聲。", "好。"}
   };
   private static final String[][] GROUP_DAMAGE = new String[][]{
      {"那邊還沒補。", "明天早上集合。", "誰帶泥土？", "我帶一點。", "別讓苦力怕再進來。"},
      {"這一塊誰修？", "我修路。", "我補燈。", "那我看箱子。", "好。"}
   };

   private ConversationChainSystem() {
   }

   /**
    * Counts finished or orphaned conversations too, until progress removes them. It also creates
    * an empty list if the world has none yet.
    */
   public static int activeCount(class_3218 world) {
      return conversations(world).size();
   }

   /**
    * Refuses when the cap is reached or when either dweller already shows speech text. All lines
    * are built up front, alternating observer and actor, each line aimed at the other dweller. The
    * first line is due 40 ticks after creation.
    */
   public static boolean tryStartPerceptionChain(
      class_3218 world, BeldeLorWorldData data, DwellerEntity observer, DwellerEntity actor, DialogueState.Trigger trigger
   ) {
      if (conversations(world).size() >= MAX_ACTIVE_PER_WORLD) {
         return false;
      } else if (!observer.hasSpeechText() && !actor.hasSpeechText()) {
         // A random draw with bound 2 gives three or four lines.
         int lineCount = 3 + world.method_8409().method_43048(2);
         String[] lines = new String[lineCount];

         for (int i = 0; i < lineCount; i++) {
            DwellerEntity speaker = i % 2 == 0 ? observer : actor;
            lines[i] = DialogueState.lineForNpc(world, trigger, speaker, i % 2 == 0 ? actor : observer);
         }

         conversations(world)
            .add(new ConversationChainSystem.Conversation(List.of(observer.method_5667(), actor.method_5667()), lines, observer.method_24515(), world.method_8510() + 40L));
         data.setLastNpcChatTick(world.method_8510());
         data.addEvent("感知觸發對話：" + trigger.name());
         return true;
      } else {
         return false;
      }
   }

   public static void tick(class_3218 world, BeldeLorWorldData data) {
      tickTriggeredChains(world, data);
      boolean progressed = progress(world, data);
      // Ambient starts happen only on ticks where no conversation spoke and the world has players,
      // so an active chain blocks new ambient ones while it is talking.
      if (!progressed && !world.method_18456().isEmpty()) {
         // At least 900 ticks must pass since the last NPC chat. After that a random float of 0.3
         // or less lets the start go ahead, about a 30% chance per eligible tick.
         if (world.method_8510() - data.getLastNpcChatTick() >= 900L && !(world.method_8409().method_43057() > 0.3F)) {
            List<ConversationChainSystem.Conversation> active = conversations(world);
            if (active.size() < MAX_ACTIVE_PER_WORLD) {
               // Players are tried in list order, each with up to seven nearest idle dwellers
               // within a 64-block box. The return after the first successful start means at most
               // one ambient conversation begins per tick.
               for (class_3222 player : world.method_18456()) {
                  List<DwellerEntity> nearby = world.method_8390(
                     DwellerEntity.class,
                     player.method_5829().method_1014(64.0),
                     entity -> entity.method_5805() && !entity.hasSpeechText() && !entity.isFrozenByRule()
                  )
                     .stream()
                     .filter(entity -> entity.canAcceptLowPriorityAction(world) || DwellerMindSystem.wantsSocial(entity, world))
                     .sorted(Comparator.comparingDouble(player::method_5858))
                     .limit(7L)
                     .toList();
                  if (nearby.size() >= 2) {
                     ConversationChainSystem.Conversation conversation = chooseConversation(world, data, player, nearby);
                     if (conversation != null) {
                        active.add(conversation);
                        data.setLastNpcChatTick(world.method_8510());
                        data.addEvent("幾個 NPC 開始了一段多輪對話。");
                        return;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Runs only on ticks divisible by 200. Around each player it takes the six nearest dwellers
    * within a 72-block box that are alive, silent and not frozen. Dwellers are tested in order of
    * squared distance to the player, and the first trigger that can fire and has a partner starts
    * a chain and ends the scan.
    */
   private static void tickTriggeredChains(class_3218 world, BeldeLorWorldData data) {
      if (world.method_8510() % 200L == 0L && conversations(world).size() < MAX_ACTIVE_PER_WORLD) {
         for (class_3222 player : world.method_18456()) {
            List<DwellerEntity> nearby = world.method_8390(
               DwellerEntity.class,
               player.method_5829().method_1014(72.0),
               entity -> entity.method_5805() && !entity.hasSpeechText() && !entity.isFrozenByRule()
            )
               .stream()
               .sorted(Comparator.comparingDouble(player::method_5858))
               .limit(6L)
               .toList();
            if (nearby.size() >= 2) {
               for (DwellerEntity dweller : nearby) {
                  DialogueState.Trigger trigger = detectTrigger(world, data, player, dweller);
                  if (trigger != null && DialogueState.canFire(world, trigger, dweller)) {
                     // The partner is the first other dweller in player-distance order whose
                     // squared distance to the dweller is under 400, so within 20 blocks. It is
                     // not necessarily the dweller's closest neighbour.
                     DwellerEntity partner = nearby.stream().filter(other -> other != dweller && other.method_5858(dweller) < 400.0).findFirst().orElse(null);
                     if (partner != null) {
                        int lineCount = 3 + world.method_8409().method_43048(2);
                        String[] lines = new String[lineCount];

                        for (int i = 0; i < lineCount; i++) {
                           DwellerEntity speaker = i % 2 == 0 ? dweller : partner;
                           // Unlike the perception path, every line here is generated with the
                           // player as the addressee.
                           lines[i] = DialogueState.lineFor(world, trigger, speaker, player);
                        }

                        conversations(world)
                           .add(
                              new ConversationChainSystem.Conversation(
                                 List.of(dweller.method_5667(), partner.method_5667()), lines, dweller.method_24515(), world.method_8510() + 40L
                              )
                           );
                        DialogueState.markFired(world, trigger, dweller);
                        data.setLastNpcChatTick(world.method_8510());
                        data.addEvent("觸發器啟動了一段對話：" + trigger.name());
                        return;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * The checks run in a fixed priority, and the first match wins. A build intent comes first.
    * Next comes a 35% roll when player social is above 28 and the player is within 12 blocks. Then
    * the player within 36 and the dweller within 16 blocks of the common storage. Then the player
    * within 10 blocks of the dweller's home. Last, the dweller within 24 blocks of the last blood
    * ground once a murder is recorded.
    */
   private static DialogueState.Trigger detectTrigger(class_3218 world, BeldeLorWorldData data, class_3222 player, DwellerEntity dweller) {
      String intent = dweller.getCurrentIntent();
      if ("IMPROVE_BASE".equals(intent) || "COLLABORATIVE_BUILD".equals(intent)) {
         return DialogueState.Trigger.SEE_NPC_BUILD;
      } else if (data.social(player.method_5667()) > 28 && player.method_5858(dweller) < 144.0 && world.method_8409().method_43057() < 0.35F) {
         return DialogueState.Trigger.SOCIAL_GREETING;
      } else {
         class_2338 storage = data.getCommonStoragePos();
         // Storage and home positions are offset by 0.5 only on x and z, aiming at the block's
         // horizontal center at its base height.
         if (storage != null
            && player.method_5649(storage.method_10263() + 0.5, storage.method_10264(), storage.method_10260() + 0.5) < 1296.0
            && dweller.method_5649(storage.method_10263() + 0.5, storage.method_10264(), storage.method_10260() + 0.5) < 256.0) {
            return DialogueState.Trigger.NEAR_COMMON_CHEST;
         } else {
            class_2338 home = dweller.getHomePos();
            if (home != null && player.method_5649(home.method_10263() + 0.5, home.method_10264(), home.method_10260() + 0.5) < 100.0) {
               return DialogueState.Trigger.PLAYER_NEAR_HOME;
            } else if (data.getLastBloodGround() != null && data.totalDwellerMurders() > 0 && dweller.method_5707(data.getLastBloodGround().method_46558()) < 576.0) {
               return DialogueState.Trigger.WITNESS_DAMAGE;
            } else {
               return null;
            }
         }
      }
   }

   /**
    * Returns true only when a line was spoken, a turn was skipped or a chain was hushed. Removing
    * a finished chain does not count, so a tick that only cleans up still lets tick try an ambient
    * start.
    */
   private static boolean progress(class_3218 world, BeldeLorWorldData data) {
      List<ConversationChainSystem.Conversation> list = conversations(world);
      if (list.isEmpty()) {
         return false;
      } else {
         boolean progressed = false;
         Iterator<ConversationChainSystem.Conversation> iterator = list.iterator();

         while (iterator.hasNext()) {
            ConversationChainSystem.Conversation conversation = iterator.next();
            // Conversations that are not yet due are left untouched and do not count as progress.
            if (world.method_8510() < conversation.nextTick) {
               continue;
            }

            List<DwellerEntity> participants = resolve(world, conversation);
            // A chain ends when fewer than two participants resolve or when every line has been
            // used. Whoever still resolves gets the reward, even if the chain was cut short.
            if (participants.size() < 2 || conversation.round >= conversation.lines.length) {
               rewardConversation(participants);
               iterator.remove();
               continue;
            }

            // After the first line, any living guest within a 16-block box of the center hushes
            // the chain. The first resolved participant says the hush line, and the chain is
            // dropped without a reward.
            if (conversation.round > 0 && guestTooClose(world, conversation.center)) {
               DwellerEntity speaker = participants.get(0);
               DialogueLine hush = DialogueLine.legacy("別說了。");
               speaker.speak(hush);
               DwellerChatSystem.sendLocalChat(world, speaker.method_24515(), speaker, hush.token());
               data.addEvent("一段對話因為灰衣人靠近而中斷。");
               iterator.remove();
               progressed = true;
               continue;
            }

            // The speaker index is round modulo the resolved count. For example, round 3 with two
            // participants picks index 1. If a participant vanishes, the rotation shifts onto the
            // ones left.
            DwellerEntity speaker = participants.get(conversation.round % participants.size());
            // A skipped turn still uses up its script line, because round advances. The next line
            // is then due after only the 60–100 tick silence, not the normal delay.
            if (conversation.round > 0 && world.method_8409().method_43057() < ignoreChance(speaker)) {
               conversation.round++;
               conversation.nextTick = world.method_8510() + awkwardSilenceTicks(world);
               data.setLastNpcChatTick(world.method_8510());
               progressed = true;
               continue;
            }

            String line;
            // A non-sequitur replaces the scripted line for this round with a random key token.
            // The script line is lost, because round still advances below.
            if (conversation.round > 0 && world.method_8409().method_43057() < nonSequiturChance(speaker)) {
               line = pickArgueLine(world, speaker).token();
            } else {
               line = fill(world, data, conversation.lines[conversation.round], speaker);
            }
            class_2338 center = conversation.center == null ? speaker.method_24515() : conversation.center;

            // Every resolved participant looks at the block center one above the chat center and
            // is frozen for 35 ticks. This holds them in place until the next line.
            for (DwellerEntity participant : participants) {
               participant.method_5988().method_20248(center.method_10263() + 0.5, center.method_10264() + 1.0, center.method_10260() + 0.5);
               participant.freezeByRule(35);
            }

            // Tokens starting with "synavyr." are rendered with their words, as a bubble refresh
            // does; any other text goes through legacy. This covers both key lines from
            // pickArgueLine and plain filled script text. A line with words goes to chat as text.
            DialogueLine dialogueLine = line.startsWith("synavyr.")
               ? DialogueEngine.renderKey(line, new DialogueContext(world), world.method_8409())
               : DialogueLine.legacy(line);
            speaker.speak(dialogueLine);
            // Chat gets the bare token when the line has no args, and the rendered string
            // otherwise.
            DwellerChatSystem.sendLocalChat(world, speaker.method_24515(), speaker,
               dialogueLine.args().length == 0 ? dialogueLine.token() : dialogueLine.toText().getString());
            speaker.addSocialEnergy(-3);
            speaker.addBoredom(-5);
            conversation.round++;
            // The base delay is 180 to 339 ticks. For example, a draw of 100 gives 280, and an
            // awkward silence draw of 70 extends it to 350.
            long delay = 180L + world.method_8409().method_43048(160);
            if (shouldAwkwardSilence(speaker, world)) {
               delay += awkwardSilenceTicks(world);
            }
            conversation.nextTick = world.method_8510() + delay;
            data.setLastNpcChatTick(world.method_8510());
            progressed = true;
         }

         return progressed;
      }
   }

   private static long awkwardSilenceTicks(class_3218 world) {
      // Adds 0 to 40 to 60, so the silence lasts 60 to 100 ticks.
      return 60L + world.method_8409().method_43048(41);
   }

   /**
    * Low social energy raises the skip chance in steps, and the trait then shifts it and clamps
    * it. For example, energy 30 with TACITURN gives 0.1 + 0.12 + 0.22 = 0.44, under the 0.52 cap.
    * A RAMBLER at energy 50 gets 0.02, which the 0.04 floor raises.
    */
   private static float ignoreChance(DwellerEntity speaker) {
      float chance = 0.1F;
      if (speaker.getSocialEnergy() < 20) {
         chance += 0.26F;
      } else if (speaker.getSocialEnergy() < 35) {
         chance += 0.12F;
      }

      return switch (speaker.getSocialTrait()) {
         case "TACITURN" -> Math.min(0.52F, chance + 0.22F);
         case "RAMBLER" -> Math.max(0.04F, chance - 0.08F);
         case "AWKWARD" -> Math.min(0.48F, chance + 0.16F);
         case "DIRECT" -> Math.max(0.04F, chance - 0.04F);
         default -> Math.min(0.45F, chance);
      };
   }

   /**
    * The pause chance ranges from 0.12 to 0.52. It is 0.34 for AWKWARD and reaches 0.52 when the
    * speaker also has energy below 25.
    */
   private static boolean shouldAwkwardSilence(DwellerEntity speaker, class_3218 world) {
      float chance = 0.12F;
      if ("AWKWARD".equals(speaker.getSocialTrait())) {
         chance += 0.22F;
      }

      if (speaker.getSocialEnergy() < 25) {
         chance += 0.18F;
      }

      return world.method_8409().method_43057() < chance;
   }

   private static DialogueLine pickArgueLine(class_3218 world, DwellerEntity speaker) {
      // A float under 0.55 picks a chain-argue key; otherwise a non-sequitur key is used.
      return world.method_8409().method_43057() < 0.55F
         ? AwkwardDialogueKeys.pickChainArgue(world.method_8409())
         : AwkwardDialogueKeys.pickNonSequitur(world.method_8409());
   }

   /**
    * A speaker has one trait string, so AWKWARD and RAMBLER never stack. The highest reachable
    * value is 0.08 + 0.14 + 0.06 = 0.28, which stays under the 0.32 cap.
    */
   private static float nonSequiturChance(DwellerEntity speaker) {
      float chance = 0.08F;
      if ("AWKWARD".equals(speaker.getSocialTrait())) {
         chance += 0.14F;
      }

      if ("RAMBLER".equals(speaker.getSocialTrait())) {
         chance += 0.1F;
      }

      if (speaker.getSocialEnergy() < 22) {
         chance += 0.06F;
      }

      return Math.min(0.32F, chance);
   }

   private static ConversationChainSystem.Conversation chooseConversation(
      class_3218 world, BeldeLorWorldData data, class_3222 player, List<DwellerEntity> nearby
   ) {
      // The guest check looks for any living guest within a 42-block box around the player, not
      // around the dwellers.
      boolean guestNear = !world.method_8390(GuestEntity.class, player.method_5829().method_1014(42.0), class_1309::method_5805).isEmpty();
      // A group chat needs at least three dwellers plus a roll under groupChance. It takes the
      // first five by distance to the player and centers on the player's position.
      if (nearby.size() >= 3 && world.method_8409().method_43057() < groupChance(world, data, player, guestNear)) {
         String[] lines = chooseGroupLines(world, data, player, guestNear);
         return new ConversationChainSystem.Conversation(
            nearby.stream().limit(Math.min(5, nearby.size())).map(class_1297::method_5667).toList(), lines, player.method_24515(), world.method_8510() + 40L
         );
      } else {
         // The first speaker is drawn from the first four entries, which are the nearest to the
         // player. The second is the first other dweller within 26 blocks (squared 676). Returning
         // null lets tick move on to the next player.
         DwellerEntity first = nearby.get(world.method_8409().method_43048(Math.min(4, nearby.size())));
         DwellerEntity second = nearby.stream().filter(other -> other != first && other.method_5858(first) < 676.0).findFirst().orElse(null);
         if (second == null) {
            return null;
         } else {
            String[][] pool = choosePairPool(world, data, player, first, second, guestNear);
            String[] lines = pool[world.method_8409().method_43048(pool.length)];
            return new ConversationChainSystem.Conversation(List.of(first.method_5667(), second.method_5667()), lines, first.method_24515(), world.method_8510() + 40L);
         }
      }
   }

   /**
    * The base chance is 0.12. Guest, low mood or high focus adds 0.24, and the day window adds
    * 0.12. For example, a guest present at time 11000 gives 0.48, so the 0.58 cap is never
    * reached.
    */
   private static float groupChance(class_3218 world, BeldeLorWorldData data, class_3222 player, boolean guestNear) {
      float chance = 0.12F;
      if (guestNear || data.getCommunityMood() < 35 || data.focus(player.method_5667()) > 40) {
         chance += 0.24F;
      }

      // The day time is reduced modulo 24000, and only values strictly between 10500 and 13200 get
      // the bonus.
      long time = world.method_8532() % 24000L;
      if (time > 10500L && time < 13200L) {
         chance += 0.12F;
      }

      return Math.min(0.58F, chance);
   }

   /**
    * A nearby guest forces guest lines. Mood under 35 or a recorded blood ground forces damage
    * lines. Otherwise, player social or focus above 30 picks player lines, and failing that a coin
    * flip chooses between damage and player lines.
    */
   private static String[] chooseGroupLines(class_3218 world, BeldeLorWorldData data, class_3222 player, boolean guestNear) {
      if (guestNear) {
         return GROUP_GUEST[world.method_8409().method_43048(GROUP_GUEST.length)];
      } else if (data.getCommunityMood() >= 35 && data.getLastBloodGround() == null) {
         return data.social(player.method_5667()) > 30 || data.focus(player.method_5667()) > 30
            ? GROUP_PLAYER[world.method_8409().method_43048(GROUP_PLAYER.length)]
            : (
               world.method_8409().method_43056()
                  ? GROUP_DAMAGE[world.method_8409().method_43048(GROUP_DAMAGE.length)]
                  : GROUP_PLAYER[world.method_8409().method_43048(GROUP_PLAYER.length)]
            );
      } else {
         return GROUP_DAMAGE[world.method_8409().method_43048(GROUP_DAMAGE.length)];
      }
   }

   /**
    * A guest overrides everything, and a BRAT in either slot comes next. After that the checks run
    * in order. Player social above 45 with a 42% roll gives PLAYER. Low mood or any murder gives
    * MEMORY. Either dweller's energy under 24 gives EMOTION. Two miners, builders or redstoners
    * give WORK.
    */
   private static String[][] choosePairPool(
      class_3218 world, BeldeLorWorldData data, class_3222 player, DwellerEntity first, DwellerEntity second, boolean guestNear
   ) {
      if (guestNear) {
         return TABOO;
      } else if (first.getPersonality() != DwellerPersonality.BRAT && second.getPersonality() != DwellerPersonality.BRAT) {
         if (data.social(player.method_5667()) > 45 && world.method_8409().method_43057() < 0.42F) {
            return PLAYER;
         } else if (data.getCommunityMood() < 35 || data.totalDwellerMurders() > 0) {
            return MEMORY;
         } else if (first.getSocialEnergy() < 24 || second.getSocialEnergy() < 24) {
            return EMOTION;
         } else if (first.getPersonality() == second.getPersonality()
            && (
               first.getPersonality() == DwellerPersonality.MINER
                  || first.getPersonality() == DwellerPersonality.BUILDER
                  || first.getPersonality() == DwellerPersonality.REDSTONER
            )) {
            return WORK;
         } else {
            // The fallback is a uniform pick among five pools, so WORK and EMOTION can also appear
            // without their earlier conditions.
            return switch (world.method_8409().method_43048(5)) {
               case 0 -> REQUEST;
               case 1 -> GOSSIP;
               case 2 -> WORK;
               case 3 -> EMOTION;
               default -> DAILY;
            };
         }
      } else {
         return BRAT;
      }
   }

   /**
    * Each UUID is searched for within a box inflated by 96 around the center, or around the world
    * position from method_43126 when the center is null. Dead or out-of-range dwellers are
    * dropped, and stored order is kept for speaker rotation.
    */
   private static List<DwellerEntity> resolve(class_3218 world, ConversationChainSystem.Conversation conversation) {
      List<DwellerEntity> result = new ArrayList<>();
      class_238 area = new class_238(conversation.center == null ? world.method_43126() : conversation.center).method_1014(96.0);

      for (UUID uuid : conversation.participants) {
         world.method_8390(DwellerEntity.class, area, entity -> entity.method_5805() && entity.method_5667().equals(uuid)).stream().findFirst().ifPresent(result::add);
      }

      return result;
   }

   /**
    * Every resolved participant loses 6 boredom. Each unordered pair gains 1 bond in both
    * directions, so three participants make three pairs.
    */
   private static void rewardConversation(List<DwellerEntity> participants) {
      for (int i = 0; i < participants.size(); i++) {
         DwellerEntity a = participants.get(i);
         a.addBoredom(-6);

         for (int j = i + 1; j < participants.size(); j++) {
            DwellerEntity b = participants.get(j);
            a.adjustBond(b, 1);
            b.adjustBond(a, 1);
         }
      }
   }

   private static boolean guestTooClose(class_3218 world, class_2338 center) {
      // A conversation without a center can never be hushed by a guest.
      if (center == null) {
         return false;
      } else {
         return !world.method_8390(GuestEntity.class, new class_238(center).method_1014(16.0), class_1309::method_5805).isEmpty();
      }
   }

   /**
    * The placeholders are filled at speak time. DAY is the day time divided by 24000, so 50000
    * gives day 2. PLAYER is the first player in the world's list, or a fixed fallback name when
    * there is none.
    */
   private static String fill(class_3218 world, BeldeLorWorldData data, String line, DwellerEntity speaker) {
      String event = data.latestEventOr("最近沒什麼事");
      return DialogueVars.apply(
         line,
         Map.of(
            "EVENT",
            event,
            "NPC",
            speaker.method_5477().getString(),
            "DAY",
            String.valueOf(world.method_8532() / 24000L),
            "PLAYER",
            world.method_18456().isEmpty() ? "旅人" : world.method_18456().get(0).method_5477().getString()
         )
      );
   }

   private static List<ConversationChainSystem.Conversation> conversations(class_3218 world) {
      return CONVERSATIONS.computeIfAbsent(world.method_27983().method_29177().toString(), ignored -> new ArrayList<>());
   }

   /**
    * progress mutates only nextTick and round. The participant list is copied into an immutable
    * list, but the lines array is stored as given, so rows from the static pools are shared
    * between conversations.
    */
   private static final class Conversation {
      private final List<UUID> participants;
      private final String[] lines;
      private final class_2338 center;
      private long nextTick;
      private int round;

      private Conversation(List<UUID> participants, String[] lines, class_2338 center, long nextTick) {
         this.participants = List.copyOf(participants);
         this.lines = lines;
         this.center = center == null ? null : center.method_10062();
         this.nextTick = nextTick;
      }
   }
}
