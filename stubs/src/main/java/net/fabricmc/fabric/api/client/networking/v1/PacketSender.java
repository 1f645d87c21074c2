// Stand-in for Fabric API's PacketSender: handed to JOIN listeners.
package net.fabricmc.fabric.api.client.networking.v1;

public interface PacketSender {
}
