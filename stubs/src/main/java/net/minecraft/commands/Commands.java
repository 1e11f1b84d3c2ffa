// Stand-in for Minecraft 1.20.1's Commands, just what smoothdoors calls: the command dispatcher, and the
// two game commands the mod issues (summon block_display, data merge entity) done plainly.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;
import net.minecraft.world.phys.Vec3;

public class Commands {
    private static final Pattern SUMMON = Pattern.compile("summon block_display (\\S+) (\\S+) (\\S+) .*Tags:\\[\"([^\"]*)\"].*block_state:\\{Name:\"([^\"]*)\"(?:,Properties:\\{([^}]*)})?.*");
    private static final Pattern DATA_MERGE = Pattern.compile("data merge entity @e\\[tag=([^,\\]]+)[^\\]]*] .*translation:\\[([^\\]]*)].*");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    public int m_230957_(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        // Minecraft does not print commands to standard output.
        System.out.println("[command] " + command);
        try {
            // This stub runs these two commands by pattern rather than through the dispatcher as
            // Minecraft does. A summon keeps only the position, the first tag, the block name and
            // the block properties.
            Matcher summon = SUMMON.matcher(command);
            if (summon.matches()) {
                String properties = summon.group(6) == null ? "" : "[" + summon.group(6).replaceAll("(\\w+):\"([^\"]*)\"", "$1=$2") + "]";
                Vec3 at = new Vec3(Double.parseDouble(summon.group(1)), Double.parseDouble(summon.group(2)), Double.parseDouble(summon.group(3)));
                source.m_81372_().m_7967_(new Display.BlockDisplay(source.m_81372_(), at, summon.group(4), summon.group(5) + properties));
                return 1;
            }
            Matcher merge = DATA_MERGE.matcher(command);
            if (merge.matches()) {
                Display.BlockDisplay display = source.m_81372_().m_8583_().stream()
                        .filter(entity -> entity instanceof Display.BlockDisplay d && d.tag.equals(merge.group(1)))
                        .map(Display.BlockDisplay.class::cast)
                        .min(Comparator.comparingDouble(entity -> entity.m_20182_().m_82557_(source.position))).orElse(null);
                if (display == null) {
                    source.m_81352_(Component.m_237113_("No entity was found"));
                    return 0;
                }
                String[] parts = merge.group(2).split(",");
                for (int i = 0; i < 3; i++) {
                    display.translation[i] = Float.parseFloat(parts[i].replace("f", ""));
                }
                return 1;
            }
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
