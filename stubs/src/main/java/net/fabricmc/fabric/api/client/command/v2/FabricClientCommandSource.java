// Stand-in for Fabric API's FabricClientCommandSource: the source client commands run with.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
