// Stand-in for Minecraft's gossip types.
package net.minecraft.world.entity.ai.gossip;

public enum GossipType {
	MAJOR_POSITIVE
}
