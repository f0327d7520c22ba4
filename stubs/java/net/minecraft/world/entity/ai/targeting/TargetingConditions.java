// Stand-in for Minecraft's targeting conditions: a range.
package net.minecraft.world.entity.ai.targeting;

public record TargetingConditions(double range) {
	public static TargetingConditions forNonCombat() {
		return new TargetingConditions(Double.MAX_VALUE);
	}

	public TargetingConditions range(double range) {
		return new TargetingConditions(range);
	}
}
