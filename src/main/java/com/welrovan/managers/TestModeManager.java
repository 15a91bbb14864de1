package com.welrovan.managers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Remembers, in memory only, the players who test their own shops: in test mode an owner buys from
 * their shop like any other player instead of opening its chest.
 */
public class TestModeManager {
    private final Set<UUID> testers = new HashSet<>();
    
    public void toggleTestMode(UUID uuid) {
        if (!testers.remove(uuid)) {
            testers.add(uuid);
        }
    }
    
    public boolean isInTestMode(UUID uuid) {
        return testers.contains(uuid);
    }
}
