/*
 * Turns an integer skin variant into one of sixteen dweller styles and derives from that style a
 * slim-model flag, a text label and a pool of spoken lines. Every public method except replyFor
 * first passes the variant through styleFor, so any int, negative ones included, maps to a style
 * from 0 to 15. Randomness always comes from the random object the caller passes in, and that
 * object is forwarded to randomLine. The class keeps no mutable state; the line arrays are static
 * constants that are only read.
 */
package com.beldelor.mod.world;

import net.minecraft.class_5819;

public final class DwellerStyleCatalog {
   /**
    * DAILY and VANILLA share the value 0, so style 0 answers to both names; labelFor and linesFor
    * treat it as daily.
    */
   public static final int DAILY = 0;
   public static final int VANILLA = 0;
   public static final int LOLITA = 1;
   public static final int CULTIVATOR = 2;
   public static final int ODD = 3;
   public static final int FOLK = 4;
   public static final int ARTISAN = 5;
   public static final int ACADEMY = 6;
   public static final int SEASONAL = 7;
   public static final int WANDERER = 8;
   public static final int COMBAT = 9;
   public static final int REDSTONE_STYLE = 10;
   public static final int MINER_STYLE = 11;
   public static final int OTHERWORLD = 12;
   public static final int FORMAL = 13;
   public static final int DESERT_FOLK = 14;
   public static final int NORDIC_FOLK = 15;
   /**
    * These three values must stay consistent: SKIN_COUNT equals STYLE_COUNT times
    * VARIANTS_PER_STYLE (16 × 12 = 192), and styleFor and prefersSlim rely on that to split
    * variants into equal blocks.
    */
   public static final int STYLE_COUNT = 16;
   public static final int VARIANTS_PER_STYLE = 12;
   public static final int SKIN_COUNT = 192;

   /**
    * One line pool per style, chosen by linesFor; the pools need not have the same size
    * (cultivator has 10 lines, the others 8) because randomLine picks an index from each array's
    * own length.
    */
   private static final String[] DAILY_LINES = new String[]{"今天先把家附近弄乾淨。", "我只是路過，順便看一下。", "這個地方還能住。", "先收一點木頭，晚上比較安心。", "我把東西放回箱子了。", "不要把門留開。", "剛剛那聲音不是我。", "今天不想跑太遠。"};
   private static final String[] LOLITA_LINES = new String[]{"裙擺不要沾到泥。", "我把花放在門口了。", "這個角落需要一盞燈。", "別踩我的小地毯。", "如果下雨，我要先回去收東西。", "我今天想做一個好看的窗邊。", "那朵花很適合放在房門旁。", "慢慢蓋也可以好看。"};
   private static final String[] CULTIVATOR_LINES = new String[]{"此地靈氣一般，但能住。", "我去山邊取一點石。", "夜裡不要站在井邊太久。", "路要留白，心也要留白。", "木屋太吵，石階安靜些。", "今日不宜追問。", "我看見雲往那邊走。", "先把門前那塊地平掉。", "道袍別被火燎到。", "靜坐片刻再動手。"};
   private static final String[] ODD_LINES = new String[]{"這樣放才像我家。", "不要問為什麼是黃色的。", "我覺得它應該面向北邊。", "這個圖案很正常。", "你看久了就會懂。", "那邊空著很不舒服。", "我留了一個記號。", "如果它明天不見，代表成功。"};
   private static final String[] FOLK_LINES = new String[]{"火要留著，晚點會冷。", "我帶了麵包，誰餓自己拿。", "門口要有光，人心才不散。", "這條路可以再寬一點。", "我去看看井邊有沒有東西。", "屋後那塊地適合種花。", "別把柴火淋濕。", "有人經過就知道這裡住著人。"};
   private static final String[] ARTISAN_LINES = new String[]{"這個角度不對，重擺。", "先做個工作角落。", "木頭顏色差一點也沒關係。", "我缺一根像樣的棍子。", "桌子旁邊要留半格距離。", "這盞燈放低一點比較好。", "別動我的材料堆。", "做東西要有手感。"};
   private static final String[] ACADEMY_LINES = new String[]{"我把今天的事記下來。", "這張紙不是垃圾。", "你剛才往那邊看了很久。", "書架太少，腦袋會吵。", "留言板應該有日期。", "有人把規則寫錯了。", "我想知道為什麼他們都繞路。", "先觀察，不急著說。"};
   private static final String[] SEASONAL_LINES = new String[]{"今天的風向變了。", "這個季節適合把路補好。", "雨停前先別動屋頂。", "花放在這裡比較像家。", "如果明天變冷，我就多放一盞燈。", "季節變了，家也該變一下。", "我喜歡這個顏色。", "今天的天空看起來很遠。"};
   private static final String[] WANDERER_LINES = new String[]{"我從北邊回來的。", "那邊有一條路，但不好走。", "地圖上沒有這個標記。", "我先把東西藏一下。", "走遠一點才知道家在哪。", "我不確定那是不是人。", "夜裡別跟著灰色的人走。", "我明天可能不在。"};
   private static final String[] COMBAT_LINES = new String[]{"我先看地形。", "別站我正前面。", "有盾就先舉盾。", "高處比較好打。", "先退，補完再回來。", "弓箭不夠就別硬裝。", "我繞右邊，你別追太深。", "怪靠近屋子就先拉走。"};
   private static final String[] REDSTONE_LINES = new String[]{"這不是陷阱，只是會響。", "我在家裡試一個裝置。", "紅石線不要踩。", "門開關十次才知道穩不穩。", "如果燈閃了，代表它活著。", "我需要一點空間做實驗。", "不要把拉桿拆掉。", "這個聲音很合理。"};
   private static final String[] MINER_LINES = new String[]{"我下去一趟，很快回來。", "火把不夠就不要硬挖。", "這條礦道要留出口。", "聽見嘶聲就退。", "我把多的石頭帶回家。", "不要垂直往下挖，除非你很有信心。", "洞口要做記號。", "我需要一把更好的鎬。"};
   private static final String[] OTHERWORLD_LINES = new String[]{"這邊的空氣味道不一樣。", "別盯著我的角太久。", "異界的路比較彎。", "我把發光的東西藏起來了。", "你們的月亮比較安靜。", "這塊地能開傳送門嗎？開玩笑的。", "我的耳朵比較靈，先聽。", "別碰那個紫色記號。"};
   private static final String[] FORMAL_LINES = new String[]{"衣領要整齊。", "先把路掃乾淨。", "請把門關好。", "我把椅子擺正了。", "說話小聲一點。", "這不是隨便站的地方。", "禮數還是要有。", "我先整理一下再談。"};
   private static final String[] DESERT_FOLK_LINES = new String[]{"水要省著喝。", "白天太熱，晚上再走。", "沙會進鞋子。", "帳篷先釘穩。", "影子短的時候別硬幹活。", "我帶了乾糧。", "風一變就要收布。", "井邊別久留。"};
   private static final String[] NORDIC_FOLK_LINES = new String[]{"火塘不能滅。", "羊毛披肩先放門口。", "雪停了再補屋頂。", "魚乾分一點給大家。", "長夜要有燈。", "斧頭放回原位。", "北風來了就別遠走。", "木頭要夠過冬。"};
   /**
    * Short generic replies used by replyFor for every style, with no skin variant involved.
    */
   private static final String[] STYLE_REPLIES = new String[]{"嗯。", "可以。", "別亂碰。", "我知道。", "放那裡就好。", "晚點再說。", "你看見了？", "先這樣。"};

   /**
    * Private constructor: the class only exposes static lookups.
    */
   private DwellerStyleCatalog() {
   }

   public static int styleFor(int skinVariant) {
      // floorMod keeps negative or out-of-range ids in 0..191, e.g. -1 gives 191, then
      // 191 / 12 = 15 (nordic_folk); 50 gives 50 / 12 = 4 (folk).
      int normalized = Math.floorMod(skinVariant, SKIN_COUNT);
      // The min caps the block index at STYLE_COUNT - 1, so the result is always a valid style
      // index.
      return Math.min(STYLE_COUNT - 1, normalized / VARIANTS_PER_STYLE);
   }

   public static boolean prefersSlim(int skinVariant) {
      int style = styleFor(skinVariant);
      // Because 192 is a multiple of 12, this slot equals the position inside the variant's block
      // even for negative ids, e.g. -1 gives slot 11, the last variant of nordic_folk.
      int slot = Math.floorMod(skinVariant, VARIANTS_PER_STYLE);
      boolean slim;
      // Each style group uses its own rule on the slot. For example, variant 13 is lolita and
      // always slim; 157 is formal with slot 1, and 1 % 3 != 0, so slim; 24 is cultivator with
      // slot 0, so slim; 4 is daily with slot 4, and 4 % 3 != 0, so not slim.
      switch (style) {
         case DAILY:
         case ODD:
         case ARTISAN:
         case COMBAT:
         case REDSTONE_STYLE:
         case MINER_STYLE:
            slim = slot % 3 == 0;
            break;
         case LOLITA:
            slim = true;
            break;
         case CULTIVATOR:
         case FOLK:
         case ACADEMY:
         case SEASONAL:
         case WANDERER:
         case OTHERWORLD:
         case DESERT_FOLK:
         case NORDIC_FOLK:
            slim = slot % 2 == 0;
            break;
         case FORMAL:
            slim = slot % 3 != 0;
            break;
         default:
            slim = slot % 2 == 0;
      }

      return slim;
   }

   /**
    * False only for style 0, so variants 0 to 11 (and every id that wraps onto them) give false,
    * while 12 and above give true.
    */
   public static boolean hasStrongStyle(int skinVariant) {
      return styleFor(skinVariant) != 0;
   }

   /**
    * Combines the three steps: variant to style, style to line pool, then a random pick from that
    * pool.
    */
   public static String lineFor(int skinVariant, class_5819 random) {
      return randomLine(linesFor(styleFor(skinVariant)), random);
   }

   public static String replyFor(class_5819 random) {
      return randomLine(STYLE_REPLIES, random);
   }

   /**
    * Labels are lowercase identifiers; the default branch covers style 0, so variants 0 to 11
    * report "daily".
    */
   public static String labelFor(int skinVariant) {
      String label;
      switch (styleFor(skinVariant)) {
         case LOLITA:
            label = "lolita";
            break;
         case CULTIVATOR:
            label = "cultivator";
            break;
         case ODD:
            label = "odd";
            break;
         case FOLK:
            label = "folk";
            break;
         case ARTISAN:
            label = "artisan";
            break;
         case ACADEMY:
            label = "academy";
            break;
         case SEASONAL:
            label = "seasonal";
            break;
         case WANDERER:
            label = "wanderer";
            break;
         case COMBAT:
            label = "combat";
            break;
         case REDSTONE_STYLE:
            label = "redstone";
            break;
         case MINER_STYLE:
            label = "miner";
            break;
         case OTHERWORLD:
            label = "otherworld";
            break;
         case FORMAL:
            label = "formal";
            break;
         case DESERT_FOLK:
            label = "desert_folk";
            break;
         case NORDIC_FOLK:
            label = "nordic_folk";
            break;
         default:
            label = "daily";
      }

      return label;
   }

   /**
    * Returns the shared static array itself, not a copy, so callers must not write into it; style
    * 0 falls through to the daily pool.
    */
   private static String[] linesFor(int style) {
      String[] lines;
      switch (style) {
         case LOLITA:
            lines = LOLITA_LINES;
            break;
         case CULTIVATOR:
            lines = CULTIVATOR_LINES;
            break;
         case ODD:
            lines = ODD_LINES;
            break;
         case FOLK:
            lines = FOLK_LINES;
            break;
         case ARTISAN:
            lines = ARTISAN_LINES;
            break;
         case ACADEMY:
            lines = ACADEMY_LINES;
            break;
         case SEASONAL:
            lines = SEASONAL_LINES;
            break;
         case WANDERER:
            lines = WANDERER_LINES;
            break;
         case COMBAT:
            lines = COMBAT_LINES;
            break;
         case REDSTONE_STYLE:
            lines = REDSTONE_LINES;
            break;
         case MINER_STYLE:
            lines = MINER_LINES;
            break;
         case OTHERWORLD:
            lines = OTHERWORLD_LINES;
            break;
         case FORMAL:
            lines = FORMAL_LINES;
            break;
         case DESERT_FOLK:
            lines = DESERT_FOLK_LINES;
            break;
         case NORDIC_FOLK:
            lines = NORDIC_FOLK_LINES;
            break;
         default:
            lines = DAILY_LINES;
      }

      return lines;
   }

   /**
    * The index comes from random.method_43048 with the pool length as its argument; every pool
    * here is non-empty, so the length passed is at least 8.
    */
   private static String randomLine(String[] lines, class_5819 random) {
      return lines[random.method_43048(lines.length)];
   }
}
