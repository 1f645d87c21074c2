// Stand-in for Minecraft's FeatureSet: the feature flags a registered entry needs.
package net.minecraft;

public final class class_7699 {
}
