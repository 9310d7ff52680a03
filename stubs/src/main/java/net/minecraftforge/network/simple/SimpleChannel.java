// Stand-in for Forge's SimpleChannel: a loopback between the integrated server and its client.
// Each message goes through its encoder into a FriendlyByteBuf and back through its decoder before its handler runs.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        if (byIndex.putIfAbsent(index, message) != null || byType.putIfAbsent(type, message) != null) {
            throw new IllegalArgumentException("Duplicate message " + index + " on " + name);
        }
    }

    /** The registered message indices, for the loader's report. */
    public java.util.Set<Integer> messageIndices() {
        return byIndex.keySet();
    }

    public void sendToServer(Object message) {
        Minecraft client = Minecraft.m_91087_();
        // Drops the message silently without a client player or integrated server; Forge sends it
        // over the connection.
        if (client.f_91074_ == null || client.m_91092_() == null) return;
        ServerPlayer sender = client.m_91092_().getPlayer(client.f_91074_.m_20148_());
        if (sender != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || client.f_91073_ == null) return;
        // Only the one local client is reached: a PLAYER target when it is that player, any other
        // target when the client knows its subject entity; Forge sends to each matching
        // connection.
        boolean reaches = target.distributor() == PacketDistributor.PLAYER
                ? ((ServerPlayer) target.subject()).m_20148_().equals(client.f_91074_.m_20148_())
                : client.f_91073_.m_6815_(((Entity) target.subject()).m_19879_()) != null;
        if (reaches) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object sent, NetworkDirection direction, ServerPlayer sender) {
        Message<M> message = (Message<M>) byType.get(sent.getClass());
        if (message == null) throw new IllegalArgumentException("Unregistered message " + sent.getClass());
        if (message.direction().isPresent() && message.direction().get() != direction) {
            throw new IllegalStateException(sent.getClass().getSimpleName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        try {
            buffer.m_130130_(message.index());
            message.encoder().accept((M) sent, buffer);
            Message<M> received = (Message<M>) byIndex.get(buffer.m_130242_());
            M decoded = received.decoder().apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
            // The handler runs at once on the caller's thread, inside the send call; Forge runs it
            // on the network thread.
            received.handler().accept(decoded, () -> context);
        } finally {
            buffer.release();
        }
    }
}
