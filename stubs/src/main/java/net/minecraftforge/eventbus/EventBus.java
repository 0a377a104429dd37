/*
 * Delivers each posted event to registered @SubscribeEvent methods whose first parameter accepts
 * it, in registration order; unlike Forge, there are no priorities or cancellation.
 */
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.SubscribeEvent;

// Stand-in for Forge's event bus: calls the registered @SubscribeEvent methods that take the posted event
public class EventBus {
    private record Listener(Object target, Method method) {}
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        for (Method method : (target instanceof Class<?> type ? type : target.getClass()).getMethods())
            if (method.isAnnotationPresent(SubscribeEvent.class)) listeners.add(new Listener(target, method));
    }

    public void post(Object event) {
        for (Listener listener : listeners) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;
            try { listener.method.invoke(listener.target, event); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        }
    }
}
