package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Stand-in for the game's FriendlyByteBuf: over a Netty buffer
public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf m_130070_(String text) { return m_130087_(text.getBytes(StandardCharsets.UTF_8)); }
    public String m_130277_() { return new String(m_130052_(), StandardCharsets.UTF_8); }
    /**
     * The length goes as a four-byte int here; the game writes a VarInt and caps string length.
     */
    public FriendlyByteBuf m_130087_(byte[] data) { buf.writeInt(data.length).writeBytes(data); return this; }
    public byte[] m_130052_() { byte[] data = new byte[buf.readInt()]; buf.readBytes(data); return data; }
    public FriendlyByteBuf m_130077_(UUID uuid) { buf.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }
    public ByteBuf writeBoolean(boolean value) { return buf.writeBoolean(value); }
    public boolean readBoolean() { return buf.readBoolean(); }
}
