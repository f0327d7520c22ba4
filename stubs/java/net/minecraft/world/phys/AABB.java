// Stand-in for Minecraft's bounding box, along the line that the stand-in's entities stand on.
package net.minecraft.world.phys;

public record AABB(double minX, double maxX) {
	public AABB inflate(double amount) {
		return new AABB(minX - amount, maxX + amount);
	}

	public boolean contains(double x) {
		return x >= minX && x <= maxX;
	}
}
