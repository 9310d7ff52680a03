// Stand-in for Forge's NetworkRegistry: makes a channel once both sides accept its protocol version.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptor, Predicate<String> serverAcceptor) {
        String protocol = version.get();
        // Forge tests the acceptors only during the connection handshake, not at creation.
        if (!clientAcceptor.test(protocol) || !serverAcceptor.test(protocol)) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + protocol);
        }
        return new SimpleChannel(name);
    }
}
