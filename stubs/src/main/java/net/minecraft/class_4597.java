// Stand-in for Minecraft's VertexConsumerProvider: the buffers a renderer would draw into; nothing is buffered here.
package net.minecraft;

public interface class_4597 {
}
