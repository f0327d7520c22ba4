// Stand-in for Minecraft's reputation events.
package net.minecraft.world.entity.ai.village;

public enum ReputationEventType {
	ZOMBIE_VILLAGER_CURED
}
