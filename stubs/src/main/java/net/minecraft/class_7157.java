// Stand-in for Minecraft's CommandRegistryAccess: handed to command registration; the registries it would open are
// not needed by any command here.
package net.minecraft;

public interface class_7157 {
}
