// Stand-in for Forge 47's net.minecraftforge.fml.IExtensionPoint: marker for things a mod hands to the loader.
package net.minecraftforge.fml;

public interface IExtensionPoint<T> {
}
