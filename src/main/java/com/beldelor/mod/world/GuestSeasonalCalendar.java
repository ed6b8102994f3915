/*
 * Fires season-dependent guest effects and event keys from the day number and the time within a
 * 24000-tick day. Winter nights with a moon value of 0 set a flag on every guest. The spring and
 * autumn hooks need the exact tick 6000 on every fifth or seventh day. An irregular ritual is
 * recorded on some nights with a non-zero moon value, and its spacing is stored in the world data.
 */
package com.beldelor.mod.world;

import com.beldelor.mod.compat.SereneSeasonsCompat;
import com.beldelor.mod.entity.GuestEntity;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_3218;

public final class GuestSeasonalCalendar {
    private GuestSeasonalCalendar() {}

    public static void tick(class_3218 world, BeldeLorWorldData data) {
        SereneSeasonsCompat.SeasonKind season = SereneSeasonsCompat.current(world).season();
        long day = world.method_8532() / 24000L;
        long time = world.method_8532() % 24000L;

        // The window is 12000 to 22000, both ends excluded; the event is added only during its
        // first 100 ticks.
        if (season == SereneSeasonsCompat.SeasonKind.WINTER && world.method_30273() == 0
                && time > 12000L && time < 22000L) {
            for (GuestEntity guest : world.method_8390(GuestEntity.class,
                    new class_238(world.method_43126()).method_1014(4096.0), class_1309::method_5805)) {
                guest.method_5880(true);
            }
            if (time < 12100L) {
                data.addEvent("synavyr.event.guest.winter_moon");
            }
        }

        // Needs tick to run on exactly tick 6000: day 10 at 6000 qualifies, while day 11 never
        // does.
        if (season == SereneSeasonsCompat.SeasonKind.SPRING && day % 5L == 0L && time == 6000L) {
            data.addEvent("synavyr.event.guest.spring_quiet");
        }

        if (season == SereneSeasonsCompat.SeasonKind.AUTUMN && day % 7L == 0L && time == 6000L) {
            SocialSupplySystem.tickAutumnSupply(world, data);
        }

        // Needs more than 12 days since the last irregular ritual, no culture day today, the
        // 13000–13100 window and a 15% roll; storing the day first blocks repeats later that same
        // night.
        if (world.method_30273() != 0 && day - data.getLastIrregularRitualDay() > 12L
                && day != data.getLastCommunityCultureDay() && time > 13000L && time < 13100L
                && world.method_8409().method_43057() < 0.15F) {
            data.setLastIrregularRitualDay(day);
            data.addEvent("synavyr.event.guest.new_moon");
        }
    }
}
