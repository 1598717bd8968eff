// Stand-in for the Fabric loader's interface, which the loader provides in the game; it stays out of the mod jar.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
