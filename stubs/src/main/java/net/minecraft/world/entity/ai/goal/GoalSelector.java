// Stand-in for Minecraft's GoalSelector (not served by any registry here): starts, ticks and stops goals by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(w -> {
            if (filter.test(w.goal) && w.running) {
                w.goal.stop();
            }
            return filter.test(w.goal);
        });
    }

    /** Stops goals that can't continue, starts those that can be used, ticks the running ones. */
    public void tick(int tickCount) {
        for (WrappedGoal w : List.copyOf(goals)) {
            if (w.running && !w.goal.canContinueToUse()) {
                w.running = false;
                w.goal.stop();
            } else if (!w.running && w.goal.canUse()) {
                w.running = true;
                w.goal.start();
            }
            if (w.running && (w.goal.requiresUpdateEveryTick() || tickCount % 2 == 0)) {
                w.goal.tick();
            }
        }
    }

    private static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
