package net.minecraftforge.client.event;

// Stand-in for Forge's ClientPlayerNetworkEvent
public class ClientPlayerNetworkEvent {
    public static class LoggingIn extends ClientPlayerNetworkEvent {}
}
