/*
 * Builds the gamemaster-only /cube command tree and carries out each subcommand on boss entities
 * near the command source. Subcommands that take a stage number look up its StageConfig in
 * StageManager and fail with a message when none is defined. Subcommands that act on an existing
 * boss find it through allBosses, a box search 512 blocks wide centred on the source, and
 * nearestBoss, which drops shards and picks the closest. Each handler returns 0 on failure and 1,
 * or a count, on success, and that value becomes the command's result.
 */
package dev.creator.sulfurprime.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.creator.sulfurprime.SulfurPrimeMod;
import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.entity.ability.Ability;
import dev.creator.sulfurprime.stage.StageConfig;
import dev.creator.sulfurprime.stage.StageManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** {@code /cube spawn|stage|reset|invuln|demo|reload|info} — gamemaster only. */
public final class CubeCommand {

    /** How far {@code /cube} commands search for bosses to act on. */
    private static final double SEARCH_RADIUS = 256;

    private CubeCommand() {}

    /**
     * Brigadier limits the stage arguments to 1..8 and rejects other numbers before any handler
     * runs. A number in range can still have no config, which the handlers check. The demo
     * argument is a single word.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("cube")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("spawn")
                                .then(Commands.argument("stage", IntegerArgumentType.integer(1, 8))
                                        .executes(c -> spawn(c.getSource(),
                                                IntegerArgumentType.getInteger(c, "stage")))))
                        .then(Commands.literal("stage")
                                .then(Commands.argument("n", IntegerArgumentType.integer(1, 8))
                                        .executes(c -> stage(c.getSource(),
                                                IntegerArgumentType.getInteger(c, "n")))))
                        .then(Commands.literal("reset")
                                .executes(c -> reset(c.getSource())))
                        .then(Commands.literal("invuln")
                                .executes(c -> invuln(c.getSource())))
                        .then(Commands.literal("demo")
                                .then(Commands.argument("ability", StringArgumentType.word())
                                        .executes(c -> demo(c.getSource(),
                                                StringArgumentType.getString(c, "ability")))))
                        .then(Commands.literal("reload")
                                .executes(c -> reload(c.getSource())))
                        .then(Commands.literal("info")
                                .executes(c -> info(c.getSource())))
        );
    }

    /**
     * Spawns a boss for the given stage. When the source is a player, the boss goes at the block
     * the player is looking at within 32 blocks. For other sources it goes at the source position.
     */
    private static int spawn(CommandSourceStack source, int stageId) {
        StageConfig cfg = StageManager.get(stageId);
        if (cfg == null) {
            source.sendFailure(Component.literal("Stage " + stageId + " is not defined in stages.json"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        Vec3 pos = source.getPosition();
        ServerPlayer player = source.getPlayer();
        if (player != null) {
            HitResult hit = player.pick(32, 1.0f, false); // 32-block reach
            // The false flag passed to pick ignores fluids. When the pick hits no block, the boss
            // spawns at the player's own feet, not at the far end of the ray.
            pos = hit instanceof BlockHitResult && hit.getType() == HitResult.Type.BLOCK
                    ? hit.getLocation() : player.position();
        }
        SulfurPrimeEntity boss = SulfurPrimeMod.SULFUR_PRIME.create(level, EntitySpawnReason.COMMAND);
        if (boss == null) {
            source.sendFailure(Component.literal("Could not create the boss entity"));
            return 0;
        }
        // Order matters: the boss is positioned, sized, anchored to its arena at the spawn point
        // and given its stage before addFreshEntity puts it in the world. Note that applyStage
        // gets false here, but true in stage(), where the boss is already live.
        boss.snapTo(pos.x, pos.y, pos.z);
        boss.setSize(2, true);
        boss.initArena(pos);
        boss.applyStage(cfg, false);
        level.addFreshEntity(boss);
        source.sendSuccess(() -> Component.literal("Spawned " + cfg.displayName), true);
        return 1;
    }

    /**
     * Re-stages only the nearest non-shard boss. Any other bosses in range keep their stage.
     */
    private static int stage(CommandSourceStack source, int stageId) {
        StageConfig cfg = StageManager.get(stageId);
        if (cfg == null) {
            source.sendFailure(Component.literal("Stage " + stageId + " is not defined in stages.json"));
            return 0;
        }
        SulfurPrimeEntity boss = nearestBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No SULFUR PRIME within " + (int) SEARCH_RADIUS + " blocks"));
            return 0;
        }
        boss.applyStage(cfg, true);
        source.sendSuccess(() -> Component.literal("Evolved nearest boss to " + cfg.displayName), true);
        return 1;
    }

    /**
     * Discards every living boss in range, shards included, since allBosses does not filter them.
     * The returned count is 0 when none are found.
     */
    private static int reset(CommandSourceStack source) {
        List<SulfurPrimeEntity> bosses = allBosses(source);
        for (SulfurPrimeEntity boss : bosses) boss.discard();
        int count = bosses.size();
        source.sendSuccess(() -> Component.literal("Removed " + count + " boss(es), boss bars cleared"), true);
        return count;
    }

    private static int invuln(CommandSourceStack source) {
        SulfurPrimeEntity boss = nearestBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No SULFUR PRIME within " + (int) SEARCH_RADIUS + " blocks"));
            return 0;
        }
        // The new state is read back after the toggle, so the message shows the value actually
        // set.
        boss.setInvulnerable(!boss.isInvulnerable());
        boolean state = boss.isInvulnerable();
        source.sendSuccess(() -> Component.literal("Nearest boss invulnerable: " + state), true);
        return 1;
    }

    /**
     * Forces one named ability of the nearest boss to run through its demo method. When the name
     * is unknown, the failure lists the ids of the boss's abilities. That list is empty when the
     * boss has none.
     */
    private static int demo(CommandSourceStack source, String abilityId) {
        SulfurPrimeEntity boss = nearestBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No SULFUR PRIME within " + (int) SEARCH_RADIUS + " blocks"));
            return 0;
        }
        Ability ability = boss.ability(abilityId);
        if (ability == null) {
            List<String> ids = new ArrayList<>();
            for (Ability a : boss.getAbilities()) ids.add(a.id());
            source.sendFailure(Component.literal("Boss has no ability '" + abilityId +
                    "'. Available: " + String.join(", ", ids)));
            return 0;
        }
        ability.demo(boss, source.getLevel());
        source.sendSuccess(() -> Component.literal("Forced cast: " + abilityId), true);
        return 1;
    }

    /**
     * Reloads stage definitions and then re-applies them to live bosses. If load throws, the
     * handler returns before touching any boss. Shards are skipped, as are bosses whose stage id
     * no longer has a config, and neither is counted as refreshed. Success returns 1 whatever the
     * refreshed count.
     */
    private static int reload(CommandSourceStack source) {
        try {
            StageManager.load();
        } catch (Exception e) {
            source.sendFailure(Component.literal("stages.json reload FAILED: " + e.getMessage()));
            return 0;
        }
        int refreshed = 0;
        for (SulfurPrimeEntity boss : allBosses(source)) {
            if (boss.isShard()) continue; // shards are not re-staged
            StageConfig cfg = StageManager.get(boss.getStageId());
            if (cfg != null) {
                boss.refreshStage(cfg);
                refreshed++;
            }
        }
        // The lambda needs an effectively final copy of the counter.
        int refreshedFinal = refreshed;
        source.sendSuccess(() -> Component.literal("Reloaded " + StageManager.count() +
                " stages, re-applied to " + refreshedFinal + " living boss(es)"), true);
        return 1;
    }

    /**
     * Prints a one-line status for the nearest boss. The stage name is appended only when its
     * config still exists. HP shows one decimal place, the arena spawn is rounded to whole blocks,
     * and cooldowns are listed in ticks.
     */
    private static int info(CommandSourceStack source) {
        SulfurPrimeEntity boss = nearestBoss(source);
        if (boss == null) {
            source.sendFailure(Component.literal("No SULFUR PRIME within " + (int) SEARCH_RADIUS + " blocks"));
            return 0;
        }
        StageConfig cfg = StageManager.get(boss.getStageId());
        StringBuilder sb = new StringBuilder();
        sb.append("stage=").append(boss.getStageId());
        if (cfg != null) sb.append(" (").append(cfg.displayName).append(")");
        sb.append(" | HP=").append(String.format("%.1f", boss.getHealth()))
                .append("/").append(String.format("%.1f", boss.getMaxHealth()))
                .append(" | invuln=").append(boss.isInvulnerable())
                .append(" | target=").append(boss.getTarget() != null ? boss.getTarget().getName().getString() : "none");
        if (boss.arenaSpawn() != null) {
            sb.append(" | arenaSpawn=").append(String.format("(%.0f, %.0f, %.0f)",
                    boss.arenaSpawn().x, boss.arenaSpawn().y, boss.arenaSpawn().z));
        }
        sb.append(" | cooldowns: ");
        if (boss.getAbilities().isEmpty()) {
            sb.append("none");
        } else {
            List<String> cds = new ArrayList<>();
            for (Ability a : boss.getAbilities()) cds.add(a.id() + "=" + a.cooldown() + "t");
            sb.append(String.join(", ", cds));
        }
        // Passing false keeps this status report from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }

    // ---------------------------------------------------------------- helpers

    /** Nearest real boss (shards excluded) within {@link #SEARCH_RADIUS} of the source. */
    private static SulfurPrimeEntity nearestBoss(CommandSourceStack source) {
        // Distances are compared squared, which orders them the same as true distances. When two
        // bosses tie, min keeps the first one in the list.
        Vec3 pos = source.getPosition();
        return allBosses(source).stream()
                .filter(b -> !b.isShard())
                .min(Comparator.comparingDouble(b -> b.distanceToSqr(pos)))
                .orElse(null);
    }

    private static List<SulfurPrimeEntity> allBosses(CommandSourceStack source) {
        // AABB.ofSize takes full widths, so the box reaches SEARCH_RADIUS along each axis from the
        // source. Because it is a cube, its corners lie further away than that.
        AABB box = AABB.ofSize(source.getPosition(),
                SEARCH_RADIUS * 2, SEARCH_RADIUS * 2, SEARCH_RADIUS * 2);
        // The isAlive filter leaves out entities that are dead or already removed.
        return source.getLevel().getEntitiesOfClass(
                SulfurPrimeEntity.class, box, e -> e.isAlive());
    }
}
