/*
 * Stand-in for the report engine's actor factory: one named actor a mode.
 */
package com.fr.stable;

import com.fr.report.stable.fun.Actor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActorFactory {
    private static final Map<String, Actor> ACTORS = new ConcurrentHashMap<String, Actor>();

    public static Actor getActor(String type) {
        return ACTORS.computeIfAbsent(type, Actor::new);
    }
}
